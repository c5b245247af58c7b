// Stand-in for the app's backend server, which is not available: an in-memory HTTP(S) server
// that answers the app's JSON actions (see PROTOCOL.md) from state kept while it runs.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on 127.0.0.1, port 80 (System property "standin.httpPort") and, when "stub.keystore"
 * names a PKCS12 file (password "changeit"), on port 443 ("standin.httpsPort") as well. Any host
 * and path: a POST's JSON body is dispatched by its "action"; GET /images/NAME serves images.
 * Each request that comes over plain http is noted in the System property "standin.plainHttp".
 */
public final class Backend {
    /** A refused request: the reply carries this code and message. */
    static final class Refusal extends RuntimeException {
        final String code;
        Refusal(String code, String message) { super(message); this.code = code; }
    }

    interface Handler { JSONObject run(JSONObject q, Store.User u) throws Exception; }

    /** Actions whose callers read "response_code" / "response_message". */
    private static final Set<String> SNAKE = Set.of("login", "forgotPassword", "changePassword",
            "vendorProfile", "resetDishes", "completeOrder", "manageOrder", "topSellingDishes");
    /** Actions that need a signed-in user; any other action is checked when it carries an apiKey. */
    private static final Set<String> OPEN = Set.of("login", "customerSignup", "customerSocialLogin",
            "vendorSignup", "getCities", "forgotPassword", "changePassword", "logout", "tagSearch");

    final Store store = new Store();
    private final Map<String, Handler> actions = new HashMap<>();

    Backend() {
        Accounts a = new Accounts(store);
        Shop s = new Shop(store);
        actions.put("login", a::login);
        actions.put("customerSignup", a::customerSignup);
        actions.put("customerSocialLogin", a::socialLogin);
        actions.put("vendorSignup", a::vendorSignup);
        actions.put("getCities", a::cities);
        actions.put("forgotPassword", a::forgotPassword);
        actions.put("changePassword", a::changePassword);
        actions.put("logout", a::logout);
        actions.put("getUserProfile", a::profile);
        actions.put("vendorProfile", a::vendorProfile);
        actions.put("getUserReferAmount", a::referAmount);
        actions.put("sendHelpQuery", a::helpQuery);
        actions.put("getStaticPages", a::staticPage);
        actions.put("getRecipeTags", a::recipeTags);
        actions.put("getRecipeItemsList", a::recipes);
        actions.put("getRecipeDetail", a::recipeDetail);
        actions.put("tagSearch", a::tagSearch);
        actions.put("getRecipeIngredients", a::ingredients);
        actions.put("getRecipeDirections", a::directions);
        actions.put("addFavouriteRecipe", a::favouriteRecipe);
        actions.put("getFavouriteRecipeList", a::favouriteRecipes);
        actions.put("getCategoryList", s::categories);
        actions.put("getDishList", s::dishList);
        actions.put("getDishDetail", s::dishDetail);
        actions.put("addDish", s::addDish);
        actions.put("editDish", s::editDish);
        actions.put("deleteDish", s::deleteDish);
        actions.put("resetDishes", s::resetDishes);
        actions.put("addFavourite", s::favourite);
        actions.put("getFavouriteList", s::favourites);
        actions.put("addtocart", s::addToCart);
        actions.put("fetchcartdetail", s::cart);
        actions.put("updatecartquantity", s::updateCart);
        actions.put("removefromcart", s::removeFromCart);
        actions.put("clearcart", s::clearCart);
        actions.put("applypromo", s::applyPromo);
        actions.put("fetchrecommenddishes", s::recommend);
        actions.put("getToken", s::token);
        actions.put("checkcartorder", s::checkOrder);
        actions.put("payment", s::payment);
        actions.put("placecartorder", s::placeOrder);
        actions.put("getCartHistoryList", s::history);
        actions.put("getOrderList", s::pendingOrders);
        actions.put("completeOrder", s::completeOrder);
        actions.put("manageOrder", s::manageOrder);
        actions.put("topSellingDishes", s::topSelling);
    }

    /** Starts the server once per JVM (a System property, since test class loaders may differ). */
    public static synchronized void startOnce() {
        if (System.getProperty("standin.started") != null) return;
        System.setProperty("standin.started", "true");
        // Started from a daemon thread: the servers' dispatcher threads inherit that, so JVMs can exit.
        Exception[] failure = new Exception[1];
        Thread starter = new Thread(() -> {
            try {
                new Backend().listen();
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            System.clearProperty("standin.started");
            throw new IllegalStateException("backend stand-in did not start", failure[0]);
        }
    }

    public static void main(String[] args) throws Exception {
        startOnce();
        Thread.currentThread().join();
    }

    private void listen() throws Exception {
        Executor pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, port("standin.httpPort", 80)), 0);
        String keystore = System.getProperty("stub.keystore", "");
        HttpsServer https = null;
        if (!keystore.isEmpty()) {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(keystore)) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            // Sets up the JDK's TLS tables now, while its own providers come first (the app's
            // Robolectric host puts Conscrypt first later, which cannot build them).
            ctx.createSSLEngine();
            https = HttpsServer.create(new InetSocketAddress(lo, port("standin.httpsPort", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        }
        for (HttpServer server : new HttpServer[] {http, https}) {
            if (server == null) continue;
            server.createContext("/", this::exchange);
            server.setExecutor(pool);
            server.start();
        }
    }

    private static int port(String property, int fallback) {
        return Integer.parseInt(System.getProperty(property, String.valueOf(fallback)));
    }

    private void exchange(HttpExchange x) throws IOException {
        if (!(x instanceof HttpsExchange)) {
            synchronized (Backend.class) {
                System.setProperty("standin.plainHttp", System.getProperty("standin.plainHttp", "") + " "
                        + x.getRequestHeaders().getFirst("Host") + x.getRequestURI());
            }
        }
        try {
            int status = 200;
            String type = "application/json";
            byte[] out;
            if ("POST".equals(x.getRequestMethod())) {
                out = answer(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else {
                String path = x.getRequestURI().getPath();
                byte[] image;
                synchronized (store) {
                    image = path.startsWith("/images/") ? store.images.get(path.substring(8)) : null;
                }
                if (image != null) {
                    out = image;
                    type = "image/jpeg";
                } else {
                    status = 404;
                    out = "{\"responseCode\":\"404\",\"responseMessage\":\"Not found\"}".getBytes(StandardCharsets.UTF_8);
                }
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(status, out.length);
            x.getResponseBody().write(out);
        } finally {
            x.close();
        }
    }

    /** The reply to one POST body. */
    JSONObject answer(String body) {
        JSONObject q;
        try {
            q = new JSONObject(body);
        } catch (Exception e) {
            return both("400", "The request body is not a JSON object");
        }
        String action = str(q, "action");
        Handler h = actions.get(action);
        if (h == null) return both("404", "Unknown action: " + action);
        try {
            synchronized (store) {
                Store.User u = null;
                if (!OPEN.contains(action) || q.has("apiKey")) {
                    u = session(q);
                    if (u == null) return both("402", "Session Expired");
                }
                return h.run(q, u);
            }
        } catch (Refusal r) {
            return reply(q, r.code, r.getMessage());
        } catch (Exception e) {
            return reply(q, "500", "Server error: " + e);
        }
    }

    /** The user named by vendorID, userID or userId, when the request's apiKey is that user's. */
    private Store.User session(JSONObject q) {
        Store.User u = store.user(q);
        String key = str(q, "apiKey");
        return u != null && u.apiKey != null && u.apiKey.equals(key) ? u : null;
    }

    // ---- helpers shared by the handlers ----

    /** A reply with code and message under the keys the action's caller reads. */
    static JSONObject reply(JSONObject q, String code, String message) {
        boolean snake = SNAKE.contains(q.optString("action"));
        try {
            return new JSONObject().put(snake ? "response_code" : "responseCode", code)
                    .put(snake ? "response_message" : "responseMessage", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A reply with code and message under both key styles. */
    static JSONObject both(String code, String message) {
        try {
            return new JSONObject().put("responseCode", code).put("response_code", code)
                    .put("responseMessage", message).put("response_message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject ok(JSONObject q, String message) { return reply(q, "200", message); }

    /** Refuses the request unless the condition holds. */
    static void need(boolean condition, String code, String message) {
        if (!condition) throw new Refusal(code, message);
    }

    /** A trimmed string value; "" when missing or null. */
    static String str(JSONObject q, String key) {
        return q.isNull(key) ? "" : q.optString(key).trim();
    }

    /** A number sent as a number or as a string; NaN when missing or not a number. */
    static double num(JSONObject q, String key) {
        Object v = q.opt(key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return Double.parseDouble(String.valueOf(v).trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** A whole number sent as a number or as a string; -1 when missing or not whole. */
    static int whole(JSONObject q, String key) {
        double d = num(q, key);
        return d == Math.rint(d) && d >= 0 && d < Integer.MAX_VALUE ? (int) d : -1;
    }

    /** Refuses the request when any of these keys is empty. */
    static void required(JSONObject q, String... keys) {
        for (String k : keys) need(!str(q, k).isEmpty(), "400", "Please fill in " + k);
    }
}
