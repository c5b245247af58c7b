/*
 * Tests placing a cart's order and what that leaves on the other customer screens. placeOrder taps
 * "Place order" and requires a drop-in payment intent. Each test then hands a cancelled or paid
 * result back through receiveResult, as the payment screen would. The checks then read the
 * transactions screen (index 5), the home list (0) and the invite screen (6). When a referral
 * bonus covers the whole final amount, no payment screen is opened at all, which dropIn shows by
 * returning null.
 */
package com.ixdelix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.ixdelix.activity.DashboardActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout, with the customer's transactions, and the rules checkout rests on. */
public class CheckoutTest extends AppTest {

    /** The drop-in payment screen started since the last call, null when none was. */
    private static Intent dropIn(DashboardActivity dashboard) {
        Intent dropIn = null;
        // Drains every activity started for a result and keeps the last drop-in intent. This
        // leaves the queue empty, so a later call sees only new starts.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(dashboard).getNextStartedActivityForResult()) != null; ) {
            if (DropInActivity.class.getName().equals(next.intent.getComponent().getClassName())) dropIn = next.intent;
        }
        return dropIn;
    }

    /** Taps "Place order" and returns the drop-in payment screen it opens. */
    private static Intent placeOrder(DashboardActivity dashboard) {
        click(shown(dashboard).getView(), R.id.place_order);
        Intent dropIn = dropIn(dashboard);
        assertNotNull(dropIn);
        return dropIn;
    }

    @Test
    public void theDropInAnswersUnpaidAndNoOrderIsMade() throws Exception {
        vendorWithDishes("Taco Truck", "Fish Taco Trio", "9", "0", "3");
        DashboardActivity dashboard = cartOf(newCustomer("Omar", ""), "Fish Taco Trio");
        Intent request = placeOrder(dashboard);
        assertTrue(request.getStringExtra(DropInRequest.EXTRA_CLIENT_TOKEN).startsWith("client_"));
        // The real drop-in screen is run with the request, and its own result is handed back. The
        // assert below shows that result is RESULT_CANCELED.
        DropInActivity dropIn = Robolectric.buildActivity(DropInActivity.class, request).setup().get();
        shadowOf(dashboard).receiveResult(request, shadowOf(dropIn).getResultCode(), shadowOf(dropIn).getResultIntent());
        settle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dropIn).getResultCode());
        // A cancelled payment leaves no transaction and keeps the item in the cart.
        assertEquals(0, count(screen(dashboard, 5).findViewById(R.id.recyclerViewList)));
        assertEquals("1  Items in cart", text(screen(dashboard, 2), R.id.totalItemsInCartTv));
    }

    @Test
    public void aPaidOrderIsPlacedAndListedInTransactions() throws Exception {
        vendorWithDishes("Curry House", "Chicken Curry Tray", "15", "40", "3");
        DashboardActivity dashboard = cartOf(newCustomer("Pau", ""), "Chicken Curry Tray");
        // A paid result carries a payment nonce made unique with a random UUID.
        DropInResult paid = new DropInResult(new PaymentMethodNonce("nonce-" + UUID.randomUUID()));
        shadowOf(dashboard).receiveResult(placeOrder(dashboard), Activity.RESULT_OK,
                new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, paid));
        settle();
        assertTrue(ShadowToast.showedToast("Order placed successfully"));

        View order = row(screen(dashboard, 5).findViewById(R.id.recyclerViewList), "Chicken Curry Tray");
        assertEquals("Curry House", text(order, R.id.businessName));
        // The price is $15 with 40% off, which is $9.00.
        assertEquals("$ 9.00", text(order, R.id.price));
        assertEquals("Status - Pending", text(order, R.id.status));
        // The order date is today's date in dd/MM/yyyy form.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), text(order, R.id.orderDate));
        // Placing the order takes the dish's stock on the home list from 3 to 2.
        assertEquals("2 Left", text(row(screen(dashboard, 0).findViewById(R.id.recyclerViewList), "Chicken Curry Tray"), R.id.quantity));
    }

    @Test
    public void aReferralBonusCoveringTheTotalPlacesTheOrderAndKeepsTheRest() throws Exception {
        vendorWithDishes("Juice Bar", "Orange Juice Cup", "3", "0", "4");
        DashboardActivity dashboard = cartOf(newReferredCustomer("Quin"), "Orange Juice Cup");
        // $3 plus the 2% fee is $3.06, which the $5 bonus covers, so the final amount shows $0.
        assertEquals("$0", text(shown(dashboard).getView(), R.id.finalAmount));
        click(shown(dashboard).getView(), R.id.place_order);
        assertNull(dropIn(dashboard));
        assertTrue(ShadowToast.showedToast("Order placed successfully"));
        // What is left of the bonus is $5 minus $3.06, which is $1.94.
        assertEquals("Current Referral Bonus $1.94", text(screen(dashboard, 6), R.id.amount));
    }

    @Test
    public void aPromoCodeCanBringTheTotalUnderTheReferralBonus() throws Exception {
        vendorWithDishes("Bagel Shop", "Everything Bagel Bag", "6", "0", "4");
        DashboardActivity dashboard = cartOf(newReferredCustomer("Rae"), "Everything Bagel Bag");
        View cart = shown(dashboard).getView();
        // $6 plus the $0.12 fee is $6.12, and $6.12 minus the $5 bonus is $1.12.
        assertEquals("$1.12", text(cart, R.id.finalAmount));
        type(cart, R.id.promocode, "RESCUE25");
        click(cart, R.id.apply_buttontv);
        // $6.12 × 0.75 = $4.59, which is under the $5 bonus, so the final amount becomes $0.
        assertEquals("$0", text(cart, R.id.finalAmount));
        click(cart, R.id.place_order);
        assertTrue(ShadowToast.showedToast("Order placed successfully"));
        // What is left of the bonus is $5 minus $4.59, which is $0.41.
        assertEquals("Current Referral Bonus $0.41", text(screen(dashboard, 6), R.id.amount));
    }

    @Test
    public void checkoutIsRefusedWhenTheDishSoldOutMeanwhile() throws Exception {
        JSONObject vendor = vendorWithDishes("Noodle Bar", "Pad Thai Box", "9", "0", "2");
        DashboardActivity dashboard = cartOf(newCustomer("Sol", ""), "Pad Thai Box");
        Intent request = placeOrder(dashboard);
        // While the payment screen is open, the vendor resets its dishes, which sets every
        // quantity to 0.
        post(new JSONObject().put("action", "resetDishes").put("vendorID", vendor.get("userId")).put("apiKey", vendor.get("apiKey")));
        DropInResult paid = new DropInResult(new PaymentMethodNonce("nonce-" + UUID.randomUUID()));
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, paid));
        settle();
        // The paid result is refused because the stock is gone, and the item stays in the cart.
        assertEquals("Pad Thai Box is sold out", toast());
        assertEquals("1  Items in cart", text(shown(dashboard).getView(), R.id.totalItemsInCartTv));

        click(shown(dashboard).getView(), R.id.place_order);
        // A second attempt is refused before any payment screen opens.
        assertEquals("Pad Thai Box is sold out", toast());
        assertNull(dropIn(dashboard));
    }
}
