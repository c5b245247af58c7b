/*
 * Checks that each dashboard opens on its start fragment and that displayView(i) shows the
 * fragment class listed at position i, with its view created. The business dashboard can be passed
 * to assertDrawerShows because BusinessDashboardActivity is a DashboardActivity.
 */
package com.ixdelix;

import android.support.v4.app.Fragment;

import com.ixdelix.activity.BusinessDashboardActivity;
import com.ixdelix.activity.DashboardActivity;
import com.ixdelix.fragment.BusinessHomeFragment;
import com.ixdelix.fragment.BusinessTransactionHistory;
import com.ixdelix.fragment.ChangePassword;
import com.ixdelix.fragment.CustomerTransactionFragment;
import com.ixdelix.fragment.FavouriteDishesFragment;
import com.ixdelix.fragment.FavouriteRecipeFragment;
import com.ixdelix.fragment.HelpFragment;
import com.ixdelix.fragment.HomeFragment;
import com.ixdelix.fragment.InviteReferralFragment;
import com.ixdelix.fragment.ManageItemsFragment;
import com.ixdelix.fragment.MostRescuedFragment;
import com.ixdelix.fragment.MyCartFragment;
import com.ixdelix.fragment.PendingOrderFragment;
import com.ixdelix.fragment.RecipeFragment;
import com.ixdelix.fragment.TermsConditionsFragment;
import com.ixdelix.fragment.VendorProfileFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Each dashboard opens on its start screen and every drawer entry shows its screen. */
public class DashboardsTest extends AppTest {

    @Test
    public void everyCustomerDrawerEntryShowsItsScreen() throws Exception {
        DashboardActivity dashboard = customerDashboard(newCustomer("Dana", ""));
        assertEquals(HomeFragment.class, shown(dashboard).getClass());
        assertDrawerShows(dashboard, HomeFragment.class, RecipeFragment.class, MyCartFragment.class,
                FavouriteDishesFragment.class, FavouriteRecipeFragment.class, CustomerTransactionFragment.class,
                InviteReferralFragment.class, HelpFragment.class, TermsConditionsFragment.class, ChangePassword.class);
    }

    @Test
    public void everyBusinessDrawerEntryShowsItsScreen() throws Exception {
        BusinessDashboardActivity dashboard = businessDashboard(newVendor("Dashboard Deli"));
        assertEquals(BusinessHomeFragment.class, shown(dashboard).getClass());
        // In the business drawer, index 0 is the pending orders screen, even though the dashboard
        // starts on the business home.
        assertDrawerShows(dashboard, PendingOrderFragment.class, BusinessHomeFragment.class, VendorProfileFragment.class,
                ChangePassword.class, ManageItemsFragment.class, BusinessTransactionHistory.class, MostRescuedFragment.class);
    }

    /**
     * Shows the indexes 0 to n-1 in turn and settles after each check, before the next screen is
     * opened.
     */
    private static void assertDrawerShows(DashboardActivity dashboard, Class<?>... screens) {
        for (int i = 0; i < screens.length; i++) {
            dashboard.displayView(i);
            Fragment fragment = shown(dashboard);
            assertEquals(screens[i], fragment.getClass());
            assertNotNull(fragment.getView());
            settle();
        }
    }
}
