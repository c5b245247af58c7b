/*
 * Fills a grid of recipe cards from a list of Recipes and lets each card switch the recipe's
 * favourite state on the server. getView reuses or inflates a card, sets its fonts and texts,
 * loads the image through Glide, and picks the heart icon from the item's favourite string. A
 * heart tap flips the item's value and icon at once and calls addFavourite. The server reply comes
 * back to onResultSuccess under request code 101 and is shown as a toast. The static
 * LocalData.RECIPE_FAV is written on every bind and every tap, so it holds the value of whichever
 * recipe was bound or tapped last.
 */
package com.ixdelix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixdelix.R;
import com.ixdelix.model.Recipes;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.LocalData;
import com.ixdelix.prefrences.AppPreferences;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipeGridAdapter extends BaseAdapter implements OnUpdateResponse {

    /**
     * The caller's list is kept by reference, so getCount and getItem always read the caller's
     * current contents.
     */
    private List<Recipes> itemsList;
    private Context context;


    public RecipeGridAdapter(Context c ,List<Recipes> items) {
        context= c;
        itemsList= items;
    }

    @Override
    public int getCount() {
        return  itemsList.size();
    }

    @Override
    public Recipes getItem(int position) {
        return  itemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, whatever the item.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled convertView is reused as is, and a new card is inflated only when there is
        // none; attachToRoot is false because the grid adds the returned view itself.
        if (convertView == null) {
           LayoutInflater inflater = (LayoutInflater)context.getSystemService
                   (Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.single_item_recipe, parent, false);
        }

        // No view holder is kept, so the child views are looked up again on every call, on
        // whichever view is being reused.
        final ImageView dishImage = (ImageView)view.findViewById(R.id.dishImage);
        final TextView dishName = (TextView)view.findViewById(R.id.dishName);
        final TextView categoryName = (TextView)view.findViewById(R.id.categoryName);
        final TextView rateCount = (TextView)view.findViewById(R.id.rating);
        TextView cookingTime = (TextView)view.findViewById(R.id.cookingTime);
        final ImageView favourite = (ImageView)view.findViewById(R.id.fav);

        final Recipes item = getItem(position);
        Typeface font  = Typeface.createFromAsset(context.getAssets(), "Proxima.otf");
        Typeface fontBold  = Typeface.createFromAsset(context.getAssets(), "Proxima-bold.otf");
        categoryName.setTypeface(font);
        dishName.setTypeface(fontBold);
        cookingTime.setTypeface(font);

        // The placeholder shows until loading ends, and thumbnail(0.5f) shows a half-size version
        // before the full image arrives.
        Glide.with(context)
                .load(item.getRecipeImage())
                .crossFade()
                .thumbnail(0.5f)
                .placeholder(R.drawable.recipe_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(dishImage);
        dishName.setText(item.getRecipeName());
        categoryName.setText(item.getCategory());
        rateCount.setText(item.getRating());
        // For example, an hour value of 1 and a minute value of 30 display as "1hr 30min".
        cookingTime.setText(item.getCookingHour()+"hr "+item.getCookingMin()+"min");

        LocalData.RECIPE_FAV=item.getFavourite();

        // The strings "null" and "0" both mean not a favourite and get favourite_select; any other
        // value gets the favourite drawable.
        if(item.getFavourite().equals("null") || item.getFavourite().equals("0")){
            favourite.setImageResource(R.drawable.favourite_select);
        }else {
            favourite.setImageResource(R.drawable.favourite);

        }


        // A new listener is set on every bind, replacing the one a recycled card carried for its
        // earlier recipe.
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The value is read at tap time, not bind time, so repeated taps alternate between
                // sending 1 and 0.
                if(item.getFavourite().equals("null") || item.getFavourite().equals("0")){
                    addFavourite(item.getRecipeId(),1);
                    item.setFavourite("1");
                    favourite.setImageResource(R.drawable.favourite);
                    LocalData.RECIPE_FAV="1";

                }else {
                    addFavourite(item.getRecipeId(),0);
                    favourite.setImageResource(R.drawable.favourite_select);
                    LocalData.RECIPE_FAV="0";
                    item.setFavourite("0");

                }

            }
        });


        return view;
    }

    /**
     * remark 1 adds the recipe to favourites and 0 removes it. If building the
     * JSON throws, the request is still sent with whatever fields were already put.
     */
    public void addFavourite(int recipeId,int remark) {
        JSONObject requeseParameters = new JSONObject();
        try {
            requeseParameters.put("action", "addFavouriteRecipe");
            requeseParameters.put("userId", AppPreferences.getInstance(context).getUserId());
            requeseParameters.put("apiKey", AppPreferences.getInstance(context).getDeviceToken());
            requeseParameters.put("recipeId", recipeId);
            requeseParameters.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This adapter is passed as the listener, and code 101 is how onResultSuccess recognises
        // the reply.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(context,
                "https://api.server.example/webservice/web_services.php", requeseParameters, this, 101);

    }


    @Override
    public void onResultSuccess(boolean isSuccess, String message, int requestCode) {

        // isSuccess is not read, so any reply whose JSON has a responseMessage is shown, whether
        // the server accepted the change or not.
        if (requestCode == 101) {
            String responseMessage = "";
            try {
                JSONObject jsonObjectInfo = new JSONObject(message);
                // If the reply is not JSON or lacks responseMessage, the JSONException is caught
                // and no toast appears.
                responseMessage = jsonObjectInfo.getString("responseMessage");

                Toast toast = Toast.makeText(context,
                        responseMessage, Toast.LENGTH_LONG);
                toast.show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
