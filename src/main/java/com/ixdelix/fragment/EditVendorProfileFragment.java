/*
 * Lets a vendor edit profile details, weekly trading hours and a profile photo, then posts them as
 * one JSON request and returns to the profile screen on success. onCreateView prefills the vendor
 * and hours fields from LocalData and wires each hour field to a 24-hour time picker and both
 * image views to a camera-or-gallery chooser. A chosen photo is JPEG-compressed and Base64-encoded
 * into imageString by onActivityResult. Saving validates the fields in a fixed order, copies the
 * hour texts into the shared time object through setDays, and then submitProfile geocodes the
 * address and sends the request, whose reply arrives in onResultSuccess tagged with code 101.
 */
package com.ixdelix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixdelix.R;
import com.ixdelix.activity.BusinessDashboardActivity;
import com.ixdelix.activity.SplashActivity;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.CircleTransform;
import com.ixdelix.other.LocalData;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;
import com.google.android.gms.vision.barcode.Barcode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for editing the vendor profile and trading hours.
 * Use the {@link EditVendorProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EditVendorProfileFragment extends Fragment implements OnUpdateResponse{
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Cleared in onDetach; onButtonPressed checks it for null before forwarding.
     */
    private OnFragmentInteractionListener mListener;
    View rootView;
    /**
     * Vendor detail inputs, each sent as one request value: legalName goes out as firstname,
     * contactPerson as lastname, and businessEmail under both businessEmail and email.
     */
    EditText legalName,businessTradingName,ausBusinessNumber,businessPhone,businessAddress,businessEmail,contactPerson;
    //opening and closing hours
    EditText mondayFrom,monTo,tuesdayFrom,tueTo,wednesdayFrom,wedTo,thursdayFrom,thuTo,fridayFrom,friTo,saturdayFrom,satTo,
    sundayFrom,sunTo;
    /**
     * Holiday hours are never validated, so they may be sent as empty strings.
     */
    EditText holidayFrom,holiTo;
    ImageView userImageProfile;
    /**
     * Snapshots of the hour fields taken when save is tapped; setDays reads these strings, so they
     * must be filled before it runs.
     */
    String mondayFromStr,monToStr,tuesdayFromStr,tueToStr,wednesdayFromStr,wedToStr,thursdayFromStr,thuToStr,fridayFromStr,
            friToStr,saturdayFromStr,satToStr,sundayFromStr,sunToStr,holidayFromStr,holiToStr;

    /**
     * Content Uri of the last gallery pick, used only to load that image's bitmap.
     */
    Uri imageUri;
    Bitmap bitmap;
    /**
     * Base64 JPEG of the chosen photo; it stays null until a photo is taken or picked, and putting
     * a null value into a JSONObject leaves the userImage key out of the request.
     */
    String imageString;

    ImageView addUserImage;
    /**
     * Permission request code matched in onRequestPermissionsResult; it is separate from the
     * activity request codes 101 (camera) and 102 (gallery).
     */
    public static final int REQUEST_CAMERA = 1;
    EditText dateOfJoining;


    /**
     * Filled by setDays and nested into the request as tradinghours; the same object is reused on
     * every save, and each save overwrites all sixteen keys.
     */
    JSONObject time = new JSONObject();
    /**
     * Set by getLocationFromAddress just before the request is built; they stay 0.0 until then.
     */
    double latitude,longitude;

    public EditVendorProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EditVendorProfileFragment.
     */
    public static EditVendorProfileFragment newInstance(String param1, String param2) {
        // Arguments go through a Bundle so the framework can restore them when it recreates the
        // fragment.
        EditVendorProfileFragment fragment = new EditVendorProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu, and the save item would not
        // appear.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_edit_vendor_profile, container, false);



        //vendor details
        legalName = (EditText) rootView.findViewById(R.id.legalName);
        businessTradingName = (EditText) rootView.findViewById(R.id.businessTradingName);
        ausBusinessNumber = (EditText) rootView.findViewById(R.id.ausBusinessNumber);
        businessPhone = (EditText) rootView.findViewById(R.id.businessPhoneNumber);
        businessAddress = (EditText) rootView.findViewById(R.id.address);
        businessEmail = (EditText) rootView.findViewById(R.id.businessEmail);
        contactPerson = (EditText) rootView.findViewById(R.id.contactPersonName);

        //opening and closing hours
        mondayFrom = (EditText) rootView.findViewById(R.id.monFrom);
        monTo = (EditText) rootView.findViewById(R.id.monTo);
        tuesdayFrom = (EditText) rootView.findViewById(R.id.tueFrom);
        tueTo = (EditText) rootView.findViewById(R.id.tueTo);
        wednesdayFrom = (EditText) rootView.findViewById(R.id.wedFrom);
        wedTo = (EditText) rootView.findViewById(R.id.wedTo);
        thursdayFrom = (EditText) rootView.findViewById(R.id.thuFrom);
        thuTo = (EditText) rootView.findViewById(R.id.thuTo);
        fridayFrom = (EditText) rootView.findViewById(R.id.friFrom);
        friTo = (EditText) rootView.findViewById(R.id.friTo);
        saturdayFrom = (EditText) rootView.findViewById(R.id.satFrom);
        satTo = (EditText) rootView.findViewById(R.id.satTo);
        sundayFrom = (EditText) rootView.findViewById(R.id.sunFrom);
        sunTo = (EditText) rootView.findViewById(R.id.sunTo);
        holidayFrom = (EditText) rootView.findViewById(R.id.holiFrom);
        holiTo = (EditText) rootView.findViewById(R.id.holiTo);


        userImageProfile = (ImageView) rootView.findViewById(R.id.userImageProfile);
        addUserImage = (ImageView) rootView.findViewById(R.id.add_userImage);


        //prefill with stored vendor info

        legalName.setText(LocalData.LEGAL_NAME);
        businessTradingName.setText(LocalData.BUSINESS_TRADING_NAME);
        ausBusinessNumber.setText(LocalData.AUSTRALIAN_BUSINESS_NUMBER);
        businessPhone.setText(LocalData.BUSINESS_PHONE_NUMBER);
        businessAddress.setText(LocalData.ADDRESS);
        businessEmail.setText(LocalData.BUSINESS_EMAIl);
        contactPerson.setText(LocalData.CONTACT_PERSON_NAME);

        mondayFrom.setText(LocalData.MONFROM);
        monTo.setText(LocalData.MONTO);
        tuesdayFrom.setText(LocalData.TUEFROM);
        tueTo.setText(LocalData.TUETO);
        wednesdayFrom.setText(LocalData.WEDFROM);
        wedTo.setText(LocalData.WEDTO);
        thursdayFrom.setText(LocalData.THUFROM);
        thuTo.setText(LocalData.THUTO);
        fridayFrom.setText(LocalData.FRIFROM);
        friTo.setText(LocalData.FRITO);
        saturdayFrom.setText(LocalData.SATFROM);
        satTo.setText(LocalData.SATTO);
        sundayFrom.setText(LocalData.SUNFROM);
        sunTo.setText(LocalData.SUNTO);
        holidayFrom.setText(LocalData.HOLIFROM);
        holiTo.setText(LocalData.HOLITO);




        // The stored image URL is loaded only when it is non-empty; equals is called on it, so it
        // must not be null.
        if( !LocalData.VENDOR_IMAGE.equals("")){
            // Crops the stored image into a circle, shows a placeholder while loading and a blank
            // user drawable if the load fails.
            Glide.with(getActivity())
                    .load(LocalData.VENDOR_IMAGE)
                    .crossFade()
                    .bitmapTransform(new CircleTransform(getContext()))
                    .thumbnail(0.5f)
                    .placeholder(R.mipmap.signup_user)
                    .error(R.drawable.blank_user)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImageProfile);

        }


        // Both the add icon and the profile image open the same camera-or-gallery chooser.
        addUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog();
            }
        });


        userImageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog();
            }
        });


        // Each hour field opens a time picker that writes the chosen time back into that same
        // field.
        monTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(monTo);
            }
        });

        mondayFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(mondayFrom);
            }
        });


        tueTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(tueTo);
            }
        });

        tuesdayFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(tuesdayFrom);
            }
        });

        wedTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(wedTo);
            }
        });

        wednesdayFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(wednesdayFrom);
            }
        });

        thuTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(thuTo);
            }
        });

        thursdayFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(thursdayFrom);
            }
        });


        fridayFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(fridayFrom);
            }
        });

        friTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(friTo);
            }
        });

        satTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(satTo);
            }
        });


        saturdayFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(saturdayFrom);
            }
        });

        sundayFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(sundayFrom);
            }
        });

        sunTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(sunTo);
            }
        });

        holidayFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(holidayFrom);
            }
        });

        holiTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(holiTo);
            }
        });


        return rootView;
    }

    private void setTime(final EditText editText){
        // The picker opens at the current time of day, not at the time already in the field.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // A whole hour is written without padding while other times are zero-padded: 9:00
                // gives "9:00", 9:05 gives "09:05", and 14:30 gives "14:30".
                if(selectedMinute==0){
                    editText.setText( selectedHour+":00" );
                }else{
                    editText.setText( String.format("%02d",selectedHour) + ":" + String.format("%02d",selectedMinute));
                }
            }
        }, hour, minute, true);// 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }

    /**
     * Forwards the Uri to the listener only when one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the menu_save item; its action_save id is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_save,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_save){
            // Hour texts are copied before validation so that setDays, called later in this
            // method, sees the values on screen at the moment of saving.
            mondayFromStr=mondayFrom.getText().toString();
            monToStr=monTo.getText().toString();
            tuesdayFromStr=tuesdayFrom.getText().toString();
            tueToStr=tueTo.getText().toString();
            wednesdayFromStr=wednesdayFrom.getText().toString();
            wedToStr=wedTo.getText().toString();
            thursdayFromStr=thursdayFrom.getText().toString();
            thuToStr=thuTo.getText().toString();
            fridayFromStr=fridayFrom.getText().toString();
            friToStr=friTo.getText().toString();
            saturdayFromStr=saturdayFrom.getText().toString();
            satToStr=satTo.getText().toString();
            sundayFromStr=sundayFrom.getText().toString();
            sunToStr=sunTo.getText().toString();
            holidayFromStr=holidayFrom.getText().toString();
            holiToStr=holiTo.getText().toString();


            // Checks run in order and stop at the first failure, so only one field shows an error
            // per tap; this first check sets the error but, unlike the others, does not move
            // focus.
            if(legalName.getText().toString().equals("")){
                legalName.setError("Enter legal name");
            }else if(businessTradingName.getText().toString().equals("")){
                businessTradingName.setError("Enter business name");
                businessTradingName.requestFocus();
            }else if (contactPerson.getText().toString().equals("")){
                contactPerson.setError("Enter contact person");
                contactPerson.requestFocus();
            }else if(businessAddress.getText().toString().equals("")){
                businessAddress.setError("Enter address");
                businessAddress.requestFocus();
            }else if(businessEmail.getText().toString().equals("") || !Patterns.EMAIL_ADDRESS.matcher(businessEmail.getText().toString()).matches()){
                businessEmail.setError("Enter valid email");
                businessEmail.requestFocus();
            }else if(businessPhone.getText().toString().equals("") || !(businessPhone.getText().toString().length()>=9)){
                businessPhone.setError("Enter valid phone number between 9 to 12 digits");
                businessPhone.requestFocus();
            }else if(ausBusinessNumber.getText().toString().equals("") || !(ausBusinessNumber.getText().toString().length()>=11)){
                ausBusinessNumber.setError("Enter valid business number");
                ausBusinessNumber.requestFocus();
            }else if(mondayFromStr.equals("")||monToStr.equals("")){
                Toast.makeText(getContext(),"Enter Monday Timings",Toast.LENGTH_LONG).show();
            }else{
                // setDays must run first because submitProfile nests the time object into the
                // request.
                setDays();
                submitProfile();
            }
        }
        // Runs for every item, whether or not save was handled above.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Maps each snapshot string to a fixed lowercase key, for example mondayFromStr to
     * "mondayfrom"; the catch only guards the checked exception from put.
     */
    public void setDays(){
        try {
            time.put("mondayfrom",mondayFromStr);
            time.put("mondayto",monToStr);
            time.put("tuesdayfrom",tuesdayFromStr);
            time.put("tuesdayto",tueToStr);
            time.put("wednesdayfrom",wednesdayFromStr);
            time.put("wednesdayto",wedToStr);
            time.put("thursdayfrom",thursdayFromStr);
            time.put("thursdayto",thuToStr);
            time.put("fridayfrom",fridayFromStr);
            time.put("fridayto",friToStr);
            time.put("saturdayfrom",saturdayFromStr);
            time.put("saturdayto",satToStr);
            time.put("sundayfrom",sundayFromStr);
            time.put("sundayto",sunToStr);
            time.put("holidayfrom",holidayFromStr);
            time.put("holidayto",holiToStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        // Only calls super; mListener is not set here.
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener keeps the fragment from calling into a host it is no longer
        // attached to.
        mListener = null;
    }




    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Geocoding runs first and blocks until it returns, so latitude and longitude hold their new
     * values before they are put into the request.
     */
    public void submitProfile() {
        getLocationFromAddress(businessAddress.getText().toString());
        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action","vendorProfile");
            // userId and apiKey are read from AppPreferences; apiKey carries the stored device
            // token.
            requestParams.put("userId", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
            requestParams.put("firstname",legalName.getText().toString());
            requestParams.put("lastname",contactPerson.getText().toString());
            requestParams.put("businessName",businessTradingName.getText().toString());
            requestParams.put("businessEmail",businessEmail.getText().toString());
            requestParams.put("email",businessEmail.getText().toString());
            requestParams.put("phoneNo",businessPhone.getText().toString());
            requestParams.put("userImage",imageString);
            requestParams.put("businesstradingAddress",businessAddress.getText().toString());
            requestParams.put("abn",ausBusinessNumber.getText().toString());
            // tradinghours is the nested time object filled by setDays.
            requestParams.put("tradinghours", time);
            requestParams.put("latitude", latitude);
            requestParams.put("longitude", longitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This fragment is the callback, so the reply comes back through onResultSuccess with the
        // tag 101.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getContext(),
                "https://vendor-api.example/webservice/web_services.php", requestParams, this, 101);
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        // The tag 101 here is the network request tag, separate from the camera's activity request
        // code of the same value.
        if (responseCode == 101) {
            try {
                 // The dialog is hidden before parsing, so a JSON error below still closes it.
                 ProgressDialog.hideDialog();
                JSONObject responseObj = new JSONObject(response);

                // The server code is compared as the string "200"; any other code leaves the user
                // on this screen with no message.
                if (responseObj.getString("response_code").equals("200")) {
                    JSONObject profile = responseObj.optJSONObject("user");

                    // The returned business name, address and image URL are stored, so other
                    // screens read the updated values from AppPreferences.
                    AppPreferences.getInstance(getContext()).setBusinessName(profile.optString("businessName"));
                    AppPreferences.getInstance(getContext()).setBusinessAddress(profile.optString("address"));
                    AppPreferences.getInstance(getContext()).setProfilePicUrl(profile.optString("userImage"));
                    // Both caches are skipped so that a new image served at an unchanged URL is
                    // fetched again; the target is the dashboard's static profile image view.
                    Glide.with(this)
                            .load(AppPreferences.getInstance(getContext()).getProfilePicUrl())
                            .crossFade()
                            .thumbnail(0.5f)
                            .bitmapTransform(new CircleTransform(getContext()))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(BusinessDashboardActivity.imgProfile);

                    Toast.makeText(getActivity(),
                            responseObj.getString("response_message"), Toast.LENGTH_SHORT).show();
                    // Replaces the frame container with the read-only profile; no back stack entry
                    // is added, so Back does not return to this editor.
                    Fragment selectedFragment = VendorProfileFragment.newInstance("", "");
                    FragmentTransaction transaction = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, selectedFragment);
                    transaction.commit();
                    Log.e("RES", response);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a two-item dialog whose index picks the source: 0 opens the camera and 1 opens the
     * gallery.
     */
    private void imageDialog(){
        AlertDialog.Builder getImageFrom = new AlertDialog.Builder(getContext());
        getImageFrom.setTitle("Upload image from:");
        final CharSequence[] opsChars = {"Camera", "Gallery"};
        getImageFrom.setItems(opsChars, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){
                    // If the camera permission is missing, it is requested instead, and
                    // onRequestPermissionsResult starts the camera once the user grants it, so the
                    // user does not have to choose Camera again.
                    if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{
                                android.Manifest.permission.CAMERA}, REQUEST_CAMERA);
                    }else {
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // Starting from the fragment routes the result back to this fragment's
                        // onActivityResult under code 101.
                        startActivityForResult(cameraIntent, 101);
                    }
                }else if(which==1){
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The pick intent is wrapped in a chooser so the user can choose the gallery
                    // app; the result returns under code 102.
                    startActivityForResult(Intent.createChooser(intent, "Gallery"), 102);
                }
                dialog.dismiss();
            }
        });
        getImageFrom.show();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CAMERA: {

                // grantResults is checked for length first because it can be empty when the
                // request is interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, 101);

                } else {
                    Toast.makeText(getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 101:
                if(resultCode == Activity.RESULT_OK){
                    // With no output Uri given, the capture intent returns only a small thumbnail
                    // bitmap in the "data" extra, so that thumbnail is what gets shown and
                    // encoded.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    userImageProfile.setImageBitmap(photo);
                    imageString  = getEncoded64ImageStringFromBitmap(photo);
                }
                break;

            case 102:
                if(resultCode == Activity.RESULT_OK) {
                    // The gallery returns a content Uri rather than a bitmap, so the full image is
                    // loaded through the content resolver.
                    imageUri = data.getData();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), imageUri);
                        imageString  = getEncoded64ImageStringFromBitmap(bitmap);
                        Log.e("image String",imageString);
                        userImageProfile.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        // On a read failure, the previous image and imageString are kept.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Compresses to JPEG at quality 70 and encodes with NO_WRAP so the string has no line breaks
     * inside the JSON value; Base64 grows the size by 4/3, so 30,000 JPEG bytes become 40,000
     * characters.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        String imgString = Base64.encodeToString(stream.toByteArray(),
                Base64.NO_WRAP);
        return imgString;
    }


    /**
     * Fills the latitude and longitude fields instead of returning a value; every failure path
     * falls back to the coordinates held by SplashActivity.
     */
    public void getLocationFromAddress(String strAddress){

        Geocoder coder = new Geocoder(getContext());
        List<Address> address;
        Barcode.GeoPoint p1 = null;

        try {
            // Asks for up to 5 matches but only the first is used. An empty list makes get(0)
            // throw, and the catch below falls back to the location found at startup.
            address = coder.getFromLocationName(strAddress,5);
            Address location=address.get(0);
            latitude=location.getLatitude();
            longitude=location.getLongitude();
            // fall back to the location found at startup
            if(latitude==0 || longitude==0){
                latitude= SplashActivity.lattitude;
                longitude=SplashActivity.longitude;
            }

            // Scales degrees by one million, so a latitude of -33.8688 becomes -33868800.0.
            p1 = new Barcode.GeoPoint(location.getLatitude() * 1E6,
                    location.getLongitude() * 1E6);

        } catch (Exception ex) {
            // Also reached when the geocoder throws an IOException, for example when no geocoding
            // service or network is available.
            latitude= SplashActivity.lattitude;
            longitude=SplashActivity.longitude;
        }


    }

}
