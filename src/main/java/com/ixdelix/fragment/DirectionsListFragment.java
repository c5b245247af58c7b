/*
 * Shows the preparation directions for the recipe whose id is held in LocalData.RECIPE_ID. They
 * appear either as a step list or, for a recipe marked "closed", as a panel that links to an
 * external site. onCreateView binds the views, attaches an adapter over directionList and calls
 * getDirections each time the view is created. The reply arrives in onResultSuccess under request
 * code 105. A "closed" entry stores its step text in siteUrl, hides the list and sets the
 * directions flag to "close", which stops the list adapter from being rebuilt. Tapping the panel
 * opens siteUrl with ACTION_VIEW.
 */
package com.ixdelix.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelix.R;
import com.ixdelix.adapter.DirectionsAdapter;
import com.ixdelix.model.Directions;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.LocalData;
import com.ixdelix.prefrences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsListFragment extends Fragment implements OnUpdateResponse{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    DirectionsAdapter adapter;
    View rootView;
    ListView listView;
    TextView viewDirectionTv,site;
    /**
     * Set from the step text of a "closed" entry in onResultSuccess and read by the panel's click
     * handler.
     */
    String siteUrl;
    RelativeLayout closedDirection;
    /**
     * Starts as "open"; onResultSuccess switches it to "close" on the first closed entry, and
     * nothing here switches it back.
     */
    String directions="open";
    public List<Directions> directionList = new ArrayList<>();
    public static DirectionsListFragment newInstance(String param1, String param2) {
        DirectionsListFragment fragment = new DirectionsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public DirectionsListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.fragment_directions_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        viewDirectionTv=(TextView) rootView.findViewById(R.id.viewDirectionTv);
        closedDirection = (RelativeLayout) rootView.findViewById(R.id.closedDirection);
        site = (TextView) rootView.findViewById(R.id.siteUrl);
        // Attaching an adapter over the still-empty list gives the ListView an adapter before the
        // reply arrives.
        adapter = new DirectionsAdapter(getActivity(), directionList);
        listView.setAdapter(adapter);
        closedDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The browser intent uses whatever siteUrl the last closed direction supplied.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(siteUrl));
                startActivity(browserIntent);
            }
        });
        // The request is sent on every view creation; the reply clears directionList first, so
        // repeated visits do not duplicate steps.
        getDirections();
        return rootView;
    }

    private void getDirections(){
        JSONObject object = new JSONObject();
        try {
            object.put("action", "getRecipeDirections");
            object.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            object.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
            // The recipe id comes from a static field, so it must be set before this fragment
            // creates its view.
            object.put("recipeId", LocalData.RECIPE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 105 is the request code that onResultSuccess checks before parsing.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://backend.example/api/handler.php", object, this, 105);
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String result, int getCode) {
        try {
            if (getCode == 105) {
                // An empty body is skipped so that new JSONObject("") never runs and throws.
                if(!result.equals("")) {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("responseCode").equals("200")) {
                        JSONArray jsonArray = object.optJSONArray("directions");
                        // Clearing before the loop makes each reply replace the previous steps
                        // rather than append to them.
                        directionList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            Directions direction = new Directions();
                            direction.setStep(jsonObject.getString("step"));
                            direction.setDirectionType(jsonObject.getString("direction_type"));
                            // A "closed" direction points to an external site instead of listing steps
                            if(jsonObject.getString("direction_type").equalsIgnoreCase("closed"))
                            {
                                siteUrl=jsonObject.getString("step");
                                site.setText("Visit:  "+siteUrl);
                                listView.setVisibility(View.GONE);
                                directions="close";
                            }
                            else {
                                // Each entry that is not closed hides the external-site panel.
                                closedDirection.setVisibility(View.GONE);
                            }
                            // Closed entries are added to the list too, even though the list view
                            // has been hidden for them.
                            directionList.add(direction);
                        }
                        // The adapter is rebuilt only when no closed entry has been seen;
                        // otherwise the list stays hidden with its earlier adapter.
                        if(directions.equalsIgnoreCase("open")) {
                            adapter = new DirectionsAdapter(getActivity(), directionList);
                            listView.setAdapter(adapter);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A missing step or direction_type key throws here and ends the loop, leaving any rows
            // added so far in directionList.
            e.printStackTrace();
        }
    }
}
