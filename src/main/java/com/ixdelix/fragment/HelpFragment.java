/*
 * Shows a support screen: a grid of helpers built from two parallel static arrays, and a form
 * whose name, email and message are sent to the web service. The submit button's listener checks
 * the fields in order and calls submitQuery only when all three pass. submitQuery shows a progress
 * dialog and posts a sendHelpQuery request tagged 101. onResultSuccess then hides the dialog,
 * clears the three fields and shows the server's responseMessage as a toast. onResume sets the
 * action bar title each time the fragment comes back into view.
 */
package com.ixdelix.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixdelix.R;
import com.ixdelix.adapter.CustomerHelpersGridAdapter;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HelpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HelpFragment extends Fragment implements OnUpdateResponse{


    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * Paired by index with helperImages, so both arrays must keep the same length and order.
     */
    public static String[] helpers = {"Alex", "Sam","Jordan"};
    public static int[] helperImages = {
            R.drawable.viral_new,R.drawable.roopika,R.drawable.viral
    };
    GridView gridView;
    ImageView submit;
    View rootView;
    /**
     * Bound in onCreateView, read by submitQuery and cleared by onResultSuccess.
     */
    EditText name;
    EditText email;
    EditText query;

    public HelpFragment() {
    }

    /**
     * Stores both strings in the arguments bundle; onCreate copies them into mParam1 and mParam2.
     */
    public static HelpFragment newInstance(String param1, String param2) {
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_help, container, false);
        gridView = (GridView) rootView.findViewById(R.id.helpersGrid);
        name = (EditText) rootView.findViewById(R.id.name_edit);
        email = (EditText) rootView.findViewById(R.id.email_edit);
        query = (EditText) rootView.findViewById(R.id.message_edit);
        submit = (ImageView) rootView.findViewById(R.id.submit);
        // Validation stops at the first failing field, so one error shows per tap; an empty name,
        // for example, leaves email unchecked.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty name fails; a name of only spaces passes.
                if(name.getText().toString().equals("")){
                    name.setError("Enter your name");
                }else if(email.getText().toString().equals("")||
                        !Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()){
                    // Reached for an empty email or one that Patterns.EMAIL_ADDRESS does not match
                    // in full.
                    email.setError("Enter a valid email");
                }else if(query.getText().toString().equals("")){
                    query.setError("Enter your message");
                }else {
                    submitQuery();
                }
            }
        });
        gridView.setAdapter(new CustomerHelpersGridAdapter(getContext(), helpers, helperImages));
        return rootView;
    }

    private void submitQuery() {
        JSONObject requestParams = new JSONObject();
        try {
            // The dialog is shown before the parameters are built and is hidden only in
            // onResultSuccess.
            ProgressDialog.showDialog(getContext());
            requestParams.put("action", "sendHelpQuery");
            // This action sends the user key as userID; name, email and query are read from the
            // fields again at send time.
            requestParams.put("userID",AppPreferences.getInstance(getContext())
                    .getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext())
                    .getDeviceToken());
            requestParams.put("name", name.getText().toString());
            requestParams.put("email",email.getText().toString());
            requestParams.put("query",query.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tag 101 is what onResultSuccess checks.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(),
                "https://api.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                requestParams, this, 101);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Support");
        super.onResume();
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResultSuccess(boolean success, String result, int requestId) {
        // Without braces, the if governs only the try statement that follows.
        if(requestId==101)
            try{
                ProgressDialog.hideDialog();
                JSONObject responseObj = new JSONObject(result);
                // Any reply carrying responseMessage clears the fields, whatever its code; if the
                // key is missing, getString throws, so the fields keep their text and no toast
                // appears.
                String message = responseObj.getString("responseMessage");
                email.setText("");
                name.setText("");
                query.setText("");
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }
}
