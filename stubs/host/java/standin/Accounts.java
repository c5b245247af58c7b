// Stand-in for the app's backend server, which is not available: account, profile, referral,
// help, static page and recipe actions.
package standin;

import static standin.Backend.need;
import static standin.Backend.num;
import static standin.Backend.ok;
import static standin.Backend.required;
import static standin.Backend.str;
import static standin.Backend.whole;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Rules: emails are unique across customers (role "2") and businesses (role "3"); login checks
 * the password and the role and hands out a fresh apiKey; every customer gets a referral code
 * (letters of the first name + a number), and signing up with another customer's code gives the
 * newcomer a bonus of Store.REFERRAL_BONUS.
 */
final class Accounts {
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private final Store s;

    Accounts(Store s) { this.s = s; }

    JSONObject login(JSONObject q, Store.User none) throws Exception {
        Store.User u = s.byEmail(str(q, "userId"));
        need(u != null && u.password != null && u.password.equals(str(q, "password")),
                "401", "Invalid email or password");
        need(u.role.equals(str(q, "role")), "403",
                u.role.equals("3") ? "This is a business account: use Business Login" : "This is a customer account: use Customer Login");
        u.apiKey = Store.newKey();
        return ok(q, "Login successful").put("user", new JSONObject().put("userId", String.valueOf(u.id))
                .put("apiKey", u.apiKey).put("userImage", u.image).put("firstname", u.first).put("lastname", u.last)
                .put("address", u.address).put("business_name", u.business));
    }

    JSONObject customerSignup(JSONObject q, Store.User none) throws Exception {
        required(q, "firstName", "lastName", "email", "phoneNo", "password", "confirmPass");
        newAccount(q);
        String code = str(q, "refralCode");
        Store.User referrer = null;
        if (!code.isEmpty()) {
            for (Store.User x : s.users.values()) if (x.refCode.equalsIgnoreCase(code)) referrer = x;
            need(referrer != null, "404", "Invalid referral code");
        }
        Store.User u = customer(str(q, "firstName"), str(q, "lastName"), str(q, "email"));
        u.phone = str(q, "phoneNo");
        u.password = str(q, "password");
        u.bonus = referrer == null ? 0 : Store.REFERRAL_BONUS;
        return ok(q, "Registration successful, please log in");
    }

    /** Refuses a malformed or taken email and a password that differs from its confirmation. */
    private void newAccount(JSONObject q) {
        need(str(q, "email").matches(EMAIL), "400", "Enter a valid email");
        need(s.byEmail(str(q, "email")) == null, "409", "Email already registered");
        need(str(q, "password").equals(str(q, "confirmPass")), "400", "Passwords do not match");
    }

    private Store.User customer(String first, String last, String email) {
        Store.User u = s.addUser("2");
        u.first = first;
        u.last = last;
        u.email = email;
        String letters = first.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "");
        u.refCode = (letters.isEmpty() ? "USER" : letters.substring(0, Math.min(4, letters.length()))) + (1000 + u.id);
        return u;
    }

    JSONObject socialLogin(JSONObject q, Store.User none) throws Exception {
        required(q, "socialID");
        Store.User u = null;
        for (Store.User x : s.users.values()) if (str(q, "socialID").equals(x.social)) u = x;
        if (u == null && !str(q, "email").isEmpty()) u = s.byEmail(str(q, "email"));
        if (u == null) {
            need(str(q, "email").matches(EMAIL), "400", "The account has no valid email");
            u = customer(str(q, "firstName"), str(q, "lastName"), str(q, "email"));
        }
        need(u.role.equals("2"), "403", "This email belongs to a business account");
        u.social = str(q, "socialID");
        u.apiKey = Store.newKey();
        return ok(q, "Login successful").put("userData", new JSONObject().put("userID", String.valueOf(u.id))
                .put("apiKey", u.apiKey).put("firstName", u.first).put("lastName", u.last).put("email", u.email));
    }

    JSONObject vendorSignup(JSONObject q, Store.User none) throws Exception {
        required(q, "firstName", "lastName", "businessName", "email", "businessPhone", "businessAddess",
                "abNumber", "password", "confirmPass");
        newAccount(q);
        need(city(str(q, "cityId")), "400", "Select your city");
        String image = s.saveImage(str(q, "userImage"));
        Store.User u = s.addUser("3");
        u.first = str(q, "firstName");
        u.last = str(q, "lastName");
        u.email = str(q, "email");
        u.password = str(q, "password");
        u.business = str(q, "businessName");
        u.phone = str(q, "businessPhone");
        u.address = str(q, "businessAddess");
        u.abn = str(q, "abNumber");
        u.cityId = str(q, "cityId");
        u.lat = q.optDouble("latitude", 0);
        u.lon = q.optDouble("longitude", 0);
        u.hours = Store.hours(q);
        u.image = image;
        return ok(q, "Business registered, please log in");
    }

    private boolean city(String id) {
        JSONArray cities = s.seed.optJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) if (cities.optJSONObject(i).optString("city_id").equals(id)) return true;
        return false;
    }

    JSONObject cities(JSONObject q, Store.User none) throws Exception {
        return ok(q, "Cities").put("cities", s.seed.getJSONArray("cities"));
    }

    JSONObject forgotPassword(JSONObject q, Store.User none) throws Exception {
        Store.User u = s.byEmail(str(q, "userId"));
        need(u != null, "404", "Email not registered");
        return ok(q, "A password reset mail has been sent to " + u.email);
    }

    JSONObject changePassword(JSONObject q, Store.User u) throws Exception {
        need(u != null, "401", "Log in first to change your password; if you forgot it, use Forgot Password");
        need(u.password != null && u.password.equals(str(q, "oldPassword")), "400", "Old password is incorrect");
        need(!str(q, "newPassword").isEmpty(), "400", "Enter a new password");
        need(str(q, "newPassword").equals(str(q, "confirmPassword")), "400", "Passwords do not match");
        u.password = str(q, "newPassword");
        return ok(q, "Password changed");
    }

    JSONObject logout(JSONObject q, Store.User none) throws Exception {
        Store.User u = s.user(q);
        need(u != null, "404", "Unknown user");
        u.apiKey = null;
        return ok(q, "Logged out");
    }

    JSONObject profile(JSONObject q, Store.User u) throws Exception {
        boolean vendor = u.role.equals("3");
        JSONObject out = ok(q, "Profile").put("userData", new JSONObject().put("firstName", u.first)
                .put("lastName", u.last).put("businessName", u.business).put("email", u.email)
                .put("businessPhone", u.phone).put("dob", vendor ? u.joined : "").put("abNumber", u.abn)
                .put("address", u.address).put("userImage", u.image));
        if (vendor) {
            JSONObject days = new JSONObject();
            for (String[] d : Store.DAYS) {
                days.put(d[1].equals("mon") ? "monform" : d[1] + "from", u.hours.optString(d[0] + "from"));
                days.put(d[1] + "to", u.hours.optString(d[0] + "to"));
            }
            out.put("daywisetrading", days);
        }
        return out;
    }

    JSONObject vendorProfile(JSONObject q, Store.User u) throws Exception {
        need(u.role.equals("3"), "403", "Only businesses have a business profile");
        required(q, "firstname", "businessName", "email", "phoneNo", "businesstradingAddress", "abn");
        Store.User other = s.byEmail(str(q, "email"));
        need(str(q, "email").matches(EMAIL), "400", "Enter a valid email");
        need(other == null || other == u, "409", "Email already registered");
        String image = s.saveImage(str(q, "userImage"));
        u.first = str(q, "firstname");
        u.last = str(q, "lastname");
        u.business = str(q, "businessName");
        u.email = str(q, "email");
        u.phone = str(q, "phoneNo");
        u.address = str(q, "businesstradingAddress");
        u.abn = str(q, "abn");
        if (q.has("tradinghours")) u.hours = Store.hours(q);
        double lat = num(q, "latitude"), lon = num(q, "longitude");
        if (!Double.isNaN(lat) && !Double.isNaN(lon) && (lat != 0 || lon != 0)) {
            u.lat = lat;
            u.lon = lon;
        }
        if (!image.isEmpty()) u.image = image;
        return ok(q, "Profile updated").put("user", new JSONObject().put("businessName", u.business)
                .put("address", u.address).put("userImage", u.image));
    }

    JSONObject referAmount(JSONObject q, Store.User u) throws Exception {
        return ok(q, "Referral details").put("refralCode", u.refCode).put("amount", Store.plain(u.bonus));
    }

    JSONObject helpQuery(JSONObject q, Store.User u) throws Exception {
        required(q, "name", "email", "query");
        s.helpQueries.add(new JSONObject().put("userID", u.id).put("name", str(q, "name"))
                .put("email", str(q, "email")).put("query", str(q, "query")));
        return ok(q, "Thank you, your query has been received");
    }

    JSONObject staticPage(JSONObject q, Store.User u) throws Exception {
        String page = s.seed.getJSONObject("pages").optString(str(q, "pageType"));
        need(!page.isEmpty(), "404", "Page not found");
        return ok(q, str(q, "pageType")).put("pageDetails", page);
    }

    // ---- recipes ----

    /** Every seeded tag once, with the first recipe that carries it. */
    JSONObject recipeTags(JSONObject q, Store.User u) throws Exception {
        JSONArray tags = s.seed.getJSONArray("tags"), out = new JSONArray();
        for (int i = 0; i < tags.length(); i++) {
            JSONObject t = tags.getJSONObject(i);
            for (JSONObject r : s.recipes.values()) {
                if (tagIds(r).contains(t.getInt("tagId"))) {
                    out.put(new JSONObject().put("recipeId", r.getInt("recipeID")).put("tagName", t.getString("tagName"))
                            .put("tagId", t.getInt("tagId")));
                    break;
                }
            }
        }
        return ok(q, "Tags").put("tags", out);
    }

    private static List<Integer> tagIds(JSONObject r) {
        List<Integer> ids = new ArrayList<>();
        JSONArray a = r.optJSONArray("tags");
        for (int i = 0; i < a.length(); i++) ids.add(a.optInt(i));
        return ids;
    }

    JSONObject recipes(JSONObject q, Store.User u) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject r : s.recipes.values()) list.put(s.recipeJson(r, u));
        return ok(q, "Recipes").put("recipeList", list);
    }

    JSONObject recipeDetail(JSONObject q, Store.User u) throws Exception {
        return ok(q, "Recipe").put("recipeDetail", s.recipeJson(s.recipe(whole(q, "recipeId")), u));
    }

    /** Recipes carrying every one of the comma-separated tag names (any case); none when a name is no tag. */
    JSONObject tagSearch(JSONObject q, Store.User none) throws Exception {
        Store.User u = s.user(q);
        List<String> wanted = new ArrayList<>();
        for (String w : str(q, "search").toLowerCase(Locale.ROOT).split(",")) if (!w.isBlank() && !wanted.contains(w.trim())) wanted.add(w.trim());
        JSONArray tags = s.seed.getJSONArray("tags"), data = new JSONArray();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < tags.length(); i++) {
            if (wanted.contains(tags.getJSONObject(i).getString("tagName").toLowerCase(Locale.ROOT))) ids.add(tags.getJSONObject(i).getInt("tagId"));
        }
        for (JSONObject r : s.recipes.values()) {
            if (wanted.isEmpty() || ids.size() < wanted.size() || !tagIds(r).containsAll(ids)) continue;
            JSONObject o = new JSONObject().put("recipe_id", r.get("recipeID")).put("name", r.get("recipeName"));
            for (String k : Arrays.asList("description", "cooking_hr", "cooking_min", "preparation_hr",
                    "preparation_min", "serving_to", "difficulty", "category")) {
                o.put(k, r.get(k));
            }
            data.put(o.put("favourite", Store.favourite(r, u)).put("ratingVal", "").put("images", r.get("image")));
        }
        need(data.length() > 0, "404", "No recipes match these tags");
        return ok(q, "Recipes").put("data", data);
    }

    JSONObject ingredients(JSONObject q, Store.User u) throws Exception {
        JSONArray in = s.recipe(whole(q, "recipeId")).getJSONArray("ingredients"), out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            out.put(new JSONObject().put("ingredient", in.getJSONArray(i).getString(0))
                    .put("ingredientType", in.getJSONArray(i).getString(1)));
        }
        return ok(q, "Ingredients").put("ingredientsList", out);
    }

    JSONObject directions(JSONObject q, Store.User u) throws Exception {
        JSONArray in = s.recipe(whole(q, "recipeId")).getJSONArray("directions"), out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            out.put(new JSONObject().put("step", in.getJSONArray(i).getString(0))
                    .put("direction_type", in.getJSONArray(i).getString(1)));
        }
        return ok(q, "Directions").put("directions", out);
    }

    JSONObject favouriteRecipe(JSONObject q, Store.User u) throws Exception {
        int id = s.recipe(whole(q, "recipeId")).getInt("recipeID");
        boolean add = remark(q);
        if (add) u.favRecipes.add(id);
        else u.favRecipes.remove(id);
        return ok(q, add ? "Recipe added to favourites" : "Recipe removed from favourites");
    }

    /** remark 1 adds, 0 removes (number or string). */
    static boolean remark(JSONObject q) {
        int r = whole(q, "remark");
        need(r == 0 || r == 1, "400", "remark must be 1 (add) or 0 (remove)");
        return r == 1;
    }

    JSONObject favouriteRecipes(JSONObject q, Store.User u) throws Exception {
        JSONArray list = new JSONArray();
        for (int id : u.favRecipes) list.put(s.recipeJson(s.recipes.get(id), u));
        return ok(q, list.length() == 0 ? "No favourite recipes yet" : "Favourite recipes").put("recipeList", list);
    }
}
