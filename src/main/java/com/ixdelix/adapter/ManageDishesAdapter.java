/*
 * Starts empty until updateListData swaps in a list and redraws every row. onCreateViewHolder
 * inflates a row and the holder finds its views once, and onBindViewHolder fills them from the
 * HomeDataModel at that position. Images load through Glide with a placeholder and full disk
 * caching.
 */
package com.ixdelix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixdelix.R;
import com.ixdelix.model.HomeDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The vendor's own dishes in Manage Items. Row taps are handled by the fragment, which opens the
 * edit dialog for the tapped dish.
 */
public class ManageDishesAdapter extends RecyclerView.Adapter<ManageDishesAdapter.MyViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show after the
     * next notify.
     */
    private List<HomeDataModel> mItemList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dishName, categoryName, dishPrice, quantity;
        private ImageView dishImage;

        public MyViewHolder(View view) {
            super(view);
            dishName = view.findViewById(R.id.dishName);
            categoryName = view.findViewById(R.id.categoryName);
            dishPrice = view.findViewById(R.id.dishPrice);
            quantity = view.findViewById(R.id.quantity);
            dishImage = view.findViewById(R.id.dishImage);
        }
    }

    public ManageDishesAdapter(Context context) {
        this.context = context;
        mItemList = new ArrayList<>();
    }

    public void updateListData(List<HomeDataModel> list) {
        this.mItemList = list;
        // Redraws every row, with no change animation.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_manage_dish, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HomeDataModel item = mItemList.get(position);
        holder.dishName.setText(item.getDishName());
        holder.categoryName.setText(item.getCategoryName());
        // The price string is shown as sent, with a dollar sign in front: "4.50" becomes "$4.50",
        // with no formatting.
        holder.dishPrice.setText("$" + item.getPrice());
        // A quantity of "3" shows as "3 Left".
        holder.quantity.setText(item.getQuantity() + " Left");
        // The placeholder shows while loading; DiskCacheStrategy.ALL caches both the original and
        // the resized image on disk.
        Glide.with(context).load(item.getDishImage())
                .placeholder(R.drawable.dish_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.dishImage);
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }
}
