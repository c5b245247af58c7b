/*
 * Signs a business account in with email and password and, when the server accepts it, opens the
 * business dashboard. onCreate wires the views and prefills the remembered credentials. A tap on
 * the login image runs validateLogin, which saves or clears the remembered pair and then calls
 * doLogin to post a JSON login request with request code 101. The network handler calls
 * onResultSuccess, which hides the dialog shown by doLogin, stores the returned profile values in
 * AppPreferences and either starts the dashboard or toasts the server message.
 */
package com.ixdelix.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelix.R;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessLoginActivity extends AppCompatActivity implements View.OnClickListener
        , OnUpdateResponse{

    private ImageView imgLogin;
    private TextView tvSignup;
    private EditText email, password;
    private TextView forgotPass;
    CheckBox rememberCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_login);
        // ALWAYS_HIDDEN keeps the soft keyboard closed when this window gains focus, so it appears
        // only once the user taps a field.
        this.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imgLogin = (ImageView)findViewById(R.id.imgLogin);
        tvSignup = (TextView) findViewById(R.id.tvSignUp);
        forgotPass = (TextView) findViewById(R.id.forgotPass);
        rememberCb = (CheckBox) findViewById(R.id.remember_checkbox);

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);

        // mutate() gives this field its own background drawable, so the color filter does not tint
        // other views that share the drawable's state.
        email.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        password.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border)
                , PorterDuff.Mode.SRC_ATOP);

        imgLogin.setOnClickListener(this);

        // Signup has its own inline listener rather than going through onClick, and it leaves this
        // screen on the back stack.
        tvSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BusinessLoginActivity.this,BusinessSignupActivity.class);
                startActivity(intent);
            }
        });
        forgotPass.setOnClickListener(this);

        // Prefills the fields only when both remembered values are non-null; validateLogin stores
        // both values or passes null for both.
        if(AppPreferences.getInstance(this).getLoginEmail() != null && AppPreferences.getInstance(this)
                .getLoginPass() != null) {
            email.setText(AppPreferences.getInstance(this).getLoginEmail());
            password.setText(AppPreferences.getInstance(this).getLoginPass());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgLogin:
                validateLogin();
                break;
            case R.id.tvSignup:
                Intent intent1=new Intent(BusinessLoginActivity.this,BusinessSignupActivity.class);
                startActivity(intent1);
                break;
            case R.id.forgotPass:
                Intent intent=new Intent(BusinessLoginActivity.this,ForgotPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Compares the raw, untrimmed text with "", so a field of only spaces passes and doLogin then
     * sends it trimmed to an empty string.
     */
    private void validateLogin() {
        if(email.getText().toString().equals("")){
            email.setError("Enter valid email");
        }
        else if(password.getText().toString().equals("")){
            password.setError("Enter password");
            password.requestFocus();
        }
        else {
            // The pair is remembered before the server replies, so it is stored even if this login
            // then fails.
            if(rememberCb.isChecked()) {
                AppPreferences.getInstance(this).setLoginEmail(email.getText().toString());
                AppPreferences.getInstance(this).setLoginPass(password.getText().toString());
            } else {
                AppPreferences.getInstance(this).setLoginEmail(null);
                AppPreferences.getInstance(this).setLoginPass(null);
            }
            doLogin();
        }
    }

    private void doLogin() {
        JSONObject requestParams = new JSONObject();
        try {
            // The dialog goes up before the request is built; onResultSuccess hides it as its
            // first step.
            ProgressDialog.showDialog(this);
            requestParams.put("action","login");
            requestParams.put("userId",email.getText().toString().trim());
            requestParams.put("password",password.getText().toString().trim());
            requestParams.put("device_id",AppPreferences.getInstance(this).getFCM_TOKEN());
            requestParams.put("devic_type","android");
            // Role "3" is sent here, while the customer login in LoginActivity sends "2" with the
            // same action.
            requestParams.put("role","3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This activity is the OnUpdateResponse listener, and 101 is the request code;
        // onResultSuccess here does not check it.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(
               BusinessLoginActivity.this,
                "https://api.backend.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                requestParams
                , this,101);
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        // hideDialog runs before parsing, so the dialog closes even when the reply is not JSON or
        // lacks response_code or response_message; getString then throws, and the exception is
        // only printed.
        try{
            ProgressDialog.hideDialog();
            JSONObject responseObj = new JSONObject(response);
            String response_code = responseObj.getString("response_code");
            String message = responseObj.getString("response_message");

            // Only the exact string "200" counts as success; the isSuccess flag is not consulted.
            if(response_code.equals("200")){
                JSONObject user = responseObj.getJSONObject("user");
                AppPreferences.getInstance(this).setUserId(user.optString("userId"));
                AppPreferences.getInstance(this).setDeviceToken(user.optString("apiKey"));
                AppPreferences.getInstance(this).setBusinessAddress(user.optString("address"));
                AppPreferences.getInstance(this).setBusinessName(user.optString("business_name"));
                AppPreferences.getInstance(this).setProfilePicUrl(user.optString("userImage"));
                Intent intent = new Intent(BusinessLoginActivity.this, BusinessDashboardActivity.class);
                // CLEAR_TASK together with NEW_TASK makes the dashboard the root of a fresh task,
                // so Back cannot return to this login screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppPreferences.getInstance(this).setVendorLoggedIn(true);
                startActivity(intent);
            }else{
                Toast.makeText(this,message,Toast.LENGTH_LONG).show();
            }
        }catch(JSONException ex){
            ex.printStackTrace();
        }
    }
}
