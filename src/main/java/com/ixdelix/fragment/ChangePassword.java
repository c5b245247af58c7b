/*
 * Lets a signed-in user change their password from three input fields. A tap on the update view
 * checks the fields in order: old, new, verify. The first field that fails gets an inline error
 * and no request is made. When all pass, submitRequest posts a "changePassword" action carrying
 * the user id and device token from AppPreferences. The reply arrives in onResultSuccess under
 * request code 101, which clears the fields and shows the server's response_message as a toast.
 */
package com.ixdelix.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelix.R;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.prefrences.AppPreferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Fragment  implements OnUpdateResponse {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    View rootView;
    EditText oldPassword,newPassword,verifyPassword;
    TextView updateTv;
    public static ChangePassword newInstance(String param1, String param2) {
        ChangePassword fragment = new ChangePassword();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public ChangePassword() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when created through the plain constructor, both params
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        newPassword=(EditText) rootView.findViewById(R.id.new_password);
        oldPassword=(EditText) rootView.findViewById(R.id.current_password);
        verifyPassword=(EditText) rootView.findViewById(R.id.verify_password);
        updateTv=(TextView) rootView.findViewById(R.id.update_tv);
        // mutate() gives this field its own copy of the background drawable, so the tint does not
        // spread to other views that share the same resource.
        oldPassword.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorBlack70), PorterDuff.Mode.SRC_ATOP);
        verifyPassword.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorBlack70), PorterDuff.Mode.SRC_ATOP);
        newPassword.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorBlack70), PorterDuff.Mode.SRC_ATOP);
        updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first failing check sets an error; with an empty old password and a
                // weak new one, only the old-password field is flagged.
                if(oldPassword.getText().toString().equals(""))
                    oldPassword.setError("Enter old password");
                else if(newPassword.getText().toString().equals("")|| !isValidPassword(newPassword.getText().toString()))
                    newPassword.setError("Password should contain at least 8 characters,1 number,1 upper,and 1 lowercase");
                else if(verifyPassword.getText().toString().equals(""))
                    verifyPassword.setError("Verify password");
                else
                    submitRequest();
            }
        });
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    private void submitRequest(){
        JSONObject object = new JSONObject();
        // A JSONException is only logged, and the request still goes out with the fields added
        // before it.
        try {
            object.put("action", "changePassword");
            object.put("userId", AppPreferences.getInstance(getContext()).getUserId());
            object.put("apiKey",AppPreferences.getInstance(getContext()).getDeviceToken());
            object.put("oldPassword", oldPassword.getText().toString());
            object.put("newPassword",newPassword.getText().toString());
            object.put("confirmPassword",verifyPassword.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request code 101 is the value onResultSuccess uses to recognise this reply.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://backend.example/api/handler.php", object, this, 101);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String result, int getCode) {
        // Any reply with code 101 that parses and has response_message clears all three fields and
        // shows that message, whatever the outcome on the server.
        if (getCode == 101) {
            try {
                JSONObject object = new JSONObject(result);
                // If response_message is missing, getString throws; the catch logs it, the typed
                // text stays and no toast appears.
                String response=object.getString("response_message");
                newPassword.setText("");
                oldPassword.setText("");
                verifyPassword.setText("");
                Toast.makeText(getContext(),response,Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The three lookaheads require at least one digit, one lowercase and one uppercase letter, and
     * .{8,20} with matches() limits the whole string to 8–20 characters. For example, "Abcdefg1"
     * passes, "abcdefg1" fails for having no capital, and a 21-character mix fails on length.
     */
    public static boolean isValidPassword(final String password) {

        final Pattern pattern;
        final Matcher matcher;
        final String PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,20})";
        // The pattern is compiled again on every call; because the method is static, it can be
        // used without a fragment instance.
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();

    }
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
