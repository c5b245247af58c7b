/*
 * Customer sign-in screen with two routes to the same dashboard: email and password, or Facebook.
 * The password route runs validateLogin and doLogin, which posts request code 101. The Facebook
 * route starts LoginManager, and its result comes back through onActivityResult to the callback
 * registered in fbLogin. That callback calls graphApi, whose Graph reply fills the shared name, id
 * and email fields that doSocialLogin reads before posting request code 102. onResultSuccess tells
 * the two replies apart by that code, stores the user data in AppPreferences and opens
 * DashboardActivity as a new task.
 */
package com.ixdelix.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixdelix.R;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener
        , OnUpdateResponse{

    EditText email, password;
    TextView forgotPass;
    /**
     * fullName through emailStr are written by the Graph callback in graphApi and read by
     * doSocialLogin, so they hold the last Facebook profile fetched; the password route never sets
     * them.
     */
    String fullName;
    String firstName;
    String lastName;
    String socialId;
    String emailStr;
    private ImageView imgLogin;
    private ImageView btnFacebookLogin;
    private ImageView btnBusinessLogin;
    /**
     * Created in onCreate before fbLogin registers with it; onActivityResult hands Facebook's
     * result to it.
     */
    private CallbackManager callbackManager;
    private CheckBox rememberCb;
    TextView tvSignup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        FacebookSdk.sdkInitialize(this);
        this.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        callbackManager = CallbackManager.Factory.create();
        btnFacebookLogin = (ImageView) findViewById(R.id.btnFacebookLogin);
        btnBusinessLogin = (ImageView) findViewById(R.id.btnBusinessLogin);
        rememberCb = (CheckBox) findViewById(R.id.remember_checkbox);

        tvSignup = (TextView) findViewById(R.id.tvSignup);
        forgotPass  = (TextView) findViewById(R.id.forgotPass);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);

        email.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        password.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border)
                , PorterDuff.Mode.SRC_ATOP);

        tvSignup.setOnClickListener(this);
        btnFacebookLogin.setOnClickListener(this);

        imgLogin = (ImageView) findViewById(R.id.imgLogin);
        imgLogin.setOnClickListener(this);
        forgotPass.setOnClickListener(this);
        btnBusinessLogin.setOnClickListener(this);

        // Prefill runs only when both remembered values are non-null; validateLogin stores both
        // values or passes null for both.
        if(AppPreferences.getInstance(this).getLoginEmail() != null && AppPreferences
                .getInstance(this).getLoginPass() != null) {
            email.setText(AppPreferences.getInstance(this).getLoginEmail());
            password.setText(AppPreferences.getInstance(this).getLoginPass());
        }

        // Registering at creation means the callback exists before the Facebook button can start a
        // login.
        fbLogin();
    }

    private void fbLogin() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The callback is registered on the LoginManager singleton against this activity's
        // callbackManager, which receives results through the onActivityResult forwarding below.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.e("Login", loginResult.toString());
                        graphApi(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Every FacebookException produces this same toast, whatever its cause.
                        Toast.makeText(LoginActivity.this, "Facebook login attempts reached!!", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void graphApi(AccessToken accessToken) {
        // newMeRequest fetches the signed-in user's own profile; executeAsync runs it off the main
        // thread and calls onCompleted with the JSON, which is null when the request failed.
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.e("Login", String.valueOf(object));
                        // A null object makes the first optString call throw a
                        // NullPointerException; the broad catch prints it, and doSocialLogin is
                        // then never called.
                        try {
                            // The picture URL is built from the Facebook id and stored before the
                            // server has accepted the login.
                            AppPreferences.getInstance(LoginActivity.this).setProfilePicUrl("https://graph.facebook.com/" + object.optString("id") + "/picture?width=800&height=800");
                            socialId = object.optString("id");
                            fullName = object.optString("name");
                            // Splitting on runs of whitespace, "Jane Ann Doe" gives firstName
                            // "Jane" and lastName "Ann"; any words after the second are dropped.
                            String splitStr[] = fullName.split("\\s+");
                            firstName = splitStr[0];
                            // single-word names have no last part
                            lastName = splitStr.length > 1 ? splitStr[1] : "";
                            // optString returns an empty string when the profile has no email, so
                            // doSocialLogin sends "" rather than null.
                            emailStr = object.optString("email");

                            doSocialLogin();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Restricts the Graph reply to these fields; onCompleted reads id, name and email.
        parameters.putString("fields", "id,name,link,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.forgotPass:
                Intent intent=new Intent(LoginActivity.this,ForgotPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tvSignup:
                Intent intent1=new Intent(LoginActivity.this,SignupActivity.class);
                startActivity(intent1);
                break;
            case R.id.imgLogin:
                validateLogin();
                break;
            case R.id.btnFacebookLogin:
                // Requests the public_profile, email and user_friends read permissions; the email
                // permission is what lets the Graph reply include an email.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_friends"));
                break;
            case R.id.btnBusinessLogin:
                // Opens the business login on top of this screen, which stays on the back stack.
                Intent intentNew = new Intent(this, BusinessLoginActivity.class);
                startActivity(intentNew);
                break;
        }
    }

    /**
     * Same checks as the business login: the raw text is compared with "", so input of only spaces
     * passes and is sent trimmed to empty. The remembered pair is saved or cleared before the
     * server answers.
     */
    private void validateLogin() {
        if(email.getText().toString().equals("")){
            email.setError("Enter valid email");
        }
        else if(password.getText().toString().equals("")){
            password.setError("Enter password");
            password.requestFocus();
        }
        else{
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

    private void doSocialLogin() {
        JSONObject requestParams = new JSONObject();
        try {
            ProgressDialog.showDialog(this);
            requestParams.put("action","customerSocialLogin");
            requestParams.put("firstName",firstName);
            requestParams.put("lastName",lastName);
            requestParams.put("socialID",socialId);
            requestParams.put("socialType","Facebook");
            // Location is read from SplashActivity's static fields as they stand when this request
            // is built.
            requestParams.put("latitude",SplashActivity.lattitude);
            requestParams.put("longitude",SplashActivity.longitude);
            requestParams.put("email",emailStr);
            // This action uses camel-case keys such as deviceToken and deviceType, unlike
            // doLogin's device_id and devic_type, and its reply uses camel-case keys too.
            requestParams.put("deviceToken",AppPreferences.getInstance(this).getFCM_TOKEN());
            requestParams.put("deviceType","android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(
                LoginActivity.this,
                "https://api.backend.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                requestParams
                , this,102);
    }

    private void doLogin() {
        ProgressDialog.showDialog(this);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action","login");
            requestParams.put("userId",email.getText().toString().trim());
            requestParams.put("password",password.getText().toString().trim());
            // Role "2" is sent for customers; BusinessLoginActivity sends "3" with the same
            // action.
            requestParams.put("role","2");
            requestParams.put("device_id",AppPreferences.getInstance(this).getFCM_TOKEN());
            requestParams.put("devic_type","android");
            requestParams.put("latitude",SplashActivity.lattitude);
            requestParams.put("longitude",SplashActivity.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Request code 101 routes the reply to the first branch of onResultSuccess.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(
                LoginActivity.this,
                "https://api.backend.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                requestParams
                , this,101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook callback registered in fbLogin never receives the
        // login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
       // Only request codes 101 and 102 are handled, each in its own branch.
       if(responseCode == 101) {
           try{
               // hideDialog comes first, so a parse failure below still closes the dialog.
               // getString throws if response_code or response_message is missing, and the
               // exception is only printed.
               ProgressDialog.hideDialog();
               JSONObject responseObj = new JSONObject(response);
               String response_code = responseObj.getString("response_code");
               String message = responseObj.getString("response_message");

               if(response_code.equals("200")){
                   JSONObject user = responseObj.getJSONObject("user");
                   AppPreferences.getInstance(this).setUserId(user.optString("userId"));
                   AppPreferences.getInstance(this).setDeviceToken(user.optString("apiKey"));
                   AppPreferences.getInstance(this).setProfilePicUrl(user.optString("userImage"));
                   AppPreferences.getInstance(this).setFirstName(user.optString("firstname"));
                   AppPreferences.getInstance(this).setLastName(user.optString("lastname"));
                   Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   // The logged-in flag is written before startActivity; CLEAR_TASK with NEW_TASK
                   // makes the dashboard the root of a new task, so Back cannot reach this screen.
                   AppPreferences.getInstance(this).setLoggedIn(true);
                   startActivity(intent);
               }else{
                   Toast.makeText(this,message,Toast.LENGTH_LONG).show();
               }
           }catch(JSONException ex){
               ex.printStackTrace();
           }
       }
       if(responseCode == 102){
           try{
               ProgressDialog.hideDialog();
               JSONObject responseObj = new JSONObject(response);
               // The social reply is read with the responseCode, responseMessage, userData and
               // userID keys, not the snake-case keys of the 101 branch.
               String response_code = responseObj.getString("responseCode");
               String message = responseObj.getString("responseMessage");

               if(response_code.equals("200")){
                   JSONObject user = responseObj.getJSONObject("userData");
                   AppPreferences.getInstance(this).setUserId(user.optString("userID"));
                   AppPreferences.getInstance(this).setDeviceToken(user.optString("apiKey"));
                   AppPreferences.getInstance(this).setFirstName(user.optString("firstName"));
                   AppPreferences.getInstance(this).setLastName(user.optString("lastName"));
                   AppPreferences.getInstance(this).setEmail(user.optString("email"));
                   Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   AppPreferences.getInstance(this).setLoggedIn(true);
                   // Only the Facebook branch records a login mode; the password branch leaves the
                   // stored mode as it was.
                   AppPreferences.getInstance(this).setUserLoggedInMode("facebook");
                   startActivity(intent);
               }else{
                   Toast.makeText(this,message,Toast.LENGTH_LONG).show();
               }
           }catch(JSONException ex){
               ex.printStackTrace();
           }
       }
    }

    @Override
    public void onBackPressed(){
        // Back moves the task to the background and then ends the process instead of finishing
        // this screen; System.exit runs only if killProcess returns.
        this.moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
