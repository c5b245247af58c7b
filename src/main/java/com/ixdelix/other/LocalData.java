/*
 * Holds app-wide mutable state in public static fields that any class can read or write without an
 * instance. It keeps a cart-updated flag, favourite and recipe markers, user profile strings,
 * business details, opening hours and a list of recipe images. Values last only as long as the
 * process and start as empty strings, false, 1, "0" or an empty list.
 */
package com.ixdelix.other;

import com.ixdelix.model.RecipeImages;

import java.util.ArrayList;

public class LocalData {

    public static boolean cartUpdated = false;
    public static String favourite = "";
    public static String FIRST_NAME = "";
    public static String LAST_NAME = "";
    public static String EMAIL = "";
    public static String PHONE = "";
    public static String USER_IMAGE = "";
    public static String DOB = "";
    public static String GENDER = "";

    public static int RECIPE_ID = 1;
    public static String RECIPE_FAV = "0";

    public static String LEGAL_NAME ="";
    public static String BUSINESS_TRADING_NAME ="";
    public static String CONTACT_PERSON_NAME ="";
    public static String ADDRESS ="";
    public static String BUSINESS_EMAIl ="";
    public static String BUSINESS_PHONE_NUMBER ="";
    public static String AUSTRALIAN_BUSINESS_NUMBER ="";

    /**
     * Paired from/to strings for each weekday plus holidays, all empty until assigned.
     */
    public static String MONFROM ="";
    public static String MONTO ="";
    public static String TUEFROM ="";
    public static String TUETO ="";
    public static String WEDFROM ="";
    public static String WEDTO ="";
    public static String THUFROM ="";
    public static String THUTO ="";
    public static String FRIFROM ="";
    public static String FRITO ="";
    public static String SATFROM ="";
    public static String SATTO ="";
    public static String SUNFROM ="";
    public static String SUNTO ="";
    public static String HOLIFROM ="";
    public static String HOLITO ="";
    public static String VENDOR_IMAGE ="";
    public static String VENDOR_ID = "";

    public static ArrayList<RecipeImages> imagesList = new ArrayList<>();




}
