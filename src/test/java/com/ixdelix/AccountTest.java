/*
 * Drives the account screens end to end under Robolectric with AppTest's helpers. Each test fills
 * fields, clicks, then checks the latest toast, a field error, the started activity or
 * AppPreferences. AppTest.click settles the main looper and the network pool, so each assertion
 * sees the reply to the click before it. next asserts the class of the intent the previous screen
 * started and builds that activity, chaining screens. AppTest clears AppPreferences before each
 * test, so each test starts with no session.
 */
package com.ixdelix;

import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ixdelix.activity.BusinessDashboardActivity;
import com.ixdelix.activity.BusinessLoginActivity;
import com.ixdelix.activity.BusinessSignupActivity;
import com.ixdelix.activity.DashboardActivity;
import com.ixdelix.activity.ForgotPasswordActivity;
import com.ixdelix.activity.LoginActivity;
import com.ixdelix.activity.ResetPasswordActivity;
import com.ixdelix.activity.SignupActivity;
import com.ixdelix.fragment.BusinessHomeFragment;
import com.ixdelix.fragment.ChangePassword;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing up, logging in and out, and passwords. */
public class AccountTest extends AppTest {

    /**
     * The decor view holds the whole window, so the id lookups in type, click and text reach any
     * view on screen.
     */
    private static View root(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The colour the action bar draws its controls in, the up arrow among them. */
    private static int barColour(android.app.Activity activity) {
        // Reading through the action bar view's own context applies any theme set on the bar.
        // getDefaultColor gives the colour for the default state, and the array is recycled once
        // read.
        TypedArray controls = activity.findViewById(R.id.action_bar).getContext().obtainStyledAttributes(new int[]{R.attr.colorControlNormal});
        int colour = controls.getColorStateList(0).getDefaultColor();
        controls.recycle();
        return colour;
    }

    @Test
    public void customerSignsUpThenLogsInWithThatPassword() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(root(login), R.id.tvSignup);
        SignupActivity signup = next(login, SignupActivity.class);
        // Signup's bar controls are not white while the dashboard's are, as asserted below, so the
        // tint tells the two screens apart.
        assertNotEquals(Color.WHITE, barColour(signup));
        String email = uniqueEmail();
        type(root(signup), R.id.firstName, "Nina");
        type(root(signup), R.id.lastName, "Park");
        type(root(signup), R.id.email, email);
        type(root(signup), R.id.phone, "0412345678");
        type(root(signup), R.id.password, PASSWORD);
        type(root(signup), R.id.confirm_password, PASSWORD);
        click(root(signup), R.id.imgSignup);
        assertEquals("Registration successful, please log in", toast());
        // Registration returns to the login screen rather than logging in, so that email is then
        // tried there with a wrong and a right password.
        login = next(signup, LoginActivity.class);

        type(root(login), R.id.email, email);
        type(root(login), R.id.password, "Wrong1234");
        click(root(login), R.id.imgLogin);
        assertEquals("Invalid email or password", toast());
        // getNextStartedActivity removes the intent it returns, and here none may be queued, since
        // a refused login starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(root(login), R.id.password, PASSWORD);
        click(root(login), R.id.imgLogin);
        assertEquals(Color.WHITE, barColour(next(login, DashboardActivity.class)));
        // Success shows both in the dashboard's white bar tint and in the session stored in
        // AppPreferences.
        assertTrue(prefs().isLoggedIn());
        assertEquals("Nina", prefs().getFirstName());
    }

    @Test
    public void signupRefusesBadFieldsAndAnUnknownReferralCode() {
        // One activity serves every case: each click fixes the field the previous click complained
        // about. Field errors show on the EditText, while the mismatch and referral errors come as
        // toasts.
        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        type(root(signup), R.id.firstName, "Omar");
        type(root(signup), R.id.lastName, "Diaz");
        type(root(signup), R.id.email, "not-an-email");
        click(root(signup), R.id.imgSignup);
        assertEquals("Enter valid email", ((EditText) signup.findViewById(R.id.email)).getError().toString());

        type(root(signup), R.id.email, uniqueEmail());
        type(root(signup), R.id.phone, "0412345678");
        type(root(signup), R.id.password, "weak");
        click(root(signup), R.id.imgSignup);
        assertTrue(((EditText) signup.findViewById(R.id.password)).getError().toString().startsWith("Password should contain"));

        type(root(signup), R.id.password, PASSWORD);
        type(root(signup), R.id.confirm_password, PASSWORD + "x");
        click(root(signup), R.id.imgSignup);
        assertEquals("Passwords did not match!!", toast());

        type(root(signup), R.id.confirm_password, PASSWORD);
        type(root(signup), R.id.referralCode, "NOPE9999");
        click(root(signup), R.id.imgSignup);
        assertEquals("Invalid referral code", toast());
        // The referral code is refused even with every field valid, and no screen is started.
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void rememberMeFillsTheLoginFormNextTime() throws Exception {
        // An empty referral code signs the customer up without a referrer.
        String email = newCustomer("Rita", "");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(root(login), R.id.email, email);
        type(root(login), R.id.password, PASSWORD);
        ((CheckBox) login.findViewById(R.id.remember_checkbox)).setChecked(true);
        click(root(login), R.id.imgLogin);
        DashboardActivity dashboard = next(login, DashboardActivity.class);
        // The dashboard's startup requests are settled before drawer entry 10 logs out, which
        // leads back to the login screen.
        settle();
        dashboard.displayView(10);
        settle();

        LoginActivity again = next(dashboard, LoginActivity.class);
        // The remembered email and password come back filled in on the new login screen.
        assertEquals(email, text(root(again), R.id.email));
        assertEquals(PASSWORD, text(root(again), R.id.password));
    }

    @Test
    public void facebookLoginSignsInTheAccountTheStandInNames() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(root(login), R.id.btnFacebookLogin);
        // With the facebook.account property unset, the click ends in this toast.
        assertEquals("Facebook login attempts reached!!", toast());

        String email = uniqueEmail();
        // The first comma field is built from the email's hash, so it differs with each unique
        // email. The assertions below show "Lee Wong" split into first and last name.
        System.setProperty("facebook.account", "fb" + email.hashCode() + ",Lee Wong," + email);
        try {
            click(root(login), R.id.btnFacebookLogin);
        } finally {
            // System properties are JVM-wide, so clearing in finally keeps the account from
            // leaking into later tests even if the click throws.
            System.clearProperty("facebook.account");
        }
        next(login, DashboardActivity.class);
        assertEquals("Lee", prefs().getFirstName());
        assertEquals("Wong", prefs().getLastName());
        assertEquals(email, prefs().getEmail());
    }

    @Test
    public void forgotPasswordAnswersForKnownAndUnknownEmails() throws Exception {
        String email = newCustomer("Fay", "");
        ForgotPasswordActivity forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
        type(root(forgot), R.id.email, "nobody");
        click(root(forgot), R.id.resetPass);
        // A malformed address gets a field error on the email field, not a toast.
        assertEquals("Enter valid email", ((EditText) forgot.findViewById(R.id.email)).getError().toString());

        type(root(forgot), R.id.email, email);
        click(root(forgot), R.id.resetPass);
        assertEquals("A password reset mail has been sent to " + email, toast());

        type(root(forgot), R.id.email, uniqueEmail());
        click(root(forgot), R.id.resetPass);
        // Registered and unknown addresses get different toasts, so the screen tells the user
        // which case applies.
        assertEquals("Email not registered", toast());
    }

    @Test
    public void resetPasswordValidatesThenShowsWhyTheBackendRefuses() {
        // AppTest has cleared the stored session, and the valid submit at the end is answered with
        // the log-in-first toast.
        ResetPasswordActivity reset = Robolectric.setupActivity(ResetPasswordActivity.class);
        type(root(reset), R.id.new_password, "short");
        click(root(reset), R.id.resetPass);
        assertTrue(((EditText) reset.findViewById(R.id.new_password)).getError().toString().startsWith("Password should contain"));

        type(root(reset), R.id.new_password, PASSWORD);
        type(root(reset), R.id.confirm_password, "Other1234");
        click(root(reset), R.id.resetPass);
        assertEquals("Passwords did not match!!", toast());

        type(root(reset), R.id.confirm_password, PASSWORD);
        click(root(reset), R.id.resetPass);
        assertEquals("Log in first to change your password; if you forgot it, use Forgot Password", toast());
        // The new-password field is emptied after that refusal.
        assertEquals("", text(root(reset), R.id.new_password));
    }

    @Test
    public void businessSignsUpWithCityHoursAndPhotoThenLogsIn() {
        // The camera permission is granted up front, so choosing the camera starts a camera intent
        // for result, as read below.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        BusinessSignupActivity signup = Robolectric.setupActivity(BusinessSignupActivity.class);
        // Settling lets the city list arrive before the spinner is read.
        settle();
        assertNotEquals(Color.WHITE, barColour(signup));
        Spinner cities = (Spinner) signup.findViewById(R.id.cities);
        assertEquals("Select your city", cities.getItemAtPosition(0).toString());
        // Position 0 is the prompt, so the first real city is at 1, which is later selected.
        assertEquals("Sydney", cities.getItemAtPosition(1).toString());

        click(root(signup), R.id.userImage);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(0);
        Intent camera = shadowOf(signup).getNextStartedActivityForResult().intent;
        // An 8 by 8 bitmap is returned in the "data" extra as the captured photo. receiveResult
        // delivers it with the request code of that camera intent.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(signup).receiveResult(camera, BusinessSignupActivity.RESULT_OK, photo);

        pickTime(signup, R.id.time_from, 8, 0);
        pickTime(signup, R.id.time_to, 14, 30);
        ((CheckBox) signup.findViewById(R.id.mon)).setChecked(true);
        click(root(signup), R.id.addTime);
        // Adding hours hides Monday's checkbox.
        assertEquals(View.GONE, signup.findViewById(R.id.mon).getVisibility());

        String email = uniqueEmail();
        fillBusinessForm(signup, email);
        // The city is chosen after the form is filled, since fillBusinessForm leaves the spinner
        // alone.
        cities.setSelection(1);
        click(root(signup), R.id.imgSignup);
        next(signup, BusinessLoginActivity.class);

        BusinessDashboardActivity dashboard = businessDashboard(email);
        View home = shown(dashboard).getView();
        assertEquals("Crumbs", text(home, R.id.businessName));
        assertEquals("2 Baker St", text(home, R.id.businessAddress));
        // The photo ends up as a profile picture URL ending in .jpg.
        assertTrue(prefs().getProfilePicUrl().endsWith(".jpg"));
        dashboard.displayView(2);
        // shown runs pending fragment transactions, so the trading-hours screen exists before
        // settle lets its replies arrive.
        shown(dashboard);
        settle();
        // 8:00 and 14:30 from pickTime come back as "8:00 to 14:30": the hour is not padded, the
        // minutes are.
        assertEquals("8:00 to 14:30", text(shown(dashboard).getView(), R.id.mon));
    }

    @Test
    public void businessSignupAsksForACityAndTradingHoursFirst() {
        BusinessSignupActivity signup = Robolectric.setupActivity(BusinessSignupActivity.class);
        settle();
        fillBusinessForm(signup, uniqueEmail());
        Spinner cities = (Spinner) signup.findViewById(R.id.cities);
        SpinnerAdapter list = cities.getAdapter();
        cities.setAdapter(null); // as when the city list did not come
        click(root(signup), R.id.imgSignup);
        // With no adapter no city can be selected, so the signup stops at the city.
        assertEquals("Select your city!!", toast());

        cities.setAdapter(list);
        cities.setSelection(1);
        click(root(signup), R.id.imgSignup);
        // With the city set, the missing trading hours stop it next, since no addTime was clicked
        // in this test. No screen is started.
        assertEquals("Enter Time", toast());
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    /**
     * Fills every text field but leaves the city and trading hours to the caller.
     */
    private static void fillBusinessForm(BusinessSignupActivity signup, String email) {
        type(root(signup), R.id.legalName, "Crumbs Pty Ltd");
        type(root(signup), R.id.businessName, "Crumbs");
        type(root(signup), R.id.businessAddress, "2 Baker St");
        type(root(signup), R.id.contactPerson, "Ivy");
        type(root(signup), R.id.businessEmail, email);
        type(root(signup), R.id.phone, "0298765432");
        type(root(signup), R.id.ausBusinessNumber, "12345678901");
        type(root(signup), R.id.password, PASSWORD);
        type(root(signup), R.id.confirm_password, PASSWORD);
    }

    /**
     * Clicking the field opens a TimePickerDialog. updateTime and the positive button pass hour
     * and minute to the dialog's listener.
     */
    private static void pickTime(BusinessSignupActivity signup, int field, int hour, int minute) {
        click(root(signup), field);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void businessLoginOpensTheBusinessHomeAndRefusesCustomers() throws Exception {
        BusinessLoginActivity login = Robolectric.setupActivity(BusinessLoginActivity.class);
        type(root(login), R.id.email, newCustomer("Cody", ""));
        type(root(login), R.id.password, PASSWORD);
        click(root(login), R.id.imgLogin);
        // A customer account is refused at the business login.
        assertEquals("This is a customer account: use Customer Login", toast());

        // newVendor signs the business up directly, skipping the signup screen, before logging in
        // through businessDashboard.
        BusinessDashboardActivity dashboard = businessDashboard(newVendor("Login Larder"));
        assertTrue(shown(dashboard) instanceof BusinessHomeFragment);
        assertEquals("Login Larder", text(shown(dashboard).getView(), R.id.businessName));
        assertTrue(prefs().isVendorLoggedIn());
    }

    @Test
    public void changePasswordRefusesAWrongOldPasswordThenChangesIt() throws Exception {
        String email = newCustomer("Gus", "");
        DashboardActivity dashboard = customerDashboard(email);
        // Drawer entry 9 opens the ChangePassword fragment.
        dashboard.displayView(9);
        View screen = ((ChangePassword) shown(dashboard)).getView();
        type(screen, R.id.current_password, "Wrong1234");
        type(screen, R.id.new_password, "Fresh1234");
        type(screen, R.id.verify_password, "Fresh1234");
        click(screen, R.id.update_tv);
        assertEquals("Old password is incorrect", toast());

        type(screen, R.id.current_password, PASSWORD);
        type(screen, R.id.new_password, "Fresh1234");
        type(screen, R.id.verify_password, "Fresh1234");
        click(screen, R.id.update_tv);
        assertEquals("Password changed", toast());
        // A successful change empties the current-password field.
        assertEquals("", text(screen, R.id.current_password));

        // Logging in with the new password reaching the dashboard proves the change took hold.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(root(login), R.id.email, email);
        type(root(login), R.id.password, "Fresh1234");
        click(root(login), R.id.imgLogin);
        next(login, DashboardActivity.class);
    }

    @Test
    public void logoutFromEitherDashboardClearsTheSessionAndShowsLogin() throws Exception {
        DashboardActivity dashboard = customerDashboard(newCustomer("Liv", ""));
        dashboard.displayView(10);
        settle();
        next(dashboard, LoginActivity.class);
        assertFalse(prefs().isLoggedIn());
        // Logging out also clears the stored user id.
        assertNull(prefs().getUserId());

        BusinessDashboardActivity business = businessDashboard(newVendor("Logout Lunch"));
        // On the business dashboard logout is entry 7, and it also leads to LoginActivity rather
        // than BusinessLoginActivity.
        business.displayView(7);
        settle();
        next(business, LoginActivity.class);
        assertFalse(prefs().isVendorLoggedIn());
    }
}
