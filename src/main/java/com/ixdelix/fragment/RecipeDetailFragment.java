/*
 * Shows one recipe's details. onCreateView binds the text and image views and sets the favourite
 * icon from the shared LocalData.RECIPE_FAV string. It then places the ingredient and direction
 * list fragments in their frames and calls getRecipeDetail. getRecipeDetail posts a request for
 * the recipe id in the arguments, tagged 101, while the busy dialog is up. onResultSuccess hides
 * the dialog and fills the views from the reply's recipeDetail object, loading the first image
 * with Glide. The two child lists are created with empty strings and get nothing from this
 * fragment's arguments.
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
import com.ixdelix.constant.Constants;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.LocalData;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recipe in full with its favourite state, and below it the ingredient and direction lists of
 * the recipe in LocalData.RECIPE_ID.
 */
public class RecipeDetailFragment extends Fragment implements OnUpdateResponse {
    /**
     * Bundle key that newInstance writes the recipe id under and getRecipeDetail reads it back
     * from.
     */
    private static final String ARG_RECIPE_ID = "recipeId";
    TextView recipeName, description, cookingTime, preparationTime, servingCount, difficulty;
    ImageView recipeImage, favourite;

    public RecipeDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Only this factory sets the arguments that getRecipeDetail reads, so a fragment made with the
     * empty constructor alone has none.
     */
    public static RecipeDetailFragment newInstance(int recipeId) {
        RecipeDetailFragment fragment = new RecipeDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_RECIPE_ID, recipeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recipe_detail, container, false);
        recipeName = (TextView) rootView.findViewById(R.id.recipeName);
        description = (TextView) rootView.findViewById(R.id.description);
        cookingTime = (TextView) rootView.findViewById(R.id.cookingTime);
        preparationTime = (TextView) rootView.findViewById(R.id.preparationTime);
        servingCount = (TextView) rootView.findViewById(R.id.serving_count);
        difficulty = (TextView) rootView.findViewById(R.id.difficulty);
        recipeImage = (ImageView) rootView.findViewById(R.id.recipeImage);
        favourite = (ImageView) rootView.findViewById(R.id.favourite);
        // RECIPE_FAV is compared as text: "null" or "0" selects favourite_select, and any other
        // value selects favourite. The icon is set only here; the reply does not change it.
        if (LocalData.RECIPE_FAV.equals("null") || LocalData.RECIPE_FAV.equals("0")) {
            favourite.setImageResource(R.drawable.favourite_select);
        } else {
            favourite.setImageResource(R.drawable.favourite);
        }
        // Both child lists go in through one transaction. replace swaps out any fragment already
        // in a frame, and commit only schedules the change, so the children attach after this
        // method returns.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ingredientsFrame, IngredientListFragment.newInstance("", ""))
                .replace(R.id.directionsFrame, DirectionsListFragment.newInstance("", ""))
                .commit();
        // Called after every view field is assigned, because the reply writes into them.
        getRecipeDetail();
        return rootView;
    }

    @Override
    public void onResume() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Recipe");
        super.onResume();
    }

    private void getRecipeDetail() {
        // Hidden again in onResultSuccess when request code 101 comes back.
        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put(Constants.RecipeDetail.ACTION, Constants.Actions.GET_RECIPEDETAILS);
            // The recipe id comes from the arguments, and the user id and device token come from
            // stored preferences.
            requestParams.put(Constants.RecipeDetail.RECIPE_ID, getArguments().getInt(ARG_RECIPE_ID));
            requestParams.put(Constants.RecipeDetail.USERID, AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put(Constants.RecipeDetail.API_KEY, AppPreferences.getInstance(getContext()).getDeviceToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Code 101 is echoed back to onResultSuccess, which handles no other code.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), Constants.BASE_URL, requestParams, this, 101);
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        if (responseCode == 101) {
            ProgressDialog.hideDialog();
            try {
                JSONObject responseObj = new JSONObject(response);
                // Only a body whose responseCode string is "200" updates the views; with any other
                // code they keep their layout content.
                if (responseObj.getString("responseCode").equals("200")) {
                    JSONObject recipe = responseObj.getJSONObject("recipeDetail");
                    recipeName.setText(recipe.optString("recipeName"));
                    description.setText(recipe.optString("description"));
                    // optInt returns 0 for a missing field, so cooking_hr 1 with no cooking_min
                    // shows "1hr 0min".
                    cookingTime.setText(recipe.optInt("cooking_hr") + "hr " + recipe.optInt("cooking_min") + "min");
                    preparationTime.setText(recipe.optInt("preparation_hr") + "hr " + recipe.optInt("preparation_min") + "min");
                    // String.valueOf is needed here, because setText given a bare int treats it as
                    // a string resource id.
                    servingCount.setText(String.valueOf(recipe.optInt("serving_to")));
                    difficulty.setText(recipe.optString("difficulty"));
                    JSONArray images = recipe.optJSONArray("image");
                    // Only the first entry's recipe_image is loaded; if the image array is missing
                    // or empty, the view keeps what the layout shows.
                    if (images != null && images.length() > 0) {
                        // Glide.with(this) ties the load to this fragment's lifecycle. The
                        // placeholder shows while the image loads, and DiskCacheStrategy.ALL
                        // caches both the source and the transformed image on disk.
                        Glide.with(this).load(images.optJSONObject(0).optString("recipe_image"))
                                .placeholder(R.drawable.recipe_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(recipeImage);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
