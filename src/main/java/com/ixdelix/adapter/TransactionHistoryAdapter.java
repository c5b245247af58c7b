/*
 * Lists business transactions in a RecyclerView, one row per BusinessTrans. The list starts empty
 * and is replaced wholesale through updateListData, which rebinds every visible row. Each holder
 * looks up its text views and applies fonts once, when it is created. After that, onBindViewHolder
 * only sets texts.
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
import com.ixdelix.model.BusinessTrans;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.MyViewHolder> {

    private List<BusinessTrans> mItemList;
    private Context context;
    MyViewHolder vHolder;

    public TransactionHistoryAdapter(Context context) {
        this.context = context;
        mItemList=new ArrayList<>();
    }

    public void updateListData(List<BusinessTrans> list){
        // The caller's list is kept by reference, not copied.
        mItemList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_transaction, parent, false);

        MyViewHolder rcv = new MyViewHolder(itemView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.orderId.setText(mItemList.get(position).getOrderId());

        holder.customerName.setText(mItemList.get(position).getCustomerName());
        holder.orderDate.setText(mItemList.get(position).getOrderDate());

        // The status gets a fixed label; a status of "Delivered" displays as "Status - Delivered".
        holder.status.setText("Status - "+mItemList.get(position).getStatus());
        holder.price.setText(mItemList.get(position).getPrice());
        holder.dishName.setText(mItemList.get(position).getDishName());
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Logs every position at error level and returns the default type, so all rows share one
        // layout.
        Log.e("View_position", position + "");
        return super.getItemViewType(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView orderId,customerName,price,dishName,status,orderDate;
        private ImageView viewOrder;


        public MyViewHolder(View view) {
            super(view);
            orderId = (TextView) view.findViewById(R.id.orderId);
            customerName=(TextView) view.findViewById(R.id.customerName);
            price=(TextView) view.findViewById(R.id.price);
            dishName=(TextView) view.findViewById(R.id.dishName);
            status=(TextView) view.findViewById(R.id.status);
            orderDate=(TextView) view.findViewById(R.id.orderDate);

            // Fonts are loaded from the assets once per holder, not once per bind. The holder is
            // an inner class because it reads the adapter's context.
            Typeface font  = Typeface.createFromAsset(context.getAssets(), "Proxima.otf");
            Typeface fontBold  = Typeface.createFromAsset(context.getAssets(), "Proxima-bold.otf");
            status.setTypeface(font);
            customerName.setTypeface(font);
            orderId.setTypeface(font);
            orderDate.setTypeface(font);
            dishName.setTypeface(fontBold);
            price.setTypeface(fontBold);
        }
    }
}
