/*
 * Shows the signed-in customer's past cart orders in a RecyclerView, loaded from a
 * "getCartHistoryList" POST and kept in transactionsList for the life of this fragment instance.
 * onCreateView sets the layout manager and then either calls getTransactions, when the list is
 * empty, or rebinds the stored rows. The reply lands in onResultSuccess, which hides the progress
 * dialog first. Then, for request code 101 with responseCode "200", it turns each entry of "data"
 * into a Transactions row and attaches a new adapter.
 */
package com.ixdelix.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelix.R;
import com.ixdelix.adapter.CustomerTransactionsAdapter;
import com.ixdelix.model.Transactions;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerTransactionFragment extends Fragment implements OnUpdateResponse {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private LinearLayoutManager mLayoutManager;

    /**
     * Typed with BusinessTransactionHistory's nested listener interface rather than the one
     * declared at the end of this class; the two declare the same method but are separate types.
     */
    private BusinessTransactionHistory.OnFragmentInteractionListener mListener;

    private View rootView;

    RecyclerView recyclerViewList;

    private CustomerTransactionsAdapter adapter;
    /**
     * Filled only by onResultSuccess and never cleared here, so rows outlive view recreation and
     * make later onCreateView calls skip the network.
     */
    ArrayList<Transactions> transactionsList = new ArrayList<>();

    public static CustomerTransactionFragment newInstance(String param1, String param2) {
        CustomerTransactionFragment fragment = new CustomerTransactionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CustomerTransactionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the constructor instead of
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
        rootView = inflater.inflate(R.layout.fragment_customer_transaction, container, false);
        // This first adapter is never attached; the list receives one in the else branch or after
        // a successful reply.
        adapter = new CustomerTransactionsAdapter(getActivity());
        recyclerViewList=(RecyclerView) rootView.findViewById(R.id.recyclerViewList);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewList.setLayoutManager(mLayoutManager);
        // Empty means no successful reply has been stored yet, so a fetch is needed; otherwise the
        // cached rows are shown immediately.
        if(transactionsList.isEmpty())
        {
            getTransactions();
        } else {
            adapter = new CustomerTransactionsAdapter(getActivity());
            adapter.updateListData(transactionsList);
            recyclerViewList.setAdapter(adapter);
        }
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

    private void getTransactions(){
        // Unlike the business screen, the dialog is dismissed in onResultSuccess for any request
        // code.
        ProgressDialog.showDialog(getContext());
        JSONObject object = new JSONObject();
        try {
            object.put("action", "getCartHistoryList");
            // This action expects the id under "userID", and the reply uses "responseCode" and
            // "data", rather than the keys used by the business order request.
            object.put("userID", AppPreferences.getInstance(getContext()).getUserId());
            object.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
        } catch (JSONException e) {
            // A JSONException is only logged; the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(), "https://backend.example/api/handler.php", object, this, 101);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String result, int getCode) {
        Log.e("RES",result);
        // Hiding before the code check means any callback to this fragment closes the dialog.
        ProgressDialog.hideDialog();
        if (getCode == 101) {
            try {
                JSONObject object = new JSONObject(result);
                // If responseCode is absent, getString throws, the catch below logs it and no rows
                // are added.
                if (object.getString("responseCode").equals("200")) {
                    JSONArray jsonArray = object.optJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Transactions transaction = new Transactions();
                        // optInt yields 0 when pkuniquecartid is missing or not numeric; the
                        // optString fields below yield "" in that case.
                        transaction.setOrderId(jsonObject.optInt("pkuniquecartid"));
                        transaction.setDishName(jsonObject.optString("dish_name"));
                        String deliveryStatus=jsonObject.optString("delivery_status");
                        // "0" becomes Pending and "1" becomes Successful; everything else,
                        // including a missing value (""), becomes Cancelled.
                        if(deliveryStatus.equals("0"))
                            transaction.setStatus("Pending");
                        else if(deliveryStatus.equals("1"))
                            transaction.setStatus("Successful");
                        else
                        {
                            transaction.setStatus("Cancelled");
                        }
                        // Amount and date are stored exactly as received, with no currency sign or
                        // formatting added here.
                        transaction.setAmount(jsonObject.optString("amount"));
                        transaction.setDate(jsonObject.optString("created_on"));
                        transaction.setBusinessName(jsonObject.optString("business_name"));
                        transactionsList.add(transaction);
                    }
                    // A fresh adapter wraps the whole accumulated list each time a reply succeeds.
                    adapter = new CustomerTransactionsAdapter(getActivity());
                    adapter.updateListData(transactionsList);
                    recyclerViewList.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
