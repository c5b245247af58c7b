/*
 * newInstance puts the dish id and the distance and pick-up text from the list into the arguments.
 * onCreateView shows that text and a favourite icon from LocalData.favourite at once, hooks the
 * cart button to the host DashboardActivity, and then requests the dish's details under code 101.
 * onResultSuccess fills the remaining fields only when the reply's code is "200". The fragment
 * needs a DashboardActivity host, or a subclass of it, for the cart button cast.
 */
package com.ixdelix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixdelix.R;
import com.ixdelix.activity.DashboardActivity;
import com.ixdelix.activity.SplashActivity;
import com.ixdelix.constant.Constants;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.LocalData;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One dish in full, with the distance and pick-up time of the list it was opened from, and the
 * favourite state that list left in LocalData.favourite. The dish can be added to the cart here.
 */
public class DishDetailFragment extends Fragment implements OnUpdateResponse {
    /**
     * Argument keys, so the values survive the fragment being recreated from its arguments.
     */
    private static final String ARG_DISH_ID = "dishId";
    private static final String ARG_DISTANCE = "distance";
    private static final String ARG_PICK_UP_TIME = "pickUpTime";
    TextView dishName, dishAmount, dishPrice, description, categoryName, businessName, quantity, distance, pickUpTime;
    ImageView dishImage, favourite, addCart;
    String dishId;

    public DishDetailFragment() {
        // Required empty public constructor
    }

    /**
     * distance and pickUpTime are display text, shown as given; dishId is kept as a string and
     * parsed to an int only for the cart.
     */
    public static DishDetailFragment newInstance(String dishId, String distance, String pickUpTime) {
        DishDetailFragment fragment = new DishDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DISH_ID, dishId);
        args.putString(ARG_DISTANCE, distance);
        args.putString(ARG_PICK_UP_TIME, pickUpTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dish_detail, container, false);
        dishName = (TextView) rootView.findViewById(R.id.dishName);
        dishAmount = (TextView) rootView.findViewById(R.id.dishAmount);
        dishPrice = (TextView) rootView.findViewById(R.id.dishPrice);
        description = (TextView) rootView.findViewById(R.id.description);
        categoryName = (TextView) rootView.findViewById(R.id.categoryName);
        businessName = (TextView) rootView.findViewById(R.id.businessName);
        quantity = (TextView) rootView.findViewById(R.id.quantity);
        distance = (TextView) rootView.findViewById(R.id.distance);
        pickUpTime = (TextView) rootView.findViewById(R.id.pick_up_time);
        dishImage = (ImageView) rootView.findViewById(R.id.dishImage);
        favourite = (ImageView) rootView.findViewById(R.id.fav);
        addCart = (ImageView) rootView.findViewById(R.id.addCart);
        // The arguments are read on every onCreateView, so a recreated view shows the same values.
        dishId = getArguments().getString(ARG_DISH_ID);
        distance.setText(getArguments().getString(ARG_DISTANCE));
        pickUpTime.setText(getArguments().getString(ARG_PICK_UP_TIME));
        // The icon comes from whatever the list screen last left in LocalData.favourite, not from
        // the detail reply, so it does not change when the details arrive.
        if (!LocalData.favourite.equals("null") && !LocalData.favourite.equals("0")) {
            favourite.setImageResource(R.drawable.favourite);
        } else {
            favourite.setImageResource(R.drawable.favourite_select);
        }
        // The cart reply goes to the activity, which toasts its message.
        addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DashboardActivity) getActivity()).addToCart(getContext(), Integer.parseInt(dishId));
            }
        });
        // Requested after every view is found, so the reply has views to fill.
        getDishDetail();
        return rootView;
    }

    @Override
    public void onResume() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dish Detail");
        super.onResume();
    }

    private void getDishDetail() {
        // The dialog is hidden only when the 101 reply arrives.
        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put(Constants.DishDetail.ACTION, Constants.Actions.GET_DISHDETAILS);
            requestParams.put(Constants.DishDetail.USERID, AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put(Constants.DishDetail.API_KEY, AppPreferences.getInstance(getContext()).getDeviceToken());
            // The dish id goes as a string here but as an int in the cart request.
            requestParams.put(Constants.DishDetail.DishId, dishId);
            // SplashActivity's static coordinates: 0.0 if no location was read at launch.
            requestParams.put(Constants.DishDetail.Latitude, SplashActivity.lattitude);
            requestParams.put(Constants.DishDetail.longitude, SplashActivity.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), Constants.BASE_URL, requestParams, this, 101);
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        if (responseCode == 101) {
            ProgressDialog.hideDialog();
            try {
                JSONObject responseObj = new JSONObject(response);
                // Any code other than "200" leaves the fields as the layout set them, and no
                // message is shown.
                if (responseObj.getString("responseCode").equals("200")) {
                    JSONObject dish = responseObj.getJSONObject("dishDetail");
                    dishName.setText(dish.optString("dishName"));
                    // dishAmount shows the reply's price and dishPrice its totalAmount, each as
                    // sent with a dollar sign in front.
                    dishAmount.setText("$" + dish.optString("price"));
                    dishPrice.setText("$" + dish.optString("totalAmount"));
                    description.setText(dish.optString("description"));
                    categoryName.setText(dish.optString("categoryName"));
                    businessName.setText(dish.optString("business"));
                    // A quantity of "2" shows as "2 Left".
                    quantity.setText(dish.optString("quantity") + " Left");
                    // Glide.with(this) ties the load to this fragment's lifecycle.
                    Glide.with(this).load(dish.optString("dishImage"))
                            .placeholder(R.drawable.dish_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(dishImage);
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON, or has no responseCode or dishDetail, is only
                // logged; the dialog is already hidden by then.
                e.printStackTrace();
            }
        }
    }
}
