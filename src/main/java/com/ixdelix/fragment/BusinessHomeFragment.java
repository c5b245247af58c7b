/*
 * Runs a business user's home screen: it shows the stored business name and address, sends three
 * tiles to other dashboard views through the host activity, and runs an add-dish flow. Tapping the
 * add-dish tile posts a category request and, while dishesList is empty, a dish request. Both
 * replies come back to onResultSuccess, told apart by request code, and fill categoryList and
 * dishesList. The category reply then opens a full-screen dialog whose spinners show those two
 * lists. The dialog's image picker uses the camera or the gallery, onActivityResult stores the
 * result as a Base64 JPEG in imageString, and save posts everything with code 104.
 */
package com.ixdelix.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelix.R;
import com.ixdelix.activity.BusinessDashboardActivity;
import com.ixdelix.activity.LoginActivity;
import com.ixdelix.activity.SplashActivity;
import com.ixdelix.model.Categories;
import com.ixdelix.model.HomeDataModel;
import com.ixdelix.network.ConnectionValidator;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the click listener for the home tiles and as the callback for every request it
 * posts, so one instance gets all the responses and tells them apart by code.
 */
public class BusinessHomeFragment extends Fragment implements View.OnClickListener, OnUpdateResponse {
    /**
     * Bundle keys for the two optional arguments that newInstance stores and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Permission request code checked in onRequestPermissionsResult; it is separate from the
     * activity result codes 101 (camera) and 102 (gallery) used in onActivityResult.
     */
    public static final int REQUEST_CAMERA = 1;
    RelativeLayout addDish, manageDishes, statistics, pendingOrders;
    Spinner categories, dishes;
    TextView businessAddress, businessName;
    /**
     * Last bitmap loaded from the gallery; it is kept across picks and shown again if a later
     * gallery load fails.
     */
    Bitmap bitmap;
    Uri imageUri;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    ImageView dishImage;
    TextView infoCircle;
    /**
     * Selection state read by the save handler. The category name and id come from the spinner, or
     * from the typed field with an empty id. imageString is reset to null each time addDish builds
     * a dialog and stays null until an image is picked.
     */
    String selectedCatergoryId,selectedDishStr, selectedCatergoryStr, imageString;
    /**
     * Toggled by the New/Old switches in the dialog; the save handler decides by which fields are
     * visible, not by these flags.
     */
    public boolean categoryFlag = false, dishFlag = false;
    View rootView;
    /**
     * Backs the category spinner; it is cleared and rebuilt on every category reply.
     */
    ArrayList<Categories> categoryList = new ArrayList<Categories>();
    /**
     * Backs the dish spinner; replies only append to it, and it is requested again only while
     * empty.
     */
    ArrayList<HomeDataModel> dishesList = new ArrayList<HomeDataModel>();
    /**
     * The add-dish dialog most recently built; the 104 success branch dismisses it, so addDish
     * must have run before a save reply arrives.
     */
    Dialog dialog;

    /**
     * Packs both strings into the arguments Bundle so they survive fragment re-creation; onCreate
     * unpacks them.
     */
    public static BusinessHomeFragment newInstance(String param1, String param2) {
        BusinessHomeFragment fragment = new BusinessHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public BusinessHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_business_home, container, false);

        addDish = (RelativeLayout) rootView.findViewById(R.id.layout_addDish);
        manageDishes = (RelativeLayout) rootView.findViewById(R.id.layout_manageDishes);
        statistics = (RelativeLayout) rootView.findViewById(R.id.layout_statistics);
        pendingOrders = (RelativeLayout) rootView.findViewById(R.id.layout_pendingOrders);
        categories = (Spinner) rootView.findViewById(R.id.categories);
        businessName = (TextView) rootView.findViewById(R.id.businessName);
        businessAddress = (TextView) rootView.findViewById(R.id.businessAddress);
        infoCircle = (TextView) rootView.findViewById(R.id.info_circle);
        // Name and address are read from AppPreferences only when the view is created, so later
        // changes appear only after the view is built again.
        businessName.setText(AppPreferences.getInstance(getContext()).getBusinessName());
        businessAddress.setText(AppPreferences.getInstance(getContext()).getBusinessAddress());

        manageDishes.setOnClickListener(this);
        pendingOrders.setOnClickListener(this);
        statistics.setOnClickListener(this);
        addDish.setOnClickListener(this);
        infoCircle.setOnClickListener(this);

        return rootView;
    }

    /**
     * Does nothing while mListener is null, which is also its state after onDetach.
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
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onClick(View view) {
        // The three navigation tiles cast the host to BusinessDashboardActivity, so this fragment
        // must be hosted by that activity or the cast throws.
        switch (view.getId()) {
            case R.id.layout_addDish:
                // The category reply is what opens the dialog, so when offline a tap only shows
                // the toast.
                if (ConnectionValidator.isConnected(getContext())) {
                    getCategoryList();
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection!!!", Toast.LENGTH_SHORT).show();
                }
                // Runs whether or not the device is online, so both requests can be in flight at
                // once; the dish list is filled once and reused by later dialogs.
                if (dishesList.isEmpty()) {
                    getDishList();
                }
                break;
            case R.id.layout_manageDishes:
                ((BusinessDashboardActivity) getActivity()).displayView(4);
                break;
            case R.id.layout_pendingOrders:
                ((BusinessDashboardActivity) getActivity()).displayView(0);
                break;
            case R.id.layout_statistics:
                ((BusinessDashboardActivity) getActivity()).displayView(6);
                break;
        }

    }

    @Override
    public void onResume() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Home");

        super.onResume();
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        Log.e("RES",response);
        // Reply to getDishList: each dishList entry becomes a HomeDataModel with its id and name,
        // appended to dishesList; replies other than 200 add nothing.
        if (responseCode == 101) {
            try {
                // Hidden before parsing, so a malformed reply still removes the progress dialog.
                ProgressDialog.hideDialog();
                JSONObject responseObj = new JSONObject(response);
                if (responseObj.getString("responseCode").equals("200")) {
                    JSONArray dishList = responseObj.optJSONArray("dishList");
                    for (int i = 0; i < dishList.length(); i++) {
                        JSONObject dishItem = dishList.optJSONObject(i);
                        HomeDataModel item = new HomeDataModel();
                        item.setDishId(dishItem.optInt("dishID"));
                        item.setDishName(dishItem.optString("dishName"));
                        dishesList.add(item);
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }
        // Reply to getCategoryList. Clearing first keeps repeated tile taps from stacking
        // duplicate categories.
        if (responseCode == 102) {
            try {
                categoryList.clear();
                ProgressDialog.hideDialog();
                JSONObject responseObj = new JSONObject(response);
                if (responseObj.getString("responseCode").equals("200")) {
                    JSONArray categoryArray = responseObj.optJSONArray("categoriesList");
                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject categoryItem = categoryArray.optJSONObject(i);
                        Categories item = new Categories();
                        item.setCategoryId(categoryItem.optInt("categoryID"));
                        item.setCategoryName(categoryItem.optString("categoryName"));
                        // Entries named "All" in any letter case, such as "ALL", are left out of
                        // the choices.
                        if (!categoryItem.optString("categoryName").equalsIgnoreCase("All")) {
                            categoryList.add(item);
                        }
                    }
                    // The dialog opens only after the list is rebuilt, so its adapter sees the
                    // fresh categories.
                    addDish();
                } else if (responseObj.getString("responseCode").equals("402")) {
                    Toast.makeText(getActivity(), "Session Expired", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Reply to submitDish: on 200 the message is shown and the dialog closes; any other code
        // shows the message and leaves the dialog open with its input, so the user can correct it.
        if (responseCode == 104) {
            try {
                ProgressDialog.hideDialog();
                JSONObject responseObj = new JSONObject(response);
                if (responseObj.getString("responseCode").equals("200")) {
                    Toast.makeText(getActivity(), responseObj.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                    Log.e("RES",response);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), responseObj.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * Posts with callback code 102, the same value sent as requestId, so the reply lands in the
     * 102 branch, which then opens the dialog.
     */
    private void getCategoryList() {
        JSONObject requestParams = new JSONObject();
        try {
            ProgressDialog.showDialog(getContext());
            requestParams.put("action", "getCategoryList");
            requestParams.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
            requestParams.put("requestId", "102");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://api.example/foodnewcode/development-server/trunk/webservice/web_services.php", requestParams, this, 102);

    }

    /**
     * Posts with callback code 101, asking for dishes under a fixed categoryID with empty name and
     * price filters. The location comes from static fields on SplashActivity.
     */
    private void getDishList() {
        JSONObject requestParams = new JSONObject();
        try {
            ProgressDialog.showDialog(getContext());
            requestParams.put("action", "getDishList");
            requestParams.put("categoryID", "92");
            requestParams.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
            requestParams.put("dishName", "");
            requestParams.put("latitude", SplashActivity.lattitude);
            requestParams.put("longitude", SplashActivity.longitude);
            requestParams.put("price", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://api.example/foodnewcode/development-server/trunk/webservice/web_services.php", requestParams, this, 101);

    }

    /**
     * Builds a new dialog on every call and resets imageString, so a previous dialog's image is
     * never sent with a new dish.
     */
    private void addDish() {
        dialog = new Dialog(getActivity());
        imageString = null;
        dialog.setContentView(R.layout.dialog_add_dish);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setTitle("Add Dishes");
        final Spinner categorySpinner = (Spinner) dialog.findViewById(R.id.categoryNameSpinner);
        final Spinner dishesSpinner = (Spinner) dialog.findViewById(R.id.dishNameSpinner);
        // ArrayAdapter shows each item's toString(), so that is the text of each category and dish
        // row.
        ArrayAdapter<Categories> categoryAdapter = new ArrayAdapter<Categories>(getContext(), android.R.layout.simple_spinner_item, categoryList);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
        ArrayAdapter<HomeDataModel> dishAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, dishesList);
        dishAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dishesSpinner.setAdapter(dishAdapter);

        ImageView save = (ImageView) dialog.findViewById(R.id.save);
        final TextView newOldCategory = (TextView) dialog.findViewById(R.id.tv_new_old_category);
        final EditText dishName = (EditText) dialog.findViewById(R.id.dishName);
        final EditText categoryName = (EditText) dialog.findViewById(R.id.categoryName);
        final EditText description = (EditText) dialog.findViewById(R.id.description);
        final EditText rrp = (EditText) dialog.findViewById(R.id.rrp);
        final EditText quantity = (EditText) dialog.findViewById(R.id.quant);
        final EditText discount = (EditText) dialog.findViewById(R.id.discount);
        final EditText comment = (EditText) dialog.findViewById(R.id.comment);
        final TextView newOldDish = (TextView) dialog.findViewById(R.id.tv_new_old_dish);
        dishImage = (ImageView) dialog.findViewById(R.id.dishImage);
        // Starts in pick mode: both spinners are shown, the name fields are hidden, and the labels
        // offer switching to typed entry.
        newOldCategory.setText("New Category");
        newOldDish.setText("New Dish");
        dishName.setVisibility(View.GONE);
        categoryName.setVisibility(View.GONE);
        dishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageDialog();
            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The position indexes categoryList directly; this relies on the adapter being
                // built over that same list.
                selectedCatergoryStr = String.valueOf(categoryList.get(position).getCategoryName());
                selectedCatergoryId = String.valueOf(categoryList.get(position).getCategoryId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        dishesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Only the name is kept; submitDish sends dishes by name, not by id.
                selectedDishStr = String.valueOf(dishesList.get(position).getDishName());

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // With no dishes to pick from, the typed dish name field replaces the spinner from the
        // start.
        if (dishesList.size() == 0) {
            dishesSpinner.setVisibility(View.GONE);
            dishName.setVisibility(View.VISIBLE);
        }
        newOldDish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is read back from the label text, so the label strings here and at
                // setup must match exactly.
                if (newOldDish.getText().equals("New Dish")) {
                    newOldDish.setText("Old Dish");
                    dishesSpinner.setVisibility(View.GONE);
                    dishName.setVisibility(View.VISIBLE);
                    dishFlag = true;


                } else {
                    newOldDish.setText("New Dish");
                    dishesSpinner.setVisibility(View.VISIBLE);
                    dishName.setVisibility(View.GONE);
                    dishFlag = false;
                }
            }
        });
        newOldCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same label-driven switch as the dish toggle; typed-category mode later sends an
                // empty categoryID with the typed name.
                if (newOldCategory.getText().equals("New Category")) {
                    newOldCategory.setText("Old Category");
                    categorySpinner.setVisibility(View.GONE);
                    categoryName.setVisibility(View.VISIBLE);
                    categoryFlag = true;


                } else {
                    newOldCategory.setText("New Category");
                    categorySpinner.setVisibility(View.VISIBLE);
                    categoryName.setVisibility(View.GONE);
                    categoryFlag = false;
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String descriptionStr = description.getText().toString();
                String rrpStr = rrp.getText().toString();
                String quantityStr = quantity.getText().toString();
                String commentStr = comment.getText().toString();
                String discountStr = discount.getText().toString();
                // A visible text field overrides the spinner choice. For a new category the id is
                // cleared so the server gets only the name.
                if (categoryName.getVisibility() == View.VISIBLE) {
                    selectedCatergoryStr = categoryName.getText().toString();
                    selectedCatergoryId = "";
                }
                if (dishName.getVisibility() == View.VISIBLE) {
                    selectedDishStr = dishName.getText().toString();
                }
                // Checks run in order and stop at the first empty field. A lone "." is rejected
                // for price and discount because parseDouble below would throw on it; quantity is
                // only sent, never parsed.
                if (descriptionStr.equals("")) {
                    Toast.makeText(getActivity(), "Enter Description", Toast.LENGTH_SHORT).show();
                } else if (rrpStr.equals("") || rrpStr.equals(".")) {
                    Toast.makeText(getActivity(), "Enter rate of serving", Toast.LENGTH_SHORT).show();
                } else if (quantityStr.equals("")) {
                    Toast.makeText(getActivity(), "Enter quantity", Toast.LENGTH_SHORT).show();
                } else if (discountStr.equals("") || discountStr.equals(".")) {
                    Toast.makeText(getActivity(), "Enter discount", Toast.LENGTH_SHORT).show();
                } else {
                   // Price after a percentage discount, e.g. rrp 200 and discount 10 give 200 -
                   // 200 * 10 / 100 = 180.
                   double totalAmount = Double.parseDouble(rrpStr) - (Double.parseDouble(rrpStr) * Double.parseDouble(discountStr) / 100);
                    submitDish(selectedDishStr,selectedCatergoryStr,descriptionStr,rrpStr,discountStr,commentStr,quantityStr,totalAmount);
                }

            }
        });
        dialog.show();
    }

    /**
     * Sends the dish with callback code 104. The progress dialog is shown first and is hidden by
     * the 104 branch of onResultSuccess.
     */
    private void submitDish(String selectedDishStr, String selectedCatergoryStr, String descriptionStr, String rrpStr, String discountStr, String commentStr, String quantityStr, double totalAmount) {
        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action", "addDish");
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
            requestParams.put("name", selectedDishStr);
            requestParams.put("vendorID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("description", descriptionStr);
            requestParams.put("business", AppPreferences.getInstance(getContext()).getBusinessName());
            requestParams.put("categoryID", selectedCatergoryId);
            requestParams.put("price", rrpStr);
            // When no image was picked imageString is null, and org.json's put with a null value
            // drops the key, so no dishImage field is sent.
            requestParams.put("dishImage", imageString);
            requestParams.put("discount", discountStr);
            requestParams.put("quantity", quantityStr);
            requestParams.put("totalAmount", totalAmount);
            requestParams.put("categoryName", selectedCatergoryStr);
            requestParams.put("comment", commentStr);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://api.example/foodnewcode/development-server/trunk/webservice/web_services.php", requestParams,  this, 104);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes match imageDialog: 101 is the camera and 102 the gallery chooser; a cancelled pick
        // leaves the current image as it is.
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera returns its picture as a bitmap in the "data" extra, since no
                    // output file was requested.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    dishImage.setImageBitmap(photo);
                    imageString = getEncoded64ImageStringFromBitmap(photo);
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    imageUri = data.getData();
                    try {
                        // Loads the full image behind the content URI. If this throws, imageString
                        // keeps its earlier value and the view shows the previous bitmap field.
                        bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), imageUri);
                        imageString = getEncoded64ImageStringFromBitmap(bitmap);
                        Log.e("image String",imageString);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    dishImage.setImageBitmap(bitmap);
                }

                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items the activity or other fragments added, so only the empty menu
        // is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Compresses to JPEG at quality 70 and Base64-encodes the bytes; NO_WRAP leaves out line
     * breaks so the string can go straight into the JSON request.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] byteFormat = stream.toByteArray();
        // get the base 64 string
        String imgString = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        return imgString;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only REQUEST_CAMERA is handled; a grant launches the camera with code 101, the same path
        // imageDialog takes when permission is already held.
        switch (requestCode) {
            case REQUEST_CAMERA:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, 101);

                } else {

                    Toast.makeText(getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    /**
     * Offers camera or gallery. Camera needs the runtime permission first and otherwise goes
     * through onRequestPermissionsResult; gallery opens a chooser for a picked image.
     */
    private void imageDialog() {
        AlertDialog.Builder getImageFrom = new AlertDialog.Builder(getContext());
        getImageFrom.setTitle("Upload image from:");
        final CharSequence[] opsChars = { "Camera", "Gallery"};
        getImageFrom.setItems(opsChars, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {

                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA);
                    } else {
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, 101);
                    }
                } else if (which == 1) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "Gallery"), 102);

                }
                // This dialog is the callback parameter, which hides the field of the same name,
                // so it closes the chooser and not the add-dish dialog.
                dialog.dismiss();
            }
        });
        getImageFrom.show();
    }


    /**
     * Callback for a host that wants URIs from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
