/*
 * Shows favourite dishes as cards with image, prices, distance and pickup time, and wires three
 * taps. The image opens DishDetailFragment in the dashboard frame, the cart icon delegates to
 * DashboardActivity.addToCart, and the favourite icon posts addFavourite with remark 0 and asks
 * FavouriteDishesFragment to update the list at that position. The adapter is the listener for its
 * own request and shows the server's message as a toast on code 101. The click handlers cast
 * context, so it must be a DashboardActivity.
 */
package com.ixdelix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixdelix.R;
import com.ixdelix.activity.DashboardActivity;
import com.ixdelix.fragment.DishDetailFragment;
import com.ixdelix.fragment.FavouriteDishesFragment;
import com.ixdelix.model.HomeDataModel;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.LocalData;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteDishesAdapter extends RecyclerView.Adapter<FavouriteDishesAdapter.MyViewHolder> implements OnUpdateResponse {
    private Context context;
    MyViewHolder vHolder;
    private List<HomeDataModel> mItemList;
    HomeDataModel eventDetails;

    public FavouriteDishesAdapter(Context context) {
        this.context = context;
        mItemList = new ArrayList<>();
    }

    public void updateListData(List<HomeDataModel> list) {
        mItemList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_fav_dish, parent, false);

        MyViewHolder rcv = new MyViewHolder(itemView);

        return rcv;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.dishName.setText(mItemList.get(position).getDishName());
        // Total amount and price both get a "$" prefix. Distance, category, business and quantity
        // are shown exactly as the model returns them.
        holder.dishAmount.setText("$" + mItemList.get(position).getTotalAmount());
        holder.dishPrice.setText("$" + mItemList.get(position).getPrice());
        holder.distance.setText(mItemList.get(position).getDistance());
        holder.categoryName.setText(mItemList.get(position).getCategoryName());
        holder.businessName.setText(mItemList.get(position).getBusiness());
        holder.quantity.setText(mItemList.get(position).getQuantity());
        // The flag is compared as text. Any value other than "null" or "0" shows the favourite
        // drawable, and those two values show favourite_select.
        if (!mItemList.get(position).getFavourite().equals("null")
                && !mItemList.get(position).getFavourite().equals("0")) {
            holder.favourite.setImageResource(R.drawable.favourite);
        } else {
            holder.favourite.setImageResource(R.drawable.favourite_select);
        }
        holder.pickUpTime.setText(mItemList.get(position).getPickUpTime());
        // Glide cross-fades in the image after a half-size thumbnail, caching both source and
        // transformed images on disk.
        Glide.with(context).load(mItemList.get(position).getDishImage()).crossFade()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.dishImage);

        holder.dishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DishDetailFragment fragment2 = new DishDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("NAME", mItemList.get(position).getDishName());
                bundle.putString("IMAGE_URL", mItemList.get(position).getDishName());
                fragment2.setArguments(bundle);
                // Stores the tapped dish's favourite value in shared LocalData before the detail
                // screen opens.
                LocalData.favourite = mItemList.get(position).getFavourite();
                ((DashboardActivity) context).displayView(0);
                // The detail fragment is built from dish id, distance and pickup time. It is added
                // to the back stack under "Detail", so Back returns to this list.
                Fragment selectedFragment = DishDetailFragment.newInstance(String.valueOf(mItemList.get(position).getDishId()),
                        mItemList.get(position).getDistance(), mItemList.get(position).getPickUpTime());
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, selectedFragment);
                transaction.addToBackStack("Detail");
                transaction.commit();
            }
        });
        // Adding to the cart is handled by the activity, not by a request method of this adapter.
        holder.addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DashboardActivity) context).addToCart(context, mItemList.get(position).getDishId());
            }
        });

        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends remark 0 for the dish, then updates the list at this position right away
                // without waiting for the reply.
                addFavourite(mItemList.get(position).getDishId(), 0);
                FavouriteDishesFragment.updateList(position);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Zero until updateListData supplies a list.
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Logs each position at error level and returns the default type, so every row uses
        // single_fav_dish.
        Log.e("View_position", "" + position);
        return super.getItemViewType(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dishName, dishAmount, pickUpTime, distance, dishPrice,
                categoryName, businessName, quantity;
        private ImageView dishImage, favourite, addCart;

        public MyViewHolder(View view) {
            super(view);
            dishName = (TextView) view.findViewById(R.id.dishName);
            dishImage = (ImageView) view.findViewById(R.id.dishImage);
            favourite = (ImageView) view.findViewById(R.id.fav);
            dishAmount = (TextView) view.findViewById(R.id.dishAmount);
            pickUpTime = (TextView) view.findViewById(R.id.pick_up_time);
            distance = (TextView) view.findViewById(R.id.distance);
            dishPrice = (TextView) view.findViewById(R.id.dishPrice);
            addCart = (ImageView) view.findViewById(R.id.addCart);
            categoryName = (TextView) view.findViewById(R.id.categoryName);
            businessName = (TextView) view.findViewById(R.id.businessName);
            quantity = (TextView) view.findViewById(R.id.quantity);

        }
    }

    /**
     * Shows the progress dialog, then posts userId, apiKey (the stored device token), dishId and
     * remark with code 101. Note the key is "userId" here, unlike "userID" in the cart requests.
     */
    public void addFavourite(int dishId, int remark) {
        ProgressDialog.showDialog(context);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action", "addFavourite");
            requestParams.put("userId", AppPreferences.getInstance(context).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(context).getDeviceToken());
            requestParams.put("dishId", dishId);
            requestParams.put("remark", remark);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(context,
                "https://api.example/webservice/web_services.php", requestParams, this, 101);
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        // Only code 101 is handled. The dialog is hidden before parsing, so a malformed body still
        // clears it and the error is only printed.
        if (responseCode == 101) {
            ProgressDialog.hideDialog();
            try {
                JSONObject responseObj = new JSONObject(response);
                String responseMessage = responseObj.getString("responseMessage");
                Toast.makeText(context, responseMessage, Toast.LENGTH_LONG).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
