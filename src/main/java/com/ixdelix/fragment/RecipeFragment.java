/*
 * Shows a grid of recipes fetched from a web service and lets the user narrow it by tags picked in
 * a token field. On first view creation it requests the tag list (code 102). A successful tag
 * reply builds a prefix-filtering adapter for the token field and then requests the full recipe
 * list (101). Pressing the search icon with at least one token sends a tag search (103). All three
 * replies return through onResultSuccess, which dispatches on the request code and rebuilds the
 * grid adapter over the shared recipesList; tapping a cell stores the recipe in LocalData and
 * swaps in a RecipeDetailFragment.
 */
package com.ixdelix.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelix.R;
import com.ixdelix.activity.DashboardActivity;
import com.ixdelix.adapter.RecipeGridAdapter;
import com.ixdelix.model.RecipeImages;
import com.ixdelix.model.RecipeTags;
import com.ixdelix.model.Recipes;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ContactsCompletionView;
import com.ixdelix.other.FilteredArrayAdapter;
import com.ixdelix.other.LocalData;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.other.TokenCompleteTextView;
import com.ixdelix.prefrences.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass listing recipes, with a tag search.
 * Use the {@link RecipeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class RecipeFragment extends Fragment implements OnUpdateResponse, TokenCompleteTextView.TokenListener<RecipeTags>, AdapterView.OnItemClickListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Inflated layout returned from onCreateView; every view field below is looked up inside it.
     */
    private View rootView;
    RecipeGridAdapter adapter;
    GridView gridView;
    TextView message;
    /**
     * Text of each token currently in the completion view, rebuilt by updateTokenConfirmation on
     * every add or remove; an empty list makes the search icon do nothing.
     */
    ArrayList<String> searchTags = new ArrayList<>();
    /**
     * Built on a successful tag reply and kept on the fragment, so onCreateView can reattach it to
     * a newly inflated completion view without another request.
     */
    ArrayAdapter<RecipeTags> adapterTags;
    ContactsCompletionView completionView;
    ImageView imgSearch;
    /**
     * onButtonPressed forwards only while this is non-null, and onDetach resets it to null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Backs the grid, and both click handlers index into it by grid position, so entries must stay
     * in the order the adapter shows them; 101 and 103 replies clear and refill it.
     */
    ArrayList<Recipes> recipesList = new ArrayList<>();
    /**
     * Tags from 102 replies are appended here, and whether it is empty decides in onCreateView if
     * the tag request chain runs again.
     */
    ArrayList<RecipeTags> tagsList = new ArrayList<>();
    ArrayList<RecipeImages> imagesList = new ArrayList<>();
    EditText searchEdit;

    /**
     * Android recreates fragments through this no-argument constructor, so parameters travel in
     * the arguments bundle instead.
     */
    public RecipeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RecipeFragment.
     */
    public static RecipeFragment newInstance(String param1, String param2) {
        // Arguments set here survive recreation of the fragment, unlike constructor parameters.
        RecipeFragment fragment = new RecipeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is created with the plain constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_recipe, container, false);
        // This adapter is not attached to the grid here; the grid gets an adapter only from a
        // reply handler or the else branch below.
        adapter = new RecipeGridAdapter(getActivity(), recipesList);
        message = (TextView) rootView.findViewById(R.id.message1);
        gridView = (GridView) rootView.findViewById(R.id.gridviewFragment);
        completionView = (ContactsCompletionView) rootView.findViewById(R.id.searchView);
        imgSearch = (ImageView) rootView.findViewById(R.id.img_search);
        // The fragment itself handles cell taps until a 101 reply installs its own listener.
        gridView.setOnItemClickListener(this);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no tokens selected the tap is ignored and no request is sent.
                if (searchTags.size() == 0) {
                } else {
                    searchList();
                }
            }
        });
        // The greeting uses the first name stored in AppPreferences, for example "Hi Sam,".
        message.setText("Hi " + AppPreferences.getInstance(getContext()).getFirstName() + ",");
        // First display starts the chain: tags (102), then on success the recipe list (101). When
        // tags were already loaded, the kept recipesList is shown without a new request, and the
        // new search field gets the kept tags.
        if (tagsList.isEmpty()) {
            getRecipeTags();
        } else {
            adapter = new RecipeGridAdapter(getActivity(), recipesList);
            gridView.setAdapter(adapter);
            // searchTags is emptied so a search uses only tokens that the listener set below
            // reports.
            searchTags.clear();
            completionView.setAdapter(adapterTags);
            completionView.setTokenListener(this);
            completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        }
        return rootView;
    }

    /**
     * Posts action getRecipeItemsList with the stored user id and device token, and its reply
     * returns to onResultSuccess with code 101.
     */
    private void getRecipeList() {

        JSONObject jsonRequest = new JSONObject();
        try {
            // The dialog opened here is closed at the top of onResultSuccess when any reply
            // arrives.
            ProgressDialog.showDialog(getContext());
            jsonRequest.put("action", "getRecipeItemsList");
            jsonRequest.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            jsonRequest.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
        } catch (JSONException e) {
            // A JSONException is only logged; the request below is still sent with whatever keys
            // were added before it.
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(),
                "https://app-server.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                jsonRequest, this, 101);
    }

    /**
     * Posts action tagSearch with key "userId", unlike the "userID" used by the other requests,
     * and sends no apiKey; its reply comes back as code 103.
     */
    private void searchList() {

        JSONObject jsonRequest = new JSONObject();
        try {
            ProgressDialog.showDialog(getContext());
            jsonRequest.put("action", "tagSearch");
            jsonRequest.put("userId", AppPreferences.getInstance(getContext()).getUserId());
            // Tokens whose strings are "rice" and "egg" are sent as the single value "rice,egg".
            jsonRequest.put("search", TextUtils.join(",", searchTags));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(),
                "https://app-server.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                jsonRequest, this, 103);
    }


    /**
     * Forwards the uri to the listener only while one is set.
     */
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
        // Dropping the listener on detach keeps onButtonPressed from calling into a host that has
        // gone away.
        mListener = null;
    }

    /**
     * Unlike the other two requests, this one opens no progress dialog, yet onResultSuccess still
     * calls hideDialog for its reply.
     */
    private void getRecipeTags() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "getRecipeTags");
            jsonObject.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            jsonObject.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(),
                "https://app-server.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                jsonObject, this, 102);
    }

    /**
     * The cast requires the host to be an AppCompatActivity with a support action bar; the title
     * is reset each time the fragment resumes.
     */
    @Override
    public void onResume() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Leftover Recipes");

        super.onResume();
    }

    /**
     * Handles all three request codes in one method; each branch parses its own reply shape and
     * leaves the UI unchanged when parsing throws.
     */
    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        Log.e("RES", response);
        // The dialog is hidden before dispatch, so it closes even for an unexpected code or an
        // unparsable body.
        ProgressDialog.hideDialog();
        JSONObject responseObj, itemObj, imageObj;
        if (responseCode == 101) {
            try {
                // Clearing first makes each 101 reply replace the grid contents instead of adding
                // to them.
                recipesList.clear();
                LocalData.imagesList.clear();
                responseObj = new JSONObject(response);
                // A missing recipeList gives null, the loop guard then stops before the first
                // pass, and the grid is left empty.
                JSONArray recipeArray = responseObj.optJSONArray("recipeList");
                for (int i = 0; recipeArray != null && i < recipeArray.length(); i++) {
                    itemObj = recipeArray.optJSONObject(i);
                    Recipes recipe = new Recipes();
                    // The opt getters return 0 or "" for missing keys, so an incomplete item still
                    // becomes a Recipes entry.
                    recipe.setRecipeId(itemObj.optInt("recipeID"));
                    recipe.setRecipeName(itemObj.optString("recipeName"));
                    recipe.setDescription(itemObj.optString("description"));
                    recipe.setDishMemo(itemObj.optString("dish_memo"));
                    recipe.setCookingHour(itemObj.optInt("cooking_hr"));
                    recipe.setCookingMin(itemObj.optInt("cooking_min"));
                    recipe.setPreparationHour(itemObj.optInt("preparation_hr"));
                    recipe.setPreparationMin(itemObj.optInt("preparation_min"));
                    // "3.5" is kept as it is and "" or "0.0" becomes "4.2", but "0" is kept
                    // because only the exact text "0.0" matches.
                    String ratingVal = itemObj.optString("ratingVal");
                    // Unrated recipes are shown with a default rating
                    if (ratingVal.equals("") || ratingVal.equals("0.0")) {
                        recipe.setRating("4.2");
                    } else {

                        recipe.setRating(itemObj.optString("ratingVal"));
                    }
                    recipe.setServingTo(itemObj.optInt("serving_to"));
                    recipe.setDifficulty(itemObj.optString("difficulty"));
                    recipe.setFavourite(itemObj.optString("favourite"));
                    JSONArray imageArray = itemObj.optJSONArray("image");

                    imagesList.clear();

                    // A fresh list for each recipe, so images from one item never carry over to
                    // the next.
                    ArrayList<RecipeImages> list = new ArrayList<>();
                    for (int k = 0; imageArray != null && k < imageArray.length(); k++) {
                        imageObj = imageArray.optJSONObject(k);
                        // The grid image is always the first entry's recipe_image, even for type
                        // "1" entries. With an empty or missing array the loop never runs and no
                        // grid image is set.
                        recipe.setRecipeImage(imageArray.optJSONObject(0).optString("recipe_image"));
                        RecipeImages images = new RecipeImages();

                        // Type "1" entries also carry a video thumbnail; every other type stores
                        // only its type and image URL.
                        if (imageObj.optString("type").equals("1")) {
                            images.setImageType(imageObj.optString("type"));
                            images.setVideoThumbnail(imageObj.optString("thumbnails"));
                            images.setImageUrl(imageObj.optString("recipe_image"));
                        } else {
                            images.setImageType(imageObj.optString("type"));
                            images.setImageUrl(imageObj.optString("recipe_image"));
                        }
                        list.add(images);
                    }
                    recipe.setRecipeImages(list);
                    recipe.setCategory(itemObj.optString("category"));
                    recipesList.add(recipe);
                }

                // A new adapter over the same recipesList replaces whatever the grid showed.
                adapter = new RecipeGridAdapter(getActivity(), recipesList);
                gridView.setAdapter(adapter);


                // Replaces the fragment-level listener with one that behaves the same, indexing
                // recipesList by the tapped position.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        LocalData.RECIPE_ID = recipesList.get(position).getRecipeId();
                        LocalData.RECIPE_FAV = recipesList.get(position).getFavourite();
                        Fragment fragment = new DishDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("itemId", recipesList.get(position).getRecipeId());
                        bundle.putString("IMAGE_URL", recipesList.get(position).getRecipeName());

                        fragment.setArguments(bundle);
                        ((DashboardActivity) getActivity()).displayView(1);
                        // The detail screen receives only the recipe id; the name and favourite
                        // state reach it through LocalData or not at all.
                        Fragment detailFragment = RecipeDetailFragment.newInstance(recipesList.get(position).getRecipeId());
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame, detailFragment);

                        // With the back-stack entry, Back pops the detail fragment and returns to
                        // this grid.
                        transaction.addToBackStack("Recipe");
                        transaction.commit();


                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Tags are parsed only when the body's responseCode is the string "200"; any other value
        // adds no tags and skips the recipe request.
        if (responseCode == 102) {
            try {
                responseObj = new JSONObject(response);
                if (responseObj.optString("responseCode").equals("200")) {
                    JSONArray tagArray = responseObj.optJSONArray("tags");
                    for (int i = 0; i < tagArray.length(); i++) {
                        itemObj = tagArray.optJSONObject(i);
                        RecipeTags tag = new RecipeTags();
                        tag.setRecipeId(itemObj.optInt("recipeId"));
                        tag.setTagName(itemObj.optString("tagName"));
                        tag.setTagId(itemObj.optInt("tagId"));
                        tagsList.add(tag);
                    }

                    // The adapter keeps a reference to tagsList, so it filters the same list that
                    // onCreateView checks for emptiness.
                    adapterTags = new FilteredArrayAdapter<RecipeTags>(getContext(), R.layout.person_layout, tagsList) {

                        @Override
                        protected boolean keepObject(RecipeTags obj, String mask) {
                            // Lower-casing both sides makes a prefix match case-insensitive: the
                            // mask "Ch" keeps "chicken" and "Cheese" but drops "Peach".
                            mask = mask.toLowerCase();
                            return obj.getTagName().toLowerCase().startsWith(mask);
                        }

                        @NonNull
                        @Override
                        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                            // Recycled rows skip inflation; only the tag name text is rewritten
                            // for the new position.
                            if (convertView == null) {
                                LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                assert l != null;
                                convertView = l.inflate(R.layout.person_layout, parent, false);
                            }
                            RecipeTags p = getItem(position);
                            assert p != null;
                            ((TextView) convertView.findViewById(R.id.name)).setText(p.getTagName());

                            return convertView;
                        }
                    };

                    // Attaching the adapter and token listener here means selections update
                    // searchTags only after tags have loaded.
                    completionView.setAdapter(adapterTags);
                    completionView.setTokenListener(this);
                    completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
                    // The recipe list is requested only after tags parse successfully, so a failed
                    // tag reply leaves the grid without recipes.
                    getRecipeList();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The 103 branch reads "recipe_id", "name" and "images" keys, which differ from the 101
        // reply shape.
        if (responseCode == 103) {
            try {
                responseObj = new JSONObject(response);

                // getString throws when responseCode is missing, and the catch below leaves the
                // current grid as it was.
                if (responseObj.getString("responseCode").equals("200")) {
                    // Search results replace the whole list, so the full recipe list is shown
                    // again only after another 101 reply.
                    recipesList.clear();
                    JSONArray searchList = responseObj.optJSONArray("data");
                    for (int i = 0; i < searchList.length(); i++) {
                        itemObj = searchList.optJSONObject(i);
                        Recipes recipe = new Recipes();
                        recipe.setRecipeId(itemObj.optInt("recipe_id"));
                        recipe.setRecipeName(itemObj.optString("name"));
                        recipe.setDescription(itemObj.optString("description"));
                        recipe.setCookingHour(itemObj.optInt("cooking_hr"));
                        recipe.setCookingMin(itemObj.optInt("cooking_min"));
                        recipe.setPreparationHour(itemObj.optInt("preparation_hr"));
                        recipe.setPreparationMin(itemObj.optInt("preparation_min"));

                        recipe.setServingTo(itemObj.optInt("serving_to"));
                        recipe.setFavourite(itemObj.optString("favourite"));
                        String ratings = itemObj.optString("ratingVal");

                        if (ratings.equals("") || ratings.equals("0.0")) {
                            recipe.setRating("4.2");
                        } else {
                            recipe.setRating(itemObj.optString("ratingVal"));
                        }
                        recipe.setDifficulty(itemObj.optString("difficulty"));
                        JSONArray imageArray = itemObj.optJSONArray("images");

                        imagesList.clear();

                        ArrayList<RecipeImages> list = new ArrayList<>();
                        for (int k = 0; imageArray != null && k < imageArray.length(); k++) {
                            imageObj = imageArray.optJSONObject(k);

                            RecipeImages images = new RecipeImages();

                            // Here the grid image follows the last entry: with [type "0" a.jpg,
                            // type "1" thumbnail t.jpg] the cell shows t.jpg, unlike 101, which
                            // always takes the first entry's recipe_image.
                            if (imageObj.optString("type").equals("1")) {
                                images.setImageType(imageObj.optString("type"));
                                images.setVideoThumbnail(imageObj.optString("thumbnails"));
                                recipe.setRecipeImage(imageObj.optString("thumbnails"));
                                images.setImageUrl(imageObj.optString("recipe_image"));
                            } else {
                                images.setImageType(imageObj.optString("type"));
                                images.setImageUrl(imageObj.optString("recipe_image"));
                                recipe.setRecipeImage(imageObj.optString("recipe_image"));
                            }


                            list.add(images);
                        }

                        recipe.setRecipeImages(list);

                        recipe.setCategory(itemObj.optString("category"));
                        recipesList.add(recipe);

                    }

                    adapter = new RecipeGridAdapter(getActivity(), recipesList);
                    gridView.setAdapter(adapter);
                    // A brand-new adapter already reads recipesList when attached; the notify call
                    // adds nothing to that.
                    adapter.notifyDataSetChanged();
                } else {

                    // Any responseCode other than "200" is treated as an empty search: a toast is
                    // shown and the grid is cleared.
                    Toast.makeText(getContext(), "Sorry,this search returned no results.Please try searching using another word or words.", Toast.LENGTH_LONG).show();
                    recipesList.clear();
                    adapter = new RecipeGridAdapter(getActivity(), recipesList);
                    gridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds searchTags from every object the completion view holds, so its order and contents
     * always match the field after an add or a remove.
     */
    private void updateTokenConfirmation() {
        final StringBuilder sb = new StringBuilder("Current tokens:\n");
        searchTags.clear();
        for (Object token : completionView.getObjects()) {
            searchTags.add(token.toString());
            sb.append(token.toString()).append("\n");
        }
    }

    @Override
    public void onTokenAdded(RecipeTags token) {
        // Adding and removing share one rebuild, so no incremental bookkeeping is needed.
        updateTokenConfirmation();
    }

    @Override
    public void onTokenRemoved(RecipeTags token) {
        updateTokenConfirmation();
    }

    @Override
    public void onDuplicateRemoved(RecipeTags token) {

    }


    /**
     * Used until a 101 reply installs its own listener. Stores the recipe id in
     * LocalData.RECIPE_ID, and its favourite state in LocalData.RECIPE_FAV, before navigating.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocalData.RECIPE_ID = recipesList.get(position).getRecipeId();
        LocalData.RECIPE_FAV = recipesList.get(position).getFavourite();
        Fragment fragment = new DishDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("itemId", recipesList.get(position).getRecipeId());
        bundle.putString("IMAGE_URL", recipesList.get(position).getRecipeName());

        fragment.setArguments(bundle);
        ((DashboardActivity) getActivity()).displayView(1);
        // Navigation happens after the static LocalData values are set, so the detail screen can
        // read them when it starts.
        Fragment detailFragment = RecipeDetailFragment.newInstance(recipesList.get(position).getRecipeId());
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, detailFragment);
        transaction.addToBackStack("Recipe");
        transaction.commit();
    }

    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Hosts receive a uri from onButtonPressed through this method.
         */
        void onFragmentInteraction(Uri uri);
    }
}
