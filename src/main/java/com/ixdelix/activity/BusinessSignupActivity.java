/*
 * Runs the business signup screen: it gathers business details, an optional photo and per-day
 * trading hours, checks them on the device and posts them as one JSON request. A getCities request
 * started from onCreate fills the city spinner. Its reply and the signup reply both arrive in
 * onResultSuccess and are told apart by the codes 102 and 101. Trading hours build up in the
 * shared time object, keyed per day, from the from/to pair picked in the two time dialogs, first
 * through addTime taps and then once more at signup. Photos from the camera or gallery come back
 * through onActivityResult and are kept as Base64 JPEG text for the request. A reply code of "200"
 * to signup moves on to the business login screen.
 */
package com.ixdelix.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixdelix.R;
import com.ixdelix.model.Cities;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;
import com.google.android.gms.vision.barcode.Barcode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and network callback, so every tap on a wired view goes through
 * onClick and every server reply through onResultSuccess.
 */
public class BusinessSignupActivity extends AppCompatActivity implements View.OnClickListener, OnUpdateResponse {
    /**
     * Tapping userImage opens the camera/gallery choice, and it then shows the picked picture;
     * tapping signUp starts validation.
     */
    private ImageView userImage, signUp;
    /**
     * Request code for the camera permission; onRequestPermissionsResult matches it to launch the
     * camera once access is granted.
     */
    public static final int REQUEST_CAMERA = 1;
    EditText legalName, businessName, businessEmail, timeFrom, timeTo, phone, address, contactPerson, ausBusinessNumber, password, confirmPassword;
    TextView addTime, login;
    Spinner cities;
    private CheckBox mon, tue, wed, thu, fri, sat, sun, holiday;
    /**
     * The field values are copied from the EditTexts at the start of validateSignup. timeFromStr
     * and timeToStr are set only by the time pickers, imageString only by onActivityResult and
     * cityId only by the spinner listener, so each stays null until its event happens.
     */
    String timeFromStr, timeToStr, confirmPasswordStr, phoneStr, legalNameStr, businessNameStr, businessEmailStr, addressStr, contactPersonStr, passwordStr, imageString, ausBusinessNumberStr, cityId;
    Uri imageUri;
    Bitmap bitmap;
    /**
     * Per-day trading hours, sent as "tradinghours", with keys such as "mondayfrom" and
     * "mondayto"; both checkDays and validateSignup write to it.
     */
    JSONObject time = new JSONObject();
    boolean image_str = false;
    String monFrom, monTo, tueFrom, tueTo, wedFrom, wedTo, thuFrom, thuTo, friFrom, friTo, satFrom, satTo, sunFrom, sunTo;
    /**
     * Index 0 is the "Select your city" placeholder added in onResultSuccess. The spinner adapter
     * is built over this same list, so spinner positions match list indexes.
     */
    ArrayList<Cities> citiesList = new ArrayList<>();
    ArrayAdapter<Cities> citiesArrayAdapter;
    /**
     * Filled by getLocationFromAddress just before doSignup reads them.
     */
    double latitude, longitude;


    /**
     * Binds the views, styles the action bar and the field underlines, routes taps to onClick and
     * starts the city download. The spinner listener can be attached after getCities is called
     * because the adapter only arrives with the reply, and a spinner with no adapter has nothing
     * to select.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_signup);
        // Keeps the keyboard closed when the screen opens, so it does not pop up for the first
        // field before the user taps one.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        addTime = (TextView) findViewById(R.id.addTime);
        login = (TextView) findViewById(R.id.login);
        ActionBar actionBar = getSupportActionBar();
        // The bar is white, and the title colour comes from the HTML font tag parsed by
        // Html.fromHtml.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        actionBar.setTitle(Html.fromHtml("<font color='#1fc8ab'>SIGN UP</font>"));
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("SIGN UP");
        userImage = (ImageView) findViewById(R.id.userImage);
        signUp = (ImageView) findViewById(R.id.imgSignup);
        legalName = (EditText) findViewById(R.id.legalName);
        businessName = (EditText) findViewById(R.id.businessName);
        address = (EditText) findViewById(R.id.businessAddress);
        contactPerson = (EditText) findViewById(R.id.contactPerson);
        businessEmail = (EditText) findViewById(R.id.businessEmail);
        phone = (EditText) findViewById(R.id.phone);
        ausBusinessNumber = (EditText) findViewById(R.id.ausBusinessNumber);
        password = (EditText) findViewById(R.id.password);
        confirmPassword = (EditText) findViewById(R.id.confirm_password);
        timeFrom = (EditText) findViewById(R.id.time_from);
        timeTo = (EditText) findViewById(R.id.time_to);
        cities = (Spinner) findViewById(R.id.cities);
        // mutate() gives each field its own copy of the background drawable, so tinting one field
        // does not change others that share the same drawable state.
        confirmPassword.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        password.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        phone.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        ausBusinessNumber.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        legalName.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        contactPerson.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        phone.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        businessEmail.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        businessName.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        address.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        timeFrom.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        timeTo.getBackground().mutate().setColorFilter(getResources().getColor(R.color.feed_item_border), PorterDuff.Mode.SRC_ATOP);
        mon = (CheckBox) findViewById(R.id.mon);

        tue = (CheckBox) findViewById(R.id.tue);

        wed = (CheckBox) findViewById(R.id.wed);

        thu = (CheckBox) findViewById(R.id.thu);

        fri = (CheckBox) findViewById(R.id.fri);

        sat = (CheckBox) findViewById(R.id.sat);

        sun = (CheckBox) findViewById(R.id.sun);

        holiday = (CheckBox) findViewById(R.id.holiday);

        // Each of these views has a case in onClick, matched by its id.
        userImage.setOnClickListener(this);
        timeFrom.setOnClickListener(this);
        timeTo.setOnClickListener(this);
        addTime.setOnClickListener(this);
        signUp.setOnClickListener(this);
        login.setOnClickListener(this);
        getCities();
        cities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes citiesList directly because the adapter wraps that list.
                // Leaving the placeholder selected gives cityId "999", and validateSignup rejects
                // that case by the placeholder's name.
                cityId = String.valueOf(citiesList.get(i).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.userImage:
                imageDialog();
                break;
            case R.id.imgSignup:
                validateSignup();
                break;
            case R.id.time_from:
                // The dialog opens at the current hour and minute in 24-hour mode.
                Calendar currentTime = Calendar.getInstance();
                int hours = currentTime.get(Calendar.HOUR_OF_DAY);
                final int minutes = currentTime.get(Calendar.MINUTE);
                TimePickerDialog timePicker = new TimePickerDialog(this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour,
                                                  int selectedMinute) {
                                // A whole hour is written without zero padding and any other
                                // minute with both parts padded: 9:00 gives "9:00", while 9:05
                                // gives "09:05".
                                if (selectedMinute == 0) {
                                    timeFrom.setText(selectedHour + ":" + "00");

                                } else {
                                    timeFrom.setText(String.format("%02d:%02d", selectedHour, selectedMinute));
                                }
                                // Set only here, so a null timeFromStr in checkDays means no start
                                // time has been picked yet.
                                timeFromStr = timeFrom.getText().toString();

                            }
                        }, hours, minutes, true);//Yes 24 hour time
                timePicker.setTitle("Select Time");
                timePicker.show();
                break;
            case R.id.time_to:

                // calendar class's instance and get current time in it
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                // Same as the time_from picker, but it writes the closing time into timeTo and
                // timeToStr under the same formatting rules.
                mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        if (selectedMinute == 0) {
                            timeTo.setText(selectedHour + ":" + "00");

                        } else {
                            timeTo.setText(String.format("%02d:%02d", selectedHour, selectedMinute));
                        }
                        timeToStr = timeTo.getText().toString();

                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
                break;
            // Adds the current time pair to the checked days; it can be tapped again with a new
            // pair for other days.
            case R.id.addTime:
                checkDays();

                break;
            // finish() drops this screen, so Back from the login screen does not return to the
            // half-filled form.
            case R.id.login:
                Intent intent = new Intent(this, BusinessLoginActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the current from/to pair into time for every day box that is visible and checked,
     * then hides that box. A hidden box cannot be added again with other times. Boxes that are
     * unchecked or already hidden are left alone. Until both times have been picked, nothing is
     * added and the user is asked for the time.
     */
    private void checkDays() {
        // Both strings are set only by the picker callbacks, so this stops a day from being stored
        // with a null time, which JSONObject.put would treat as removing the key.
        if (timeFromStr == null || timeToStr == null) {
            Toast.makeText(this, "Enter Time", Toast.LENGTH_LONG).show();
            return;
        }
        if (mon.getVisibility() == View.VISIBLE) {
            if (mon.isChecked()) {
                try {
                    time.put("mondayfrom", timeFromStr);
                    time.put("mondayto", timeToStr);
                    // The box is hidden only after both puts, so a day disappears only once its
                    // pair has been stored; every day below follows the same order.
                    mon.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }
        if (tue.getVisibility() == View.VISIBLE) {
            if (tue.isChecked()) {
                try {
                    time.put("tuesdayfrom", timeFromStr);
                    time.put("tuesdayto", timeToStr);
                    tue.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }
        if (wed.getVisibility() == View.VISIBLE) {
            if (wed.isChecked()) {
                try {
                    time.put("wednesdayfrom", timeFromStr);
                    time.put("wednesdayto", timeToStr);
                    wed.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }
        if (thu.getVisibility() == View.VISIBLE) {
            if (thu.isChecked()) {
                try {
                    time.put("thursdayfrom", timeFromStr);
                    time.put("thursdayto", timeToStr);
                    thu.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }
        if (fri.getVisibility() == View.VISIBLE) {
            if (fri.isChecked()) {
                try {
                    time.put("fridayfrom", timeFromStr);
                    time.put("fridayto", timeToStr);
                    fri.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (sat.getVisibility() == View.VISIBLE) {
            if (sat.isChecked()) {
                try {
                    time.put("saturdayfrom", timeFromStr);
                    time.put("saturdayto", timeToStr);
                    sat.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (sun.getVisibility() == View.VISIBLE) {
            if (sun.isChecked()) {
                try {
                    time.put("sundayfrom", timeFromStr);
                    time.put("sundayto", timeToStr);
                    sun.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Holidays are stored like any weekday, under "holidayfrom" and "holidayto".
        if (holiday.getVisibility() == View.VISIBLE) {
            if (holiday.isChecked()) {
                try {
                    time.put("holidayfrom", timeFromStr);
                    time.put("holidayto", timeToStr);
                    holiday.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads every field, then checks them in a fixed order and stops at the first failure, marking
     * that field with setError (and focus) or showing a toast. The remaining checked days are
     * added and doSignup is called only when every check passes. Business name is sent as typed,
     * with no check.
     */
    private void validateSignup() {
        legalNameStr = legalName.getText().toString();
        businessNameStr = businessName.getText().toString();
        businessEmailStr = businessEmail.getText().toString();
        addressStr = address.getText().toString();
        contactPersonStr = contactPerson.getText().toString();
        ausBusinessNumberStr = ausBusinessNumber.getText().toString();
        confirmPasswordStr = confirmPassword.getText().toString();
        passwordStr = password.getText().toString();
        phoneStr = phone.getText().toString();

        // Unlike the checks below, this one sets the error without moving focus.
        if (legalNameStr.equals("")) {
            legalName.setError("Enter Name");
        } else if (addressStr.equals("")) {
            address.setError("Enter address");
            address.requestFocus();
        } else if (contactPersonStr.equals("")) {
            contactPerson.setError("Enter contact person name");
            contactPerson.requestFocus();
        } else if (businessEmailStr.equals("") || !Patterns.EMAIL_ADDRESS.matcher(businessEmailStr).matches()) {
            businessEmail.setError("Enter valid email");
            businessEmail.requestFocus();
        } else if (phoneStr.equals("") || phoneStr.length() < 9) {
            phone.setError("Enter Valid Phone Nummber");
            phone.requestFocus();
        } else if (cities.getSelectedItem() == null || cities.getSelectedItem().toString().equalsIgnoreCase("Select your city")) {
            Toast.makeText(this, "Select your city!!", Toast.LENGTH_LONG).show();
        } else if (ausBusinessNumberStr.equals("") || ausBusinessNumberStr.length() < 11) {

            ausBusinessNumber.setError("Enter Valid Business Number");
            ausBusinessNumber.requestFocus();
        } else if (passwordStr.equals("") || !isValidPassword(passwordStr)) {
            password.setError("Password should contain at least 8 characters,1 number,1 upper,and 1 lowercase");
            password.requestFocus();
        } else if (confirmPasswordStr.equals("")) {
            confirmPassword.setError("Confirm password");
            confirmPassword.requestFocus();
        } else if (!confirmPasswordStr.equals(passwordStr)) {
            Toast.makeText(this, "Passwords did not match!!", Toast.LENGTH_LONG).show();
        } else {
            // The field texts and timeFromStr/timeToStr are set together in the picker callbacks,
            // so non-empty texts mean the strings used below are not null.
            if (timeFrom.getText().toString().equals("") || timeTo.getText().toString().equals("")) {
                Toast.makeText(this, "Enter Time", Toast.LENGTH_LONG).show();
                return;
            }
            // Catches checked days the user never added with addTime, using the pair now in the
            // pickers; days already hidden keep the pair they were added with. Example: pick 9:00
            // to 17:00, tick Mon and Tue and tap addTime, which stores and hides both; then pick
            // 10:00 to 14:00, tick Sat and sign up, and Sat gets 10:00 to 14:00. Unlike checkDays,
            // this leaves the boxes visible, so a repeated sign-up tap rewrites the same keys.
            if (mon.getVisibility() == View.VISIBLE) {
                if (mon.isChecked()) {
                    try {
                        time.put("mondayfrom", timeFromStr);
                        time.put("mondayto", timeToStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            if (tue.getVisibility() == View.VISIBLE) {
                if (tue.isChecked()) {
                    try {
                        time.put("tuesdayfrom", timeFromStr);
                        time.put("tuesdayto", timeToStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            if (wed.getVisibility() == View.VISIBLE) {
                if (wed.isChecked()) {
                    try {
                        time.put("wednesdayfrom", timeFromStr);
                        time.put("wednesdayto", timeToStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (thu.getVisibility() == View.VISIBLE) {
                if (thu.isChecked()) {
                    try {
                        time.put("thursdayfrom", timeFromStr);
                        time.put("thursdayto", timeToStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (fri.getVisibility() == View.VISIBLE) {
                if (fri.isChecked()) {
                    try {
                        time.put("fridayfrom", timeFromStr);
                        time.put("fridayto", timeToStr);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (sat.getVisibility() == View.VISIBLE) {
                if (sat.isChecked()) {
                    try {
                        time.put("saturdayfrom", timeFromStr);
                        time.put("saturdayto", timeToStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (sun.getVisibility() == View.VISIBLE) {
                if (sun.isChecked()) {
                    try {
                        time.put("sundayfrom", timeFromStr);
                        time.put("sundayto", timeToStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (holiday.getVisibility() == View.VISIBLE) {
                if (holiday.isChecked()) {
                    try {
                        time.put("holidayfrom", timeFromStr);
                        time.put("holidayto", timeToStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only when every check above passed.
            doSignup();
        }
    }

    /**
     * Builds and posts the signup request. Geocoding runs first, on this thread, because latitude
     * and longitude are read a few lines below. If geocoding fails, they take the ones held in
     * SplashActivity.
     */
    private void doSignup() {
        // The dialog is hidden in onResultSuccess when the 101 reply arrives.
        ProgressDialog.showDialog(this);
        JSONObject requestParams = new JSONObject();
        try {
            getLocationFromAddress(addressStr);
            requestParams.put("action", "vendorSignup");
            requestParams.put("firstName", legalNameStr);
            requestParams.put("lastName", contactPersonStr);
            requestParams.put("businessName", businessNameStr);
            requestParams.put("businessEmail", businessEmailStr);
            // The same email goes under both "businessEmail" and "email".
            requestParams.put("email", businessEmailStr);
            requestParams.put("businessPhone", phoneStr);
            // imageString is null when no photo was picked. JSONObject.put with a null value
            // removes the key, so the request then has no "userImage".
            requestParams.put("userImage", imageString);
            requestParams.put("businessAddess", addressStr);
            requestParams.put("abNumber", ausBusinessNumberStr);
            requestParams.put("password", passwordStr);
            // The flat from/to fields carry the last pair picked, while "tradinghours" carries the
            // per-day object built up in time.
            requestParams.put("tradingHoursFrom", timeFromStr);
            requestParams.put("tradingHoursTo", timeToStr);
            requestParams.put("tradinghours", time);
            requestParams.put("password", passwordStr);
            // These are the coordinates from getLocationFromAddress, or the SplashActivity values
            // when geocoding gave nothing usable.
            requestParams.put("latitude", latitude);
            requestParams.put("longitude", longitude);
            requestParams.put("cityId", cityId);
            requestParams.put("confirmPass", confirmPasswordStr);
            // The device token is read from AppPreferences for this context.
            requestParams.put("deviceToken",
                    AppPreferences.getInstance(BusinessSignupActivity.this).getFCM_TOKEN());
            requestParams.put("deviceType", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 101 is the code onResultSuccess treats as the signup reply. It is separate from the 101
        // used for camera results in onActivityResult.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(this,
                "https://backend.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                requestParams, BusinessSignupActivity.this, 101);
    }


    /**
     * 101 is the camera capture and 102 the gallery pick, as launched in imageDialog and
     * onRequestPermissionsResult. A cancelled pick does not return RESULT_OK, so the previous
     * image and imageString stay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail Bitmap
                    // in the "data" extra, and that thumbnail is what gets encoded and sent.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    userImage.setImageBitmap(photo);
                    imageString = getEncoded64ImageStringFromBitmap(photo);

                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    imageUri = data.getData();
                    try {
                        // The gallery path loads the full-size image through the content resolver,
                        // so its Base64 text can be much larger than a camera thumbnail's.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        imageString = getEncoded64ImageStringFromBitmap(bitmap);
                        Log.e("image String", imageString);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If loading threw, bitmap and imageString keep whatever they held before, and
                    // that earlier bitmap is shown.
                    userImage.setImageBitmap(bitmap);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the city list download; the reply comes to onResultSuccess with code 102.
     */
    private void getCities() {
        JSONObject requestParams = new JSONObject();
        try {
            // Hidden again in the 102 branch of onResultSuccess.
            ProgressDialog.showDialog(this);
            requestParams.put("action", "getCities");
            requestParams.put("requestId", "102");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(this,
                "https://backend.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                requestParams, this, 102);
    }

    /**
     * Handles both server replies. Each branch hides the progress dialog before parsing, so a
     * malformed reply still closes it.
     */
    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        Log.e("RES", response);
        if (responseCode == 101) {
            ProgressDialog.hideDialog();
            try {
                JSONObject responseObj = new JSONObject(response);
                // getString also turns a numeric 200 into "200", so the check holds whether the
                // server sends the code as text or as a number. On any other code the server's
                // responseMessage is shown and the form stays open.
                if (responseObj.getString("responseCode").equals("200")) {
                    Intent intent = new Intent(this, BusinessLoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, responseObj.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (responseCode == 102) {
            try {
                // The placeholder is added before the reply is checked, so it sits at index 0 and
                // is the first selection shown. validateSignup blocks signup while that name is
                // selected.
                Cities items = new Cities();
                items.setCityName("Select your city");
                items.setId(999);
                citiesList.add(items);
                ProgressDialog.hideDialog();
                JSONObject responseObj = new JSONObject(response);
                if (responseObj.getString("responseCode").equals("200")) {
                    JSONArray cityArray = responseObj.optJSONArray("cities");
                    // optInt and optString give 0 and "" for a missing city_id or cityName instead
                    // of throwing.
                    for (int i = 0; i < cityArray.length(); i++) {
                        JSONObject cityItem = cityArray.optJSONObject(i);
                        Cities item = new Cities();
                        item.setId(cityItem.optInt("city_id"));
                        item.setCityName(cityItem.optString("cityName"));
                        citiesList.add(item);
                    }
                    // The adapter is set only for a "200" reply. Otherwise the spinner stays
                    // empty, getSelectedItem returns null and validateSignup keeps asking for a
                    // city.
                    citiesArrayAdapter = new ArrayAdapter<Cities>(this, android.R.layout.simple_spinner_dropdown_item, citiesList);
                    cities.setAdapter(citiesArrayAdapter);


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers Camera or Gallery; the result comes back through onActivityResult with code 101 or
     * 102.
     */
    private void imageDialog() {
        AlertDialog.Builder getImageFrom = new AlertDialog.Builder(this);
        getImageFrom.setTitle("Upload image from:");
        final CharSequence[] opsChars = {"Camera", "Gallery"};
        getImageFrom.setItems(opsChars, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index in opsChars: 0 for Camera, 1 for Gallery.
                if (which == 0) {
                    if (ActivityCompat.checkSelfPermission(BusinessSignupActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Without permission, the camera is not started here;
                        // onRequestPermissionsResult starts it once the user grants access.
                        ActivityCompat.requestPermissions(BusinessSignupActivity.this,
                                new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);

                    } else {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, 101);
                    }
                } else if (which == 1) {
                    // Uses ACTION_PICK over external images, wrapped in a chooser so the user can
                    // pick which app supplies the photo.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "Gallery"), 102);
                }
                dialog.dismiss();
            }
        });
        getImageFrom.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA: {
                // An empty grantResults, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, 101);

                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Compresses to JPEG at quality 70 and Base64-encodes the bytes; NO_WRAP leaves out line
     * breaks so the text fits in one JSON string. Base64 gives 4 characters per 3 bytes, so 30,000
     * JPEG bytes become 40,000 characters.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] byteFormat = stream.toByteArray();
        String imgString = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        return imgString;
    }

    /**
     * The lookaheads require at least one digit, one lowercase and one uppercase letter anywhere,
     * and .{8,20} bounds the whole length because matches() must cover all of it. "Abcdefg1"
     * passes; "abcdefg1" fails for lack of an uppercase letter, and a 21-character password fails
     * on length.
     */
    public static boolean isValidPassword(String password) {

        Pattern pattern;
        Matcher matcher;

        final String PASSWORD_PATTERN =
                "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,20})";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();

    }

    /**
     * Every menu item, including the Up arrow enabled in onCreate, acts as Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onBackPressed();
        return true;
    }

    /**
     * Asks the Geocoder for up to 5 matches and uses only the first. An empty result makes get(0)
     * throw, and, like any geocoder error, that lands in the catch. The coordinates then fall back
     * to the ones held in SplashActivity.
     */
    public void getLocationFromAddress(String strAddress) {

        // getFromLocationName runs on the calling thread and waits for its result, so doSignup
        // does not continue until the lookup ends.
        Geocoder coder = new Geocoder(this);
        List<Address> address;

        try {
            // Up to 5 matches are requested, but only the first is used.
            address = coder.getFromLocationName(strAddress, 5);

            Address location = address.get(0);
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // If either coordinate is exactly 0.0, both are replaced: a match at (0.0, 151.2) ends
            // up with the SplashActivity pair.
            if (latitude == 0.0 || longitude == 0.0) {
                latitude = SplashActivity.lattitude;
                longitude = SplashActivity.longitude;
            }


            new Barcode.GeoPoint(location.getLatitude() * 1E06,
                    location.getLongitude() * 1E06);

        } catch (Exception ex) {
            // geocoding failed; fall back to the ones held in SplashActivity
            latitude = SplashActivity.lattitude;
            longitude = SplashActivity.longitude;
        }

    }
}
