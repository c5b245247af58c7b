package com.ixdelix.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelix.R;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass showing the terms and conditions page.
 * Use the {@link TermsConditionsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TermsConditionsFragment extends Fragment implements OnUpdateResponse {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View rootView;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    GridView gridView;
    TextView description;
    ImageView submit;
    String details;

    public TermsConditionsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TermsConditionsFragment.
     */
    public static TermsConditionsFragment newInstance(String param1, String param2) {
        TermsConditionsFragment fragment = new TermsConditionsFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_static_pages, container, false);
        description = (TextView) rootView.findViewById(R.id.description);
        // Font is loaded from the Proxima.otf asset every time the view is created.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "Proxima.otf");
        description.setTypeface(typeface);
        // The page is fetched again every time the view is created.
        getTermsPage();
        return rootView;
    }

    /**
     * Request code 101 with pageType "Terms"; the progress dialog shown here is hidden as soon as
     * the reply arrives.
     */
    private void getTermsPage() {
        JSONObject jsonObject = new JSONObject();
        try {
            ProgressDialog.showDialog(getContext());
            jsonObject.put("action", "getStaticPages");
            jsonObject.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            jsonObject.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
            jsonObject.put("pageType", "Terms");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(),
                "https://app-server.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                jsonObject, this, 101);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Terms & Conditions");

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

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        JSONObject jsonObject;
        if (responseCode == 101) {
            ProgressDialog.hideDialog();
            try {
                jsonObject = new JSONObject(response);
                // getString throws when responseMessage is absent. The page text is then not set
                // and the catch below handles it.
                jsonObject.getString("responseMessage");
                // optString yields an empty string when pageDetails is absent.
                details = jsonObject.optString("pageDetails");
                // pageDetails is rendered as HTML rather than shown as plain text.
                description.setText(Html.fromHtml(details));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
