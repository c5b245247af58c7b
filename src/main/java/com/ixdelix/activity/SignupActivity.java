/*
 * onClick sends the signup image to validateSignup and the login link to the login screen.
 * validateSignup checks the fields in a fixed order and stops at the first failure, marking that
 * field or showing a toast. Only when every check passes does doSignup post the request, tagged
 * 101, with the launch-time location from SplashActivity. onResultSuccess hides the progress
 * dialog, toasts the server message and, on code "200", opens login and closes this screen.
 */
package com.ixdelix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelix.R;
import com.ixdelix.constant.Constants;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signup screen for a customer account, with an optional referral code of an existing customer.
 * On success it returns to the login screen.
 */
public class SignupActivity extends AppCompatActivity implements View.OnClickListener, OnUpdateResponse {
    EditText firstName, lastName, email, phone, password, confirmPassword, referralCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // The keyboard stays hidden when the screen opens, until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        actionBar.setTitle(Html.fromHtml("<font color='#1fc8ab'>SIGN UP</font>"));
        actionBar.setDisplayHomeAsUpEnabled(true);
        firstName = (EditText) findViewById(R.id.firstName);
        lastName = (EditText) findViewById(R.id.lastName);
        email = (EditText) findViewById(R.id.email);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        confirmPassword = (EditText) findViewById(R.id.confirm_password);
        referralCode = (EditText) findViewById(R.id.referralCode);
        // mutate gives each field its own background drawable, so tinting one field does not tint
        // other views that share the same drawable.
        for (EditText field : new EditText[]{firstName, lastName, email, phone, password, confirmPassword, referralCode}) {
            field.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        }
        ((ImageView) findViewById(R.id.imgSignup)).setOnClickListener(this);
        ((TextView) findViewById(R.id.login)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgSignup:
                validateSignup();
                break;
            case R.id.login:
                startActivity(new Intent(this, LoginActivity.class));
                // finish removes signup from the stack, so Back from login does not return here.
                finish();
                break;
        }
    }

    private void validateSignup() {
        // Email and passwords are read untrimmed, so leading or trailing spaces count in the
        // checks below.
        String emailStr = email.getText().toString();
        String passwordStr = password.getText().toString();
        String confirmStr = confirmPassword.getText().toString();
        // Checks run in order: first name, last name, email, phone, password rule, confirm
        // present, confirm equal. For example, a filled first name with an empty last name stops
        // at the last name and never checks the email.
        if (firstName.getText().toString().equals("")) {
            firstName.setError("Enter first name");
        } else if (lastName.getText().toString().equals("")) {
            lastName.setError("Enter last name");
            lastName.requestFocus();
        } else if (emailStr.equals("") || !Patterns.EMAIL_ADDRESS.matcher(emailStr).matches()) {
            email.setError("Enter valid email");
            email.requestFocus();
        } else if (phone.getText().toString().length() < 9) {
            phone.setError("Enter Valid Phone Nummber");
            phone.requestFocus();
        } else if (!BusinessSignupActivity.isValidPassword(passwordStr)) {
            password.setError("Password should contain at least 8 characters,1 number,1 upper,and 1 lowercase");
            password.requestFocus();
        } else if (confirmStr.equals("")) {
            confirmPassword.setError("Confirm password");
            confirmPassword.requestFocus();
        } else if (!confirmStr.equals(passwordStr)) {
            // A mismatch shows a toast rather than marking a field.
            Toast.makeText(this, "Passwords did not match!!", Toast.LENGTH_LONG).show();
        } else {
            doSignup();
        }
    }

    private void doSignup() {
        ProgressDialog.showDialog(this);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put(Constants.CustomerSignup.ACTION, Constants.Actions.CUSTOMER_SIGUNUP);
            // Names, email, phone and referral code are trimmed, but both passwords are sent
            // exactly as typed.
            requestParams.put(Constants.CustomerSignup.FIRST_NAME, firstName.getText().toString().trim());
            requestParams.put(Constants.CustomerSignup.LAST_NAME, lastName.getText().toString().trim());
            requestParams.put(Constants.CustomerSignup.EMAIL, email.getText().toString().trim());
            requestParams.put(Constants.CustomerSignup.PHONE_NUMBER, phone.getText().toString().trim());
            requestParams.put(Constants.CustomerSignup.PASSWORD, password.getText().toString());
            requestParams.put(Constants.CustomerSignup.CONFIRM_PASSWORD, confirmPassword.getText().toString());
            // An empty referral code is sent as an empty string.
            requestParams.put(Constants.CustomerSignup.REFERRAL_CODE, referralCode.getText().toString().trim());
            requestParams.put(Constants.CustomerSignup.DEVICE_TOKEN, AppPreferences.getInstance(this).getFCM_TOKEN());
            requestParams.put(Constants.CustomerSignup.DEVICE_TYPE, "android");
            // The coordinates are SplashActivity's statics: 0.0 when the process started without a
            // readable last location.
            requestParams.put(Constants.CustomerSignup.LATTITUDE, SplashActivity.lattitude);
            requestParams.put(Constants.CustomerSignup.LONGITUDE, SplashActivity.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Code 101 is the only request code onResultSuccess handles.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(this, Constants.BASE_URL, requestParams, this, 101);
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        if (responseCode == 101) {
            ProgressDialog.hideDialog();
            try {
                JSONObject responseObj = new JSONObject(response);
                // The server message is toasted for success and failure alike.
                Toast.makeText(this, responseObj.getString("responseMessage"), Toast.LENGTH_LONG).show();
                // Code compared as the string "200"; on any other code the form stays filled so
                // the user can correct it.
                if (responseObj.getString("responseCode").equals("200")) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, the home button included, acts as Back.
        super.onBackPressed();
        return true;
    }
}
