/*
 * onCreate fills the drawer from the titles of menuArray(). A tap closes the drawer and passes the
 * tapped position to displayView, which picks a fragment; showFragment then titles the bar with
 * the same position's title and replaces the frame. Subclasses override menuArray, homePosition
 * and displayView, so each array's order must match its switch. addToCart and logout post JSON
 * requests tagged with their own request codes, and onResultSuccess tells the replies apart by
 * those codes. A logout reply with code "200" clears the preferences except the saved login and
 * starts the login screen in a new task.
 */
package com.ixdelix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixdelix.R;
import com.ixdelix.constant.Constants;
import com.ixdelix.fragment.ChangePassword;
import com.ixdelix.fragment.CustomerTransactionFragment;
import com.ixdelix.fragment.FavouriteDishesFragment;
import com.ixdelix.fragment.FavouriteRecipeFragment;
import com.ixdelix.fragment.HelpFragment;
import com.ixdelix.fragment.HomeFragment;
import com.ixdelix.fragment.InviteReferralFragment;
import com.ixdelix.fragment.MyCartFragment;
import com.ixdelix.fragment.RecipeFragment;
import com.ixdelix.fragment.TermsConditionsFragment;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.CircleTransform;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's dashboard: a drawer of the customer screens over the frame that shows them.
 * The business dashboard extends it with its own screens.
 */
public class DashboardActivity extends AppCompatActivity implements OnUpdateResponse {
    /**
     * Request codes handed to the request handler and passed back to onResultSuccess; they must
     * differ so the two replies are not confused.
     */
    private static final int ADD_TO_CART = 201;
    private static final int LOGOUT = 202;

    /**
     * Static, so code outside the activity can reach it; each onCreate overwrites it with the
     * newest dashboard's manager.
     */
    public static FragmentManager fragmentManager;
    DrawerLayout drawerLayout;
    ListView drawerList;
    ImageView headerImage;
    ActionBarDrawerToggle drawerToggle;
    String[] menuTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        fragmentManager = getSupportFragmentManager();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer_list);
        headerImage = (ImageView) findViewById(R.id.imgProfile);
        // menuArray is called from the base onCreate, so an override runs before the subclass's
        // own onCreate body and must not depend on fields set there.
        menuTitles = getResources().getStringArray(menuArray());
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, menuTitles));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                displayView(position);
            }
        });
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Shows the home button that drawerToggle turns into the drawer's open and close control
        // through onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Matches the toggle icon to the drawer's current open or closed state.
        drawerToggle.syncState();
        String picture = AppPreferences.getInstance(this).getProfilePicUrl();
        // An empty stored URL skips the load and keeps the layout's own image; a load that fails
        // shows blank_user.
        if (!picture.equals("")) {
            Glide.with(this).load(picture).bitmapTransform(new CircleTransform(this))
                    .error(R.drawable.blank_user).into(headerImage);
        }
        // After recreation the fragment manager restores the shown screen, so only a fresh start
        // shows the home screen; otherwise the home screen would replace the restored one.
        if (savedInstanceState == null) {
            displayView(homePosition());
        }
    }

    /** The drawer's titles; a title's position is the number displayView takes. */
    protected int menuArray() {
        return R.array.customer_menu;
    }

    /** The start screen's position. */
    protected int homePosition() {
        return 0;
    }

    /**
     * Maps customer_menu positions 0 to 9 to screens; any other position logs out instead. Both
     * the titles and this switch go by position, so inserting a title means shifting the cases
     * too.
     */
    public void displayView(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = HomeFragment.newInstance("", "");
                break;
            case 1:
                fragment = RecipeFragment.newInstance("", "");
                break;
            case 2:
                fragment = MyCartFragment.newInstance("", "");
                break;
            case 3:
                fragment = FavouriteDishesFragment.newInstance("", "");
                break;
            case 4:
                fragment = FavouriteRecipeFragment.newInstance("", "");
                break;
            case 5:
                fragment = CustomerTransactionFragment.newInstance("", "");
                break;
            case 6:
                fragment = InviteReferralFragment.newInstance("", "");
                break;
            case 7:
                fragment = HelpFragment.newInstance("", "");
                break;
            case 8:
                fragment = TermsConditionsFragment.newInstance("", "");
                break;
            case 9:
                fragment = ChangePassword.newInstance("", "");
                break;
            default:
                logout();
                return;
        }
        showFragment(fragment, position);
    }

    /** Shows a screen of the drawer in the frame, under the drawer title of its position. */
    protected void showFragment(Fragment fragment, int position) {
        // The position indexes menuTitles, so the array needs a title for every position the
        // switch shows, or this throws ArrayIndexOutOfBoundsException.
        getSupportActionBar().setTitle(menuTitles[position]);
        // replace swaps out whatever the frame held and nothing is added to the back stack, so
        // Back does not step back through drawer screens.
        fragmentManager.beginTransaction().replace(R.id.frame, fragment).commit();
    }

    /**
     * Sends a quantity of "1" on every call; the reply comes back to this activity under
     * ADD_TO_CART, not to the fragment that called it.
     */
    public void addToCart(Context context, int dishId) {
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put(Constants.AddToCart.ACTION, Constants.Actions.ADD_TO_CART);
            requestParams.put(Constants.AddToCart.USERID, AppPreferences.getInstance(context).getUserId());
            requestParams.put(Constants.AddToCart.API_KEY, AppPreferences.getInstance(context).getDeviceToken());
            requestParams.put(Constants.AddToCart.fkDishId, dishId);
            requestParams.put(Constants.AddToCart.Quantity, "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(context, Constants.BASE_URL, requestParams, this, ADD_TO_CART);
    }

    protected void logout() {
        // This dialog is hidden only when the LOGOUT reply arrives.
        ProgressDialog.showDialog(this);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put(Constants.Logout.ACTION, Constants.Actions.LOGOUT);
            requestParams.put(Constants.Logout.USERID, AppPreferences.getInstance(this).getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(this, Constants.BASE_URL, requestParams, this, LOGOUT);
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        try {
            if (responseCode == ADD_TO_CART) {
                // The add-to-cart reply only toasts its responseMessage, whatever its code.
                Toast.makeText(this, new JSONObject(response).getString("responseMessage"), Toast.LENGTH_LONG).show();
            }
            if (responseCode == LOGOUT) {
                ProgressDialog.hideDialog();
                JSONObject responseObj = new JSONObject(response);
                // The code is compared as the string "200"; any other value toasts the server
                // message and keeps the session.
                if (responseObj.getString("responseCode").equals("200")) {
                    // Logout ends the session; the "remember me" email and password stay.
                    String loginEmail = AppPreferences.getInstance(this).getLoginEmail();
                    String loginPass = AppPreferences.getInstance(this).getLoginPass();
                    AppPreferences.getInstance(this).clear();
                    AppPreferences.getInstance(this).setLoginEmail(loginEmail);
                    AppPreferences.getInstance(this).setLoginPass(loginPass);
                    Intent intent = new Intent(this, LoginActivity.class);
                    // CLEAR_TASK with NEW_TASK starts login in a fresh task and drops this
                    // dashboard, so Back from login cannot return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, responseObj.getString("responseMessage"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON or lacks a key is only logged; for logout the dialog
            // has already been hidden.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button press to open or close the drawer; any other item goes
        // to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
