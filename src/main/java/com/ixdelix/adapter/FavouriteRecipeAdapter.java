/*
 * Shows the user's favourite recipes in a RecyclerView, binding each Recipes entry's name, times,
 * difficulty, serving count and image into a row. Tapping the image stores the recipe's id and
 * favourite flag in static LocalData fields and swaps a RecipeDetailFragment into the host
 * DashboardActivity's frame container. Tapping the heart posts an unfavourite request and asks
 * FavouriteRecipeFragment to drop that row. The adapter is its own network callback: addFavourite
 * tags its request with code 101, and onResultSuccess shows the server's responseMessage as a
 * toast.
 */
package com.ixdelix.adapter;

import android.content.Context;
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
import com.ixdelix.fragment.FavouriteRecipeFragment;
import com.ixdelix.fragment.RecipeDetailFragment;
import com.ixdelix.model.Recipes;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.LocalData;
import com.ixdelix.prefrences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteRecipeAdapter extends RecyclerView.Adapter<FavouriteRecipeAdapter.MyViewHolder> implements OnUpdateResponse {

    /**
     * Rows are drawn from this list. It starts empty, so getItemCount is 0 until updateListData
     * replaces it with the caller's list reference.
     */
    private List<Recipes> mItemList;
    Recipes eventDetails;
    private Context context;
    MyViewHolder vHolder;

    public class MyViewHolder extends RecyclerView.ViewHolder {


        private TextView recipeName;
        private ImageView recipeImage;
        private ImageView favourite;
        private TextView cookingTime;
        private TextView prepartionTime;
        private TextView description;
        private TextView servingCount;
        private TextView difficulty;

        public MyViewHolder(View view) {
            super(view);
            recipeName =  view.findViewById(R.id.recipeName);
            recipeImage =  view.findViewById(R.id.recipeImage);
            favourite = view.findViewById(R.id.favourite);
            cookingTime = view.findViewById(R.id.cookingTime);
            prepartionTime = view.findViewById(R.id.preparationTime);
            servingCount =  view.findViewById(R.id.serving_count);
            difficulty =  view.findViewById(R.id.difficulty);


        }
    }

    /**
     * The context feeds Glide and AppPreferences, and the click handlers cast it to
     * DashboardActivity and AppCompatActivity, so it must be that activity.
     */
    public FavouriteRecipeAdapter(Context context) {
        this.context = context;
        mItemList = new ArrayList<>();
    }

    /**
     * Swaps in the given list and redraws every row. A null list would make getItemCount throw a
     * NullPointerException.
     */
    public void updateListData(List<Recipes> list) {
        this.mItemList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_fav_recipe, parent, false);

        MyViewHolder rcv = new MyViewHolder(itemView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.recipeName.setText(mItemList.get(position).getRecipeName());
        // Hours, then "hr", then minutes with no separator or minute unit: 1 and 30 give "1hr30".
        // The next line formats preparation time the same way.
        holder.cookingTime.setText(mItemList.get(position).getCookingHour() + "hr" + mItemList.get(position).getCookingMin());
        holder.prepartionTime.setText(mItemList.get(position).getPreparationHour() + "hr" + mItemList.get(position).getPreparationMin());
        holder.difficulty.setText(mItemList.get(position).getDifficulty());
        holder.servingCount.setText(String.valueOf(mItemList.get(position).getServingTo()));

        // Glide shows the placeholder while loading, first draws a half-size thumbnail, and caches
        // both source and resized images on disk.
        Glide.with(context).load(mItemList.get(position).getRecipeImage())
                .crossFade()
                .placeholder(R.drawable.recipe_placeholder)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.recipeImage);

        holder.recipeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are static fields, so the values are still readable after this row's
                // fragment has been replaced.
                LocalData.RECIPE_ID = mItemList.get(position).getRecipeId();
                LocalData.RECIPE_FAV = mItemList.get(position).getFavourite();

                ((DashboardActivity) context).displayView(1);
                // displayView(1) runs on the activity first. Then the frame container is replaced
                // with this recipe's detail fragment, and the transaction is put on the back stack
                // under "Recipe" so Back returns to this list.
                Fragment selectedFragment = RecipeDetailFragment.newInstance(mItemList.get(position).getRecipeId());
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, selectedFragment);
                transaction.addToBackStack("Recipe");
                transaction.commit();

            }
        });

        // Every bind overwrites this static flag, so after scrolling it holds the last bound row's
        // value. The image click sets it again from the tapped row.
        LocalData.RECIPE_FAV = mItemList.get(position).getFavourite();

        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unfavourite the recipe and drop it from the favourites list
                addFavourite(mItemList.get(position).getRecipeId(),0);
                // The row is removed by its bind-time position straight after the request is sent,
                // without waiting for the server reply.
                FavouriteRecipeFragment.updateList(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Logs each position at error level, then returns the default type, so every row uses the
        // one single_fav_recipe layout.
        Log.e("View_position", position + "");
        return super.getItemViewType(position);
    }


    /**
     * Builds a JSON body from the action name, the stored user id, the device token as apiKey, the
     * recipe id and a remark of "0", then posts it with code 101. A JSONException from put is only
     * printed, and the request is still sent.
     */
    public void addFavourite(int recipeId,int remark) {
        JSONObject requestParams = new JSONObject();

        try {
            requestParams.put("action", "addFavouriteRecipe");
            requestParams.put("userId", AppPreferences.getInstance(context).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(context).getDeviceToken());
            requestParams.put("recipeId", recipeId);
            requestParams.put("remark", "0");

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
