/*
 * Shows the signed-in user's favourite dishes in a vertical list loaded from the web service.
 * onCreateView sets up the RecyclerView and calls getDishList, which shows a progress dialog and
 * posts a getFavouriteList request tagged 101. The network handler hands the reply to
 * onResultSuccess, which hides the dialog, rebuilds the static dishesList and attaches a fresh
 * adapter. The list and adapter are static, so updateList can remove a row without an instance,
 * but it needs onCreateView to have run first so that adapter is set.
 */
package com.ixdelix.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelix.R;
import com.ixdelix.activity.SplashActivity;
import com.ixdelix.adapter.FavouriteDishesAdapter;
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
 * Passed as the callback to LoopJRequestHandler; only replies tagged 101 are handled.
 */
public class FavouriteDishesFragment extends Fragment implements OnUpdateResponse{

    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View rootView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Static so updateList can reach it without an instance; onCreateView assigns it, and each 200
     * reply replaces it.
     */
    public static FavouriteDishesAdapter adapter;
    RecyclerView recyclerViewList;
    /**
     * Static and shared by every instance of this fragment: onResultSuccess clears and refills it,
     * and updateList removes from it.
     */
    public static ArrayList<HomeDataModel> dishesList = new ArrayList<>();
    public FavouriteDishesFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle, which the framework keeps across recreation;
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static FavouriteDishesFragment newInstance(String param1, String param2) {
        FavouriteDishesFragment fragment = new FavouriteDishesFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView= inflater.inflate(R.layout.fragment_favourite_dishes, container, false);
        // Gives the static adapter a value before any reply; recyclerViewList gets an adapter only
        // in onResultSuccess, so it shows no rows until then.
        adapter = new FavouriteDishesAdapter(getActivity());
        recyclerViewList = (RecyclerView) rootView.findViewById(R.id.recyclerViewList);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewList.setLayoutManager(mLayoutManager);
        // Passes this fragment as the callback, so the reply arrives in onResultSuccess.
        getDishList();
        return rootView;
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

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResultSuccess(boolean success, String result, int requestId) {
        // 101 is the tag getDishList sends with its request; other ids are ignored.
        if(requestId==101){
            ProgressDialog.hideDialog();
            // Cleared before parsing, so a reply with a code other than "200" or with malformed
            // JSON leaves dishesList empty.
            dishesList.clear();
            try {
                JSONObject responseObj = new JSONObject(result);
                // getString throws JSONException when responseCode is missing, and the catch below
                // only prints it.
                if(responseObj.getString("responseCode").equals("200")){
                    JSONArray dishList = responseObj.optJSONArray("dishList");
                    for(int i =0; i<dishList.length();i++){
                        JSONObject dishItem = dishList.optJSONObject(i);
                        HomeDataModel item = new HomeDataModel();
                        item.setDishId(dishItem.optInt("dishID"));
                        item.setDishImage(dishItem.optString("dishImage"));
                        item.setDishName(dishItem.optString("dishName"));
                        item.setPrice(dishItem.optString("totalAmount"));
                        item.setTotalAmount(dishItem.optString("price"));
                        item.setQuantity(dishItem.optString("quantity"));
                        item.setBusiness(dishItem.optString("business"));
                        // Every entry comes from the favourites list, so the flag is fixed at "1".
                        item.setFavourite("1");
                        item.setPickUpTime(dishItem.optString("pickUpTime"));
                        item.setRating(dishItem.optString("ratingVal"));
                        String distance = dishItem.optString("distance");
                        // Keeps the text before the first dot and appends the suffix: "3.75"
                        // becomes "3km away", "12" becomes "12km away", and an empty distance
                        // gives "km away".
                        item.setDistance(distance.split("\\.")[0]+"km away");
                        item.setCategoryName(dishItem.optString("categoryName"));
                        dishesList.add(item);
                    }
                    // A new adapter is built and set on each 200 reply, replacing the one made in
                    // onCreateView.
                    adapter = new FavouriteDishesAdapter(getActivity());
                    adapter.updateListData(dishesList);
                    recyclerViewList.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private void getDishList() {
        // Hidden again when the 101 reply reaches onResultSuccess.
        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action","getFavouriteList");
            // userId and apiKey come from AppPreferences; latitude and longitude are
            // SplashActivity's static values, read when the request is built.
            requestParams.put("userId",AppPreferences.getInstance(getContext())
                    .getUserId());
            requestParams.put("apiKey",AppPreferences.getInstance(getContext())
                    .getDeviceToken());
            requestParams.put("latitude",SplashActivity.lattitude);
            requestParams.put("longitude",SplashActivity.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Request id 101 is what onResultSuccess checks to recognise this reply.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(),
                "https://api.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                requestParams, this, 101);
    }
    /**
     * pos must index dishesList, or ArrayList.remove throws IndexOutOfBoundsException; the
     * shortened list is then handed to the static adapter.
     */
    public static void updateList(int pos){
        dishesList.remove(pos);
        adapter.updateListData(dishesList);
    }
}
