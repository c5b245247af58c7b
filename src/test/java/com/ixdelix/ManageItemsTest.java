/*
 * Tests a vendor's Manage Items screen (drawer index 4) from an empty list onwards. It adds two
 * dishes, searches and edits one with a camera image, checks the stored images on the server,
 * deletes one and resets all quantities. add fills the add dialog with fixed values. tapRow opens
 * a row's edit dialog by sending a touch to the list. confirm accepts the latest alert dialog,
 * which both delete and reset ask for.
 */
package com.ixdelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixdelix.activity.BusinessDashboardActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Manage Items lists, searches, adds, edits, deletes and resets the vendor's dishes. */
public class ManageItemsTest extends AppTest {

    @Test
    public void manageItemsAddsSearchesEditsDeletesAndResetsDishes() throws Exception {
        BusinessDashboardActivity dashboard = businessDashboard(newVendor("Manage Deli"));
        dashboard.displayView(4);
        settle();
        View items = shown(dashboard).getView();
        // A vendor with no dishes gets this toast when the screen opens.
        assertEquals("No Dishes Available", toast());

        add(items, "Apple Pie");
        assertEquals("Apple Pie added", toast());
        add(items, "Banana Bread");
        assertEquals(Arrays.asList("Apple Pie", "Banana Bread"), rows(items, R.id.recyclerViewList, R.id.dishName));
        // The list shows the rate as entered, $10, not the price after the 20% discount.
        assertEquals(Arrays.asList("$10.00", "$10.00"), rows(items, R.id.recyclerViewList, R.id.dishPrice));

        // The search runs on the Done editor action, which is sent after the text is typed.
        type(items, R.id.dishSearch, "quince");
        ((EditText) items.findViewById(R.id.dishSearch)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("No Dishes Available", toast());
        assertEquals(Collections.emptyList(), rows(items, R.id.recyclerViewList, R.id.dishName));

        type(items, R.id.dishSearch, "banana");
        ((EditText) items.findViewById(R.id.dishSearch)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals(Collections.singletonList("Banana Bread"), rows(items, R.id.recyclerViewList, R.id.dishName));

        // In the filtered list, position 0 is Banana Bread.
        Dialog edit = tapRow(items, 0);
        assertEquals("Banana Bread", text(edit.getWindow().getDecorView(), R.id.dishName));
        type(edit.getWindow().getDecorView(), R.id.quant, "7");
        click(edit.getWindow().getDecorView(), R.id.dishImage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        shadowOf(dashboard).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        click(edit.getWindow().getDecorView(), R.id.save);
        assertEquals("Banana Bread updated", toast());
        // After the save, the list holds both dishes again: Apple Pie with its stock of 5 and
        // Banana Bread with the new 7.
        assertEquals(Arrays.asList("5 Left", "7 Left"), rows(items, R.id.recyclerViewList, R.id.quantity));
        // Apple Pie is saved without choosing an image, so its stored dishImage stays empty, while
        // Banana Bread's ends in .jpg.
        click(tapRow(items, 0).getWindow().getDecorView(), R.id.save);
        assertEquals("Apple Pie updated", toast());
        // The dish list is read straight from the server with the stored user id and device token.
        JSONArray dishes = post(new JSONObject().put("action", "getDishList").put("userID", prefs().getUserId())
                .put("apiKey", prefs().getDeviceToken())).getJSONArray("dishList");
        assertEquals("Apple Pie", dishes.getJSONObject(0).getString("dishName"));
        assertEquals("", dishes.getJSONObject(0).getString("dishImage"));
        assertTrue(dishes.getJSONObject(1).getString("dishImage").endsWith(".jpg"));

        click(tapRow(items, 0).getWindow().getDecorView(), R.id.delete_img);
        confirm();
        assertEquals("Apple Pie deleted", toast());
        assertEquals(Collections.singletonList("Banana Bread"), rows(items, R.id.recyclerViewList, R.id.dishName));

        // The reset comes from the options menu, and it asks for confirmation before setting every
        // quantity to 0.
        shown(dashboard).onOptionsItemSelected(new RoboMenuItem(R.id.action_reset));
        confirm();
        assertEquals("All dish quantities are now 0", toast());
        assertEquals(Collections.singletonList("0 Left"), rows(items, R.id.recyclerViewList, R.id.quantity));
    }

    /** Adds a dish of the first category through the add button's dialog. */
    private static void add(View items, String name) {
        click(items, R.id.addDish);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // If the dialog opens with the dish name hidden, tv_new_old_dish switches it to entering a
        // new dish. The category is then the first one.
        if (dialog.findViewById(R.id.dishName).getVisibility() != View.VISIBLE) click(dialog, R.id.tv_new_old_dish);
        type(dialog, R.id.dishName, name);
        type(dialog, R.id.description, "Fresh today");
        type(dialog, R.id.rrp, "10");
        type(dialog, R.id.quant, "5");
        type(dialog, R.id.discount, "20");
        click(dialog, R.id.save);
    }

    /** Taps a row of the list and returns the dialog it opens. */
    private static Dialog tapRow(View items, int position) {
        // The rows are read, and the main looper is advanced by a second, before the row's view is
        // measured.
        rows(items, R.id.recyclerViewList, R.id.dishName);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = items.findViewById(R.id.recyclerViewList);
        View row = list.getChildAt(position);
        // A down and an up event 50 ms apart at the row's centre go through the list's own touch
        // handling as a tap.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Accepts the latest alert dialog with its positive button, then settles so that the action's
     * result is shown.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }
}
