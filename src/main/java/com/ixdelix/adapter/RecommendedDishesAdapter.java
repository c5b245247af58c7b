/*
 * Shows recommended dishes in a RecyclerView and sends favourite and add-to-cart requests for
 * them. The list starts empty and is replaced wholesale through updateListData. onBindViewHolder
 * fills a row and picks its rating text and heart icon. It then attaches three listeners: the
 * image opens the dish detail screen, the heart switches the favourite state through addFavourite,
 * and the cart icon calls addToCart. Both requests reply to onResultSuccess, request code 101 for
 * favourites and 104 for the cart. Each reply's responseMessage is shown as a toast, and a cart
 * reply also swaps the cart screen into the main frame. The context is cast to DashboardActivity
 * and AppCompatActivity for navigation, so it must be such an activity.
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
import com.ixdelix.fragment.MyCartFragment;
import com.ixdelix.model.HomeDataModel;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.LocalData;
import com.ixdelix.prefrences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedDishesAdapter extends RecyclerView.Adapter<RecommendedDishesAdapter.MyViewHolder> implements OnUpdateResponse {

    private List<HomeDataModel> mItemList;
    private Context context;
    MyViewHolder vHolder;
    public String dishIdUpdate,
            pkuniqueIdTemp,
            fkdishIdTemp,
            businessNameTemp,
            dishNameTemp,
            itemTotalAmountTemp,
            itemPriceTemp,
            postedByTemp;
    public int dishItemPosition;
    HomeDataModel eventDetails;

    public RecommendedDishesAdapter(Context context) {
        this.context = context;

        // Starting with an empty list lets getItemCount return 0 before the first updateListData
        // call.
        mItemList=new ArrayList<>();
    }

    /**
     * The caller's list is kept by reference, and every visible row is rebound because no finer
     * change information is given.
     */
    public void updateListData(List<HomeDataModel> list){
        mItemList = list;
        notifyDataSetChanged();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_recommend, parent, false);

        MyViewHolder rcv = new MyViewHolder(itemView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.dishName.setText(mItemList.get(position).getDishName());
        // Amounts get a "$" prefix; a total of "12" shows as "$12".
        holder.dishAmount.setText("$"+mItemList.get(position).getTotalAmount());
        holder.dishPrice.setText("$"+mItemList.get(position).getPrice());
        holder.categoryName.setText(mItemList.get(position).getCategoryName());
        holder.businessName.setText(mItemList.get(position).getBusiness());
        holder.quantity.setText(mItemList.get(position).getQuantity());
        holder.distance.setText(mItemList.get(position).getDistance());
        holder.pickUpTime.setText(mItemList.get(position).getPickUpTime());
        Glide.with(context)
                .load(mItemList.get(position).getDishImage())
                .crossFade()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.dishImage);

        // Only the exact strings "" and "0.0" fall back to the text "4.5". Any other rating shows
        // as received, so "3.8" shows "3.8" and "0" shows "0".
        if(!mItemList.get(position).getRating().equals("") && !mItemList.get(position).getRating().equals("0.0")){
            holder.rating.setText(mItemList.get(position).getRating());
        } else {
            holder.rating.setText("4.5");
        }

        // The strings "null" and "0" mean not a favourite and get favourite_select; any other
        // value gets the favourite drawable.
        if(mItemList.get(position).getFavourite().equals("null") || mItemList.get(position).getFavourite().equals("0")){
            holder.favourite.setImageResource(R.drawable.favourite_select);
        }else {
            holder.favourite.setImageResource(R.drawable.favourite);

        }

        // The listeners capture the position as bound, so they read the item at that index of the
        // current list when tapped.
        holder.dishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DishDetailFragment fragment = new DishDetailFragment();

                Bundle bundle = new Bundle();
                bundle.putString("NAME",mItemList.get(position).getDishName());
                bundle.putString("IMAGE_URL",mItemList.get(position).getDishName());
                fragment.setArguments(bundle);

                // This dish's favourite value is put in a shared static field before the detail
                // screen is shown.
                LocalData.favourite=mItemList.get(position).getFavourite();
                ((DashboardActivity)context).displayView(0);
                // The detail screen receives the dish id as a string, along with the row's
                // distance and pick-up time.
                Fragment selectedFragment = DishDetailFragment.newInstance(String.valueOf(mItemList.get(position).getDishId()),mItemList.get(position).getDistance(),mItemList.get(position).getPickUpTime());
                FragmentTransaction transaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, selectedFragment);
                // The back-stack entry lets Back return from the detail screen to the screen it
                // replaced.
                transaction.addToBackStack("Detail");
                transaction.commit();

            }
        });

        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The icon and the item's favourite value change here, before the server reply.
                if(mItemList.get(position).getFavourite().equals("null") || mItemList.get(position).getFavourite().equals("0")){
                    // The request sends 1 to add the favourite; the server reply never changes the
                    // local value set below.
                    addFavourite(mItemList.get(position).getDishId(),1);
                    mItemList.get(position).setFavourite("1");
                    holder.favourite.setImageResource(R.drawable.favourite);

                }else {
                    addFavourite(mItemList.get(position).getDishId(),0);
                    mItemList.get(position).setFavourite("0");

                    holder.favourite.setImageResource(R.drawable.favourite_select);

                }

            }
        });


        holder.addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap adds one unit, because addToCart always sends a quantity of "1".
                addToCart(mItemList.get(position).getDishId());
            }
        });

    }


    @Override
    public int getItemCount() {
        return mItemList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Logs every position at error level and returns the default type, so all rows share one
        // layout.
        Log.e("View_position", position + "");
        return super.getItemViewType(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dishName,dishAmount,dishPrice,distance,rating,categoryName,businessName,quantity,pickUpTime;
        private ImageView dishImage,favourite,addCart;


        public MyViewHolder(View view) {
            super(view);
            dishName = (TextView) view.findViewById(R.id.dishName);
            dishImage=(ImageView) view.findViewById(R.id.dishImage);
            dishAmount=(TextView) view.findViewById(R.id.dishAmount);
            pickUpTime=(TextView) view.findViewById(R.id.pick_up_time);
            dishPrice=(TextView) view.findViewById(R.id.dishPrice);
            distance=(TextView) view.findViewById(R.id.distance);
            favourite=(ImageView) view.findViewById(R.id.fav);
            rating=(TextView) view.findViewById(R.id.rating);
            addCart=(ImageView) view.findViewById(R.id.addCart);
            categoryName=(TextView) view.findViewById(R.id.categoryName);
            businessName=(TextView) view.findViewById(R.id.businessName);
            quantity=(TextView) view.findViewById(R.id.quantity);

        }
    }

    /**
     * Builds the same request shape as a favourite toggle keyed by dishId. A remark of 1 adds the
     * favourite and 0 removes it, and the reply comes back under code 101.
     */
    public void addFavourite(int dishItemId,int remark) {
        JSONObject requeseParameters = new JSONObject();
        try {
            requeseParameters.put("action", "addFavourite");
            requeseParameters.put("userId", AppPreferences.getInstance(context).getUserId());
            requeseParameters.put("apiKey", AppPreferences.getInstance(context).getDeviceToken());
            requeseParameters.put("dishId", dishItemId);
            requeseParameters.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(context,
                "https://api.server.example/webservice/web_services.php", requeseParameters, this, 101);

    }


    @Override
    public void onResultSuccess(boolean isSuccess, String message, int requestCode) {

        // isSuccess is not read; the toast shows whatever responseMessage the reply holds.
        if (requestCode == 101) {
            String responseMessage = "";
            try {
                JSONObject jsonObjectInfo = new JSONObject(message);
                responseMessage = jsonObjectInfo.getString("responseMessage");

                Toast toast = Toast.makeText(context,
                        responseMessage, Toast.LENGTH_LONG);
                toast.show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The cart screen opens only after the reply parses and holds a responseMessage, because
        // the transaction runs inside the same try. No back-stack entry is added for this switch.
        if(requestCode == 104){
            String responseMessage = "";
            try {
                JSONObject jsonObjectInfo = new JSONObject(message);
                responseMessage = jsonObjectInfo.getString("responseMessage");

                Toast toast = Toast.makeText(context,
                        responseMessage, Toast.LENGTH_LONG);
                toast.show();

                MyCartFragment fragment = new MyCartFragment();
                Bundle bundle = new Bundle();
                bundle.putString("NAME","");
                bundle.putString("IMAGE_URL","");
                fragment.setArguments(bundle);
                // Opens the cart screen with both arguments set to "0".
                Fragment selectedFragment = MyCartFragment.newInstance("0","0");
                FragmentTransaction transaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, selectedFragment);
                transaction.commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds one unit of the given dish to the user's cart. The user id and device token come from
     * AppPreferences, and the quantity is sent as the string "1".
     */
    public void addToCart(int dishId){


        JSONObject requeseCartParameters = new JSONObject();

        try {
            requeseCartParameters.put("action", "addtocart");
            requeseCartParameters.put("userID", AppPreferences.getInstance(context).getUserId());
            requeseCartParameters.put("apiKey",AppPreferences.getInstance(context).getDeviceToken());
            requeseCartParameters.put("fkdishid", dishId);
            requeseCartParameters.put("quantity", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Code 104 routes the reply to the cart branch of onResultSuccess.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(context,
                "https://api.server.example/webservice/web_services.php", requeseCartParameters, this, 104);


    }


}
