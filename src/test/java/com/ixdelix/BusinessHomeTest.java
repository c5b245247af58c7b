/*
 * Drives a test vendor's business dashboard through its home screen. The first test checks the
 * shown name and address, then uses the add-dish dialog several times: it checks the validation
 * toasts, the camera choice and adding into an existing and a new category. It also checks that a
 * further tap leaves only one dialog showing, and that Manage Items then lists both dishes. The
 * second test logs the same vendor in again from outside the app, so the dashboard's session is no
 * longer the current one, and expects the add-dish tap to end on the login screen.
 */
package com.ixdelix;

import android.app.Dialog;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;

import com.ixdelix.activity.BusinessDashboardActivity;
import com.ixdelix.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The business home shows the business and adds dishes through its dialog. */
public class BusinessHomeTest extends AppTest {

    @Test
    public void homeShowsTheBusinessAndAddsDishesInOldAndNewCategories() throws Exception {
        BusinessDashboardActivity dashboard = businessDashboard(newVendor("Home Bakery"));
        View home = shown(dashboard).getView();
        assertEquals("Home Bakery", text(home, R.id.businessName));
        assertEquals("1 Main St", text(home, R.id.businessAddress));

        click(home, R.id.layout_addDish);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.categoryNameSpinner)).setSelection(2);
        // Position 2 of the category spinner, chosen just above, is the category that the last
        // check lists as Salads for Lasagne.
        settle();
        // The description is left empty so that save stops at the description check first.
        fillDish(dialog, "Lasagne", "");
        click(dialog.getWindow().getDecorView(), R.id.save);
        assertEquals("Enter Description", toast());
        fillDish(dialog, "Lasagne", "Beef and pasta");
        // With the description now filled, a rate of "." is what save checks next, and it is
        // refused as not a rate.
        type(dialog.getWindow().getDecorView(), R.id.rrp, ".");
        click(dialog.getWindow().getDecorView(), R.id.save);
        assertEquals("Enter rate of serving", toast());
        click(dialog.getWindow().getDecorView(), R.id.dishImage);
        // Item 0 of the image chooser is the camera, as the intent action checked next shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraAfterGrant(dashboard).getAction());
        // The other fields keep the values fillDish gave them, so a valid rate is all that is left
        // for the save to pass.
        type(dialog.getWindow().getDecorView(), R.id.rrp, "12");
        click(dialog.getWindow().getDecorView(), R.id.save);
        assertEquals("Lasagne added", toast());

        click(home, R.id.layout_addDish);
        dialog = ShadowDialog.getLatestDialog();
        // The dialog can open with the dish name hidden, and tv_new_old_dish switches it to
        // entering a new dish.
        if (dialog.findViewById(R.id.dishName).getVisibility() != View.VISIBLE) click(dialog.getWindow().getDecorView(), R.id.tv_new_old_dish);
        click(dialog.getWindow().getDecorView(), R.id.tv_new_old_category);
        type(dialog.getWindow().getDecorView(), R.id.categoryName, "Soups");
        fillDish(dialog, "Pumpkin Soup", "Creamy");
        click(dialog.getWindow().getDecorView(), R.id.save);
        assertEquals("Pumpkin Soup added", toast());

        click(home, R.id.layout_addDish);
        // Only one dialog may be showing, so the dialogs of the earlier adds must have closed.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        click(home, R.id.layout_manageDishes);
        View items = shown(dashboard).getView();
        assertEquals(Arrays.asList("Lasagne", "Pumpkin Soup"), rows(items, R.id.recyclerViewList, R.id.dishName));
        assertEquals(Arrays.asList("Salads", "Soups"), rows(items, R.id.recyclerViewList, R.id.categoryName));
    }

    @Test
    public void addDishAfterTheSessionExpiredSendsTheVendorToLogin() throws Exception {
        String email = newVendor("Expired Eatery");
        BusinessDashboardActivity dashboard = businessDashboard(email);
        // A fresh vendor login with role "3" replaces the session the open dashboard holds.
        post(new JSONObject().put("action", "login").put("userId", email).put("password", PASSWORD).put("role", "3"));
        click(shown(dashboard).getView(), R.id.layout_addDish);
        assertEquals("Session Expired", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fills every dish field with fixed values (rate 12, quantity 4, discount 50), so a caller
     * changes only the field it is testing.
     */
    private static void fillDish(Dialog dialog, String name, String description) {
        View root = dialog.getWindow().getDecorView();
        type(root, R.id.dishName, name);
        type(root, R.id.description, description);
        type(root, R.id.rrp, "12");
        type(root, R.id.quant, "4");
        type(root, R.id.discount, "50");
    }
}
