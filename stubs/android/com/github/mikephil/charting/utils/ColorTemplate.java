// Stand-in for MPAndroidChart's ColorTemplate (chart renderer, not served): a palette of its own choosing.
package com.github.mikephil.charting.utils;

public final class ColorTemplate {
    private ColorTemplate() {
    }

    /** Five soft, distinct colours: sky blue, mint, sand, coral, lavender. */
    public static final int[] VORDIPLOM_COLORS = {
            0xFF9CCBEB, 0xFFA8E6B8, 0xFFF5DC8C, 0xFFF4A593, 0xFFC9B3E8
    };
}
