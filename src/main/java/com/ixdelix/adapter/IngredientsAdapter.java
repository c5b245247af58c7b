/*
 * Backs a ListView of recipe ingredients, giving one text row per RecipeIngredients entry. The
 * entry's ingredient type picks the style: regular text with a tick icon for items, bold text
 * without an icon for headings. Rows are recycled through convertView.
 */
package com.ixdelix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelix.R;
import com.ixdelix.model.RecipeIngredients;

import java.util.ArrayList;
import java.util.List;

public class IngredientsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    List<RecipeIngredients> ingredients = new ArrayList<>();

    /**
     * The caller's list is used directly as the data source, and getCount reports its size.
     */
    public IngredientsAdapter(Context context, List<RecipeIngredients> ingredients) {
        this.context = context;
        this.ingredients = ingredients;
    }

    @Override
    public int getCount() {
        return ingredients.size();
    }

    @Override
    public Object getItem(int location) {
        return ingredients.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first getView call and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when there is no recycled one. A reused row keeps its old
        // icon and font, so each branch below sets both.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.single_row_ingredient, null);
        TextView title = (TextView) convertView.findViewById(R.id.text);

        String type = ingredients.get(position).getIngredientType();

        // Both typefaces are read from assets on every getView call.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "Proxima.otf");
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "Proxima-bold.otf");

        // Type "0" is an ingredient entry, type "1" a section heading
        if (type.equals("0")) {
            title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.roundedtick, 0, 0, 0);
            title.setTypeface(font);
            title.setText(ingredients.get(position).getIngredient());
        } else if (type.equals("1")) {
            // The tick is cleared because a recycled row may still carry it from an ingredient
            // entry.
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            title.setTypeface(fontBold);
            title.setText(ingredients.get(position).getIngredient());
        }


        // A type other than "0" or "1" leaves the row's text and style untouched, so a recycled
        // row shows what it held before.
        return convertView;
    }
}
