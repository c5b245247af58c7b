/*
 * Fills the home-screen dish list from HomeDataModel items: name, total and unit price, distance,
 * category, seller, quantity left, rating, pickup time, favourite icon and image. Each row has
 * three click targets. The image opens a DishDetailFragment through DashboardActivity's static
 * fragment manager. The cart icon hands the dish id to the activity's addToCart. The heart toggles
 * the favourite at once in both the model and the icon, and posts the change with code 101. The
 * adapter receives the reply as the OnUpdateResponse listener and toasts its message. Rating and
 * favourite are strings, and the text "null" counts as no value.
 */
package com.ixdelix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.ixdelix.model.HomeDataModel;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.LocalData;
import com.ixdelix.prefrences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> implements OnUpdateResponse {


    private List<HomeDataModel> mItemList;
    HomeDataModel eventDetails;
    private Context context;
    MyViewHolder vHolder;

    /**
     * Every view is looked up, and its font set, once per inflated row. Binding then only sets
     * text, icons and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        private TextView dishName;
        private ImageView dishImage;
        private ImageView favourite;
        private TextView rating;
        private TextView dishAmount;
        private TextView pickUpTime;
        private TextView distance;
        private TextView dishPrice;
        private ImageView addCart;
        private TextView categoryName;
        private TextView businessName;
        private TextView quantity;

        public MyViewHolder(View view) {
            super(view);
            dishName =  view.findViewById(R.id.dishName);
            dishImage =  view.findViewById(R.id.dishImage);
            favourite = view.findViewById(R.id.fav);
            rating = view.findViewById(R.id.rating);
            dishAmount = view.findViewById(R.id.dishAmount);
            pickUpTime = view.findViewById(R.id.pick_up_time);
            distance = view.findViewById(R.id.distance);
            dishPrice = view.findViewById(R.id.dishPrice);
            addCart = view.findViewById(R.id.addCart);
            categoryName =  view.findViewById(R.id.categoryName);
            businessName =  view.findViewById(R.id.businessName);
            quantity =  view.findViewById(R.id.quantity);

            // Both font files are read from assets each time a holder is built. The names must
            // match files in the app's assets folder, or Typeface creation fails.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "Proxima.otf");
            Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "Proxima-bold.otf");

            dishAmount.setTypeface(font);
            dishName.setTypeface(fontBold);
            dishPrice.setTypeface(font);
            businessName.setTypeface(fontBold);
            quantity.setTypeface(fontBold);
            pickUpTime.setTypeface(fontBold);
            distance.setTypeface(font);
            categoryName.setTypeface(font);

        }
    }

    /**
     * The context is cast to DashboardActivity in the click handlers, so the adapter must be
     * created with that activity.
     */
    public HomeAdapter(Context context) {
        this.context = context;
        mItemList = new ArrayList<>();
    }

    /**
     * Takes the caller's list reference as is and redraws all rows. A null list would break
     * getItemCount.
     */
    public void updateListData(List<HomeDataModel> list) {
        this.mItemList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_home, parent, false);

        MyViewHolder rcv = new MyViewHolder(itemView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.dishName.setText(mItemList.get(position).getDishName());
        // The model's amount text gets a "$" prefix: 12.5 shows as "$12.5". The unit price below
        // is formatted the same way.
        holder.dishAmount.setText("$" + mItemList.get(position).getTotalAmount());
        holder.dishPrice.setText("$" + mItemList.get(position).getPrice());
        holder.distance.setText(mItemList.get(position).getDistance());

        holder.categoryName.setText("( " + mItemList.get(position).getCategoryName() + " )");
        holder.businessName.setText(mItemList.get(position).getBusiness());
        // Quantity becomes e.g. "3 Left".
        holder.quantity.setText(mItemList.get(position).getQuantity() + " Left");

        // An empty rating or the literal text "null" falls back to showing "4.5". getRating() must
        // return a non-null string, or equals throws.
        if (!mItemList.get(position).getRating().equals("") && !mItemList.get(position).getRating().equals("null")) {
            holder.rating.setText(mItemList.get(position).getRating());
        }
        else {
            holder.rating.setText("4.5");

        }

        // A value counts as favourited unless it is "null" or "0". "1" shows R.drawable.favourite,
        // while "0" or "null" shows R.drawable.favourite_select.
        if (!mItemList.get(position).getFavourite().equals("null") && !mItemList.get(position).getFavourite().equals("0")) {
            holder.favourite.setImageResource(R.drawable.favourite);
        } else {
            holder.favourite.setImageResource(R.drawable.favourite_select);
        }


        holder.pickUpTime.setText(mItemList.get(position).getPickUpTime());

        Glide.with(context).load(mItemList.get(position).getDishImage())
                .crossFade()
                .thumbnail(0.5f)
                .placeholder(R.drawable.dish_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.dishImage);

        holder.dishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Row image click: the detail screen gets the dish id (as text), distance and
                // pickup time through newInstance.
                DishDetailFragment fragment = new DishDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("NAME", mItemList.get(position).getDishName());
                bundle.putString("IMAGE_URL", mItemList.get(position).getDishName());
                fragment.setArguments(bundle);

                // The tapped dish's favourite flag is kept in a static field so it can still be
                // read after the screen changes.
                LocalData.favourite = mItemList.get(position).getFavourite();

                ((DashboardActivity) context).displayView(0);
                // displayView(0) runs before the transaction. The transaction replaces the frame
                // container and is added to the back stack under "Detail", so Back returns to this
                // list.
                Fragment selectedFragment = DishDetailFragment.newInstance(String.valueOf(mItemList.get(position).getDishId()), mItemList.get(position).getDistance(), mItemList.get(position).getPickUpTime());
                FragmentTransaction transaction = DashboardActivity.fragmentManager.beginTransaction();
                transaction.replace(R.id.frame, selectedFragment);
                transaction.addToBackStack("Detail");
                transaction.commit();

            }
        });

        // The activity receives this context and the dish id, and handles the cart addition
        // itself.
        holder.addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DashboardActivity) context).addToCart(context,mItemList.get(position).getDishId());

            }
        });

        // The icon and the list item's favourite value change immediately, without waiting for the
        // server reply.
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This uses the same test as binding, so a tap always flips what is shown. "1"
                // sends remark 0, stores "0" and shows favourite_select. "0" or "null" sends
                // remark 1, stores "1" and shows favourite.
                if (!mItemList.get(position).getFavourite().equals("null") && !mItemList.get(position).getFavourite().equals("0")) {

                    addFavourite(mItemList.get(position).getDishId(),0);
                    // The model is updated as well as the icon, because onBindViewHolder reads
                    // getFavourite when the row is rebound after scrolling. Without this, the old
                    // state would reappear.
                    mItemList.get(position).setFavourite("0");
                    holder.favourite.setImageResource(R.drawable.favourite_select);

                } else {
                    addFavourite(mItemList.get(position).getDishId(),1);
                    mItemList.get(position).setFavourite("1");
                    holder.favourite.setImageResource(R.drawable.favourite);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Logs each position at error level and returns the default type, so all rows share
        // list_row_home.
        Log.e("View_position", position + "");
        return super.getItemViewType(position);
    }


    /**
     * Posts an addFavourite action with user id, device token, dish id and the given remark. The
     * toggle passes 1 to add and 0 to remove. A JSONException from put is only printed, and the
     * request is still sent.
     */
    public void addFavourite(int dishId,int remark) {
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

        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(context, "https://api.backend.example/foodnewcode/development-server/trunk/webservice/web_services.php", requestParams, this, 101);

    }


    /**
     * Only code 101 is handled, and isSuccess is not checked. If the reply is not JSON or lacks
     * responseMessage, the exception is printed and no toast appears.
     */
    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {

        switch (responseCode) {

            case 101:
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String responseMessage = jsonObject.getString("responseMessage");
                    Toast.makeText(context, responseMessage, Toast.LENGTH_LONG).show();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
