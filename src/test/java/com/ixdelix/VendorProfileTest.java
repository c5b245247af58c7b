/*
 * Tests the vendor profile screen (screen 2) and its edit form, reached from the action bar menu.
 * A new vendor shows trading hours of 9:00 to 17:00, and an invalid email keeps the form open with
 * a field error. The profile picture offers a camera choice. A valid save shows the new values on
 * the profile and the home screen. The saved position is checked through the dish list's distance,
 * with SplashActivity's static device position set just for the save.
 */
package com.ixdelix;

import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.ixdelix.activity.BusinessDashboardActivity;
import com.ixdelix.activity.SplashActivity;
import com.ixdelix.fragment.EditVendorProfileFragment;
import com.ixdelix.fragment.VendorProfileFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The vendor profile shows the business and its trading hours; edits are checked, saved and shown. */
public class VendorProfileTest extends AppTest {

    @Test
    public void profileShowsTradingHoursAndSavedEditsAreShownAgain() throws Exception {
        String email = newVendor("Profile Pantry");
        BusinessDashboardActivity dashboard = businessDashboard(email);
        dashboard.displayView(2);
        settle();
        View profile = shown(dashboard).getView();
        assertEquals("Profile Pantry", text(profile, R.id.businessTradingName));
        // Monday and Sunday both show the hours a new vendor starts with.
        assertEquals("9:00 to 17:00", text(profile, R.id.mon));
        assertEquals("9:00 to 17:00", text(profile, R.id.sun));

        shadowOf(dashboard).clickMenuItem(R.id.action_editProfile);
        settle();
        View edit = shown(dashboard).getView();
        assertEquals(email, text(edit, R.id.businessEmail));
        type(edit, R.id.businessTradingName, "Pantry Two");
        type(edit, R.id.address, "2 High St");
        type(edit, R.id.monFrom, "8:00");
        type(edit, R.id.businessEmail, "pantry.example.com");
        shadowOf(dashboard).clickMenuItem(R.id.action_save);
        settle();
        // An email without "@" is refused on the field itself, and the form stays open, so nothing
        // is saved.
        assertEquals("Enter valid email", ((EditText) edit.findViewById(R.id.businessEmail)).getError().toString());
        assertEquals(EditVendorProfileFragment.class, shown(dashboard).getClass());

        edit.findViewById(R.id.userImageProfile).performClick();
        // The dialog's first choice leads, once permission is granted, to an image capture intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraAfterGrant(dashboard).getAction());

        String newEmail = uniqueEmail();
        type(edit, R.id.businessEmail, newEmail);
        SplashActivity.lattitude = -33.87; // where the device is: the address is not found
        SplashActivity.longitude = 151.21;
        try {
            shadowOf(dashboard).clickMenuItem(R.id.action_save);
            settle();
        } finally {
            SplashActivity.lattitude = SplashActivity.longitude = 0;
        }
        assertEquals("Profile updated", toast());
        assertEquals(VendorProfileFragment.class, shown(dashboard).getClass());
        profile = shown(dashboard).getView();
        assertEquals("Pantry Two", text(profile, R.id.businessTradingName));
        assertEquals("2 High St", text(profile, R.id.address));
        assertEquals(newEmail, text(profile, R.id.businessEmail));
        // Only Monday's opening time was changed: 8:00, with the closing time still 17:00.
        assertEquals("8:00 to 17:00", text(profile, R.id.mon));

        dashboard.displayView(1);
        View home = shown(dashboard).getView();
        assertEquals("Pantry Two", text(home, R.id.businessName));
        assertEquals("2 High St", text(home, R.id.businessAddress));
        // The app's own saved id and device token serve as the vendor's credentials for direct
        // posts.
        JSONObject vendor = new JSONObject().put("userID", prefs().getUserId()).put("apiKey", prefs().getDeviceToken());
        post(new JSONObject(vendor.toString()).put("action", "addDish").put("name", "Scone").put("price", "4")
                .put("quantity", "3").put("categoryID", "3"));
        JSONObject dish = post(vendor.put("action", "getDishList").put("latitude", -33.87).put("longitude", 151.21))
                .getJSONArray("dishList").getJSONObject(0);
        // The unfound address left the business at the device's position, so a dish asked for from
        // that same point is 0.00 away.
        assertEquals("0.00", dish.getString("distance"));

        // The new email logs in afresh on the server; after that the profile the app loads shows
        // no trading name.
        post(new JSONObject().put("action", "login").put("userId", newEmail).put("password", PASSWORD).put("role", "3"));
        dashboard.displayView(2);
        settle();
        assertEquals("", text(shown(dashboard).getView(), R.id.businessTradingName));
    }
}
