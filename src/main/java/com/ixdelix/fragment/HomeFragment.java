/*
 * onCreateView sets up a vertical list and requests the dishes under code 101, with empty filters
 * and the coordinates from SplashActivity. onResultSuccess turns each entry of dishList into a
 * HomeDataModel, rebuilds dishesList and gives it to a new HomeAdapter. A reply code other than
 * "200" only shows a toast. The dish id, distance, pick-up time and favourite flag kept here are
 * what a dish detail screen opened from this list starts from.
 */
package com.ixdelix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixdelix.R;
import com.ixdelix.activity.SplashActivity;
import com.ixdelix.adapter.HomeAdapter;
import com.ixdelix.constant.Constants;
import com.ixdelix.model.HomeDataModel;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's start screen: the dishes on offer near the customer.
 */
public class HomeFragment extends Fragment implements OnUpdateResponse {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView recyclerViewList;
    /**
     * Reused across replies: emptied at the start of each reply and refilled from it.
     */
    ArrayList<HomeDataModel> dishesList = new ArrayList<>();

    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerViewList = (RecyclerView) rootView.findViewById(R.id.recyclerViewList);
        // The layout manager is set before any adapter, which arrives only with the reply.
        recyclerViewList.setLayoutManager(new LinearLayoutManager(getActivity()));
        getDishList();
        return rootView;
    }

    @Override
    public void onResume() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Home");
        super.onResume();
    }

    private void getDishList() {
        // This dialog is hidden only when the 101 reply arrives.
        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put(Constants.DishList.ACTION, Constants.Actions.GET_DISHLIST);
            requestParams.put(Constants.DishList.USERID, AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put(Constants.DishList.API_KEY, AppPreferences.getInstance(getContext()).getDeviceToken());
            // Category, dish name and price are sent as empty strings.
            requestParams.put(Constants.DishList.CATEGORY_ID, "");
            requestParams.put(Constants.DishList.DISH_NAME, "");
            requestParams.put(Constants.DishList.PRICE, "");
            // The coordinates are SplashActivity's statics, 0.0 if no location was read at launch.
            requestParams.put(Constants.DishList.Latitude, SplashActivity.lattitude);
            requestParams.put(Constants.DishList.longitude, SplashActivity.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), Constants.BASE_URL, requestParams, this, 101);
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        if (responseCode == 101) {
            ProgressDialog.hideDialog();
            // Cleared before parsing, so each reply replaces the previous list rather than adding
            // to it.
            dishesList.clear();
            try {
                JSONObject responseObj = new JSONObject(response);
                if (responseObj.getString("responseCode").equals("200")) {
                    JSONArray dishList = responseObj.optJSONArray("dishList");
                    for (int i = 0; i < dishList.length(); i++) {
                        JSONObject dishItem = dishList.optJSONObject(i);
                        HomeDataModel item = new HomeDataModel();
                        // optInt gives 0 when dishID is missing or not a number.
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
                        // Splitting on a literal dot keeps the whole part without rounding: "3.78"
                        // becomes "3km away" and "3.9" becomes "3km away"; a value with no dot
                        // stays whole, and an empty value gives "km away".
                        item.setDistance(dishItem.optString("distance").split("\\.")[0] + "km away");
                        item.setCategoryName(dishItem.optString("categoryName"));
                        dishesList.add(item);
                    }
                    // A new adapter is created for each reply, so the list starts again from the
                    // top.
                    HomeAdapter adapter = new HomeAdapter(getActivity());
                    adapter.updateListData(dishesList);
                    recyclerViewList.setAdapter(adapter);
                } else {
                    // Shown for any code other than "200"; no adapter is set in that case.
                    Toast.makeText(getContext(), "No Dishes Available", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON or has no responseCode is only logged; the dialog
                // is already hidden by then.
                e.printStackTrace();
            }
        }
    }
}
