/*
 * Shows a vendor's business profile and weekly trading hours, fetched from a web service each time
 * the view is created. onCreateView binds the labels and image, applies fonts, then calls
 * getProfile, which shows a progress dialog and posts a JSON request tagged with request code 101.
 * The network handler calls back onResultSuccess with that code; it hides the dialog, fills the
 * labels from the "daywisetrading" and "userData" objects, loads the vendor image, and copies each
 * value into static LocalData fields for other code to read. The edit item of the options menu
 * replaces this fragment with EditVendorProfileFragment on the back stack, so Back returns here.
 */
package com.ixdelix.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixdelix.R;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.CircleTransform;
import com.ixdelix.other.LocalData;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VendorProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VendorProfileFragment extends Fragment implements OnUpdateResponse {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the argument bundle in onCreate; they stay null when the fragment has no
     * arguments.
     */
    private String mParam1, mParam2;
    /**
     * Bound in onCreateView and written by onResultSuccess, which runs after the asynchronous
     * request returns.
     */
    TextView legalname, contactPerson, businessPhone, businessTradingName, businessEmail, dateOfJoining, textBasic,
            monday, tuesday, wednesday, thursday, friday, saturday, sunday, ausBusinessNumber, holiday, businessAddress;
    /**
     * Gets a remote image only when the response has a non-empty "userImage"; otherwise it keeps
     * whatever the layout sets.
     */
    ImageView userImageProfile;
    View rootView;

    /**
     * Target of onButtonPressed, which does nothing while this is null; onDetach sets it back to
     * null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The framework recreates fragments through this no-argument constructor, so any parameters
     * must travel in the argument bundle, not in constructor arguments.
     */
    public VendorProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment VendorProfileFragment.
     */
    public static VendorProfileFragment newInstance(String param1, String param2) {
        // Parameters go into the argument bundle rather than fields, so they survive when the
        // system recreates the fragment and are restored in onCreate.
        VendorProfileFragment fragment = new VendorProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
        // getArguments() is null when the fragment was built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_vendor_profile, container, false);
        // All views must be bound before setTypeFace and getProfile run, because both dereference
        // these fields.
        legalname = (TextView) rootView.findViewById(R.id.legalName);
        businessTradingName = (TextView) rootView.findViewById(R.id.businessTradingName);
        businessAddress = (TextView) rootView.findViewById(R.id.address);
        businessEmail = (TextView) rootView.findViewById(R.id.businessEmail);
        businessPhone = (TextView) rootView.findViewById(R.id.businessPhoneNumber);
        contactPerson = (TextView) rootView.findViewById(R.id.contactPersonName);
        dateOfJoining = (TextView) rootView.findViewById(R.id.dateOfJoining);
        userImageProfile = (ImageView) rootView.findViewById(R.id.userImageProfile);
        ausBusinessNumber = (TextView) rootView.findViewById(R.id.ausBusinessNumber);
        textBasic = (TextView) rootView.findViewById(R.id.text_basic);
        monday = (TextView) rootView.findViewById(R.id.mon);
        tuesday = (TextView) rootView.findViewById(R.id.tue);
        wednesday = (TextView) rootView.findViewById(R.id.wed);
        thursday = (TextView) rootView.findViewById(R.id.thu);
        friday = (TextView) rootView.findViewById(R.id.fri);
        saturday = (TextView) rootView.findViewById(R.id.sat);
        sunday = (TextView) rootView.findViewById(R.id.sun);
        holiday = (TextView) rootView.findViewById(R.id.holiday);
        setTypeFace();

        // The request is asynchronous, so the returned view first shows the layout's own text;
        // real values arrive in onResultSuccess.
        getProfile();


        return rootView;
    }

    /**
     * Builds both typefaces from asset files on each call and sets them on the bound labels; it
     * needs an attached activity because it reads assets through getActivity().
     */
    private void setTypeFace() {
        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), "Proxima-bold.otf");
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Proxima.otf");
        textBasic.setTypeface(fontBold);
        legalname.setTypeface(font);
        businessTradingName.setTypeface(font);
        businessEmail.setTypeface(font);
        businessAddress.setTypeface(font);
        businessPhone.setTypeface(font);
        ausBusinessNumber.setTypeface(font);
        contactPerson.setTypeface(font);
        dateOfJoining.setTypeface(font);
        textBasic.setTypeface(font);
        monday.setTypeface(font);
        tuesday.setTypeface(font);
        wednesday.setTypeface(font);
        thursday.setTypeface(font);
        friday.setTypeface(font);
        saturday.setTypeface(font);
        sunday.setTypeface(font);
        holiday.setTypeface(font);
    }

    /**
     * Passes the URI to the host listener only when one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or other fragments, so only the items
        // from menu_profile appear while this fragment is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_profile, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_editProfile) {
            if (id == R.id.action_editProfile) {
                // Opens the edit screen with "1" and an empty string as its two parameters.
                Fragment selectedFragment = EditVendorProfileFragment.newInstance("1", "");
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces whatever fills the R.id.frame container; the back-stack entry named
                // "Profile" lets Back restore this fragment, and returning true marks the click as
                // handled.
                transaction.replace(R.id.frame, selectedFragment);
                transaction.addToBackStack("Profile");
                transaction.commit();
                return true;
            }
        }

        // Items other than edit-profile fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops the fragment from keeping a reference to the host after it
        // detaches.
        mListener = null;
    }

    /**
     * Hosts can implement this to receive URIs from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Shows the progress dialog before the request is built; the user id and token both come from
     * AppPreferences, and onResultSuccess hides the dialog.
     */
    private void getProfile() {
        JSONObject requestParams = new JSONObject();
        try {
            ProgressDialog.showDialog(getContext());
            requestParams.put("action", "getUserProfile");
            requestParams.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the JSON body with this fragment as the callback; request code 101 is the value
        // onResultSuccess checks for.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getContext(),
                "https://api-server.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                requestParams, this, 101);
    }


    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        // Only responses carrying code 101, the tag getProfile sends, are handled here.
        if (responseCode == 101) {
            // The dialog is hidden before parsing, so it closes even if the JSON below fails to
            // parse.
            ProgressDialog.hideDialog();
            try {
                JSONObject responseObj = new JSONObject(response);


                // The trading-hours block is optional; when it is absent, the day labels and the
                // LocalData hour fields keep their earlier values.
                if (responseObj.has("daywisetrading")) {
                    JSONObject days = responseObj.optJSONObject("daywisetrading");
                    // Each label reads "<from> to <to>", e.g. "09:00" and "17:00" give "09:00 to
                    // 17:00"; a missing key read with optString becomes "", so a day with neither
                    // key shows " to ".
                    monday.setText(days.getString("monform") + " to " + days.optString("monto"));
                    tuesday.setText(days.optString("tuefrom") + " to " + days.optString("tueto"));
                    wednesday.setText(days.optString("wedfrom") + " to " + days.optString("wedto"));
                    thursday.setText(days.optString("thufrom") + " to " + days.optString("thuto"));
                    friday.setText(days.optString("frifrom") + " to " + days.optString("frito"));
                    saturday.setText(days.optString("satfrom") + " to " + days.optString("satto"));
                    sunday.setText(days.optString("sunfrom") + " to " + days.optString("sunto"));
                    holiday.setText(days.optString("holifrom") + " to " + days.optString("holito"));

                    // Each day's from/to pair is mirrored into static LocalData fields so other
                    // code can read the hours without a new request.
                    LocalData.MONFROM = days.optString("monform");
                    LocalData.MONTO = days.optString("monto");

                    LocalData.TUEFROM = days.optString("tuefrom");
                    LocalData.TUETO = days.optString("tueto");

                    LocalData.WEDFROM = days.optString("wedfrom");
                    LocalData.WEDTO = days.optString("wedto");

                    LocalData.THUFROM = days.optString("thufrom");
                    LocalData.THUTO = days.optString("thuto");

                    LocalData.FRIFROM = days.optString("frifrom");
                    LocalData.FRITO = days.optString("frito");

                    LocalData.SATFROM = days.optString("satfrom");
                    LocalData.SATTO = days.optString("satto");

                    LocalData.SUNFROM = days.optString("sunfrom");
                    LocalData.SUNTO = days.optString("sunto");

                    LocalData.HOLIFROM = days.optString("holifrom");
                    LocalData.HOLITO = days.optString("holito");
                }

                // getJSONObject throws if "userData" is missing; the catch below then skips every
                // profile label and LocalData write, while hours already set stay in place.
                JSONObject profile = responseObj.getJSONObject("userData");
                // Legal name is taken from "firstName" and contact person from "lastName".
                legalname.setText(profile.optString("firstName"));
                contactPerson.setText(profile.optString("lastName"));
                businessTradingName.setText(profile.optString("businessName"));
                businessEmail.setText(profile.optString("email"));
                businessPhone.setText(profile.optString("businessPhone"));
                // The joining-date label is filled from the "dob" field.
                dateOfJoining.setText(profile.optString("dob"));
                ausBusinessNumber.setText(profile.optString("abNumber"));
                businessAddress.setText(profile.optString("address"));
                // Glide loads a half-size thumbnail first, crops the image to a circle, falls back
                // to blank_user on error, and caches all versions on disk.
                if (!profile.optString("userImage").equals("")) {
                    Glide.with(getActivity()).load(profile.optString("userImage")).crossFade().
                            thumbnail(0.5f).bitmapTransform(new CircleTransform(getContext())).error(R.drawable.blank_user).
                            centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(userImageProfile);
                }

                // Profile values are copied into static LocalData fields, using the same
                // key-to-field mapping as the labels above.
                LocalData.LEGAL_NAME = profile.optString("firstName");
                LocalData.BUSINESS_TRADING_NAME = profile.optString("businessName");
                LocalData.BUSINESS_EMAIl = profile.optString("email");
                LocalData.BUSINESS_PHONE_NUMBER = profile.optString("businessPhone");
                LocalData.AUSTRALIAN_BUSINESS_NUMBER = profile.optString("abNumber");
                LocalData.ADDRESS = profile.optString("address");
                LocalData.CONTACT_PERSON_NAME = profile.optString("lastName");
                LocalData.VENDOR_IMAGE = profile.optString("userImage");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
