/*
 * Renders the cart's rows and turns taps on increment, decrement and remove into POST requests to
 * the cart web service. As the OnUpdateResponse listener, it also handles the replies in
 * onResultSuccess, which dispatches on the request code: 101 for add, 102 for remove and 103 for a
 * quantity update. A tap copies the row's fields and its position into shared public fields. The
 * reply handler reads those fields back to tell MyCartFragment which row changed, so they always
 * describe only the most recent tap. updateListData swaps in a new backing list and redraws every
 * row.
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

import com.ixdelix.R;
import com.ixdelix.fragment.MyCartFragment;
import com.ixdelix.model.CartItems;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.LocalData;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> implements OnUpdateResponse {
    /**
     * Used for preferences, the progress dialog and toasts. The code-102 reply also casts it to
     * AppCompatActivity to swap fragments, so it must be one.
     */
    private Context context;
    MyViewHolder vHolder;
    private List<CartItems> mItemList;
    /**
     * Copies of the last tapped row's fields. The increment and decrement listeners fill them, and
     * the code-103 branch of onResultSuccess passes them on to rebuild that row.
     */
    public String pkuniqueIdTemp, fkdishIdTemp, dishNameTemp, businessNameTemp,
            postedByTemp, itemPriceTemp, itemTotalAmountTemp, dishIdUpdate;
    /**
     * Adapter position of the last tapped row. All three listeners set it, and both the remove
     * reply and the update reply pass it to MyCartFragment.
     */
    public int dishItemPosition;

    public CartAdapter(Context context) {
        this.context = context;
        mItemList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference instead of copying it, then redraws every row.
     */
    public void updateListData(List<CartItems> list) {
        mItemList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_cart, parent, false);

        MyViewHolder rcv = new MyViewHolder(itemView);

        return rcv;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.dishName.setText(mItemList.get(position).getDishName());
        holder.dishPrice.setText("$" + mItemList.get(position).getPrice());
        holder.totalAmount.setText("$" + mItemList.get(position).getTotalAmount());
        holder.businessName.setText("(" + mItemList.get(position).getBusinessName() + ")");
        holder.quantity.setText(String.valueOf(mItemList.get(position).getQuantity()));


        holder.increment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the cart as changed in the shared LocalData flag.
                LocalData.cartUpdated = true;
                int incrementedQuantity = mItemList.get(position).getQuantity();
                // The new absolute quantity is sent, not a delta. For example, quantity 2 becomes
                // 3 and updateCart receives 3.
                incrementedQuantity = incrementedQuantity + 1;
                // The request goes out before the row fields below are copied; the code-103 reply
                // reads them when it arrives.
                updateCart(mItemList.get(position).getPkUniqueId(), incrementedQuantity);

                // remembered for the update response
                pkuniqueIdTemp = mItemList.get(position).getPkUniqueId();
                fkdishIdTemp = mItemList.get(position).getFkDishId();
                dishNameTemp = mItemList.get(position).getDishName();
                businessNameTemp = mItemList.get(position).getBusinessName();
                postedByTemp = mItemList.get(position).getPostedBy();
                itemPriceTemp = mItemList.get(position).getPrice();
                itemTotalAmountTemp = mItemList.get(position).getTotalAmount();
                dishItemPosition = position;
            }
        });

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalData.cartUpdated = true;
                removeFromCart(mItemList.get(position).getPkUniqueId());
                dishItemPosition = position;
            }
        });

        holder.decrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row at quantity 1 goes down the remove path instead of dropping to 0, so
                // decrement never sends a zero quantity.
                if (mItemList.get(position).getQuantity() > 1) {
                    LocalData.cartUpdated = true;
                    int decrementedQuantity = mItemList.get(position).getQuantity();
                    // For example, quantity 3 becomes 2. The row fields are captured first, and
                    // then updateCart sends 2.
                    decrementedQuantity = decrementedQuantity - 1;
                    pkuniqueIdTemp = mItemList.get(position).getPkUniqueId();
                    fkdishIdTemp = mItemList.get(position).getFkDishId();
                    dishNameTemp = mItemList.get(position).getDishName();
                    businessNameTemp = mItemList.get(position).getBusinessName();
                    postedByTemp = mItemList.get(position).getPostedBy();
                    itemPriceTemp = mItemList.get(position).getPrice();
                    itemTotalAmountTemp = mItemList.get(position).getTotalAmount();

                    dishItemPosition = position;
                    updateCart(mItemList.get(position).getPkUniqueId(), decrementedQuantity);

                } else{
                    // At quantity 1 the whole cart row is removed by its unique id.
                    removeFromCart(mItemList.get(position).getPkUniqueId());
                    dishItemPosition = position;
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // mItemList starts empty, so the count is 0 until updateListData supplies data.
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Logs each position at error level and returns the default type, so every row uses the
        // single list_row_cart layout.
        Log.e("View_position", "" + position);
        return super.getItemViewType(position);
    }

    /**
     * Holds the row's views, looked up once for each inflated list_row_cart layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dishName, dishPrice,
                businessName, totalAmount, quantity;
        private ImageView increment, decrement;
        private TextView remove;

        public MyViewHolder(View view) {
            super(view);
            dishName = (TextView) view.findViewById(R.id.dishName);
            businessName = (TextView) view.findViewById(R.id.businessName);
            dishPrice = (TextView) view.findViewById(R.id.price);
            quantity = (TextView) view.findViewById(R.id.item_count);
            totalAmount = (TextView) view.findViewById(R.id.totalAmount);
            increment = (ImageView) view.findViewById(R.id.increment);
            decrement = (ImageView) view.findViewById(R.id.decrement);
            remove = (TextView) view.findViewById(R.id.remove);


        }
    }

    /**
     * Asks for one unit of the dish with code 101. A JSONException from put is only printed, and
     * the request is still sent.
     */
    public void addToCart(String dishId) {
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action", "addtocart");
            requestParams.put("userID", AppPreferences.getInstance(context).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(context).getDeviceToken());
            requestParams.put("fkdishid", dishId);
            requestParams.put("quantity", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(context,
                "https://api.example/webservice/web_services.php", requestParams, this, 101);
    }

    /**
     * Shows the progress dialog, then posts removefromcart keyed by the cart row's unique id
     * (passed in as dishId). The code-102 reply hides the dialog.
     */
    public void removeFromCart(String dishId) {
        ProgressDialog.showDialog(context);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action", "removefromcart");
            requestParams.put("userID", AppPreferences.getInstance(context).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(context).getDeviceToken());
            requestParams.put("pkuniqueid", dishId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(context,
                "https://api.example/webservice/web_services.php", requestParams, this, 102);
    }

    /**
     * Posts the absolute quantity for the cart row's unique id with code 103. The dialog shown
     * here is hidden in the 103 branch of onResultSuccess.
     */
    public void updateCart(String dishId, int quantity) {
        ProgressDialog.showDialog(context);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action", "updatecartquantity");
            requestParams.put("userID", AppPreferences.getInstance(context).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(context).getDeviceToken());
            requestParams.put("pkuniqueid", dishId);
            requestParams.put("quantity", quantity);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(context,
                "https://api.example/webservice/web_services.php", requestParams, this, 103);
    }

    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        if (responseCode == 101) {
            try {
                ProgressDialog.hideDialog();
                JSONObject responseObj = new JSONObject(response);
                String responseMessage = responseObj.getString("responseMessage");
                Toast.makeText(context, responseMessage, Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (responseCode == 102) {
            try {
                ProgressDialog.hideDialog();
                JSONObject responseObj = new JSONObject(response);
                String responseMessage = responseObj.getString("responseMessage");
                // Hands over the stored position, then replaces the frame container with a new
                // MyCartFragment built with "0", "0" so the cart is drawn again.
                MyCartFragment.removeItemFromCart(dishItemPosition);
                Toast.makeText(context, responseMessage, Toast.LENGTH_LONG).show();
                Fragment selectedFragment = MyCartFragment.newInstance("0", "0");
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, selectedFragment);
                transaction.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (responseCode == 103) {
            try {
                ProgressDialog.hideDialog();
                JSONObject responseObj = new JSONObject(response);
                // getInt and getString throw if updatedQuantity, totaloriginalcost, totalsaved,
                // processingFee or responseMessage is absent. optDouble gives NaN for a missing
                // totalamount and 0 for a missing refralAmount.
                int updatedQuantity = responseObj.getInt("updatedQuantity");
                String totalOriginalCost = responseObj.getString("totaloriginalcost");
                double totalAmount = responseObj.optDouble("totalamount");
                String totalSaved = responseObj.getString("totalsaved");
                String processingFee = responseObj.getString("processingFee");
                double refralAmount = responseObj.optDouble("refralAmount", 0);
                // Combines the server's quantity and totals with the row fields captured at tap
                // time and the stored position.
                MyCartFragment.updateCart(pkuniqueIdTemp, fkdishIdTemp,
                        dishItemPosition, updatedQuantity, itemPriceTemp,
                        itemTotalAmountTemp, businessNameTemp, dishNameTemp,
                        postedByTemp, totalOriginalCost, totalAmount, totalSaved, processingFee, refralAmount);

                // Read after the cart update, so a missing message skips only the toast.
                String responseMessage = responseObj.getString("responseMessage");
                Toast.makeText(context, responseMessage, Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
