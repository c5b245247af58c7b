/*
 * onCreate first reads a last known position into the static coordinates and then picks the next
 * screen from the login flags in AppPreferences. The customer flag is checked before the vendor
 * flag, so the customer dashboard wins if both are set, and login opens if neither is. The splash
 * closes itself, so Back never returns to it.
 */
package com.ixdelix.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.ixdelix.prefrences.AppPreferences;

/**
 * Launcher: keeps the last known position for the screens that send coordinates, then opens the
 * customer dashboard, the business dashboard or the login screen, by who is logged in.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Statics start at 0.0 and keep that value until a location is read; the signup, home and dish
     * detail requests send them.
     */
    public static double lattitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readLastLocation();
        Class<?> next = LoginActivity.class;
        if (AppPreferences.getInstance(this).isLoggedIn()) {
            next = DashboardActivity.class;
        } else if (AppPreferences.getInstance(this).isVendorLoggedIn()) {
            next = BusinessDashboardActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }

    private void readLastLocation() {
        // Without fine location permission nothing is read and the coordinates keep their values,
        // 0.0 in a fresh process; no permission is requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A GPS fix is preferred and the network provider is the fallback; if both are null the
        // coordinates stay as they were.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            lattitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }
}
