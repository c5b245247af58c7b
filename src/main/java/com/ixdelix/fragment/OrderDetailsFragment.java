/*
 * Shows one pending order's details and lets the vendor mark it complete. newInstance copies a
 * PendingOrders into string arguments, onCreate reads them into the Str fields, and onCreateView
 * writes them into the matching text views. Tapping completeOrder posts a completeOrder request
 * carrying the vendor's id from preferences plus the order id and customer id from the arguments.
 * The reply, tagged 101, shows the server's message as a toast and replaces the content of
 * R.id.frame with a new PendingOrderFragment.
 */
package com.ixdelix.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelix.R;
import com.ixdelix.model.PendingOrders;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsFragment extends Fragment implements OnUpdateResponse {
    /**
     * These are the Bundle keys under which newInstance stores each order field and onCreate reads
     * it back; writer and reader must use the same constant for each field.
     */
    private static final String ARG_PARAM1 = "orderId";
    private static final String ARG_PARAM2 = "dishName";
    private static final String ARG_PARAM3 = "contactPerson";
    private static final String ARG_PARAM4 = "orderDate";
    private static final String ARG_PARAM5 = "contactNumber";
    private static final String ARG_PARAM6 = "transId";
    private static final String ARG_PARAM7 = "amount";
    private static final String ARG_PARAM8 = "address";
    private static final String ARG_PARAM9 = "quantity";
    private static final String ARG_PARAM10 = "userId";
    TextView orderId;
    TextView dishName;
    TextView contactPerson;
    TextView contactNumber;
    TextView amount;
    TextView transId;
    TextView quantity;
    TextView address;
    TextView orderDate;
    ImageView completeOrder;
    View rootView;
    private String orderIdStr;
    private String dishNameStr;
    private String contactPersonStr;
    private String contactNumberStr;
    private String amountStr;
    private String transIdStr;
    private String quantityStr;
    private String addressStr;
    private String orderDateStr;
    private String userIdStr;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public OrderDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Every value is stored as a string; the numeric id and userId are converted with
     * String.valueOf, so each view can take its argument directly.
     */
    public static OrderDetailsFragment newInstance(PendingOrders pendingOrder) {
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, String.valueOf(pendingOrder.getId()));
        args.putString(ARG_PARAM2, pendingOrder.getDishName());
        args.putString(ARG_PARAM4, pendingOrder.getOrderDate());
        args.putString(ARG_PARAM8, pendingOrder.getAddress());
        args.putString(ARG_PARAM5, pendingOrder.getCustomerNumber());
        args.putString(ARG_PARAM3, pendingOrder.getCustomerName());
        args.putString(ARG_PARAM7, pendingOrder.getDishPrice());
        args.putString(ARG_PARAM6, pendingOrder.getTransactionId());
        args.putString(ARG_PARAM9, pendingOrder.getDishQuantity());
        // The customer's user id is kept so submitOrderDetails can send it as userId, separately
        // from the vendor id it takes from preferences.
        args.putString(ARG_PARAM10, String.valueOf(pendingOrder.getUserId()));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every Str field stays null and the views below are given null text.
        if (getArguments() != null) {
            orderIdStr = getArguments().getString(ARG_PARAM1);
            dishNameStr = getArguments().getString(ARG_PARAM2);
            contactPersonStr = getArguments().getString(ARG_PARAM3);
            contactNumberStr = getArguments().getString(ARG_PARAM5);
            transIdStr = getArguments().getString(ARG_PARAM6);
            amountStr = getArguments().getString(ARG_PARAM7);
            orderDateStr = getArguments().getString(ARG_PARAM4);
            dishNameStr = getArguments().getString(ARG_PARAM2);
            addressStr = getArguments().getString(ARG_PARAM8);
            quantityStr = getArguments().getString(ARG_PARAM9);
            userIdStr = getArguments().getString(ARG_PARAM10);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_order_details, container, false);
        orderId = (TextView) rootView.findViewById(R.id.orderId);
        dishName = (TextView) rootView.findViewById(R.id.dishName);
        contactPerson = (TextView) rootView.findViewById(R.id.contactPerson);
        contactNumber = (TextView) rootView.findViewById(R.id.contactNumber);
        amount = (TextView) rootView.findViewById(R.id.amount);
        transId = (TextView) rootView.findViewById(R.id.transId);
        quantity = (TextView) rootView.findViewById(R.id.quantity);
        address = (TextView) rootView.findViewById(R.id.address);
        orderDate = (TextView) rootView.findViewById(R.id.orderDate);
        completeOrder = (ImageView) rootView.findViewById(R.id.completeOrder);
        orderId.setText(orderIdStr);
        dishName.setText(dishNameStr);
        contactPerson.setText(contactPersonStr);
        contactNumber.setText(contactNumberStr);
        amount.setText(amountStr);
        transId.setText(transIdStr);
        quantity.setText(quantityStr);
        address.setText(addressStr);
        orderDate.setText(orderDateStr);
        // Each tap sends a new request; nothing here prevents a second completion request while
        // the first is still in flight.
        completeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrderDetails();
            }
        });
        return rootView;
    }

    /**
     * The request identifies the order as fkcartid, the signed-in user as vendorID and the order's
     * customer as userId. The progress dialog shown here is hidden at the top of onResultSuccess.
     */
    private void submitOrderDetails() {
        ProgressDialog.showDialog(getContext());
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action", "completeOrder");
            requestParams.put("vendorID", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("fkcartid", orderIdStr);
            requestParams.put("userId", userIdStr);
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getActivity(),
                "https://backend.example/webservice/web_services.php", requestParams,
                this, 101);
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

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        // The dialog is hidden before the code check, so it closes for any reply, including one
        // that arrives after the screen has been left.
        ProgressDialog.hideDialog();
        // A reply that comes after the user has left this screen is dropped.
        if (responseCode == 101 && getActivity() != null) {
            try {
                JSONObject responseJson = new JSONObject(response);
                // getString throws when "response_message" is missing; the catch then skips both
                // the toast and the navigation, leaving the user on this screen.
                String responseMessage = responseJson.getString("response_message");
                Toast.makeText(getContext(), responseMessage, Toast.LENGTH_LONG).show();
                // The new fragment is built with two empty strings as its arguments.
                Fragment selectedFragment = PendingOrderFragment.newInstance("", "");
                // The cast requires the host to be an AppCompatActivity; any other host would
                // throw ClassCastException here.
                FragmentTransaction transaction = ((AppCompatActivity) getActivity()).getSupportFragmentManager()
                        .beginTransaction();
                // The whole content of R.id.frame is replaced. Because the transaction is not
                // added to the back stack, Back does not return to this order.
                transaction.replace(R.id.frame, selectedFragment);
                // commit() throws IllegalStateException if the activity has already saved its
                // instance state when the reply arrives.
                transaction.commit(); // save the changes
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnFragmentInteractionListener {
        /**
         * Implemented by the host to receive the Uri that onButtonPressed forwards.
         */
        void onFragmentInteraction(Uri uri);
    }
}
