/*
 * Shows the signed-in user's referral code and current referral bonus, fetched from the web
 * service, and lets the user copy the code or share it through a chooser. onCreateView binds the
 * text views and then calls getReferralCode. That method shows a progress dialog and posts a
 * request tagged 101. The reply comes back through onResultSuccess, which hides the dialog and
 * fills the code and bonus views. The copy and share handlers both read whatever the code view
 * shows at the moment of the tap, so before a reply arrives they use the layout's initial text.
 */
package com.ixdelix.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelix.R;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteReferralFragment extends Fragment implements OnUpdateResponse {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    TextView referralCode;
    TextView amount;
    TextView shareCode;
    TextView copy;
    View rootView;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private ClipboardManager myClipboard;
    private ClipData myClip;

    public InviteReferralFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment InviteReferralFragment.
     */
    public static InviteReferralFragment newInstance(String param1, String param2) {
        // The strings go into the arguments Bundle rather than fields, because Android restores
        // arguments when it recreates the fragment through the empty constructor.
        InviteReferralFragment fragment = new InviteReferralFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor instead of
        // newInstance; mParam1 and mParam2 then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_invite_referral, container, false);
        shareCode = (TextView) rootView.findViewById(R.id.shareCode);
        copy = (TextView) rootView.findViewById(R.id.copy);
        amount = (TextView) rootView.findViewById(R.id.amount);
        referralCode = (TextView) rootView.findViewById(R.id.referralCode);
        // The request is sent only after all four views are bound, because the reply handler
        // writes straight into referralCode and amount.
        getReferralCode();
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The text is copied as displayed, so if the reply had no code, the placeholder
                // "---" is what lands on the clipboard.
                ClipData clip = ClipData.newPlainText("text", referralCode.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "Text Copied", Toast.LENGTH_SHORT).show();
            }
        });

        shareCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // With this flag, the share target is cleared from this app's task when the task
                // is reset from the launcher, instead of reappearing there.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                // Add data to the intent, the receiving app will decide
                // what to do with it.
                share.putExtra(Intent.EXTRA_SUBJECT, "Use code " + referralCode.getText().toString());
                // The body starts with the displayed code, followed by the fixed coupon text and
                // store listing; when no code came back, "---" is sent.
                share.putExtra(Intent.EXTRA_TEXT, referralCode.getText().toString() +
                        " Here’s your $5 coupon. Redeem it here during sign up using my invite referral code. " +
                        "https://play.google.com/store/apps/details?id=com.ixdelix");

                // createChooser makes the system show the app picker on every share instead of
                // silently reusing a default handler.
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });


        return rootView;
    }

    private void getReferralCode() {
        // The dialog opened here is closed in onResultSuccess when the reply tagged 101 arrives.
        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();
        // If put throws, the exception is only logged, and the request below is still sent with
        // whatever keys were added before the failure.
        try {
            requestParams.put("action", "getUserReferAmount");
            requestParams.put("userId", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passing this and 101 routes the reply to onResultSuccess with 101 as responseCode, which
        // is the value that method checks.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(),
                "https://backend.example/webservice/web_services.php", requestParams,
                this, 101);
    }

    public void onButtonPressed(Uri uri) {
        // The call is forwarded only while a listener is set; onDetach clears it, so calls made
        // after detaching do nothing.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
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
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        try {
            // Replies with any other code are ignored entirely, including leaving the progress
            // dialog as it is.
            if (responseCode == 101) {
                ProgressDialog.hideDialog();
                JSONObject responseObj = new JSONObject(response);
                // getString throws when "responseMessage" is absent, which jumps to the catch
                // before either view is filled.
                responseObj.getString("responseMessage");

                // optString returns "" for a missing key, so an absent code and an empty code both
                // show "---".
                if (!responseObj.optString("refralCode").equals("")) {
                    referralCode.setText(responseObj.optString("refralCode"));
                } else {
                    referralCode.setText("---");
                }
                // The amount is shown exactly as received, without number formatting. For example,
                // a missing amount gives "Current Referral Bonus $0", and "12.5" gives "Current
                // Referral Bonus $12.5".
                if (responseObj.optString("amount").equals("")) {
                    amount.setText("Current Referral Bonus $" + 0);
                }else {
                    amount.setText("Current Referral Bonus $" + responseObj.optString("amount"));

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Callback interface for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Implemented by the host to receive the Uri that onButtonPressed forwards.
         */
        void onFragmentInteraction(Uri uri);
    }
}
