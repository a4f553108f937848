/*
 * Stand-in for MPAndroidChart's PieChart (com.github.PhilJay), which only JitPack serves and this
 * workplace can't reach: a plain view that keeps the data it is given and draws it as a pie, one
 * slice per entry in the data set's colours, each labelled with its formatted value and its label,
 * with the hole and the translucent circle of the radii set; without data it draws the no-data
 * text. No touch, animation, legend, description or highlighting.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends View {
    private final Paint noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private float holeRadius = 50f, transparentCircleRadius = 55f;
    private Description description = new Description();
    private PieData data;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextTypeface(Typeface typeface) {
        noDataPaint.setTypeface(typeface);
    }

    public void setNoDataTextColor(int color) {
        noDataPaint.setColor(color);
    }

    /** The hole's radius in percent of the pie's. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    /** Nothing is ever highlighted here, so there is nothing to undo. */
    public void highlightValues(Highlight[] highlights) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (data == null) {
            noDataPaint.setTextAlign(Paint.Align.CENTER);
            noDataPaint.setTextSize(dp(12));
            canvas.drawText(noDataText, cx, cy, noDataPaint);
            return;
        }
        PieDataSet set = data.getDataSet();
        float sum = 0;
        for (PieEntry entry : set.getEntries()) {
            sum += entry.getValue();
        }
        float radius = Math.min(cx, cy) - dp(set.getSelectionShift());
        RectF pie = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270f;
        for (int i = 0; i < set.getEntries().size(); i++) {
            float sweep = set.getEntries().get(i).getValue() / sum * 360f;
            paint.setColor(set.getColors().get(i % set.getColors().size()));
            canvas.drawArc(pie, angle + set.getSliceSpace() / 2, sweep - set.getSliceSpace(), true, paint);
            angle += sweep;
        }
        paint.setColor(Color.WHITE);
        paint.setAlpha(100);
        canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(dp(data.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        angle = 270f;
        for (PieEntry entry : set.getEntries()) {
            float sweep = entry.getValue() / sum * 360f;
            double middle = Math.toRadians(angle + sweep / 2);
            float x = cx + (float) Math.cos(middle) * radius * 0.6f, y = cy + (float) Math.sin(middle) * radius * 0.6f;
            canvas.drawText(data.getValueFormatter().getFormattedValue(entry.getValue()), x, y, paint);
            canvas.drawText(entry.getLabel(), x, y + paint.getTextSize() * 1.2f, paint);
            angle += sweep;
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
