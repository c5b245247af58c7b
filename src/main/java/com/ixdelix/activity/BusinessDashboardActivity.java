/*
 * Reuses the customer dashboard's drawer, frame, logout and network replies, and swaps in the
 * business menu array, a different start position and its own position-to-screen switch. The base
 * onCreate calls the overridden menuArray and homePosition, so the business titles and start
 * screen are in place before any screen is shown. The static imgProfile gives other code the
 * drawer header image once onCreate has run.
 */
package com.ixdelix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.ixdelix.R;
import com.ixdelix.fragment.BusinessHomeFragment;
import com.ixdelix.fragment.BusinessTransactionHistory;
import com.ixdelix.fragment.ChangePassword;
import com.ixdelix.fragment.ManageItemsFragment;
import com.ixdelix.fragment.MostRescuedFragment;
import com.ixdelix.fragment.PendingOrderFragment;
import com.ixdelix.fragment.VendorProfileFragment;

/**
 * The business dashboard: the customer dashboard's drawer and frame with the business screens,
 * starting at the business home.
 */
public class BusinessDashboardActivity extends DashboardActivity {
    /**
     * Static handle to the drawer header image, filled in onCreate; it stays null until then.
     */
    public static ImageView imgProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, because headerImage is found there and is null before it.
        imgProfile = headerImage;
    }

    @Override
    protected int menuArray() {
        return R.array.business_menu;
    }

    @Override
    protected int homePosition() {
        // Position 1 of business_menu, so the first screen is the business home, not the pending
        // orders at 0.
        return 1;
    }

    @Override
    public void displayView(int position) {
        Fragment fragment;
        // The case order must match business_menu, since showFragment titles each screen with the
        // title at the same position.
        switch (position) {
            case 0:
                fragment = PendingOrderFragment.newInstance("", "");
                break;
            case 1:
                fragment = BusinessHomeFragment.newInstance("", "");
                break;
            case 2:
                fragment = VendorProfileFragment.newInstance("", "");
                break;
            case 3:
                fragment = ChangePassword.newInstance("", "");
                break;
            case 4:
                fragment = ManageItemsFragment.newInstance("", "");
                break;
            case 5:
                fragment = BusinessTransactionHistory.newInstance("", "");
                break;
            case 6:
                fragment = MostRescuedFragment.newInstance("", "");
                break;
            // Any position other than 0 to 6 logs out instead of showing a screen.
            default:
                logout();
                return;
        }
        showFragment(fragment, position);
    }
}
