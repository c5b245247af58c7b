/*
 * The names array sets the cell count, and each cell shows images at the same index, so images
 * must be at least as long as names. Rows are recycled, and both views are set on every bind.
 */
package com.ixdelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelix.R;

/**
 * GridView adapter for the help screen's helpers: each cell shows a picture and a name, paired by
 * index.
 */
public class CustomerHelpersGridAdapter extends BaseAdapter {
    private Context context;
    private String[] names;
    private int[] images;

    public CustomerHelpersGridAdapter(Context context, String[] names, int[] images) {
        this.context = context;
        this.names = names;
        this.images = images;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the cell's name; the image has no accessor.
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled cell; a reused cell gets both views overwritten
        // below, so it never shows stale data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.single_helper, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(images[position]);
        ((TextView) convertView.findViewById(R.id.name)).setText(names[position]);
        return convertView;
    }
}
