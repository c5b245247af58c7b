/*
 * The list sets the row count, and each row shows its 1-based number and the step text. Recycled
 * rows are reused and overwritten on every bind.
 */
package com.ixdelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelix.R;
import com.ixdelix.model.Directions;

import java.util.List;

/**
 * ListView adapter for a recipe's numbered direction steps.
 */
public class DirectionsAdapter extends BaseAdapter {
    private Context context;
    private List<Directions> directions;

    public DirectionsAdapter(Context context, List<Directions> directions) {
        this.context = context;
        this.directions = directions;
    }

    @Override
    public int getCount() {
        return directions.size();
    }

    @Override
    public Object getItem(int position) {
        return directions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is given; the text is set on every bind either
            // way.
            convertView = LayoutInflater.from(context).inflate(R.layout.single_row_direction, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText((position + 1) + ". " + directions.get(position).getStep());
        return convertView;
    }
}
