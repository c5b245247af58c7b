/*
 * Shows a vendor's dishes in a list and lets the user search them, add, edit and delete dishes,
 * and set every quantity to zero, all through JSON POST requests to one web service. Each request
 * passes this fragment as the callback along with an integer code, and onResultSuccess branches on
 * that code to parse the reply and refresh the screen. The dish list is shared by the RecyclerView
 * and the add-dish spinner. The dialog, image view and image string fields hold whichever add or
 * edit dialog is open, so picked photos and server replies can reach it. Adding a dish takes two
 * steps: the add button first fetches categories, and the category reply opens the dialog.
 */
package com.ixdelix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixdelix.R;
import com.ixdelix.activity.SplashActivity;
import com.ixdelix.adapter.ManageDishesAdapter;
import com.ixdelix.model.Categories;
import com.ixdelix.model.HomeDataModel;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.other.RecyclerItemClickListener;
import com.ixdelix.prefrences.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageItemsFragment extends Fragment implements OnUpdateResponse {
    /**
     * Bundle keys used by newInstance to store the two string arguments, which onCreate reads back
     * into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView recyclerViewList;
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    private View rootView;
    private LinearLayoutManager mLayoutManager;
    private ManageDishesAdapter adapter;
    /**
     * Filled only by code 101 replies and cleared before each list request. The adapter is given
     * this same list, so a RecyclerView position indexes straight into it when an item is clicked.
     */
    ArrayList<HomeDataModel> dishesList = new ArrayList<>();
    /**
     * Cleared when the category request is sent and refilled from the 102 reply, skipping any
     * category named "All" in any letter case. It then backs the category spinner of the add
     * dialog.
     */
    ArrayList<Categories> categoryList = new ArrayList<>();
    /**
     * dishImage points at the image view of the dialog opened most recently, so onActivityResult
     * can show the picked photo in it.
     */
    ImageView addDish,dishImage;
    String categoryId;
    EditText dishSearch;
    /**
     * The add or edit dialog currently open; replies 104, 105 and DELETEDISH dismiss it through
     * this field.
     */
    Dialog dialog;
    Spinner categories;
    ArrayAdapter<Categories> categoriesArrayAdapter;
    /**
     * Set by the spinner listeners, or replaced on save by typed text when the new-category or
     * new-dish box is visible. An empty id marks a new category.
     */
    String selectedCatergoryStr;
    String selectedCatergoryId;
    String selectedDishStr;
    Spinner dishesSpinner;
    /**
     * Toggled by the New/Old labels in the add dialog. The save handler decides by the visibility
     * of the text boxes, not by these flags.
     */
    public boolean categoryFlag = false;
    public boolean dishFlag = false;
    Bitmap bitmap;
    Uri imageUri;
    /**
     * Base64 JPEG of the last picked image. Each dialog resets it to null on opening, so saving
     * without picking a picture sends no new image.
     */
    String imageString;
    /**
     * Request codes for the reset and delete calls, used alongside the literal codes 101, 102, 104
     * and 105 in onResultSuccess.
     */
    int RESETDISHES = 106;
    int DELETEDISH = 107;
    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public ManageItemsFragment() {
    }
    public static ManageItemsFragment newInstance(String param1, String param2) {
        ManageItemsFragment fragment = new ManageItemsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and the reset action would not
        // appear.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the view, wires search and add, and loads dishes only when the list is still
        // empty.
        rootView = inflater.inflate(R.layout.fragment_manage_dishes, container, false);
        adapter = new ManageDishesAdapter(getActivity());
        recyclerViewList = (RecyclerView) rootView.findViewById(R.id.recyclerViewList);
        addDish = (ImageView) rootView.findViewById(R.id.addDish);
        dishSearch=(EditText) rootView.findViewById(R.id.dishSearch);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewList.setLayoutManager(mLayoutManager);
        dishSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs the search on a hardware Enter key or on the keyboard's Done action.
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    getDishListByName(dishSearch.getText().toString());
                }
                return false;
            }
        });
        addDish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only fetches categories here; the dialog opens later, from the 102 reply.
                getCategoryList();
            }
        });
        // When the fragment instance is kept and only its view is rebuilt, for example on return
        // from the back stack, the existing data is shown again without a network call.
        if(dishesList.isEmpty()) {
            getDishList();
        }
        else
        {
            adapter = new ManageDishesAdapter(getActivity());
            adapter.updateListData(dishesList);
            recyclerViewList.setAdapter(adapter);
        }
        recyclerViewList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerViewList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Indexes dishesList directly, which works because the adapter shows that same
                // list in the same order.
                editDish(dishesList.get(position));

            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        return rootView;
    }
    /**
     * Builds the full-screen add-dish dialog. It is called only after the category reply has
     * filled categoryList, so the spinner has entries to show.
     */
    private void addNewDish() {
        dialog = new Dialog(getActivity());
        imageString = null;
        dialog.setContentView(R.layout.dialog_add_dish);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setTitle("Add Dishes");
        final Spinner categorySpinner = (Spinner) dialog.findViewById(R.id.categoryNameSpinner);
        final Spinner dishesSpinner = (Spinner) dialog.findViewById(R.id.dishNameSpinner);
        // ArrayAdapter shows each item's toString() in the spinner rows, for both categories and
        // dishes.
        ArrayAdapter<Categories> categoryAdapter = new ArrayAdapter<Categories>(getContext(),
                android.R.layout.simple_spinner_item, categoryList);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
        ArrayAdapter<HomeDataModel> dishAdapter = new ArrayAdapter<HomeDataModel>(getContext(),android.R.layout.simple_spinner_item, dishesList);
        dishAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dishesSpinner.setAdapter(dishAdapter);
        ImageView save= (ImageView) dialog.findViewById(R.id.save);
        final TextView newOldCategory=(TextView)dialog.findViewById(R.id.tv_new_old_category);
        final EditText dishName=(EditText)dialog.findViewById(R.id.dishName);
        final EditText categoryName=(EditText)dialog.findViewById(R.id.categoryName);
        final EditText description = (EditText) dialog.findViewById(R.id.description);
        final EditText rrp = (EditText) dialog.findViewById(R.id.rrp);
        final EditText quantity = (EditText) dialog.findViewById(R.id.quant);
        final EditText discount = (EditText) dialog.findViewById(R.id.discount);
        final EditText comment = (EditText) dialog.findViewById(R.id.comment);
        final TextView newOldDish = (TextView) dialog.findViewById(R.id.tv_new_old_dish);
        dishImage=(ImageView)dialog.findViewById(R.id.dishImage);
        // The dialog opens in "pick existing" mode: spinners shown and text boxes hidden. Each
        // label names the mode a tap switches to.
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
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the display name and the id of the chosen category. Both are read later by
                // the save handler and by submitNewDish.
                selectedCatergoryStr= String.valueOf(categoryList.get(position).getCategoryName());
                selectedCatergoryId=String.valueOf(categoryList.get(position).getCategoryId());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        dishesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedDishStr= String.valueOf(dishesList.get(position).getDishName());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // With no dishes to pick from, the name box replaces the spinner. The label still reads
        // "New Dish", so the first tap keeps that layout.
        if(dishesList.size()==0){
            dishesSpinner.setVisibility(View.GONE);
            dishName.setVisibility(View.VISIBLE);
        }
        newOldDish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is read back from the label text, so these literals must match the
                // texts set above.
                if(newOldDish.getText().equals("New Dish"))
                {
                    newOldDish.setText("Old Dish");
                    dishesSpinner.setVisibility(View.GONE);
                    dishName.setVisibility(View.VISIBLE);
                    dishFlag=true;
                }
                else
                {
                    newOldDish.setText("New Dish");
                    dishesSpinner.setVisibility(View.VISIBLE);
                    dishName.setVisibility(View.GONE);
                    dishFlag=false;
                }
            }
        });
        newOldCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(newOldCategory.getText().equals("New Category"))
                {
                    newOldCategory.setText("Old Category");
                    categorySpinner.setVisibility(View.GONE);
                    categoryName.setVisibility(View.VISIBLE);
                    categoryFlag=true;
                }
                else
                {
                    newOldCategory.setText("New Category");
                    categorySpinner.setVisibility(View.VISIBLE);
                    categoryName.setVisibility(View.GONE);
                    categoryFlag=false;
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
                // A visible category box means a new category. Its typed name is sent with an
                // empty id, so the server gets a name but no categoryID.
                if (categoryName.getVisibility() == View.VISIBLE) {
                    selectedCatergoryStr=categoryName.getText().toString();
                    selectedCatergoryId="";
                }
                if (dishName.getVisibility() == View.VISIBLE) {
                    selectedDishStr=dishName.getText().toString();
                }
                // Checks run in order, and the first failing field shows a toast with nothing
                // sent. A lone "." is rejected because Double.parseDouble(".") would throw.
                // Quantity is only checked for being non-empty.
                if (descriptionStr.equals("")) {
                    Toast.makeText(getActivity(), "Enter Description", Toast.LENGTH_SHORT).show();
                } else if (rrpStr.equals("") || rrpStr.equals(".")) {
                    Toast.makeText(getActivity(), "Enter rate of serving", Toast.LENGTH_SHORT).show();
                } else if (quantityStr.equals("")) {
                    Toast.makeText(getActivity(), "Enter quantity", Toast.LENGTH_SHORT).show();
                } else if (discountStr.equals("") || discountStr.equals(".")) {
                    Toast.makeText(getActivity(), "Enter discount", Toast.LENGTH_SHORT).show();
                } else {
                    // Price after a percentage discount: for rrp 200 and discount 15, 200 - (200 *
                    // 15) / 100 = 170.
                    double totalAmount = Double.parseDouble(rrpStr) - (Double.parseDouble(rrpStr) * Double.parseDouble(discountStr))/ 100;
                    submitNewDish(selectedDishStr, selectedCatergoryStr, descriptionStr, rrpStr, discountStr, commentStr, quantityStr, totalAmount);
                }
            }
        });
        dialog.show();
    }
    @Override
    public void onResume() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Manage Items");
        super.onResume();}
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_reset_dishes, menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The reset action only opens a confirmation. Nothing is sent unless the user answers YES.
        if (item.getItemId() == R.id.action_reset) {
            resetDialog();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Asks before zeroing all quantities. YES calls resetDishes, whose reply arrives with code
     * RESETDISHES.
     */
    public void resetDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure you want to reduce all the quantities to zero?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                resetDishes();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Opened from the edit dialog's delete label. YES sends deleteDish for this id, and the reply
     * (DELETEDISH) closes the edit dialog.
     */
    public void deleteDialog(final int dishId){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure you want to delete this item?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                deleteDish(dishId);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Sends an "addDish" request, and the reply comes back with code 105. The category id is read
     * from the selectedCatergoryId field, not from a parameter, so it carries the empty id set for
     * a new category.
     */
    private void submitNewDish(String selectedDishStr, String selectedCatergoryStr, String descriptionStr, String rrpStr, String discountStr, String commentStr, String quantityStr, double totalAmount) {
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
            // When imageString is null, org.json's put removes the key, so the request then has no
            // dishImage field.
            requestParams.put("dishImage", imageString);
            requestParams.put("discount", discountStr);
            requestParams.put("quantity", quantityStr);
            requestParams.put("totalAmount", totalAmount);
            requestParams.put("categoryName", selectedCatergoryStr);
            requestParams.put("comment", commentStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://api.example/foodnewcode/development-server/trunk/webservice/web_services.php", requestParams, this, 105);
    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    /**
     * Same "getDishList" action as getDishList, but it filters by the typed name and sends no
     * categoryID. Its reply shares code 101.
     */
    private void getDishListByName(String dishName) {
        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();
        try {
            // The list is emptied when the request is sent, not when the reply arrives. The 101
            // reply then appends into an empty list.
            dishesList.clear();
            requestParams.put("action", "getDishList");
            requestParams.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
            requestParams.put("dishName", dishName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://api.example/foodnewcode/development-server/trunk/webservice/web_services.php", requestParams, this, 101);
    }
    /**
     * Requests all dishes for this user with categoryId and an empty name filter. It is used on
     * the first load and after each add, edit, delete or reset reply.
     */
    private void getDishList() {
        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();
        try {
            dishesList.clear();
            requestParams.put("action", "getDishList");
            requestParams.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
            requestParams.put("categoryID", categoryId);
            requestParams.put("dishName", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://api.example/foodnewcode/development-server/trunk/webservice/web_services.php", requestParams, this, 101);
    }
    /**
     * Requests the categories that the add dialog needs. Clearing first keeps repeated taps on the
     * add button from collecting duplicates.
     */
    private void getCategoryList() {
        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();
        try {
            categoryList.clear();
            requestParams.put("action", "getCategoryList");
            requestParams.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://api.example/foodnewcode/development-server/trunk/webservice/web_services.php", requestParams, this, 102);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        Log.e("RES", response);
        ProgressDialog.hideDialog();
        if (responseCode == 101) {
            try {
                JSONObject responseObj = new JSONObject(response);
                // Success is read from the "responseCode" string in the body, not from HTTP
                // status. On any other value a toast is shown, and the list is still rebound
                // below.
                if(responseObj.getString("responseCode").equals("200")){
                    JSONArray dishList = responseObj.optJSONArray("dishList");
                    for (int i = 0; i < dishList.length(); i++) {
                        JSONObject dishItem = dishList.optJSONObject(i);
                        HomeDataModel item = new HomeDataModel();
                        // Maps each JSON dish onto a HomeDataModel. optString yields "" and optInt
                        // yields 0 for missing keys, and editDish relies on an empty image string.
                        item.setDishId(dishItem.optInt("dishID"));
                        item.setDishImage(dishItem.optString("dishImage"));
                        item.setDishName(dishItem.optString("dishName"));
                        item.setPrice(dishItem.optString("price"));
                        item.setDescription(dishItem.optString("description"));
                        item.setTotalAmount(dishItem.optString("totalAmount"));
                        item.setQuantity(dishItem.optString("quantity"));
                        item.setBusiness(dishItem.optString("business"));
                        item.setRating(dishItem.optString("ratingVal"));
                        item.setDiscount(dishItem.optString("discount"));
                        item.setCategoryId(dishItem.optInt("categoryID"));
                        item.setComment(dishItem.optString("comment"));
                        item.setCategoryName(dishItem.optString("categoryName"));
                        dishesList.add(item);
                    }
                }
                else{
                    Toast.makeText(getContext(), "No Dishes Available", Toast.LENGTH_LONG).show();
                }
                // A new adapter is bound on every list reply, so the RecyclerView shows the
                // freshly parsed list even when it is empty.
                adapter = new ManageDishesAdapter(getActivity());
                adapter.updateListData(dishesList);
                recyclerViewList.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Edit reply: closes the dialog, empties the list and reloads it before reading the
        // message. A JSON error therefore skips only the toast, not the reload.
        if (responseCode == 104) {
            try {
                ProgressDialog.hideDialog();
                dialog.dismiss();
                dishesList.clear();
                adapter.notifyDataSetChanged();
                getDishList();
                JSONObject responseObj = new JSONObject(response);
                String responseMessage = responseObj.getString("responseMessage");
                Toast.makeText(getContext(), responseMessage, Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Category reply: fills categoryList without checking the body's response code, then opens
        // the add dialog.
        if (responseCode == 102) {
            try {
                JSONObject responseObj = new JSONObject(response);
                JSONArray categoryArray = responseObj.optJSONArray("categoriesList");
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryItem = categoryArray.optJSONObject(i);
                    Categories item = new Categories();
                    item.setCategoryId(categoryItem.optInt("categoryID"));
                    item.setCategoryName(categoryItem.optString("categoryName"));
                    // Categories named "All" are left out of the add dialog's choices.
                    if (!categoryItem.optString("categoryName").equalsIgnoreCase("All")){
                        categoryList.add(item);
                    }
                }
                addNewDish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Add reply: only "200" closes the dialog and reloads the list. Any other code shows the
        // server message and leaves the dialog open, so the user can correct the entry.
        if (responseCode == 105) {
            try {
                ProgressDialog.hideDialog();
                JSONObject responseObj = new JSONObject(response);
                if(responseObj.getString("responseCode").equals("200")){
                    Toast.makeText(getActivity(), responseObj.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                    Log.e("RES", response);
                    dialog.dismiss();
                    getDishList();
                }
                else {
                    Toast.makeText(getActivity(), responseObj.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (responseCode == RESETDISHES) {
            try {
                JSONObject responseObj = new JSONObject(response);
                dishesList.clear();
                adapter.notifyDataSetChanged();
                // This reply's message is read from "response_message", while the other replies
                // use "responseMessage".
                String responseMessage = responseObj.getString("response_message");
                Toast.makeText(getContext(), responseMessage, Toast.LENGTH_LONG).show();
                getDishList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (responseCode == DELETEDISH) {
            try {
                // The dialog dismissed here is the edit dialog from which the delete was
                // confirmed.
                dialog.dismiss();
                JSONObject responseObj = new JSONObject(response);
                dishesList.clear();
                adapter.notifyDataSetChanged();
                String responseMessage = responseObj.getString("responseMessage");
                Toast.makeText(getContext(), responseMessage, Toast.LENGTH_LONG).show();
                getDishList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Builds an edit dialog prefilled from the clicked dish and replaces the shared dialog field.
     * The dish id and category id are taken from the original model, not from the form.
     */
    private void editDish(final HomeDataModel homeDataModel) {
        dialog = new Dialog(getActivity());
        imageString = null;
        dialog.setContentView(R.layout.dialog_edit_dish);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setTitle("Add Dishes");
        ImageView save = (ImageView) dialog.findViewById(R.id.save);
        final EditText dishName = (EditText) dialog.findViewById(R.id.dishName);
        final EditText categoryName = (EditText) dialog.findViewById(R.id.categoryName);
        final EditText description = (EditText) dialog.findViewById(R.id.description);
        final EditText rrp = (EditText) dialog.findViewById(R.id.rrp);
        final EditText quantity = (EditText) dialog.findViewById(R.id.quant);
        final EditText discount = (EditText) dialog.findViewById(R.id.discount);
        final EditText comment = (EditText) dialog.findViewById(R.id.comment);
        TextView deleteImg = (TextView) dialog.findViewById(R.id.delete_img);
        dishImage=(ImageView)dialog.findViewById(R.id.dishImage);
        dishName.setText(homeDataModel.getDishName());
        categoryName.setText(homeDataModel.getCategoryName());
        quantity.setText(homeDataModel.getQuantity());
        comment.setText(homeDataModel.getComment());
        description.setText(homeDataModel.getDescription());
        rrp.setText(homeDataModel.getPrice());
        discount.setText(homeDataModel.getDiscount());
        // Loads the current picture only when the server gave one, because optString returned ""
        // for a missing value.
        if(!homeDataModel.getDishImage().equals("")) {
            Glide.with(getContext()).load(homeDataModel.getDishImage())
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(dishImage);
        }
        dishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageDialog();
            }
        });
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the original dish id to the confirmation, so the delete targets this dish
                // even if the form was changed.
                deleteDialog(homeDataModel.getDishId());
            }
        });
        // Uses the same validation as the add dialog. The edited values go into a new
        // HomeDataModel, and the price is passed separately to submitDish.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String descriptionStr = description.getText().toString();
                String rrpStr = rrp.getText().toString();
                String categoryStr = categoryName.getText().toString();
                String quantityStr = quantity.getText().toString();
                String dishNameStr = dishName.getText().toString();
                String commentStr = comment.getText().toString();
                String discountStr = discount.getText().toString();
                if (descriptionStr.equals("")) {
                    Toast.makeText(getActivity(), "Enter Description", Toast.LENGTH_SHORT).show();
                } else if (rrpStr.equals("") || rrpStr.equals(".")) {
                    Toast.makeText(getActivity(), "Enter rate of serving", Toast.LENGTH_SHORT).show();
                } else if (quantityStr.equals("")) {
                    Toast.makeText(getActivity(), "Enter quantity", Toast.LENGTH_SHORT).show();
                } else if (discountStr.equals("") || discountStr.equals(".")) {
                    Toast.makeText(getActivity(), "Enter discount", Toast.LENGTH_SHORT).show();
                } else {
                    HomeDataModel data = new HomeDataModel();
                    data.setDishName(dishNameStr);
                    data.setCategoryName(categoryStr);
                    data.setComment(commentStr);
                    data.setDescription(descriptionStr);
                    data.setDiscount(discountStr);
                    data.setQuantity(quantityStr);
                    data.setDishId(homeDataModel.getDishId());
                    // Holds null unless a new picture was picked in this dialog, in which case the
                    // request omits dishImage.
                    data.setDishImage(imageString);
                    data.setCategoryId(homeDataModel.getCategoryId());
                    // Same discount formula as in the add dialog. The result is stored as text,
                    // for example "170.0" for rrp 200 and discount 15.
                    double totalAmount = Double.parseDouble(rrpStr) - (Double.parseDouble(rrpStr) * Double.parseDouble(discountStr)) / 100;
                    data.setTotalAmount(String.valueOf(totalAmount));
                    submitDish(data, rrpStr);
                }
            }
        });
        dialog.show();
    }
    /**
     * Offers camera or gallery. Codes 101 and 102 here are activity request codes and come back
     * through onActivityResult, not through onResultSuccess.
     */
    private void imageDialog() {
        AlertDialog.Builder getImageFrom = new AlertDialog.Builder(getContext());
        getImageFrom.setTitle("Upload image from:");
        final CharSequence[] opsChars = { "Camera", "Gallery" };
        getImageFrom.setItems(opsChars, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // Without an output URI, ACTION_IMAGE_CAPTURE returns a small thumbnail bitmap
                    // in the "data" extra, which case 101 reads.
                    startActivityForResult(cameraIntent, 101);
                } else if (which == 1) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "Gallery"), 102);
                }
                dialog.dismiss();
            }
        });
        getImageFrom.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // The thumbnail is shown in the open dialog's image view and encoded for the
                    // next save.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    dishImage.setImageBitmap(photo);
                    imageString = getEncoded64ImageStringFromBitmap(photo);
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    imageUri = data.getData();
                    try {
                        // Loads the full-size gallery image from its content URI. On IOException,
                        // bitmap and imageString keep their earlier values.
                        bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), imageUri);
                        imageString = getEncoded64ImageStringFromBitmap(bitmap);
                        Log.e("image String", imageString);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    dishImage.setImageBitmap(bitmap);
                }
                break;
        }
    }
    /**
     * Compresses to JPEG at quality 70 and Base64-encodes with NO_WRAP, so the string has no line
     * breaks inside the JSON value.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        String imgString = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        return imgString;
    }
    /**
     * Sends an "editDish" request, and the reply comes back with code 104. The location is read
     * from static fields on SplashActivity.
     */
    private void submitDish(HomeDataModel data, String rrpStr) {
        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action", "editDish");
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
            requestParams.put("name", data.getDishName());
            requestParams.put("dishID",  data.getDishId());
            requestParams.put("userID",  AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("description", data.getDescription());
            requestParams.put("business", AppPreferences.getInstance(getContext()).getBusinessName());
            requestParams.put("categoryID",data.getCategoryId());
            requestParams.put("price", rrpStr);
            requestParams.put("dishImage", data.getDishImage());
            requestParams.put("discount", data.getDiscount());
            requestParams.put("quantity", data.getQuantity());
            requestParams.put("totalAmount", data.getTotalAmount());
            requestParams.put("categoryName", data.getCategoryName());
            requestParams.put("comment",data.getComment());
            // Whatever location SplashActivity holds when the save is pressed is sent with the
            // edit.
            requestParams.put("latitude", SplashActivity.lattitude);
            requestParams.put("longitude",SplashActivity.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://api.example/foodnewcode/development-server/trunk/webservice/web_services.php", requestParams, this, 104);
    }
    /**
     * Sends "resetDishes" for this vendor without showing a progress dialog. Its reply
     * (RESETDISHES) clears and reloads the list.
     */
    private void resetDishes() {
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action", "resetDishes");
            requestParams.put("vendorID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getContext(), "https://api.example/foodnewcode/development-server/trunk/webservice/web_services.php", requestParams,this, RESETDISHES);
    }
    /**
     * Sends "deleteDish" for the given id without a progress dialog. Its reply (DELETEDISH)
     * dismisses the dialog and reloads the list.
     */
    private void deleteDish(int dishId) {
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action", "deleteDish");
            requestParams.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
            requestParams.put("dishID", dishId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getContext(), "https://api.example/foodnewcode/development-server/trunk/webservice/web_services.php", requestParams,this, DELETEDISH);
    }
}
