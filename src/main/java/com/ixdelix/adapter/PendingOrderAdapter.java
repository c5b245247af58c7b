/*
 * Lists a business's pending orders, showing the order id, customer name, customer number and
 * order date of each PendingOrders entry. The view icon on each row calls displayView(0) on the
 * host BusinessDashboardActivity. It then replaces the activity's frame container with an
 * OrderDetailsFragment built from that row's whole order object.
 */
package com.ixdelix.adapter;

import android.content.Context;
import android.os.Bundle;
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

import com.ixdelix.R;
import com.ixdelix.activity.BusinessDashboardActivity;
import com.ixdelix.fragment.OrderDetailsFragment;
import com.ixdelix.model.PendingOrders;

import java.util.ArrayList;
import java.util.List;

public class PendingOrderAdapter extends RecyclerView.Adapter<PendingOrderAdapter.MyViewHolder> {

    /**
     * Rows are drawn from this list. It starts empty, so the list shows nothing until
     * updateListData supplies the caller's list.
     */
    private List<PendingOrders> mItemList;
    private Context context;
    PendingOrderAdapter.MyViewHolder vHolder;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView orderId;
        private TextView customerName;
        private TextView customerNumber;
        private TextView orderDate;
        private ImageView viewOrder;

        /**
         * Each row's views are looked up once when its holder is built, and binding reuses them.
         */
        public MyViewHolder(View view) {
            super(view);
            orderId = (TextView) view.findViewById(R.id.orderId);
            customerName = (TextView) view.findViewById(R.id.contactPerson);
            customerNumber =(TextView)  view.findViewById(R.id.contactNumber);
            orderDate =(TextView) view.findViewById(R.id.orderDate);
            viewOrder = (ImageView) view.findViewById(R.id.viewOrder);
        }
    }

    /**
     * The click handler casts this context to BusinessDashboardActivity and AppCompatActivity, so
     * it must be that activity.
     */
    public PendingOrderAdapter(Context context) {
        this.context = context;
        mItemList = new ArrayList<>();
    }

    /**
     * Takes the caller's list reference as is and redraws all rows. A null list would break
     * getItemCount.
     */
    public void updateListData(List<PendingOrders> list) {
        this.mItemList = list;
        notifyDataSetChanged();
    }

    @Override
    public PendingOrderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_pendingorders, parent, false);

        PendingOrderAdapter.MyViewHolder rcv = new PendingOrderAdapter.MyViewHolder(itemView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final PendingOrderAdapter.MyViewHolder holder, final int position) {

        // The id goes through String.valueOf so it is shown as text.
        holder.orderId.setText(String.valueOf(mItemList.get(position).getId()));
        holder.customerNumber.setText(mItemList.get(position).getCustomerNumber());
        holder.customerName.setText(mItemList.get(position).getCustomerName());
        holder.orderDate.setText(mItemList.get(position).getOrderDate());

        holder.viewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            OrderDetailsFragment fragment = new OrderDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("orderId",mItemList.get(position).getDishName() );
            bundle.putString("customerName",mItemList.get(position).getDishName() );
            fragment.setArguments(bundle);


            ((BusinessDashboardActivity) context).displayView(0);
            // The whole PendingOrders object is handed to newInstance, rather than separate
            // fields.
            Fragment selectedFragment = OrderDetailsFragment.newInstance(mItemList.get(position));
            // The replace is committed without addToBackStack, so this transaction adds no
            // back-stack entry for returning to the list.
            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame, selectedFragment);
            transaction.commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Rows shown always equal the current list's size.
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Logs each position at error level, then returns the default type, so every row uses
        // list_row_pendingorders.
        Log.e("View_position", position + "");
        return super.getItemViewType(position);
    }
}
