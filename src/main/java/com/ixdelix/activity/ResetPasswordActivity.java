/*
 * Lets the user choose a new password and posts it in a changePassword request. onClick copies
 * both fields into newPasswordStr and confirmPasswordStr, checks the new one with isValidPassword,
 * and checks that the confirmation matches. Only after that does it call changePassword, which
 * reads those copied strings. onResultSuccess clears both fields and toasts the server message for
 * request code 101.
 */
package com.ixdelix.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelix.R;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener
        , OnUpdateResponse{

    private ImageView imgLogin;
    private TextView tvLogin;
    private EditText newPassword, confirmPassword;
    private TextView resetPass;
    /**
     * Set in onClick just before changePassword runs; changePassword reads these strings rather
     * than the EditTexts.
     */
    private String newPasswordStr;
    private String confirmPasswordStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        this.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        newPassword = (EditText) findViewById(R.id.new_password);
        confirmPassword = (EditText) findViewById(R.id.confirm_password);
        resetPass = (TextView) findViewById(R.id.resetPass);

        newPassword.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        confirmPassword.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border)
                , PorterDuff.Mode.SRC_ATOP);

        resetPass.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.resetPass:
                newPasswordStr = newPassword.getText().toString();
                confirmPasswordStr = confirmPassword.getText().toString();
                // The checks run in order and stop at the first failure: invalid new password,
                // empty confirmation, then mismatch. The mismatch case only toasts and moves no
                // focus.
                if(newPasswordStr.equals("") || !isValidPassword(newPasswordStr)){
                    newPassword.setError("Password should contain at least 8 characters,1 number,1 upper," +
                            "and 1 lowercase");
                    newPassword.requestFocus();
                }else if(confirmPasswordStr.equals("")){
                    confirmPassword.setError("Confirm password");
                    confirmPassword.requestFocus();
                }else if(!confirmPasswordStr.equals(newPasswordStr)){
                    Toast.makeText(this,"Passwords did not match!!",Toast.LENGTH_LONG).show();
                }else{
                    changePassword();
                }
                break;
        }
    }

    private void changePassword() {
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action","changePassword");
            requestParams.put("oldPassword","");
            requestParams.put("newPassword",newPasswordStr);
            requestParams.put("confirmPassword",confirmPasswordStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No progress dialog is shown for this request; 101 is the code onResultSuccess checks.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(
                ResetPasswordActivity.this,
                "https://api.backend.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                requestParams
                , this,101);
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        // Both fields are cleared and the message is toasted whatever the server's status. A
        // missing response_message or invalid JSON is only printed and leaves the fields as typed.
        if(responseCode == 101) {
            try{
                JSONObject responseObj = new JSONObject(response);
                String response_message = responseObj.getString("response_message");

                newPassword.setText("");
                confirmPassword.setText("");
                Toast.makeText(this,response_message,Toast.LENGTH_LONG).show();
            }catch(JSONException ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * The three lookaheads each require at least one digit, one lowercase letter and one uppercase
     * letter anywhere. .{8,20} with matches() limits the whole string to 8 to 20 characters.
     * "Passw0rd" passes, "password1" fails for lacking an uppercase letter, and any 21-character
     * string fails on length.
     */
    public static boolean isValidPassword(String password){
        Pattern pattern = Pattern.compile("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,20})");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }
}
