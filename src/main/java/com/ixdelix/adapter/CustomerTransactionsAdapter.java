/*
 * Displays a read-only list of order transactions, one row per Transactions item, with no click
 * handling; updateListData swaps the backing list and redraws.
 */
package com.ixdelix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelix.R;
import com.ixdelix.model.Transactions;

import java.util.ArrayList;
import java.util.List;

public class CustomerTransactionsAdapter extends RecyclerView.Adapter<CustomerTransactionsAdapter.MyViewHolder> {
    private Context context;
    MyViewHolder vHolder;
    private List<Transactions> mItemList;

    public CustomerTransactionsAdapter(Context context) {
        this.context = context;
        mItemList = new ArrayList<>();
    }

    public void updateListData(List<Transactions> list) {
        mItemList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_customer_trans, parent, false);

        MyViewHolder rcv = new MyViewHolder(itemView);

        return rcv;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // For example, order id 42 shows as "Order Number- 42". Status and amount get the "Status
        // - " and "$ " prefixes.
        holder.orderId.setText("Order Number- " + String.valueOf(mItemList.get(position).getOrderId()));
        holder.businessName.setText(mItemList.get(position).getBusinessName());
        holder.orderDate.setText(mItemList.get(position).getDate());
        holder.status.setText("Status - " + mItemList.get(position).getStatus());
        holder.price.setText("$ " + mItemList.get(position).getAmount());
        holder.dishName.setText(mItemList.get(position).getDishName());



    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Zero until updateListData supplies a list, since the constructor starts with an empty
        // one.
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Logs each position at error level and returns the default type, so every row uses
        // list_row_customer_trans.
        Log.e("View_position", "" + position);
        return super.getItemViewType(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView viewOrder;
        private TextView orderId, businessName, price, dishName, status, orderDate;

        /**
         * Loads both fonts from assets each time a holder is created, which is once per inflated
         * row. The regular face goes on status, business name, order id and date. The bold face
         * goes on dish name and price.
         */
        public MyViewHolder(View view) {
            super(view);
            orderId = (TextView) view.findViewById(R.id.orderId);
            businessName = (TextView) view.findViewById(R.id.businessName);
            price = (TextView) view.findViewById(R.id.price);
            dishName = (TextView) view.findViewById(R.id.dishName);
            status = (TextView) view.findViewById(R.id.status);
            orderDate = (TextView) view.findViewById(R.id.orderDate);

            Typeface font = Typeface.createFromAsset(context.getAssets(), "Proxima.otf");
            Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "Proxima-bold.otf");
            status.setTypeface(font);
            businessName.setTypeface(font);
            orderId.setTypeface(font);
            orderDate.setTypeface(font);
            dishName.setTypeface(fontBold);
            price.setTypeface(fontBold);

        }
    }

}
