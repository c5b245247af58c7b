/*
 * Sends a forgot-password request for the typed address and toasts the server's reply. onClick
 * validates the email and calls forgotPassword, which shows a progress dialog and posts the JSON
 * request. onResultSuccess hides that dialog and shows the response message. The login link
 * returns to LoginActivity and finishes this screen.
 */
package com.ixdelix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelix.R;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener
        , OnUpdateResponse{

    private ImageView imgLogin;
    private TextView tvLogin;
    private EditText email, password;
    private TextView resetPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fogot_password);
        this.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        tvLogin = (TextView)findViewById(R.id.tvLogin);

        email = (EditText) findViewById(R.id.email);
        resetPass = (TextView) findViewById(R.id.resetPass);

        resetPass.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.tvLogin:
                Intent intent1=new Intent(ForgotPasswordActivity.this,LoginActivity.class);
                startActivity(intent1);
                // finish() removes this screen, so Back from LoginActivity does not come back
                // here.
                finish();
                break;
            case R.id.resetPass:
                // The text must be non-empty and match Android's EMAIL_ADDRESS pattern as a whole.
                // The check uses the untrimmed text, so a trailing space fails it, while
                // forgotPassword sends the text trimmed.
                if(email.getText().toString().equals("") ||
                    !Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()){
                    email.setError("Enter valid email");
                }else{
                    forgotPassword();
                }

                break;
        }
    }

    private void forgotPassword() {
        JSONObject requestParams = new JSONObject();
        try {
            ProgressDialog.showDialog(this);
            requestParams.put("action","forgotPassword");
            requestParams.put("userId",email.getText().toString().trim());
            requestParams.put("country_code","c");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 101 is the request code passed back as responseCode; onResultSuccess here ignores it.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(
                ForgotPasswordActivity.this,
                "https://api.backend.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                requestParams
                , this,101);
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        try{
            ProgressDialog.hideDialog();
            JSONObject responseObj = new JSONObject(response);
            String response_code = responseObj.getString("response_code");
            String message = responseObj.getString("response_message");

            // Success and failure show the same toast with response_message. A missing key or
            // invalid JSON is only printed, after the dialog has already been hidden.
            if(response_code.equals("200")){
                Toast.makeText(this,message,Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this,message,Toast.LENGTH_LONG).show();
            }
        }catch(JSONException ex){
            ex.printStackTrace();
        }
    }
}
