// Stand-in for MPAndroidChart's PieDataSet (chart renderer, not served): the slice values and their colours.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    private final List<Entry> entries;
    private final String label;
    private int[] colors = {0xFF8CA0C8};

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int getEntryCount() {
        return entries == null ? 0 : entries.size();
    }

    /** The colour for the slice at this position, cycling through the colours set. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
