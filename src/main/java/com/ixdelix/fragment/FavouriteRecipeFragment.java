/*
 * Shows the signed-in user's favourite recipes, each with its images, in a vertical list loaded
 * from the web service. onCreateView sets up the RecyclerView and calls getRecipeList, which shows
 * a progress dialog and posts a getFavouriteRecipeList request tagged 101. onResultSuccess
 * receives the reply, hides the dialog, rebuilds the static recipesList with a cover image and an
 * image list for each recipe, and sets a fresh adapter. Because the list and adapter are static,
 * updateList can drop a row without an instance, provided onCreateView has already assigned
 * adapter.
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
import com.ixdelix.adapter.FavouriteRecipeAdapter;
import com.ixdelix.model.RecipeImages;
import com.ixdelix.model.Recipes;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the OnUpdateResponse callback of its own request; replies with ids other than 101
 * are ignored.
 */
public class FavouriteRecipeFragment extends Fragment implements OnUpdateResponse{

    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View rootView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Static so updateList can reach it; onCreateView and each 200 reply assign a new instance.
     */
    public static FavouriteRecipeAdapter adapter;
    RecyclerView recyclerViewList;
    /**
     * Shared by every instance.
     */
    public static ArrayList<Recipes> recipesList = new ArrayList<>();
    public FavouriteRecipeFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the arguments bundle, which the framework keeps across recreation,
     * for onCreate to read back.
     */
    public static FavouriteRecipeFragment newInstance(String param1, String param2) {
        FavouriteRecipeFragment fragment = new FavouriteRecipeFragment();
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
        rootView= inflater.inflate(R.layout.fragment_favourite_recipe, container, false);
        // Assigns the static adapter before any reply; the RecyclerView has no adapter, and so no
        // rows, until onResultSuccess sets one.
        adapter = new FavouriteRecipeAdapter(getActivity());
        recyclerViewList = (RecyclerView) rootView.findViewById(R.id.recyclerViewList);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewList.setLayoutManager(mLayoutManager);
        // Starts the fetch with this fragment as the callback.
        getRecipeList();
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
        // Matches the tag getRecipeList sends.
        if(requestId==101){
            ProgressDialog.hideDialog();
            try {
                // Cleared before parsing, so a reply with a code other than "200" or with
                // malformed JSON leaves recipesList empty.
                recipesList.clear();
                JSONObject responseObj = new JSONObject(result);
                // A missing responseCode makes getString throw, and the catch below only prints
                // it.
                if(responseObj.getString("responseCode").equals("200")){
                    // optJSONArray gives null when recipeList is absent, which lists nothing.
                    JSONArray recipeArray = responseObj.optJSONArray(
                            "recipeList");
                    for(int i =0; recipeArray != null && i<recipeArray.length();i++){
                        JSONObject recipeItem = recipeArray.optJSONObject(i);
                        Recipes item = new Recipes();
                        // Fields are read with opt getters, so a missing number becomes 0 and a
                        // missing string becomes "" instead of throwing.
                        item.setRecipeId(recipeItem.optInt("recipeID"));
                        item.setRecipeName(recipeItem.optString("recipeName"));
                        item.setDescription(recipeItem.optString("description"));
                        item.setDishMemo(recipeItem.optString("dish_memo"));
                        // Times arrive as separate hour and minute integers and are stored that
                        // way; cooking_hr 1 and cooking_min 30 stay 1 and 30, not 90 minutes.
                        item.setCookingHour(recipeItem.optInt("cooking_hr"));
                        item.setCookingMin(recipeItem.optInt("cooking_min"));
                        item.setPreparationHour(recipeItem.optInt("preparation_hr"));
                        item.setPreparationMin(recipeItem.optInt("preparation_min"));
                        item.setServingTo(recipeItem.optInt("serving_to"));
                        item.setDifficulty(recipeItem.optString("difficulty"));
                        item.setRating(recipeItem.optString("ratingVal"));
                        item.setFavourite("1");
                        // A missing image array leaves imagesArrayList empty and the recipe's
                        // cover image unset.
                        JSONArray images = recipeItem.optJSONArray("image");
                        ArrayList<RecipeImages> imagesArrayList = new ArrayList<>();
                        for (int k=0;images != null && k<images.length();k++){
                            JSONObject imageItem = images.optJSONObject(k);
                            RecipeImages recipeImages = new RecipeImages();
                            // A type "1" entry stores its thumbnail as both the video thumbnail
                            // and the cover, with recipe_image as the image URL; any other type
                            // uses recipe_image for both the URL and the cover.
                            if(imageItem.optString("type").equals("1")){
                                recipeImages.setImageType(imageItem.optString("type"));
                                recipeImages.setVideoThumbnail(imageItem.optString("thumbnails"));
                                // setRecipeImage runs for every entry, so the cover comes from the
                                // last image in the array; for types [2, 1] it is the type-1
                                // thumbnail.
                                item.setRecipeImage(imageItem.optString("thumbnails"));
                                recipeImages.setImageUrl(imageItem.optString("recipe_image"));
                            }else {
                                recipeImages.setImageType(imageItem.optString("type"));
                                recipeImages.setImageUrl(imageItem.optString("recipe_image"));
                                item.setRecipeImage(imageItem.optString("recipe_image"));
                            }
                            imagesArrayList.add(recipeImages);

                        }
                        // Set after the inner loop, so each recipe gets its own list, which may be
                        // empty.
                        item.setRecipeImages(imagesArrayList);
                        item.setCategory(recipeItem.optString("category"));
                        recipesList.add(item);
                    }
                    // A fresh adapter is made and attached on every 200 reply.
                    adapter = new FavouriteRecipeAdapter(getActivity());
                    adapter.updateListData(recipesList);
                    recyclerViewList.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getRecipeList() {
        // Hidden again by onResultSuccess when the 101 reply arrives.
        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action","getFavouriteRecipeList");
            // userId and apiKey are read from AppPreferences, and the coordinates are
            // SplashActivity's static fields at the moment of the call.
            requestParams.put("userId",AppPreferences.getInstance(getContext())
                    .getUserId());
            requestParams.put("apiKey",AppPreferences.getInstance(getContext())
                    .getDeviceToken());
            requestParams.put("latitude", SplashActivity.lattitude);
            requestParams.put("longitude",SplashActivity.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Tag 101 routes the reply to the matching branch in onResultSuccess.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(),
                "https://api.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                requestParams, this, 101);
    }

    /**
     * pos must index recipesList, or remove throws IndexOutOfBoundsException; the shortened list
     * is then passed to the static adapter, which onCreateView must already have created.
     */
    public static void updateList(int pos){
        recipesList.remove(pos);
        adapter.updateListData(recipesList);
    }
}
