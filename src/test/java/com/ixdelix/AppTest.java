package com.ixdelix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelix.activity.BusinessDashboardActivity;
import com.ixdelix.activity.BusinessLoginActivity;
import com.ixdelix.activity.DashboardActivity;
import com.ixdelix.activity.LoginActivity;
import com.ixdelix.network.LoopJNetworkManager;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend stand-in, which BackendListener starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PASSWORD = "Secret123";

    @Before
    public void forgetLastTest() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).clear();
        ProgressDialog.hideDialog();
    }

    /** Every request of the test went to the backend over https. */
    @After
    public void noPlainHttp() {
        assertNull(System.clearProperty("standin.plainHttp"));
    }

    /** Runs the main looper until no request is in flight and no reply is waiting. */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) LoopJNetworkManager.getInstance().getThreadPool();
        int quiet = 0;
        for (int round = 0; quiet < 3 && round < 600; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            sleep(30);
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Posts an action to the stand-in the way the app does, for setting up what a test needs. */
    protected static JSONObject post(JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.example/webservice/web_services.php").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /** Signs up a customer through the stand-in; returns the email. */
    protected static String newCustomer(String firstName, String referralCode) throws Exception {
        String email = uniqueEmail();
        JSONObject reply = post(new JSONObject().put("action", "customerSignup").put("firstName", firstName)
                .put("lastName", "Tester").put("email", email).put("phoneNo", "0400000000")
                .put("password", PASSWORD).put("confirmPass", PASSWORD).put("refralCode", referralCode));
        assertEquals(reply.toString(), "200", reply.getString("responseCode"));
        return email;
    }

    /** Signs up a business through the stand-in, open Monday to Sunday 9:00 to 17:00; returns the email. */
    protected static String newVendor(String businessName) throws Exception {
        String email = uniqueEmail();
        JSONObject hours = new JSONObject();
        for (String day : new String[]{"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
            hours.put(day + "from", "9:00").put(day + "to", "17:00");
        }
        JSONObject reply = post(new JSONObject().put("action", "vendorSignup").put("firstName", "Legal " + businessName)
                .put("lastName", "Owner").put("businessName", businessName).put("email", email)
                .put("businessEmail", email).put("businessPhone", "0299999999").put("businessAddess", "1 Main St")
                .put("abNumber", "12345678901").put("password", PASSWORD).put("confirmPass", PASSWORD)
                .put("cityId", "1").put("tradinghours", hours));
        assertEquals(reply.toString(), "200", reply.getString("responseCode"));
        return email;
    }

    /** Logs an account in through the stand-in; returns the reply's user (userId, apiKey, ...). */
    protected static JSONObject loginPost(String email, String role) throws Exception {
        return post(new JSONObject().put("action", "login").put("userId", email).put("password", PASSWORD)
                .put("role", role)).getJSONObject("user");
    }

    /** Signs up a customer with another new customer's referral code, which earns the bonus; returns the email. */
    protected static String newReferredCustomer(String firstName) throws Exception {
        JSONObject referrer = loginPost(newCustomer("Referrer", ""), "2");
        JSONObject refer = post(new JSONObject().put("action", "getUserReferAmount")
                .put("userId", referrer.get("userId")).put("apiKey", referrer.get("apiKey")));
        return newCustomer(firstName, refer.getString("refralCode"));
    }

    /**
     * Signs up a business and lists its dishes, each given as name, price, discount (%), quantity;
     * returns its login reply's user (userId, apiKey, business_name).
     */
    protected static JSONObject vendorWithDishes(String businessName, Object... dishes) throws Exception {
        JSONObject user = loginPost(newVendor(businessName), "3");
        for (int i = 0; i < dishes.length; i += 4) {
            JSONObject reply = post(new JSONObject().put("action", "addDish").put("vendorID", user.get("userId"))
                    .put("apiKey", user.get("apiKey")).put("name", dishes[i]).put("description", "Fresh " + dishes[i])
                    .put("price", dishes[i + 1]).put("discount", dishes[i + 2]).put("quantity", dishes[i + 3])
                    .put("categoryID", "3"));
            assertEquals(reply.toString(), "200", reply.getString("responseCode"));
        }
        return user;
    }

    /** Logs a customer in on the login screen and returns the dashboard it opens. */
    protected static DashboardActivity customerDashboard(String email) {
        return logIn(LoginActivity.class, DashboardActivity.class, email);
    }

    /** Logs the customer in, adds the dishes from the home list and opens the cart. */
    protected static DashboardActivity cartOf(String email, String... dishes) {
        DashboardActivity dashboard = customerDashboard(email);
        View home = shown(dashboard).getView().findViewById(R.id.recyclerViewList);
        for (String dish : dishes) {
            click(row(home, dish), R.id.addCart);
        }
        screen(dashboard, 2);
        return dashboard;
    }

    /** Logs a business in on the business login screen and returns the dashboard it opens. */
    protected static BusinessDashboardActivity businessDashboard(String email) {
        return logIn(BusinessLoginActivity.class, BusinessDashboardActivity.class, email);
    }

    private static <T extends Activity> T logIn(Class<? extends Activity> screen, Class<T> dashboard, String email) {
        Activity login = Robolectric.setupActivity(screen);
        View form = login.getWindow().getDecorView();
        type(form, R.id.email, email);
        type(form, R.id.password, PASSWORD);
        click(form, R.id.imgLogin);
        T opened = next(login, dashboard);
        settle();
        return opened;
    }

    protected static String uniqueEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the given one started last, created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected static Fragment shown(AppCompatActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Opens a drawer entry of the dashboard and returns its screen once its replies are in. */
    protected static View screen(DashboardActivity dashboard, int position) {
        dashboard.displayView(position);
        shown(dashboard);
        settle();
        return shown(dashboard).getView();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The number of rows of a RecyclerView or an AdapterView. */
    protected static int count(View list) {
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
        AdapterView<?> view = (AdapterView<?>) list;
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    /** Row i of a RecyclerView or an AdapterView, as its adapter binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static View rowAt(View list, int i) {
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            return holder.itemView;
        }
        AdapterView<?> view = (AdapterView<?>) list;
        return view.getAdapter().getView(i, null, view);
    }

    /** The position of the first row that shows the text, -1 when none does. */
    protected static int find(View list, String text) {
        for (int i = 0; i < count(list); i++) {
            if (shows(rowAt(list, i), text)) return i;
        }
        return -1;
    }

    /** The first row that shows the text. */
    protected static View row(View list, String text) {
        int i = find(list, text);
        assertNotEquals("no row shows " + text, -1, i);
        return rowAt(list, i);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The drawable resource an ImageView shows. */
    protected static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static AppPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Grants the camera permission that the activity asked for last; returns the camera intent then started. */
    protected static Intent cameraAfterGrant(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    // ---- business screens ----

    /** The text of the view with this id in each row of the list, laid out on a tall screen. */
    protected static List<String> rows(View root, int listId, int id) {
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), id));
        return texts;
    }
}
