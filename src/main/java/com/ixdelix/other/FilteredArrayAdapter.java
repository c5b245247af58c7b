/*
 * An ArrayAdapter for completion drop-downs that filters the full list it was built with, not the
 * items currently shown.
 */
package com.ixdelix.other;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * An ArrayAdapter for a completion drop-down whose filter keeps the objects that keepObject accepts
 * for the typed text.
 */
public abstract class FilteredArrayAdapter<T> extends ArrayAdapter<T> {
    /**
     * The list passed to the constructor, kept as given. The adapter holds its own copy, so
     * filtering can shrink the shown items while this list stays complete.
     */
    private final List<T> originalObjects;

    public FilteredArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, new ArrayList<T>(objects));
        originalObjects = objects;
    }

    /**
     * Subclasses decide whether one object matches the typed text; it is called once per original
     * object on each filter pass.
     */
    protected abstract boolean keepObject(T obj, String mask);

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<T> kept = new ArrayList<>();
                // A null constraint keeps nothing, so the drop-down empties instead of showing
                // everything.
                if (constraint != null) {
                    for (T object : originalObjects) {
                        if (keepObject(object, constraint.toString())) {
                            kept.add(object);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown items with the filtered ones; by default ArrayAdapter
                // notifies its observers on clear and addAll.
                clear();
                addAll((List<T>) results.values);
            }
        };
    }
}
