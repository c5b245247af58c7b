package com.ixdelix;

import android.view.View;

import com.ixdelix.activity.BusinessDashboardActivity;
import com.ixdelix.activity.DashboardActivity;
import com.ixdelix.activity.LoginActivity;
import com.ixdelix.activity.SplashActivity;
import com.ixdelix.prefrences.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the launcher routes by who is logged in. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensLoginWhenNobodyIsLoggedIn() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        LoginActivity login = next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.email).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
    }

    @Test
    public void splashOpensTheDashboardOfWhoIsLoggedIn() throws Exception {
        customerDashboard(newCustomer("Cara", ""));
        next(Robolectric.setupActivity(SplashActivity.class), DashboardActivity.class);

        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).clear();
        businessDashboard(newVendor("Splash Bakery"));
        next(Robolectric.setupActivity(SplashActivity.class), BusinessDashboardActivity.class);
    }
}
