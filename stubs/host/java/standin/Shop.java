// Stand-in for the app's backend server, which is not available: dish, favourite, cart,
// payment and order actions.
package standin;

import static standin.Backend.need;
import static standin.Backend.num;
import static standin.Backend.ok;
import static standin.Backend.reply;
import static standin.Backend.required;
import static standin.Backend.str;
import static standin.Backend.whole;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Rules: a business sees all its own dishes, a customer every dish with stock left. A cart line
 * never exceeds the dish's stock. Totals: original = sum of price x qty, discounted = sum of
 * (price less discount %, to cents) x qty, processing fee = Store.FEE_RATE of the discounted
 * subtotal, total = discounted + fee. payment needs a positive amount and a nonce never used
 * before, and returns a transaction id that one placecartorder of the same user may use;
 * "referralBonus" instead is accepted when the bonus covers the total (after the promo, if any).
 * An order is one cart line; it starts pending (0) and its business completes it (1).
 */
final class Shop {
    private final Store s;

    Shop(Store s) { this.s = s; }

    private static void business(Store.User u) {
        need(u.role.equals("3"), "403", "Only businesses can do this");
    }

    private Store.Dish own(JSONObject q, String key, Store.User u) {
        Store.Dish d = s.dish(whole(q, key));
        need(d.vendor == u.id, "403", "This dish belongs to another business");
        return d;
    }

    // ---- categories and dishes ----

    JSONObject categories(JSONObject q, Store.User u) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> c : s.categories.entrySet()) {
            list.put(new JSONObject().put("categoryID", c.getKey()).put("categoryName", c.getValue()));
        }
        return ok(q, "Categories").put("categoriesList", list);
    }

    /** dishName filters by substring (any case); categoryID only when it names a category other than "All". */
    JSONObject dishList(JSONObject q, Store.User u) throws Exception {
        String name = str(q, "dishName").toLowerCase(Locale.ROOT);
        String category = s.categories.get(whole(q, "categoryID"));
        int cat = category == null || category.equalsIgnoreCase("All") ? -1 : whole(q, "categoryID");
        JSONArray list = new JSONArray();
        for (Store.Dish d : s.dishes.values()) {
            if (u.role.equals("3") ? d.vendor != u.id : d.qty <= 0) continue;
            if (!d.name.toLowerCase(Locale.ROOT).contains(name) || (cat >= 0 && d.category != cat)) continue;
            list.put(s.dishJson(d, u, q));
        }
        return (list.length() > 0 ? ok(q, "Dishes") : reply(q, "404", "No dishes available")).put("dishList", list);
    }

    JSONObject dishDetail(JSONObject q, Store.User u) throws Exception {
        return ok(q, "Dish").put("dishDetail", s.dishJson(s.dish(whole(q, "dishID")), u, q));
    }

    JSONObject addDish(JSONObject q, Store.User u) throws Exception {
        business(u);
        return ok(q, fill(q, null, u.id).name + " added");
    }

    JSONObject editDish(JSONObject q, Store.User u) throws Exception {
        business(u);
        return ok(q, fill(q, own(q, "dishID", u), u.id).name + " updated");
    }

    /**
     * Checks the dish fields of an addDish/editDish request, then sets them on d. An empty
     * categoryID takes the category named categoryName, made when new; otherwise it must exist.
     * A dish keeps its image when none is sent. A null d makes a new dish of the vendor.
     */
    private Store.Dish fill(JSONObject q, Store.Dish d, int vendor) {
        required(q, "name", "price", "quantity");
        double price = num(q, "price"), discount = str(q, "discount").isEmpty() ? 0 : num(q, "discount");
        int qty = whole(q, "quantity");
        need(price >= 0, "400", "Enter a valid price");
        need(qty >= 0, "400", "Enter a whole quantity");
        need(discount >= 0 && discount <= 100, "400", "Discount must be a percent from 0 to 100");
        boolean newCategory = str(q, "categoryID").isEmpty();
        if (newCategory) required(q, "categoryName");
        else need(s.categories.containsKey(whole(q, "categoryID")), "404", "Unknown category");
        String image = s.saveImage(str(q, "dishImage"));
        if (d == null) d = s.addDish(vendor);
        int cat = newCategory ? s.addCategory(str(q, "categoryName")) : whole(q, "categoryID");
        d.name = str(q, "name");
        d.description = str(q, "description");
        d.comment = str(q, "comment");
        d.price = price;
        d.discount = discount;
        d.qty = qty;
        d.category = cat;
        if (!image.isEmpty()) d.image = image;
        return d;
    }

    JSONObject deleteDish(JSONObject q, Store.User u) throws Exception {
        business(u);
        Store.Dish d = own(q, "dishID", u);
        s.dishes.remove(d.id);
        s.cart.values().removeIf(l -> l.dish == d.id);
        for (Store.User x : s.users.values()) x.favDishes.remove(d.id);
        return ok(q, d.name + " deleted");
    }

    JSONObject resetDishes(JSONObject q, Store.User u) throws Exception {
        business(u);
        for (Store.Dish d : s.dishes.values()) if (d.vendor == u.id) d.qty = 0;
        return ok(q, "All dish quantities are now 0");
    }

    // ---- favourites ----

    JSONObject favourite(JSONObject q, Store.User u) throws Exception {
        Store.Dish d = s.dish(whole(q, "dishId"));
        boolean add = Accounts.remark(q);
        if (add) u.favDishes.add(d.id);
        else u.favDishes.remove(d.id);
        return ok(q, d.name + (add ? " added to favourites" : " removed from favourites"));
    }

    JSONObject favourites(JSONObject q, Store.User u) throws Exception {
        JSONArray list = new JSONArray();
        for (int id : u.favDishes) list.put(s.dishJson(s.dishes.get(id), u, q));
        return ok(q, list.length() == 0 ? "No favourite dishes yet" : "Favourite dishes").put("dishList", list);
    }

    // ---- cart ----

    private Store.Line line(JSONObject q, Store.User u) {
        Store.Line l = s.cart.get(whole(q, "pkuniqueid"));
        need(l != null && l.user == u.id, "404", "This item is not in your cart");
        return l;
    }

    private static String stock(Store.Dish d) {
        return d.qty == 0 ? d.name + " is sold out" : "Only " + d.qty + " of " + d.name + " left";
    }

    JSONObject addToCart(JSONObject q, Store.User u) throws Exception {
        Store.Dish d = s.dish(whole(q, "fkdishid"));
        int qty = q.has("quantity") ? whole(q, "quantity") : 1;
        need(qty >= 1, "400", "Enter a valid quantity");
        Store.Line l = null;
        for (Store.Line x : s.lines(u)) if (x.dish == d.id) l = x;
        need((l == null ? 0 : l.qty) + qty <= d.qty, "409", stock(d));
        if (l == null) s.addLine(u.id, d.id, qty);
        else l.qty += qty;
        return ok(q, d.name + " added to cart");
    }

    JSONObject cart(JSONObject q, Store.User u) throws Exception {
        List<Store.Line> lines = s.lines(u);
        if (lines.isEmpty()) return reply(q, "404", "Your cart is empty").put("cartdata", new JSONArray());
        JSONArray data = new JSONArray();
        Set<String> businesses = new LinkedHashSet<>();
        List<String> ids = new ArrayList<>();
        for (Store.Line l : lines) {
            Store.Dish d = s.dishes.get(l.dish);
            String business = s.users.get(d.vendor).business;
            businesses.add(business);
            ids.add(String.valueOf(d.id));
            data.put(new JSONObject().put("quantity", l.qty).put("price", Store.money(d.price))
                    .put("total_amount", Store.money(Store.unit(d))).put("dish_name", d.name).put("fkdishid", d.id)
                    .put("pkuniqueid", l.id).put("posted_by", d.vendor).put("discount", Store.plain(d.discount))
                    .put("business_name", business));
        }
        return s.totals(u, ok(q, "Cart").put("cartdata", data).put("diffbusinessname", String.join(",", businesses))
                .put("diffdishids", String.join(",", ids)));
    }

    /** Replies updatedQuantity and the totals also when refused (then with the unchanged quantity). */
    JSONObject updateCart(JSONObject q, Store.User u) throws Exception {
        Store.Line l = line(q, u);
        Store.Dish d = s.dishes.get(l.dish);
        int qty = whole(q, "quantity");
        JSONObject out;
        if (qty < 1) {
            out = reply(q, "400", "Quantity must be at least 1");
        } else if (qty > d.qty) {
            out = reply(q, "409", stock(d));
        } else {
            l.qty = qty;
            out = ok(q, "Quantity of " + d.name + " is now " + qty);
        }
        return s.totals(u, out.put("updatedQuantity", l.qty));
    }

    JSONObject removeFromCart(JSONObject q, Store.User u) throws Exception {
        Store.Line l = line(q, u);
        s.cart.remove(l.id);
        return ok(q, s.dishes.get(l.dish).name + " removed from cart");
    }

    JSONObject clearCart(JSONObject q, Store.User u) throws Exception {
        s.cart.values().removeIf(l -> l.user == u.id);
        return ok(q, "Cart cleared");
    }

    JSONObject applyPromo(JSONObject q, Store.User u) throws Exception {
        double percent = s.promo(str(q, "coupon_code"));
        need(percent >= 0, "404", "Invalid promo code");
        return ok(q, "Promo code applied: " + Store.plain(percent) + "% off")
                .put("promodata", new JSONObject().put("coupon_per", Store.plain(percent)));
    }

    /** Other dishes in stock from the named businesses, leaving out the listed dish ids. */
    JSONObject recommend(JSONObject q, Store.User u) throws Exception {
        List<String> names = Arrays.asList(str(q, "businessNames").split("\\s*,\\s*"));
        List<String> skip = Arrays.asList(str(q, "diffdishids").split("\\s*,\\s*"));
        JSONArray list = new JSONArray();
        for (Store.Dish d : s.dishes.values()) {
            if (d.qty > 0 && names.contains(s.users.get(d.vendor).business) && !skip.contains(String.valueOf(d.id))) {
                list.put(s.dishJson(d, u, q));
            }
        }
        return (list.length() > 0 ? ok(q, "Recommended dishes") : reply(q, "404", "No other dishes from these businesses"))
                .put("dishList", list);
    }

    // ---- checkout ----

    JSONObject token(JSONObject q, Store.User u) throws Exception {
        return ok(q, "Client token").put("token", "client_" + Store.newKey());
    }

    JSONObject checkOrder(JSONObject q, Store.User u) throws Exception {
        List<Store.Line> lines = s.lines(u);
        need(!lines.isEmpty(), "400", "Your cart is empty");
        for (Store.Line l : lines) {
            Store.Dish d = s.dishes.get(l.dish);
            need(l.qty <= d.qty, "409", stock(d));
        }
        return ok(q, "Your order can be placed");
    }

    JSONObject payment(JSONObject q, Store.User u) throws Exception {
        double amount = num(q, "amount");
        need(amount > 0, "400", "Enter a valid amount");
        String nonce = str(q, "nonce");
        need(!nonce.isEmpty(), "400", "Payment nonce missing");
        need(s.nonces.add(nonce), "409", "This payment nonce has already been used");
        String txn = "txn_" + Store.newKey().substring(0, 12);
        s.payments.put(txn, u.id);
        return ok(q, "Payment of $" + Store.money(amount) + " received").put("transactionId", txn);
    }

    JSONObject placeOrder(JSONObject q, Store.User u) throws Exception {
        Object c = q.opt("cartdata");
        JSONArray lines = c instanceof JSONArray ? (JSONArray) c
                : c instanceof String && ((String) c).trim().startsWith("[") ? new JSONArray((String) c) : new JSONArray();
        need(lines.length() > 0, "400", "No items to order");
        Map<Store.Dish, Integer> wanted = new LinkedHashMap<>();
        double discounted = 0;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            Store.Dish d = s.dishes.get(whole(line, "fkdishid"));
            need(d != null, "404", "A dish in your cart is no longer available");
            int n = whole(line, "quantity");
            need(n >= 1, "400", "Invalid quantity for " + d.name);
            wanted.merge(d, n, Integer::sum);
            need(wanted.get(d) <= d.qty, "409", stock(d));
            discounted += Store.unit(d) * n;
        }
        String txn = str(q, "transactionId");
        if (txn.equals("referralBonus")) {
            double percent = Math.max(0, s.promo(str(q, "fkcouponcode")));
            double total = Store.cents((discounted + Store.cents(discounted * Store.FEE_RATE)) * (100 - percent) / 100);
            need(u.bonus >= total, "400", "Your referral bonus does not cover this order");
        } else {
            need(Integer.valueOf(u.id).equals(s.payments.get(txn)), "400", "Unknown or already used transaction");
            s.payments.remove(txn);
        }
        String created = str(q, "createdOn");
        try {
            LocalDate.parse(created, Store.DAY);
        } catch (DateTimeParseException e) {
            created = LocalDate.now().format(Store.DAY);
        }
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            Store.Dish d = s.dishes.get(whole(line, "fkdishid"));
            Store.Order o = s.addOrder();
            o.user = u.id;
            o.vendor = d.vendor;
            o.dish = d.id;
            o.dishName = d.name;
            o.business = s.users.get(d.vendor).business;
            o.qty = whole(line, "quantity");
            o.amount = Store.cents(Store.unit(d) * o.qty);
            o.created = created;
            o.txn = txn;
            o.coupon = str(q, "fkcouponcode");
            d.qty -= o.qty;
        }
        double left = num(q, "refralAmount");
        if (!Double.isNaN(left)) u.bonus = Math.min(u.bonus, Math.max(0, Store.cents(left)));
        return ok(q, "Order placed successfully");
    }

    // ---- orders ----

    JSONObject history(JSONObject q, Store.User u) throws Exception {
        JSONArray data = new JSONArray();
        for (Store.Order o : s.orders.values()) {
            if (o.user != u.id) continue;
            data.put(new JSONObject().put("pkuniquecartid", o.id).put("dish_name", o.dishName)
                    .put("delivery_status", String.valueOf(o.status)).put("amount", Store.money(o.amount))
                    .put("created_on", o.created).put("business_name", o.business));
        }
        return ok(q, data.length() == 0 ? "No transactions yet" : "Transactions").put("data", data);
    }

    /** The business's pending orders; address is the business's own (pick-up) address. */
    JSONObject pendingOrders(JSONObject q, Store.User u) throws Exception {
        business(u);
        JSONArray list = new JSONArray();
        for (Store.Order o : s.orders.values()) {
            if (o.vendor != u.id || o.status != 0) continue;
            Store.User c = s.users.get(o.user);
            list.put(new JSONObject().put("orderId", o.id).put("userId", o.user).put("dishName", o.dishName)
                    .put("orderDate", o.created).put("address", u.address).put("customerNumber", c.phone)
                    .put("customerName", (c.first + " " + c.last).trim()).put("dishPrice", Store.money(o.amount))
                    .put("transactionId", o.txn).put("quantity", String.valueOf(o.qty)));
        }
        return ok(q, list.length() == 0 ? "No pending orders" : "Pending orders").put("orderList", list);
    }

    JSONObject completeOrder(JSONObject q, Store.User u) throws Exception {
        business(u);
        Store.Order o = s.orders.get(whole(q, "fkcartid"));
        need(o != null, "404", "Order not found");
        need(o.vendor == u.id, "403", "This order belongs to another business");
        need(o.status == 0, "409", "Order already completed");
        o.status = 1;
        return ok(q, "Order " + o.id + " completed");
    }

    JSONObject manageOrder(JSONObject q, Store.User u) throws Exception {
        business(u);
        String name = str(q, "dishName").toLowerCase(Locale.ROOT);
        JSONArray list = new JSONArray();
        for (Store.Order o : s.orders.values()) {
            if (o.vendor != u.id || !o.dishName.toLowerCase(Locale.ROOT).contains(name)) continue;
            Store.User c = s.users.get(o.user);
            list.put(new JSONObject().put("orderId", o.id).put("dishName", o.dishName)
                    .put("customerName", (c.first + " " + c.last).trim()).put("totalAmount", Store.money(o.amount))
                    .put("created_on", o.created).put("delivery_status", String.valueOf(o.status)));
        }
        return ok(q, list.length() == 0 ? "No orders yet" : "Orders").put("order", list);
    }

    /** Quantities sold per dish of this business on orders dated fromDate..toDate (dd/MM/yyyy), most first. */
    JSONObject topSelling(JSONObject q, Store.User u) throws Exception {
        business(u);
        LocalDate from, to;
        try {
            from = LocalDate.parse(str(q, "fromDate"), Store.DAY);
            to = LocalDate.parse(str(q, "toDate"), Store.DAY);
        } catch (DateTimeParseException e) {
            throw new Backend.Refusal("400", "Dates must be dd/MM/yyyy");
        }
        Map<Integer, Integer> sold = new LinkedHashMap<>();
        Map<Integer, String> names = new LinkedHashMap<>();
        for (Store.Order o : s.orders.values()) {
            LocalDate day = LocalDate.parse(o.created, Store.DAY);
            if (o.vendor != u.id || day.isBefore(from) || day.isAfter(to)) continue;
            sold.merge(o.dish, o.qty, Integer::sum);
            names.put(o.dish, o.dishName);
        }
        need(!sold.isEmpty(), "404", "No dishes sold in this period");
        List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(sold.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Integer> e : ranked) {
            list.put(new JSONObject().put("dishName", names.get(e.getKey())).put("quantity", String.valueOf(e.getValue())));
        }
        return ok(q, "Top selling dishes").put("topSellingDishes", list);
    }
}
