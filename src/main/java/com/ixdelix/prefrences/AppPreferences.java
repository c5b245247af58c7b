/*
 * Wraps one private SharedPreferences file behind a lazily created singleton, with a typed getter
 * and setter for each stored value. The first getInstance call opens the file and creates a single
 * Editor that every setter reuses. Each setter writes with apply(), so saves happen
 * asynchronously, while getters read directly and return a default when a key is absent. clear()
 * wipes every key synchronously with commit() and drops the singleton, so the next getInstance
 * builds a new wrapper.
 */
package com.ixdelix.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * Name of the preferences file opened in the constructor; changing it means values saved under
     * the old name are no longer found.
     */
    private static final String APP_PREFS = "appPrefs";
    private static AppPreferences foodPreferences;
    private static final String TAG = AppPreferences.class.getSimpleName();
    private Context mContext;
    private SharedPreferences mPreferences;
    /**
     * Created once in the constructor and shared by every setter, removeKey and clear.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * These strings are the stored key names; renaming a string loses access to values already
     * saved under the old key.
     */
    private String PREFS_EMAIL = "PREFS_EMAIL";


    private String PREFS_DATE_OF_BIRTH = "PREFS_DATE_OF_BIRTH";
    private String PREFS_MOBILE = "PREFS_MOBILE";

    private String PREFS_BUSINESS_NAME = "PREFS_BUSINESS_NAME";
    /**
     * Stored under "PREFS_ADDRESS", not under the field's own name.
     */
    private String PREFS_BUSINESS_ADDRESS = "PREFS_ADDRESS";
    private String PREFS_FIRST_TIME = "FIRST_TIME";

    private String FB_ID = "FB_ID";
    private String LOGGED_IN_MODE = "LOGGED_IN_MODE";

    private String PREFS_REFERRALCODE = "PREFS_REFERRALCODE";

    private String PREFS_NAME = "PREFS_NAME";
    private String FCM_TOKEN = "FCM_TOKEN";

    private String PREFS_FIRST_NAME = "PREFS_FIRST_NAME";
    private String PREFS_lAST_NAME = "PREFS_LAST_NAME";


    private String PREFS_COUNTRY_CODE = "PREFS_COUNTRY_CODE";


    private String PREFS_DEVICE_TOKEN = "PREFS_DEVICE_TOKEN";
    private String PREFS_APP_STATE = "PREFS_APP_STATE";
    private String PREF_LOGGED_IN = "PREF_LOGGED_IN";

    private String PREF_VENDOR_LOGGED_IN = "PREF_VENDOR_LOGGED_IN";

    private String PREFS_DEVICE_ID = "PREFS_DEVICE_ID";
    private String PREFS_USER_ID = "PREFS_USER_ID";



    private String PREFS_GENDER = "PREFS_GENDER";

    private String LOGIN_EMAIL = "LOGIN_EMAIL";
    private String LOGIN_PASS = "LOGIN_PASS";
    private String PREFS_PROFILE_PIC_URL = "PREFS_PROFILE_PIC_URL";



    /**
     * Private, so instances come only from getInstance; it keeps the given context and opens the
     * file once.
     */
    private AppPreferences(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, so later
     * context arguments are ignored.
     */
    public static AppPreferences getInstance(Context context) {
        if (foodPreferences == null)
            foodPreferences = new AppPreferences(context);
        return foodPreferences;
    }


    /**
     * Deletes one entry by its raw key string, which must match a stored name such as
     * "PREFS_USER_ID"; a key that is not present leaves the file unchanged.
     */
    public void removeKey(String key) {
        mEditor.remove(key).apply();
    }

    /**
     * commit() makes the wipe finish before returning; nulling the singleton then forces
     * getInstance to build a fresh wrapper on the same file.
     */
    public void clear() {
        mEditor.clear();
        mEditor.commit();
        foodPreferences = null;
    }


    /**
     * Returns null when nothing is stored. The name, login, business, token and device id getters
     * behave the same way.
     */
    public String getUserId() {
        return mPreferences.getString(PREFS_USER_ID, null);
    }

    public void setUserId(String value) {
        mEditor.putString(PREFS_USER_ID, value).apply();
    }

    public String getFirstName() {
        return mPreferences.getString(PREFS_FIRST_NAME, null);
    }

    public void setFirstName(String value) {
        mEditor.putString(PREFS_FIRST_NAME, value).apply();
    }

    public String getLoginEmail() {
        return mPreferences.getString(LOGIN_EMAIL, null);
    }

    public void setLoginEmail(String value) {
        mEditor.putString(LOGIN_EMAIL, value).apply();
    }

    public String getLoginPass() {
        return mPreferences.getString(LOGIN_PASS, null);
    }

    public void setLoginPass(String value) {
        mEditor.putString(LOGIN_PASS, value).apply();
    }

    public String getLastName() {
        return mPreferences.getString(PREFS_lAST_NAME, null);
    }

    public void setLastName(String value) {
        mEditor.putString(PREFS_lAST_NAME, value).apply();
    }

    /**
     * Defaults to an empty string rather than null, as do email, login mode, country code, name,
     * profile picture URL and gender.
     */
    public String getReferralCode() {
        return mPreferences.getString(PREFS_REFERRALCODE, "");
    }

    public void setReferralCOde(String value) {
        mEditor.putString(PREFS_REFERRALCODE, value).apply();
    }


    public String getEmail() {
        return mPreferences.getString(PREFS_EMAIL, "");
    }

    public void setEmail(String value) {
        mEditor.putString(PREFS_EMAIL, value).apply();
    }

    /**
     * False until setLoggedIn(true) is saved; it is kept apart from the vendor flag so each can be
     * set independently.
     */
    public boolean isLoggedIn() {
        return mPreferences.getBoolean(PREF_LOGGED_IN, false);
    }

    /**
     * Synchronized on this instance, like getUserLoggedInMode and the first-time pair; the other
     * accessors are not.
     */
    public synchronized void setUserLoggedInMode(String userLoggedInMode) {
        mEditor.putString(LOGGED_IN_MODE, userLoggedInMode).apply();
    }

    public boolean isVendorLoggedIn() {
        return mPreferences.getBoolean(PREF_VENDOR_LOGGED_IN, false);
    }




    /**
     * Read from key "FCM_TOKEN", separate from the device token stored under "PREFS_DEVICE_TOKEN".
     */
    public String getFCM_TOKEN() {
        return mPreferences.getString(FCM_TOKEN, null);
    }

    public void setFCM_TOKEN(String token) {
        mEditor.putString(FCM_TOKEN, token).apply();
    }

    /**
     * apply() updates the in-memory value at once, so an immediate isLoggedIn() sees the new value
     * before the disk write finishes.
     */
    public void setLoggedIn(boolean value) {
        mEditor.putBoolean(PREF_LOGGED_IN, value).apply();
    }

    public void setVendorLoggedIn(boolean value) {
        mEditor.putBoolean(PREF_VENDOR_LOGGED_IN, value).apply();
    }


    public synchronized String getUserLoggedInMode() {
        return mPreferences.getString(LOGGED_IN_MODE, "");
    }

    public String getBusinessName() {
        return mPreferences.getString(PREFS_BUSINESS_NAME, null);
    }


    public void setBusinessAddress(String address) {
        mEditor.putString(PREFS_BUSINESS_ADDRESS, address).apply();
    }

    public String getBusinessAddress() {
        return mPreferences.getString(PREFS_BUSINESS_ADDRESS, null);
    }

    public void setBusinessName(String busineesName) {
        mEditor.putString(PREFS_BUSINESS_NAME, busineesName).apply();
    }

    public String getDeviceToken() {
        return mPreferences.getString(PREFS_DEVICE_TOKEN, null);
    }

    public void setDeviceToken(String regid) {
        mEditor.putString(PREFS_DEVICE_TOKEN, regid).apply();
    }

    public String getCountryCode() {
        return mPreferences.getString(PREFS_COUNTRY_CODE, "");
    }

    public void setCountryCode(String code){
        mEditor.putString(PREFS_COUNTRY_CODE, code).apply();
    }

    public String getName() {
        return mPreferences.getString(PREFS_NAME, "");
    }

    public void setName(String name) {
        mEditor.putString(PREFS_NAME, name).apply();
    }

    public String getDeviceId() {
        return mPreferences.getString(PREFS_DEVICE_ID, null);
    }
    public void setDeviceId(String deviceId) {
        mEditor.putString(PREFS_DEVICE_ID, deviceId).apply();
    }
    public String getProfilePicUrl() {
        return mPreferences.getString(PREFS_PROFILE_PIC_URL, "");
    }

    public void setProfilePicUrl(String picUrl) {
        mEditor.putString(PREFS_PROFILE_PIC_URL, picUrl).apply();
    }
    public String getGender() {
        return mPreferences.getString(PREFS_GENDER, "");
    }

    public void setGender(String gender) {
        mEditor.putString(PREFS_GENDER, gender).apply();
    }

    public synchronized void setFirstTime(boolean val) {
        mEditor.putBoolean(PREFS_FIRST_TIME, val).apply();
    }

    /**
     * Defaults to true, so a new file or one wiped by clear() reports first time until
     * setFirstTime(false) is saved.
     */
    public synchronized boolean isFirstTime() {
        return mPreferences.getBoolean(PREFS_FIRST_TIME, true);
    }



}
