// Stand-in for MPAndroidChart's PieChart (chart renderer, not served): a plain View that keeps its data and draws the slices.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Unlike MPAndroidChart's PieChart, this plain View handles no touch input, so slices cannot be
 * rotated by dragging or selected by tapping.
 */
public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawSliceText = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** No animation here: the chart is simply redrawn. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        PieDataSet set = data == null ? null : data.getDataSet();
        List<Entry> entries = set == null ? null : set.getEntries();
        float total = 0;
        if (entries != null)
            for (Entry e : entries)
                total += Math.max(0f, e.getVal());
        if (total <= 0) {
            textPaint.setColor(Color.GRAY);
            textPaint.setTextSize(14 * density);
            textPaint.setTypeface(null);
            // MPAndroidChart shows "No chart data available." by default when a chart has no data,
            // while this stub draws its own shorter gray text.
            canvas.drawText("No chart data", cx, cy, textPaint);
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(data.getValueTextSize() * density);
        textPaint.setTypeface(data.getValueTypeface());
        float labelRadius = radius * (drawHole ? 0.75f : 0.6f);
        float start = 270f;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = Math.max(0f, e.getVal()) / total * 360f;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, slicePaint);
            if (sweep > 0) {
                double mid = Math.toRadians(start + sweep / 2);
                float x = cx + (float) (labelRadius * Math.cos(mid));
                float y = cy + (float) (labelRadius * Math.sin(mid));
                String value = usePercentValues
                        ? format(Math.round(e.getVal() / total * 1000f) / 10f) + "%"
                        : format(e.getVal());
                canvas.drawText(value, x, y, textPaint);
                List<String> xVals = data.getXVals();
                if (drawSliceText && xVals != null && e.getXIndex() >= 0 && e.getXIndex() < xVals.size())
                    canvas.drawText(xVals.get(e.getXIndex()), x, y + textPaint.getTextSize(), textPaint);
            }
            start += sweep;
        }
        if (drawHole) {
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.5f, slicePaint);
        }
    }

    /** 3.0 as "3", 2.5 as "2.5". */
    private static String format(float v) {
        return v == (long) v ? String.valueOf((long) v) : String.valueOf(v);
    }
}
