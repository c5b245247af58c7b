// Stand-in for the app's backend server, which is not available: the in-memory state it keeps
// while it runs, the seed data loaded from standin/seed.json, and the JSON shapes shared by actions.
package standin;

import static standin.Backend.need;
import static standin.Backend.str;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

final class Store {
    static final String IMAGE_URL = "https://api.example/images/";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/uuuu");
    /** Trading-hour key stems as sent (mondayfrom) and as getUserProfile names them (monform). */
    static final String[][] DAYS = {{"monday", "mon"}, {"tuesday", "tue"}, {"wednesday", "wed"},
            {"thursday", "thu"}, {"friday", "fri"}, {"saturday", "sat"}, {"sunday", "sun"}, {"holiday", "holi"}};
    /** Processing fee: this share of the discounted subtotal, rounded to cents. */
    static final double FEE_RATE = 0.02;
    /** Referral bonus given to a customer who signs up with another customer's code. */
    static final double REFERRAL_BONUS = 5;

    static final class User {
        int id;
        String role, first, last, email, phone = "", password, apiKey, social, joined;
        String refCode = "", image = "", business = "", address = "", abn = "", cityId = "";
        double lat, lon, bonus;
        JSONObject hours = new JSONObject();
        final Set<Integer> favDishes = new LinkedHashSet<>(), favRecipes = new LinkedHashSet<>();
    }

    static final class Dish {
        int id, vendor, category, qty;
        String name, description, comment, image = "";
        double price, discount;
    }

    static final class Line { int id, user, dish, qty; }

    static final class Order {
        int id, user, vendor, dish, qty, status;
        String dishName, business, created, txn, coupon;
        double amount;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Dish> dishes = new LinkedHashMap<>();
    final Map<Integer, Line> cart = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, String> categories = new LinkedHashMap<>();
    final Map<Integer, JSONObject> recipes = new LinkedHashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    /** Payment transaction id → paying user's id; removed once an order uses it. */
    final Map<String, Integer> payments = new HashMap<>();
    final Set<String> nonces = new HashSet<>();
    final List<JSONObject> helpQueries = new ArrayList<>();
    final JSONObject seed;
    private int nextUser = 1, nextDish = 1, nextLine = 1, nextOrder = 1, nextCategory = 1, nextImage = 1;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/standin/seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray cats = seed.getJSONArray("categories");
            for (int i = 0; i < cats.length(); i++) {
                JSONObject c = cats.getJSONObject(i);
                categories.put(c.getInt("categoryID"), c.getString("categoryName"));
                nextCategory = Math.max(nextCategory, c.getInt("categoryID") + 1);
            }
            JSONArray rs = seed.getJSONArray("recipes");
            for (int i = 0; i < rs.length(); i++) recipes.put(rs.getJSONObject(i).getInt("recipeID"), rs.getJSONObject(i));
            JSONObject colours = seed.getJSONObject("images");
            for (Iterator<String> it = colours.keys(); it.hasNext(); ) {
                String name = it.next();
                try {
                    images.put(name, solidJpeg(Color.decode(colours.getString(name))));
                } catch (Exception | LinkageError e) {
                    // no image codec here: this URL then answers 404
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load standin/seed.json", e);
        }
    }

    private static byte[] solidJpeg(Color c) throws Exception {
        BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 120, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    // ---- users ----

    User addUser(String role) {
        User u = new User();
        u.id = nextUser++;
        u.role = role;
        u.joined = LocalDate.now().format(DAY);
        users.put(u.id, u);
        return u;
    }

    /** The user named by the request's vendorID, userID or userId (in that order), or null. */
    User user(JSONObject q) {
        for (String k : new String[] {"vendorID", "userID", "userId"}) {
            if (!str(q, k).isEmpty()) return users.get((int) Backend.num(q, k));
        }
        return null;
    }

    User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    static String newKey() { return UUID.randomUUID().toString().replace("-", ""); }

    /** Decodes a Base64 image, keeps it and returns the URL it is served at; "" when none is sent. */
    String saveImage(String base64) {
        if (base64.isEmpty()) return "";
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(base64.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new Backend.Refusal("400", "The image is not valid Base64");
        }
        need(bytes.length > 0, "400", "The image is empty");
        String name = "img" + nextImage++ + ".jpg";
        images.put(name, bytes);
        return IMAGE_URL + name;
    }

    /** Trading hours as sent ("tradinghours" object, or its JSON text); empty when absent. */
    static JSONObject hours(JSONObject q) throws Exception {
        Object t = q.opt("tradinghours");
        if (t instanceof JSONObject) return new JSONObject(t.toString());
        String s = t == null || t == JSONObject.NULL ? "" : t.toString().trim();
        return s.startsWith("{") ? new JSONObject(s) : new JSONObject();
    }

    /** Today's trading hours of a vendor as "from - to", "" when none are set. */
    static String pickUpTime(User v) {
        String day = DAYS[LocalDate.now().getDayOfWeek().getValue() - 1][0];
        String from = v.hours.optString(day + "from"), to = v.hours.optString(day + "to");
        return from.isEmpty() && to.isEmpty() ? "" : from + " - " + to;
    }

    // ---- categories and dishes ----

    int addCategory(String name) {
        for (Map.Entry<Integer, String> c : categories.entrySet()) if (c.getValue().equalsIgnoreCase(name)) return c.getKey();
        categories.put(nextCategory, name);
        return nextCategory++;
    }

    Dish addDish(int vendor) {
        Dish d = new Dish();
        d.id = nextDish++;
        d.vendor = vendor;
        dishes.put(d.id, d);
        return d;
    }

    Dish dish(int id) {
        Dish d = dishes.get(id);
        need(d != null, "404", "Dish not found");
        return d;
    }

    /** Price after the dish's discount, rounded to cents. */
    static double unit(Dish d) { return cents(d.price * (100 - d.discount) / 100); }

    JSONObject dishJson(Dish d, User asker, JSONObject q) throws Exception {
        User v = users.get(d.vendor);
        double km = km(Backend.num(q, "latitude"), Backend.num(q, "longitude"), v.lat, v.lon);
        return new JSONObject().put("dishID", d.id).put("dishImage", d.image).put("dishName", d.name)
                .put("price", money(d.price)).put("description", d.description)
                .put("totalAmount", money(unit(d))).put("quantity", String.valueOf(d.qty))
                .put("business", v.business).put("ratingVal", "").put("discount", plain(d.discount))
                .put("categoryID", d.category).put("comment", d.comment)
                .put("categoryName", categories.getOrDefault(d.category, "")).put("pickUpTime", pickUpTime(v))
                .put("favourite", asker != null && asker.favDishes.contains(d.id) ? "1" : "0")
                .put("distance", String.format(Locale.US, "%.2f", km));
    }

    /** Great-circle distance in km; a missing coordinate counts as 0. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        lat1 = Double.isNaN(lat1) ? 0 : lat1;
        lon1 = Double.isNaN(lon1) ? 0 : lon1;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- cart ----

    Line addLine(int user, int dish, int qty) {
        Line l = new Line();
        l.id = nextLine++;
        l.user = user;
        l.dish = dish;
        l.qty = qty;
        cart.put(l.id, l);
        return l;
    }

    List<Line> lines(User u) {
        List<Line> out = new ArrayList<>();
        for (Line l : cart.values()) if (l.user == u.id) out.add(l);
        return out;
    }

    /** Cart totals: totaloriginalcost, totalsaved, processingFee, totalamount, refralAmount. */
    JSONObject totals(User u, JSONObject into) throws Exception {
        double original = 0, discounted = 0;
        for (Line l : lines(u)) {
            Dish d = dishes.get(l.dish);
            original += d.price * l.qty;
            discounted += unit(d) * l.qty;
        }
        double fee = cents(discounted * FEE_RATE);
        return into.put("totaloriginalcost", money(original)).put("totalsaved", money(original - discounted))
                .put("processingFee", money(fee)).put("totalamount", money(discounted + fee))
                .put("refralAmount", plain(u.bonus));
    }

    /** The percent of a seeded promo code (any case), or -1 when there is none. */
    double promo(String code) {
        JSONObject promos = seed.optJSONObject("promos");
        for (Iterator<String> it = promos.keys(); it.hasNext(); ) {
            String c = it.next();
            if (c.equalsIgnoreCase(code)) return promos.optDouble(c);
        }
        return -1;
    }

    Order addOrder() {
        Order o = new Order();
        o.id = nextOrder++;
        orders.put(o.id, o);
        return o;
    }

    // ---- recipes ----

    JSONObject recipe(int id) {
        JSONObject r = recipes.get(id);
        need(r != null, "404", "Recipe not found");
        return r;
    }

    /** A recipe as getRecipeItemsList lists it. */
    JSONObject recipeJson(JSONObject r, User asker) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[] {"recipeID", "recipeName", "description", "dish_memo", "cooking_hr", "cooking_min",
                "preparation_hr", "preparation_min", "serving_to", "difficulty", "image", "category"}) {
            o.put(k, r.get(k));
        }
        return o.put("ratingVal", "").put("favourite", favourite(r, asker));
    }

    static String favourite(JSONObject r, User asker) {
        return asker != null && asker.favRecipes.contains(r.optInt("recipeID")) ? "1" : "0";
    }

    // ---- numbers ----

    static double cents(double x) { return BigDecimal.valueOf(x).setScale(2, RoundingMode.HALF_UP).doubleValue(); }

    static String money(double x) { return BigDecimal.valueOf(x).setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** A number with at most two decimals and no trailing zeros: "5", "2.5", "0". */
    static String plain(double x) {
        return BigDecimal.valueOf(x).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
