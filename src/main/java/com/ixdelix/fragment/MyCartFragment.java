/*
 * Shows the signed-in user's cart, its totals and recommended dishes, and runs promo codes and
 * checkout against one web-service endpoint. Every request goes through LoopJRequestHandler with
 * an integer request code, and onResultSuccess picks a branch by that code, often starting the
 * next request. Loading the cart fetches recommendations. A passed order check places the order at
 * once or opens Braintree drop-in, whose nonce is paid before the order is placed. A placed order
 * clears the cart and returns to HomeFragment. Cart items, the adapter and the total views are
 * static, so the static updateCart and removeItemFromCart can change the screen.
 */
package com.ixdelix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.ixdelix.R;
import com.ixdelix.activity.DashboardActivity;
import com.ixdelix.activity.SplashActivity;
import com.ixdelix.adapter.CartAdapter;
import com.ixdelix.adapter.RecommendedDishesAdapter;
import com.ixdelix.model.CartItems;
import com.ixdelix.model.HomeDataModel;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCartFragment extends Fragment implements OnUpdateResponse {

    /**
     * Request code for the drop-in activity; onActivityResult reacts only to results that carry
     * this code.
     */
    private static final int BRAINTREE_REQUEST_CODE = 4949;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String PATH_TO_SERVER = "PATH_TO_SERVER";

    private static final String TAG = DashboardActivity.class.getSimpleName();

    private View rootView;

    /**
     * Static so updateCart and removeItemFromCart can reach it; it is reassigned on each cart
     * load, so those methods always work on the adapter currently attached to the list.
     */
    public static CartAdapter adapter;
    /**
     * Static and shared across fragment instances, which is why onCreateView and each cart load
     * clear it before filling it again.
     */
    public static ArrayList<CartItems> dishesList = new ArrayList<>();
    public static ArrayList<HomeDataModel> recommendList = new ArrayList<>();

    /**
     * Dish ids of the order being placed; rebuilt from dishesList in placeCartOrder and sent as
     * one joined string.
     */
    public static ArrayList<String> dishedId = new ArrayList<>();
    /**
     * Server cart total before the referral amount is taken off; the base the promo percentage is
     * applied to.
     */
    public static Double actualAmount;

    TextView applyButtonTv;
    TextView placeOrder;
    EditText promoCode;

    /**
     * Referral amount as text from the cart response; set to "0" when the server gives none, so
     * later Double.parseDouble calls get a number.
     */
    String referralAmount;
    /**
     * Stays empty until a promo succeeds, then holds the accepted code and is sent as fkcouponcode
     * with the order.
     */
    String couponCode = "";
    /**
     * Total after promo percentage and referral; meaningful only once promoApplied is true.
     */
    Double amountAfterPromo;
    /**
     * Total minus referral from the last cart load; placeCartOrder uses it when no promo was
     * applied.
     */
    Double amountAfterReferral;

    JSONArray dishList;

    /**
     * Both values come from the cart response and are passed unchanged to the recommendation
     * request.
     */
    String diffBusinessName;
    String diffDishIds;

    /**
     * Request codes that route responses in onResultSuccess; cart fetch, recommendations, 104 and
     * order placement use the literals 101, 103, 104 and 105 instead.
     */
    int CHECKPROMO = 102;
    int CLEARCART = 110;
    /**
     * Switches placeCartOrder to the promo branch when it works out refralAmount.
     */
    boolean promoApplied = false;

    int CHECKCARTORDER = 108;
    private String transactionId;
    int REQUESTCODETOKEN = 106;
    int SENDPAYMENTNONCE = 107;
    static TextView totalItemsTv;
    static TextView totalAmount;
    static TextView savedAmount;
    static TextView processingFee;
    static TextView referralBonus;
    static TextView finalAmount;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    private RecommendedDishesAdapter homeAdapter;
    private LinearLayoutManager mLayoutManager, layoutManager;
    RecyclerView recyclerViewList, recyclerViewRecommend;

    private String clientToken;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyCartFragment.
     */
    public static MyCartFragment newInstance(String param1, String param2) {
        // Arguments travel in the Bundle so they survive recreation; onCreate reads them back into
        // mParam1 and mParam2.
        MyCartFragment fragment = new MyCartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MyCartFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and routes the clear-cart action to
        // this fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);

        totalItemsTv = (TextView) rootView.findViewById(R.id.totalItemsInCartTv);
        applyButtonTv = (TextView) rootView.findViewById(R.id.apply_buttontv);
        totalAmount = (TextView) rootView.findViewById(R.id.totalAmount);
        processingFee = (TextView) rootView.findViewById(R.id.processingFee);
        finalAmount = (TextView) rootView.findViewById(R.id.finalAmount);
        savedAmount = (TextView) rootView.findViewById(R.id.savedAmount);
        referralBonus = (TextView) rootView.findViewById(R.id.referralBonus);
        placeOrder = (TextView) rootView.findViewById(R.id.place_order);
        promoCode = (EditText) rootView.findViewById(R.id.promocode);

        // Placeholder adapters; the real ones are created once each server response has been
        // parsed.
        adapter = new CartAdapter(getActivity());
        homeAdapter = new RecommendedDishesAdapter(getActivity());

        recyclerViewList = (RecyclerView) rootView.findViewById(R.id.recyclerViewList);
        recyclerViewRecommend = (RecyclerView) rootView.findViewById(R.id.recyclerViewListRecommend);
        // Dividers go only on the cart list, not on the recommendation list.
        recyclerViewList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));


        //  Recycler view for total cart items list
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewList.setLayoutManager(mLayoutManager);

        //  Recycler view for recomended dishes list
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewRecommend.setLayoutManager(layoutManager);

        // The static list may still hold a previous cart; clearing it keeps old items out of the
        // empty check and out of an order until the new cart arrives.
        dishesList.clear();

        // Fetched up front so clientToken is stored before the drop-in screen is built in
        // onBraintreeSubmit.
        getClientTokenFromServer();


        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty local list stops checkout before any request is sent.
                if (dishesList.isEmpty()) {

                    Toast.makeText(getActivity(), "Cart is empty!!", Toast.LENGTH_LONG).show();

                } else {

                    // Checkout starts with a server check; its response decides between a free
                    // order and card payment.
                    checkCartOrder();
                }
            }
        });

        applyButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty field is rejected here; any other text, even spaces, goes to the
                // server for checking.
                if (promoCode.getText().toString().equals("")) {

                    Toast.makeText(getActivity(), "Enter PromoCode!!", Toast.LENGTH_LONG).show();

                } else if (dishesList.isEmpty()) {

                    Toast.makeText(getActivity(), "Cart is empty!!", Toast.LENGTH_LONG).show();

                } else {

                    String code = promoCode.getText().toString();

                    applyPromo(code);
                }
            }
        });

        // Sent after the listeners are set; its response fills the list and the totals and then
        // requests recommendations.
        getDishList();

        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items added by the activity or other fragments so only the cart menu shows.
        menu.clear();
        inflater.inflate(R.menu.cart_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Clearing runs without a progress dialog; the CLEARCART response resets the screen and
        // moves to the home screen.
        if (id == R.id.action_clear) {

            clearCart();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the order from dishesList and the shown final amount; called only once transactionId
     * is set, either from the payment response or as "referralBonus" for a zero total.
     */
    private void placeCartOrder() {

        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();
        JSONArray newData = new JSONArray();

        // Order date as day/month/year digits, formatted with the US locale so the digits do not
        // depend on the device language.
        String thisDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());

        // Only the dishes of the current cart belong to this order
        dishedId.clear();

        for (int k = 0; k < dishesList.size(); k++) {

            try {

                // One JSON object per cart line; quantity is sent as a string while the other
                // fields keep the type the getters return.
                JSONObject cartData = new JSONObject();

                cartData.put("dish_name", dishesList.get(k).getDishName());
                cartData.put("quantity", String.valueOf(dishesList.get(k).getQuantity()));
                cartData.put("posted_by", dishesList.get(k).getPostedBy());
                cartData.put("fkdishid", dishesList.get(k).getFkDishId());
                cartData.put("price", dishesList.get(k).getPrice());
                cartData.put("discount", dishesList.get(k).getDiscount());

                // Added only after every put has worked, so an item that throws is left out of
                // both newData and dishedId.
                dishedId.add(dishesList.get(k).getFkDishId());

                newData.put(cartData);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {

            requestParams.put("action", "placecartorder");
            requestParams.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());

            // Arrays.toString gives "[12, 15]"; removing the brackets leaves "12, 15", a
            // comma-and-space list.
            requestParams.put("dishesid", Arrays.toString(dishedId.toArray()).replace("[", "").replace("]", ""));

            // The shown total without its sign, e.g. "$40.00" becomes "40.00", so the server is
            // charged what the screen shows.
            requestParams.put("amount", finalAmount.getText().toString().replace("$", ""));
            requestParams.put("transactionId", transactionId);
            requestParams.put("cartdata", newData);
            requestParams.put("createdOn", thisDate);
            requestParams.put("fkcouponcode", couponCode);

            // Works out the referral amount still owed back to the user. With promo: referral 5
            // and amountAfterPromo 40 gives "0"; amountAfterPromo -3 gives "3"; amountAfterPromo 2
            // gives 5 - 2 = 3.0.
            if (promoApplied) {

                if (amountAfterPromo >= Double.parseDouble(referralAmount)) {

                    requestParams.put("refralAmount", "0");

                } else if (amountAfterPromo.toString().contains("-")) {

                    requestParams.put("refralAmount", amountAfterPromo.toString().replace("-", ""));

                } else if (referralAmount.equals("0")) {

                    requestParams.put("refralAmount", "0");

                } else {

                    requestParams.put("refralAmount", Double.parseDouble(referralAmount) - amountAfterPromo);
                }

            } else {

                // Without promo only a negative total minus referral leaves a remainder: total 4
                // and referral 10 give -6.0, sent as "6.0"; otherwise "0".
                if (amountAfterReferral.toString().contains("-")) {

                    requestParams.put("refralAmount", amountAfterReferral.toString().replace("-", ""));

                } else {

                    requestParams.put("refralAmount", "0");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Answered in the 105 branch, which clears the cart when the order succeeds.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://api.example/webservice/web_services.php", requestParams, this, 105);
    }

    /**
     * Answered in the 101 branch; shows the progress dialog that branch hides.
     */
    private void getDishList() {

        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();

        try {

            requestParams.put("action", "fetchcartdetail");
            requestParams.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://api.example/webservice/web_services.php", requestParams, this, 101);

    }

    private void getRecommendedList() {

        JSONObject requestParams = new JSONObject();

        try {

            requestParams.put("action", "fetchrecommenddishes");
            requestParams.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
            requestParams.put("businessNames", diffBusinessName);
            requestParams.put("diffdishids", diffDishIds);
            // Location comes from the static fields SplashActivity holds, so recommendations can
            // be ranked by distance.
            requestParams.put("latitude", SplashActivity.lattitude);
            requestParams.put("longitude", SplashActivity.longitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No dialog is shown here, though the 103 branch hides one.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://api.example/webservice/web_services.php", requestParams, this, 103);

    }

    /**
     * The code is checked by the server; the 102 branch computes the new total only when it
     * returns "200".
     */
    private void applyPromo(String code) {

        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();

        try {

            requestParams.put("action", "applypromo");
            requestParams.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
            requestParams.put("coupon_code", code);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://api.example/webservice/web_services.php", requestParams, this, CHECKPROMO);

    }

    /**
     * Answered in the CLEARCART branch, which resets the totals and navigates to HomeFragment.
     */
    private void clearCart() {

        JSONObject requestParams = new JSONObject();

        try {

            requestParams.put("action", "clearcart");
            requestParams.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getContext(), "https://api.example/webservice/web_services.php", requestParams, this, CLEARCART);
    }

    /**
     * The token is stored in clientToken for the drop-in request; no dialog is shown.
     */
    private void getClientTokenFromServer() {

        JSONObject requestParams = new JSONObject();

        try {

            requestParams.put("action", "getToken");
            requestParams.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://api.example/webservice/web_services.php", requestParams, this, REQUESTCODETOKEN);
    }

    /**
     * Forwards to the listener only when one is set; onDetach sets it back to null.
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

    /**
     * Sets the action bar title each time the fragment comes to the front; the cast needs an
     * AppCompatActivity host.
     */
    @Override
    public void onResume() {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Cart");
        super.onResume();
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        // Branches are chosen only by responseCode; each one parses the response text itself.
        Log.e("RES", "responseCode " + responseCode);
        if (responseCode == 101) {

            ProgressDialog.hideDialog();

            try {

                // Cleared before parsing so a reload replaces the list instead of adding to it.
                dishesList.clear();

                JSONObject responseObj = new JSONObject(response);
                String code = responseObj.getString("responseCode");

                if (code.equals("200")) {

                    dishList = responseObj.optJSONArray("cartdata");

                    // E.g. three entries show "3  Items in cart", with two spaces.
                    totalItemsTv.setText(dishList.length() + "  Items in cart");

                    for (int i = 0; i < dishList.length(); i++) {

                        JSONObject dishItem = dishList.optJSONObject(i);

                        CartItems item = new CartItems();

                        item.setQuantity(dishItem.optInt("quantity"));
                        item.setPrice(dishItem.optString("price"));
                        item.setTotalAmount(dishItem.optString("total_amount"));
                        item.setDishName(dishItem.optString("dish_name"));
                        item.setFkDishId(dishItem.optString("fkdishid"));
                        item.setPkUniqueId(dishItem.optString("pkuniqueid"));
                        item.setPostedBy(dishItem.optString("posted_by"));
                        item.setDiscount(dishItem.optString("discount"));
                        item.setBusinessName(dishItem.optString("business_name"));

                        dishesList.add(item);
                    }

                    diffBusinessName = responseObj.getString("diffbusinessname");
                    diffDishIds = responseObj.getString("diffdishids");

                    totalAmount.setText("$" + responseObj.getString("totaloriginalcost"));
                    processingFee.setText("$" + responseObj.getString("processingFee"));
                    savedAmount.setText("$" + responseObj.getString("totalsaved"));

                    // optDouble gives NaN when the key is missing or not a number.
                    actualAmount = responseObj.optDouble("totalamount");

                    // A negative server total is shown as $0 without the referral being taken off.
                    if (responseObj.getString("totalamount").contains("-")) {

                        finalAmount.setText("$" + 0);

                    } else {

                        // A missing or non-numeric refralAmount counts as 0. Total 30 and referral
                        // 5 show "$25.00"; total 30 and referral 35 give -5.0, which contains "-"
                        // and shows "$0".
                        Double sum = responseObj.optDouble("totalamount") - responseObj.optDouble("refralAmount", 0);

                        if (sum.toString().contains("-")) {

                            finalAmount.setText("$" + 0);

                        } else {

                            finalAmount.setText("$" + String.format(Locale.US, "%.2f", sum));
                        }
                    }

                    referralAmount = responseObj.getString("refralAmount");

                    amountAfterReferral = responseObj.optDouble("totalamount") - responseObj.optDouble("refralAmount", 0);

                    // A "null" or empty referral shows "-" and becomes "0", which keeps the
                    // parseDouble calls in the promo and order code from throwing.
                    if (responseObj.getString("refralAmount").equals("null") || responseObj.getString("refralAmount").equals("")) {

                        referralBonus.setText("-");
                        referralAmount = "0";

                    } else {

                        referralBonus.setText("$" + responseObj.getString("refralAmount"));
                    }

                    // A fresh adapter replaces the static one, so the static update methods change
                    // the list now on screen.
                    adapter = new CartAdapter(getActivity());

                    adapter.updateListData(dishesList);
                    recyclerViewList.setAdapter(adapter);

                }

                // Called after every 101 response, even when its code is not "200", using whatever
                // business names and dish ids are stored.
                getRecommendedList();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (responseCode == CLEARCART) {

            try {
                ProgressDialog.hideDialog();
                JSONObject responseObj = new JSONObject(response);

                String responseMessage = responseObj.getString("responseMessage");

                // The list is emptied in place and the current adapter is told to redraw before
                // the screen is replaced.
                dishesList.clear();
                adapter.notifyDataSetChanged();

                totalAmount.setText("");
                finalAmount.setText("");
                referralBonus.setText("");
                processingFee.setText("");
                totalItemsTv.setText("Cart is empty!!");
                savedAmount.setText("");

                Toast.makeText(getContext(), responseMessage, Toast.LENGTH_LONG).show();

                // After clearing, the cart screen is swapped for a new HomeFragment in the
                // activity's frame container.
                Fragment selectedFragment = HomeFragment.newInstance("", "");
                FragmentTransaction transaction = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, selectedFragment);
                transaction.commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (responseCode == CHECKPROMO) {

            ProgressDialog.hideDialog();

            try {

                JSONObject responseObj = new JSONObject(response);

                String responseMessage = responseObj.getString("responseMessage");

                if (responseObj.getString("responseCode").equals("200")) {

                    try {
                        // Hides the keyboard used for the promo field; with no focused view
                        // getCurrentFocus is null, and the catch ignores that.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        // No focused view, nothing to hide
                    }

                    JSONObject data = responseObj.getJSONObject("promodata");
                    String percent = data.getString("coupon_per");

                    // The accepted code is read from the field again when the server reply comes,
                    // not from the value sent.
                    couponCode = promoCode.getText().toString();

                    // Percentage off the actual total, then referral taken off: 50 at 10% with
                    // referral 5 gives 50 - 5 - 5 = 40.0, shown as "$40.00".
                    amountAfterPromo = actualAmount - (actualAmount * (Double.parseDouble(percent) / 100)) - (Double.parseDouble(referralAmount));

                    Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();

                    // Zero and negative results both show "$0", which the order check then treats
                    // as a free order.
                    if (amountAfterPromo == 0) {

                        finalAmount.setText("$" + 0);

                    } else if (amountAfterPromo.toString().contains("-")) {

                        finalAmount.setText("$" + 0);

                    } else {

                        finalAmount.setText("$" + String.format(Locale.US, "%.2f", amountAfterPromo));
                    }

                    // When the cart total is above the referral, referralAmount is reset to "0";
                    // e.g. total 50 and referral 5 give "0".
                    if (actualAmount > Double.parseDouble(referralAmount)) {

                        referralAmount = "0";
                    }

                    promoApplied = true;

                } else {

                    Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (responseCode == 103) {

            try {

                ProgressDialog.hideDialog();
                recommendList.clear();

                JSONObject responseObj = new JSONObject(response);
                String code = responseObj.getString("responseCode");

                if (code.equals("200")) {

                    // A local array separate from the dishList field, so the cart data stored
                    // there is kept.
                    JSONArray dishList = responseObj.optJSONArray("dishList");

                    for (int i = 0; i < dishList.length(); i++) {

                        JSONObject dishItem = dishList.optJSONObject(i);

                        HomeDataModel item = new HomeDataModel();

                        item.setDishId(dishItem.optInt("dishID"));
                        item.setDishImage(dishItem.optString("dishImage"));
                        item.setDishName(dishItem.optString("dishName"));
                        item.setPrice(dishItem.optString("totalAmount"));
                        item.setTotalAmount(dishItem.optString("price"));
                        item.setQuantity(dishItem.optString("quantity"));
                        item.setBusiness(dishItem.optString("business"));
                        item.setPickUpTime(dishItem.optString("pickUpTime"));
                        item.setFavourite(dishItem.optString("favourite"));
                        item.setRating(dishItem.optString("ratingVal"));

                        // Only the part before the decimal point is kept, so "3.7" shows "3km
                        // away"; the value is cut, not rounded.
                        String distance = dishItem.optString("distance");
                        String distancenew = distance.split("\\.")[0];

                        item.setDistance(distancenew + "km away");
                        item.setCategoryName(dishItem.optString("categoryName"));
                        recommendList.add(item);
                    }

                    // A new adapter is attached with the filled list; the static recommendList is
                    // cleared above so reloads do not add duplicates.
                    homeAdapter = new RecommendedDishesAdapter(getActivity());
                    homeAdapter.updateListData(recommendList);
                    recyclerViewRecommend.setAdapter(homeAdapter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (responseCode == 104) {

            try {

                ProgressDialog.hideDialog();
                JSONObject responseObj = new JSONObject(response);
                String responseMessage = responseObj.getString("responseMessage");

                Toast.makeText(getContext(), responseMessage, Toast.LENGTH_LONG).show();

                // The list is cleared and the cart fetched again, so totals and items come from
                // the server.
                dishesList.clear();

                getDishList();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (responseCode == 105) {

            try {
                ProgressDialog.hideDialog();
                JSONObject responseObj = new JSONObject(response);

                String responseMessage = responseObj.getString("responseMessage");

                // A placed order clears the cart on the server; the CLEARCART response then resets
                // the screen. The message is shown in both cases.
                if (responseObj.getString("responseCode").equals("200")) {
                    clearCart();
                }

                Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }


        if (responseCode == REQUESTCODETOKEN) {

            try {

                JSONObject responseObj = new JSONObject(response);

                // Kept for onBraintreeSubmit; a response without "token" leaves the old value.
                clientToken = responseObj.getString("token");

            } catch (JSONException e) {

                e.printStackTrace();
            }

        }

        if (responseCode == CHECKCARTORDER) {

            ProgressDialog.hideDialog();

            try {

                JSONObject responseObj = new JSONObject(response);

                String responseMessage = responseObj.getString("responseMessage");

                if (responseObj.getString("responseCode").equals("200")) {

                    // Matches the zero strings this class writes: "$0" from "$" + 0 and "$0.00"
                    // from the two-decimal format.
                    if (finalAmount.getText().toString().equalsIgnoreCase("$0") || finalAmount.getText().toString().equals("$0.00")) {

                        // A zero total skips card payment and places the order with this fixed
                        // transaction id.
                        transactionId = "referralBonus";
                        placeCartOrder();
                        ProgressDialog.showDialog(getContext());

                    } else {

                        // Any other total opens the drop-in screen; its result arrives in
                        // onActivityResult.
                        onBraintreeSubmit();
                    }

                } else {

                    Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }


        if (responseCode == SENDPAYMENTNONCE) {

            try {

                JSONObject responseObj = new JSONObject(response);

                String responseMessage = responseObj.getString("responseMessage");

                if (responseObj.getString("responseCode").equals("200")) {

                    // The payment's transaction id goes into the order, which is placed only after
                    // the payment succeeds.
                    transactionId = responseObj.getString("transactionId");

                    placeCartOrder();

                } else {

                    Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }


    }

    /**
     * Replaces the cart line at dishItemPosition with a new item built from the arguments and
     * updates every total view. The position must be inside dishesList, and onCreateView must
     * already have set the static views and adapter.
     */
    public static void updateCart(String pkuniqueIdTemp,
                                  String dishIdUpdate,
                                  int dishItemPosition,
                                  int quantity,
                                  String priceTemp,
                                  String totalAmountTemp,
                                  String businessNameTemp,
                                  String dishNameTemp,
                                  String postedBy,
                                  String totalOriginalCost,
                                  double totalAmountCart,
                                  String totalSavedCart,
                                  String processingFees,
                                  double refralAmount) {

        CartItems item = new CartItems();

        item.setPkUniqueId(pkuniqueIdTemp);
        item.setQuantity(quantity);
        item.setFkDishId(dishIdUpdate);
        item.setDishName(dishNameTemp);
        item.setBusinessName(businessNameTemp);
        item.setPrice(priceTemp);
        item.setTotalAmount(totalAmountTemp);
        item.setPostedBy(postedBy);

        dishesList.set(dishItemPosition, item);

        totalAmount.setText("$" + totalOriginalCost);
        processingFee.setText("$" + processingFees);
        savedAmount.setText("$" + totalSavedCart);

        // Shown total is the cart total minus referral: 42.5 and 5 show "$37.50"; 3 and 5 give
        // "$-2.00", which the check below turns into "$0".
        finalAmount.setText("$" + String.format(Locale.US, "%.2f", ((totalAmountCart) - refralAmount)));
        // Rounded to two decimals by formatting and parsing back, e.g. 42.456 becomes 42.46, so a
        // later promo is computed from the shown cents.
        actualAmount = Double.parseDouble(String.format(Locale.US, "%.2f", (totalAmountCart)));

        adapter.updateListData(dishesList);

        if (finalAmount.getText().toString().contains("-")) {

            finalAmount.setText("$" + 0);
        }
    }


    /**
     * Removes the line and updates the item count; the money totals are not recomputed here.
     */
    public static void removeItemFromCart(int position) {

        dishesList.remove(position);
        totalItemsTv.setText(dishesList.size() + "  Items in cart");

        adapter.updateListData(dishesList);

        if (finalAmount.getText().toString().contains("-")) {

            finalAmount.setText("$" + 0);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == BRAINTREE_REQUEST_CODE) {

            if (Activity.RESULT_OK == resultCode) {

                // The drop-in result carries the payment method; its nonce string is what the
                // server charges.
                DropInResult result = data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
                String stringNonce = result.getPaymentMethodNonce().getNonce();
                Log.d(TAG, "Testing the app here");

                sendPaymentNonceToServer(stringNonce);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling only logs; the cart and totals stay as they were.
                Log.d(TAG, "User cancelled payment");

            } else {
                // an error occurred, checked the returned exception
                Exception exception = (Exception) data.getSerializableExtra(DropInActivity.EXTRA_ERROR);
                Log.d(TAG, " error exception");

            }
        }

    }

    /**
     * Sends the shown total for checking; the CHECKCARTORDER branch then chooses a free order or
     * payment.
     */
    private void checkCartOrder() {

        JSONObject params = new JSONObject();

        try {

            ProgressDialog.showDialog(getContext());

            params.put("action", "checkcartorder");
            params.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            params.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
            params.put("amount", finalAmount.getText().toString().replace("$", ""));

        } catch (Exception ex) {

        }

        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://api.example/webservice/web_services.php", params, this, CHECKCARTORDER);
    }


    /**
     * Answered in the SENDPAYMENTNONCE branch, which places the order on success.
     */
    private void sendPaymentNonceToServer(String nonce) {

        ProgressDialog.showDialog(getContext());

        JSONObject params = new JSONObject();

        try {

            params.put("action", "payment");
            params.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            params.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
            // Charges the amount shown on screen, with the "$" sign removed.
            params.put("amount", finalAmount.getText().toString().replace("$", ""));
            params.put("nonce", nonce);

        } catch (Exception ex) {

        }

        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://api.example/webservice/web_services.php", params, this, SENDPAYMENTNONCE);
    }


    /**
     * Builds the drop-in screen from the stored client token and starts it, so the result comes
     * back with BRAINTREE_REQUEST_CODE.
     */
    public void onBraintreeSubmit() {

        DropInRequest dropInRequest = new DropInRequest()
                .clientToken(clientToken);
        startActivityForResult(dropInRequest.getIntent(getContext()), BRAINTREE_REQUEST_CODE);

    }

    /**
     * Callback for passing interactions in this fragment to a listener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
