/*
 * Lists the logged-in vendor's pending orders. onCreateView inflates the list, gives it a vertical
 * linear layout and at once calls getOrderList. getOrderList shows the shared busy dialog and
 * posts a JSON request through LoopJRequestHandler, tagged with request code 101. The reply comes
 * back to onResultSuccess, which hides the dialog, rebuilds ordersList from the reply's orderList
 * array and binds a fresh PendingOrderAdapter to the list. onResume only sets the action-bar
 * title, so orders are fetched when the view is created, not on every resume.
 */
package com.ixdelix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixdelix.R;
import com.ixdelix.adapter.PendingOrderAdapter;
import com.ixdelix.constant.Constants;
import com.ixdelix.model.PendingOrders;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vendor's orders still to be handed over; each row opens its details.
 */
public class PendingOrderFragment extends Fragment implements OnUpdateResponse {
    /**
     * Argument keys under which newInstance stores its two strings in the fragment's arguments
     * Bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView recyclerViewList;
    /**
     * Holds the orders parsed from the latest 101 reply; it is cleared before each parse, so a
     * reply replaces earlier rows instead of adding to them.
     */
    ArrayList<PendingOrders> ordersList = new ArrayList<>();

    public PendingOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the arguments Bundle, which the framework keeps when it rebuilds the
     * fragment through the empty constructor.
     */
    public static PendingOrderFragment newInstance(String param1, String param2) {
        PendingOrderFragment fragment = new PendingOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pending_order, container, false);
        recyclerViewList = (RecyclerView) rootView.findViewById(R.id.recyclerViewList);
        // Set before any adapter exists, because the list gets its adapter only later, when the
        // reply arrives.
        recyclerViewList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The reply writes into recyclerViewList, so the fetch must start only after that field is
        // assigned.
        getOrderList();
        return rootView;
    }

    @Override
    public void onResume() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Pending Orders");
        super.onResume();
    }

    private void getOrderList() {
        // Hidden again in onResultSuccess; ProgressDialog replaces any dialog already on screen.
        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put(Constants.ORDERLIST.ACTION, Constants.Actions.GET_ORDER_LIST);
            // The vendor id and device token come from stored preferences, and the role id is sent
            // as the fixed string "3".
            requestParams.put(Constants.ORDERLIST.VENDOR_ID, AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put(Constants.ORDERLIST.API_KEY, AppPreferences.getInstance(getContext()).getDeviceToken());
            requestParams.put(Constants.ORDERLIST.ROLE_ID, "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The handler echoes request code 101 back, and onResultSuccess acts only on that code.
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), Constants.BASE_URL, requestParams, this, 101);
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        // Any other request code is ignored, and the dialog is hidden only inside this branch.
        if (responseCode == 101) {
            ProgressDialog.hideDialog();
            ordersList.clear();
            try {
                JSONObject responseObj = new JSONObject(response);
                // Success depends on the body's responseCode field being the string "200", not on
                // isSuccess or the HTTP status. getString throws JSONException when the field is
                // missing, and the catch below only prints it.
                if (responseObj.getString("responseCode").equals("200")) {
                    JSONArray orders = responseObj.optJSONArray("orderList");
                    for (int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.optJSONObject(i);
                        PendingOrders item = new PendingOrders();
                        // The opt getters fill absent fields with defaults, 0 for the two ids and
                        // "" for the strings, so an order with missing fields still becomes a row.
                        item.setId(order.optInt("orderId"));
                        item.setUserId(order.optInt("userId"));
                        item.setDishName(order.optString("dishName"));
                        item.setOrderDate(order.optString("orderDate"));
                        item.setAddress(order.optString("address"));
                        item.setCustomerNumber(order.optString("customerNumber"));
                        item.setCustomerName(order.optString("customerName"));
                        item.setDishPrice(order.optString("dishPrice"));
                        item.setTransactionId(order.optString("transactionId"));
                        item.setDishQuantity(order.optString("quantity"));
                        ordersList.add(item);
                    }
                    // Each reply builds a new adapter with the whole list, and setAdapter swaps
                    // out any adapter set by an earlier reply.
                    PendingOrderAdapter adapter = new PendingOrderAdapter(getActivity());
                    adapter.updateListData(ordersList);
                    recyclerViewList.setAdapter(adapter);
                } else {
                    // Any responseCode other than "200" shows the server's responseMessage as a
                    // long toast.
                    Toast.makeText(getContext(), responseObj.getString("responseMessage"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
