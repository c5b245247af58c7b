/*
 * Loads the ingredients of the recipe whose id is in LocalData.RECIPE_ID and shows them in a
 * ListView. onCreateView binds the list to an adapter over the ingredients field, adds a touch
 * listener that stops the parent from intercepting gestures while a finger is down, and calls
 * getIngredients. getIngredients posts a getRecipeIngredients request tagged 102 with this
 * fragment as callback. onResultSuccess refills ingredients from a 200 reply, hides the
 * not-available label and sets a new adapter.
 */
package com.ixdelix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelix.R;
import com.ixdelix.adapter.IngredientsAdapter;
import com.ixdelix.model.RecipeIngredients;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.LocalData;
import com.ixdelix.prefrences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its OnUpdateResponse callback acts only on id 102.
 */
public class IngredientListFragment extends Fragment implements OnUpdateResponse{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View rootView;
    private String mParam1;
    private String mParam2;
    ListView listView;
    TextView notAvailable;
    IngredientsAdapter adapter;
    /**
     * The adapter is given this same list, and each reply refills it.
     */
    public List<RecipeIngredients> ingredients = new ArrayList<>();

    public IngredientListFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the fragment's arguments bundle.
     */
    public static IngredientListFragment newInstance(String param1, String param2) {
        IngredientListFragment fragment = new IngredientListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ingredient_list, container, false);
       listView = (ListView) rootView.findViewById(R.id.list);
        notAvailable= (TextView) rootView.findViewById(R.id.not_availabletv);
        // The adapter receives the ingredients list itself, which is empty until a reply arrives.
        adapter = new IngredientsAdapter(getActivity(), ingredients);
        listView.setAdapter(adapter);
        // Forwards each event to the ListView and then returns true, so this listener consumes
        // every touch while the ListView still scrolls and handles taps.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });
        getIngredients();
        return rootView;
    }

    /**
     * The recipe is chosen by the static LocalData.RECIPE_ID, read when the request is built, so
     * it must be set before this view is created.
     */
    private void getIngredients() {
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action", "getRecipeIngredients");
            requestParams.put("userID",AppPreferences.getInstance(getContext())
                    .getUserId());
            requestParams.put("apiKey",AppPreferences.getInstance(getContext())
                    .getDeviceToken());
            requestParams.put("recipeId",LocalData.RECIPE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tag 102 marks this reply for onResultSuccess.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(),
                "https://api.example/foodnewcode/development-server/trunk/webservice/web_services.php",
                requestParams, this, 102);
    }

    @Override
    public void onResultSuccess(boolean success, String result, int requestId) {
        try {
            if(requestId==102){
                if(!result.equals(null)){
                    JSONObject responseObj = new JSONObject(result);
                    // On any other code, the label keeps its layout visibility and ingredients is
                    // left as it was.
                    if(responseObj.getString("responseCode").equals("200")){
                        // INVISIBLE hides the label but keeps its space in the layout, unlike
                        // GONE.
                        notAvailable.setVisibility(View.INVISIBLE);
                        RecipeIngredients ing;
                        ingredients.clear();
                        JSONArray ingredientArray = responseObj.optJSONArray("ingredientsList");
                        for(int i=0;i<ingredientArray.length();i++){
                            JSONObject ingredientItem = ingredientArray.optJSONObject(i);
                            ing = new RecipeIngredients();
                            // getString throws when ingredient or ingredientType is missing; the
                            // catch then ends the loop, leaving the entries parsed so far in
                            // ingredients and no new adapter set.
                            ing.setIngredient(ingredientItem.getString("ingredient"));
                            ing.setIngredientType(ingredientItem.getString("ingredientType"));
                            // The list is cleared above, so it holds only this reply's entries.
                            ingredients.add(ing);
                        }

                        // A new adapter over the same list is set on each 200 reply, which redraws
                        // the rows.
                        adapter = new IngredientsAdapter(getActivity(), ingredients);
                        listView.setAdapter(adapter);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
