/*
 * Drives the vendor dashboard against the backend reached through post(), with data set up by
 * posting as vendor and customers. dishes() logs the vendor in and lists dishes at $8, and buy()
 * logs a customer in, pays and places a dated cart order. Each test then opens dashboard screens
 * and reads their rows: completing pending orders, the transaction history, and the statistics pie
 * chart over a date range. login() must run before each batch of posts, since every request
 * carries the userID and apiKey it returns.
 */
package com.ixdelix;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.ixdelix.activity.BusinessDashboardActivity;
import com.ixdelix.fragment.BusinessTransactionHistory;
import com.ixdelix.fragment.OrderDetailsFragment;
import com.ixdelix.fragment.PendingOrderFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;

/** The vendor's orders, placed by customers, in the pending list, the history and the statistics. */
public class OrdersTest extends AppTest {
    /**
     * Same day-first pattern as the dates the screens show and the createdOn sent with each order;
     * TODAY is fixed once, when the class loads.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String TODAY = LocalDate.now().format(DAY);

    @Test
    public void completingAPendingOrderTakesItOffTheListAndShowsItDoneInTheHistory() throws Exception {
        String vendor = newVendor("Order Kitchen");
        int[] dishes = dishes(vendor, "Veggie Wrap");
        // Two wraps at $8, so the order's amount is 16.
        buy(newCustomer("Cara", ""), dishes[0], 2, TODAY);
        buy(newCustomer("Dan", ""), dishes[0], 1, TODAY);
        BusinessDashboardActivity dashboard = businessDashboard(vendor);
        click(shown(dashboard).getView(), R.id.layout_pendingOrders);
        View pending = shown(dashboard).getView();
        // Rows come in the order the orders were placed, Cara's first.
        assertEquals(Arrays.asList("Cara Tester", "Dan Tester"), rows(pending, R.id.recyclerViewList, R.id.contactPerson));

        click(((RecyclerView) pending.findViewById(R.id.recyclerViewList)).getChildAt(0), R.id.viewOrder);
        assertEquals(OrderDetailsFragment.class, shown(dashboard).getClass());
        // The details screen keeps the pending list's title.
        assertEquals("Pending Orders", dashboard.getSupportActionBar().getTitle().toString());
        View details = shown(dashboard).getView();
        assertEquals("Veggie Wrap", text(details, R.id.dishName));
        assertEquals("2", text(details, R.id.quantity));
        // 2 × $8 from the price set in dishes() gives 16.00.
        assertEquals("16.00", text(details, R.id.amount));
        assertEquals("Cara Tester", text(details, R.id.contactPerson));
        assertEquals(TODAY, text(details, R.id.orderDate));

        click(details, R.id.completeOrder);
        // The toast names the id that the details screen shows for the order.
        assertEquals("Order " + text(details, R.id.orderId) + " completed", toast());
        assertEquals(PendingOrderFragment.class, shown(dashboard).getClass());
        pending = shown(dashboard).getView();
        assertEquals(Collections.singletonList("Dan Tester"), rows(pending, R.id.recyclerViewList, R.id.contactPerson));

        // Dan's order is completed the same way, but the screen is switched away before the app
        // handles the reply.
        click(((RecyclerView) pending.findViewById(R.id.recyclerViewList)).getChildAt(0), R.id.viewOrder);
        shown(dashboard).getView().findViewById(R.id.completeOrder).performClick();
        dashboard.displayView(5); // left before the reply
        shown(dashboard);
        settle();
        // settle() lets the late reply arrive; it must not pull the user back from the history
        // screen, and both orders now read Successful.
        assertEquals(BusinessTransactionHistory.class, shown(dashboard).getClass());
        assertEquals(Arrays.asList("Status - Successful", "Status - Successful"), rows(screen(dashboard, 5), R.id.recyclerViewList, R.id.status));
    }

    @Test
    public void transactionHistoryListsEachOrderWithCustomerPriceDateAndStatus() throws Exception {
        String vendor = newVendor("History Cafe");
        int[] dishes = dishes(vendor, "Muffin", "Quiche");
        // Ada's order carries a fixed past day, so the history shows a date other than today.
        buy(newCustomer("Ada", ""), dishes[0], 3, "02/03/2024");
        buy(newCustomer("Bo", ""), dishes[1], 1, TODAY);
        BusinessDashboardActivity dashboard = businessDashboard(vendor);
        dashboard.displayView(5);
        settle();
        View history = shown(dashboard).getView();
        // Rows follow purchase order: Ada's 3 muffins at $8 give $24.00, and Bo's one quiche gives
        // $8.00.
        assertEquals(Arrays.asList("Muffin", "Quiche"), rows(history, R.id.recyclerViewList, R.id.dishName));
        assertEquals(Arrays.asList("Ada Tester", "Bo Tester"), rows(history, R.id.recyclerViewList, R.id.customerName));
        assertEquals(Arrays.asList("$24.00", "$8.00"), rows(history, R.id.recyclerViewList, R.id.price));
        assertEquals(Arrays.asList("02/03/2024", TODAY), rows(history, R.id.recyclerViewList, R.id.orderDate));
        // Neither order was completed, so both stay Pending.
        assertEquals(Arrays.asList("Status - Pending", "Status - Pending"), rows(history, R.id.recyclerViewList, R.id.status));
    }

    @Test
    public void statisticsChartTheQuantitySoldOfEachDishInTheRange() throws Exception {
        String vendor = newVendor("Stats Bistro");
        int[] dishes = dishes(vendor, "Scone", "Tart");
        String customer = newCustomer("Eve", "");
        // Used as the date of one Scone order, which the default range must leave out.
        String tenDaysAgo = LocalDate.now().minusDays(10).format(DAY);
        buy(customer, dishes[0], 2, TODAY);
        buy(customer, dishes[1], 1, TODAY);
        buy(customer, dishes[0], 3, tenDaysAgo);
        BusinessDashboardActivity dashboard = businessDashboard(vendor);
        // Screen 6 is opened and left before its reply; after settle() the statistics must still
        // open from the home screen.
        dashboard.displayView(6);
        shown(dashboard);
        dashboard.displayView(1); // left before the reply
        shown(dashboard);
        settle();
        click(shown(dashboard).getView(), R.id.layout_statistics);
        View stats = shown(dashboard).getView();
        // The default range counts only today's orders: Scone 2 and Tart 1; the 3 older scones are
        // missing.
        assertEquals("Scone=2 Tart=1", slices(stats));

        type(stats, R.id.time_from, tenDaysAgo);
        click(stats, R.id.tick);
        // Starting the range ten days back adds the older order: 2 + 3 = 5 scones.
        assertEquals("Scone=5 Tart=1", slices(stats));

        type(stats, R.id.time_from, "01/01/2000");
        type(stats, R.id.time_to, "31/12/2000");
        click(stats, R.id.tick);
        // A range with no orders charts nothing and gives this toast.
        assertEquals("No Data Available", toast());
    }

    /**
     * Builds "label=value" for each pie entry in data-set order, taking the label from the
     * x-values by the entry's x-index and truncating the value to int, e.g. "Scone=2 Tart=1".
     */
    private static String slices(View stats) {
        PieChart chart = stats.findViewById(R.id.piechart);
        List<String> slices = new ArrayList<>();
        for (Entry e : chart.getData().getDataSet().getEntries()) {
            slices.add(chart.getData().getXVals().get(e.getXIndex()) + "=" + (int) e.getVal());
        }
        return String.join(" ", slices);
    }

    /**
     * Logs in with the given role ("3" for vendors and "2" for customers in this file) and keeps
     * only userID and apiKey, the credentials each later request carries.
     */
    private static JSONObject login(String email, String role) throws Exception {
        JSONObject user = post(new JSONObject().put("action", "login").put("userId", email)
                .put("password", PASSWORD).put("role", role)).getJSONObject("user");
        return new JSONObject().put("userID", user.getString("userId")).put("apiKey", user.getString("apiKey"));
    }

    /** The vendor lists these dishes, ten of each at $8; returns their ids. */
    private static int[] dishes(String vendorEmail, String... names) throws Exception {
        JSONObject vendor = login(vendorEmail, "3");
        for (String name : names) {
            // The credentials are copied for each post so that the action fields of one request
            // never end up on the next.
            post(new JSONObject(vendor.toString()).put("action", "addDish").put("name", name).put("price", "8")
                    .put("quantity", "10").put("discount", "0").put("categoryID", "3").put("description", name));
        }
        JSONArray list = post(new JSONObject(vendor.toString()).put("action", "getDishList").put("dishName", ""))
                .getJSONArray("dishList");
        // Ids follow the order of the returned list, and the array holds every dish listed, not
        // just those named here.
        int[] ids = new int[list.length()];
        for (int i = 0; i < ids.length; i++) ids[i] = list.getJSONObject(i).getInt("dishID");
        return ids;
    }

    /** The customer pays for and orders this many of the dish, with the order dated day. */
    private static void buy(String customerEmail, int dishId, int quantity, String day) throws Exception {
        JSONObject customer = login(customerEmail, "2");
        // Pays 8 × quantity, matching the $8 price, with a fresh random nonce so each payment is
        // distinct; the returned transactionId ties the order to this payment.
        String transaction = post(new JSONObject(customer.toString()).put("action", "payment").put("amount", 8 * quantity)
                .put("nonce", UUID.randomUUID().toString())).getString("transactionId");
        JSONObject reply = post(new JSONObject(customer.toString()).put("action", "placecartorder")
                .put("dishesid", String.valueOf(dishId)).put("amount", 8 * quantity).put("transactionId", transaction)
                .put("cartdata", new JSONArray().put(new JSONObject().put("fkdishid", dishId).put("quantity", quantity)))
                .put("createdOn", day).put("fkcouponcode", "").put("refralAmount", "0"));
        // The whole reply is the failure message, so a refused order shows why.
        assertEquals(reply.toString(), "200", reply.getString("responseCode"));
    }
}
