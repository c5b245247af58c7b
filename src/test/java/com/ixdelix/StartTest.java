/*
 * Launches SplashActivity under Robolectric and checks where it sends the user. With nobody logged
 * in it opens the login form, and after a customer or vendor login it opens that role's dashboard.
 * It stores the last known GPS position in static fields of SplashActivity only once fine location
 * is granted. Those statics are shared with other tests, so this one puts them back to 0.
 */
package com.ixdelix;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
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
import static org.robolectric.Shadows.shadowOf;

/** The launcher routes by who is logged in. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensLoginWhenNobodyIsLoggedIn() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        LoginActivity login = next(splash, LoginActivity.class);
        // The splash finishes itself, so back from login does not return to it.
        assertTrue(splash.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.email).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
    }

    @Test
    public void splashKeepsTheLastKnownPositionOnlyWhenAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.87);
        here.setLongitude(151.21);
        // The fake location exists from the start; only the permission differs between the two
        // launches.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Robolectric.setupActivity(SplashActivity.class);
        // Without fine location the latitude keeps its default 0.0.
        assertEquals(0.0, SplashActivity.lattitude, 0);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.setupActivity(SplashActivity.class);
        assertEquals(-33.87, SplashActivity.lattitude, 1e-9);
        assertEquals(151.21, SplashActivity.longitude, 1e-9);
        // Resets the statics, which later tests read as the device's position.
        SplashActivity.lattitude = SplashActivity.longitude = 0;
    }

    @Test
    public void splashOpensTheDashboardOfWhoIsLoggedIn() throws Exception {
        customerDashboard(newCustomer("Cara", ""));
        next(Robolectric.setupActivity(SplashActivity.class), DashboardActivity.class);

        // Clears the customer's saved session so that the splash follows the vendor's login
        // instead.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).clear();
        businessDashboard(newVendor("Splash Bakery"));
        next(Robolectric.setupActivity(SplashActivity.class), BusinessDashboardActivity.class);
    }
}
