/*
 * Checks the customer cart's lines and totals against dishes with known numbers. vendorWithDishes
 * takes each dish as a name, a rate, a discount percent and a stock quantity, and cartOf fills a
 * new customer's cart with the named dishes. line finds one dish's row in the shown cart, and
 * totals joins the total, saving, processing fee, referral bonus and final amount into one string
 * so that one assert covers them all. The expected strings follow one rule: the fee is 2% of the
 * discounted sum, a promo code takes its percent off that result, and a referral bonus comes off
 * last.
 */
package com.ixdelix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelix.activity.DashboardActivity;
import com.ixdelix.fragment.HomeFragment;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The cart, and the rules of its totals, promo codes, referral bonus and stock. */
public class CartTest extends AppTest {

    private static View line(DashboardActivity dashboard, String dish) {
        return row(shown(dashboard).getView().findViewById(R.id.recyclerViewList), dish);
    }

    private static String totals(DashboardActivity dashboard) {
        View cart = shown(dashboard).getView();
        // The cart's own totalAmount, not the one of a line in the list above it.
        ViewGroup column = (ViewGroup) cart.findViewById(R.id.processingFee).getParent().getParent();
        View total = null;
        // RecyclerView children are skipped because each cart line also has a totalAmount. The
        // loop has no upper bound, so it relies on the column holding a summary child with a
        // totalAmount.
        for (int i = 0; total == null; i++) {
            total = column.getChildAt(i) instanceof RecyclerView ? null : column.getChildAt(i).findViewById(R.id.totalAmount);
        }
        return ((TextView) total).getText() + " " + text(cart, R.id.savedAmount) + " " + text(cart, R.id.processingFee)
                + " " + text(cart, R.id.referralBonus) + " " + text(cart, R.id.finalAmount);
    }

    @Test
    public void cartTotalsFollowQuantitiesRemovalAndClearing() throws Exception {
        vendorWithDishes("Deli Counter", "Ham Baguette Half", "10", "20", "5", "Potato Salad Tub", "4", "0", "2");
        DashboardActivity dashboard = cartOf(newCustomer("Kai", ""), "Ham Baguette Half", "Potato Salad Tub");
        assertEquals("2  Items in cart", text(shown(dashboard).getView(), R.id.totalItemsInCartTv));
        View ham = line(dashboard, "Ham Baguette Half");
        assertEquals("$10.00 $8.00 1 (Deli Counter)", text(ham, R.id.price) + " " + text(ham, R.id.totalAmount)
                + " " + text(ham, R.id.item_count) + " " + text(ham, R.id.businessName));
        // Ham at $10 with 20% off is $8 and the salad is $4, so the total is $14 and $2 is saved.
        // The fee is 2% of $12, which is $0.24, giving $12.24.
        assertEquals("$14.00 $2.00 $0.24 $0 $12.24", totals(dashboard));

        Locale locale = Locale.getDefault();
        // The increment runs under a locale with a decimal comma to check the amounts still come
        // out right. The finally block restores the default so that later tests are not affected.
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        try {
            click(ham, R.id.increment);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("Quantity of Ham Baguette Half is now 2", toast());
        assertEquals("2", text(line(dashboard, "Ham Baguette Half"), R.id.item_count));
        // Two hams are $20 plus the $4 salad: a $24 total, $4 saved, a fee of 2% of $20 = $0.40,
        // and a final of $20.40.
        assertEquals("$24.00 $4.00 $0.40 $0 $20.40", totals(dashboard));
        click(line(dashboard, "Ham Baguette Half"), R.id.decrement);
        assertEquals("$14.00 $2.00 $0.24 $0 $12.24", totals(dashboard));

        click(line(dashboard, "Potato Salad Tub"), R.id.remove);
        assertEquals("Potato Salad Tub removed from cart", toast());
        assertEquals("1  Items in cart", text(shown(dashboard).getView(), R.id.totalItemsInCartTv));
        // Only the ham is left: $8 after $2 off, plus a fee of $0.16, gives $8.16.
        assertEquals("$10.00 $2.00 $0.16 $0 $8.16", totals(dashboard));

        shadowOf(dashboard).clickMenuItem(R.id.action_clear);
        settle();
        assertEquals("Cart cleared", toast());
        assertEquals(HomeFragment.class, shown(dashboard).getClass());
        assertEquals(0, count(screen(dashboard, 2).findViewById(R.id.recyclerViewList)));
    }

    @Test
    public void aValidPromoCodeTakesItsPercentOffAndAnInvalidOneNothing() throws Exception {
        vendorWithDishes("Salad Bar", "Caesar Salad Bowl", "20", "0", "3");
        DashboardActivity dashboard = cartOf(newCustomer("Lia", ""), "Caesar Salad Bowl");
        View cart = shown(dashboard).getView();
        type(cart, R.id.promocode, "NOSUCHCODE");
        click(cart, R.id.apply_buttontv);
        assertEquals("Invalid promo code", toast());
        // An invalid code changes nothing: $20 plus the 2% fee is $20.40.
        assertEquals("$20.40", text(cart, R.id.finalAmount));
        type(cart, R.id.promocode, "SAVE10");
        click(cart, R.id.apply_buttontv);
        assertEquals("Promo code applied: 10% off", toast());
        // Ten percent off $20.40 is $18.36.
        assertEquals("$18.36", text(cart, R.id.finalAmount));
    }

    @Test
    public void theReferralBonusComesOffTheTotalAfterThePromo() throws Exception {
        vendorWithDishes("Wrap Stand", "Falafel Wrap", "10", "20", "3");
        DashboardActivity dashboard = cartOf(newReferredCustomer("Mia"), "Falafel Wrap");
        // A referred customer starts with a $5 bonus: $8 plus the $0.16 fee is $8.16, and $8.16
        // minus $5 is $3.16.
        assertEquals("$10.00 $2.00 $0.16 $5 $3.16", totals(dashboard));
        View cart = shown(dashboard).getView();
        type(cart, R.id.promocode, "RESCUE25");
        click(cart, R.id.apply_buttontv);
        // The promo applies before the bonus: $8.16 × 0.75 = $6.12, and $6.12 minus $5 is $1.12.
        assertEquals("$1.12", text(cart, R.id.finalAmount));
    }

    @Test
    public void aQuantityAboveTheStockIsRefused() throws Exception {
        vendorWithDishes("Sushi Corner", "Salmon Nigiri Box", "12", "50", "2");
        DashboardActivity dashboard = cartOf(newCustomer("Noa", ""), "Salmon Nigiri Box");
        click(line(dashboard, "Salmon Nigiri Box"), R.id.increment);
        // The stock is 2, so the first increment reaches 2 and the second is refused.
        click(line(dashboard, "Salmon Nigiri Box"), R.id.increment);
        assertEquals("Only 2 of Salmon Nigiri Box left", toast());
        assertEquals("2", text(line(dashboard, "Salmon Nigiri Box"), R.id.item_count));
        // Two at $12 is $24, and 50% off saves $12. The fee on $12 is $0.24, giving $12.24.
        assertEquals("$24.00 $12.00 $0.24 $0 $12.24", totals(dashboard));
    }
}
