/* Stand-in for MPAndroidChart 3.0.x (not served here): keeps the data, axes and settings it is given; the charts draw the data plainly. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the two y axes and draws the data plainly, unlike MPAndroidChart: the y range comes from
 * the left axis only, and no grid, y-axis labels, limit lines or value texts are drawn.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean drawGridBackground, pinchZoom, scaleEnabled = true;
    private float visibleYRangeMaximum = Float.MAX_VALUE;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * Stored only: this stub has no touch handling, so pinch zoom and scaling do nothing, unlike
     * the library.
     */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /**
     * The range and the axis argument are never read when drawing, whereas the library uses them
     * to limit how far the y axis can be zoomed out.
     */
    public void setVisibleYRangeMaximum(float maxYRange, YAxis.AxisDependency axis) {
        visibleYRangeMaximum = maxYRange;
    }

    /**
     * Draws the data plainly, scaled between the axis bounds the code set (else the data's own
     * range): bar sets as bars under the rest, line sets as a polyline with its points, bubble
     * sets as circles, each in its set's colour; under them the x axis's labels and, where the
     * legend is enabled, its entries.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0, yMax = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        if (xMin > xMax) return;
        XAxis xAxis = getXAxis();
        // The x range is padded by a fixed half unit on each side, and the axis's spaceMin and
        // spaceMax are ignored.
        xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : xMin - 0.5f;
        xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : xMax + 0.5f;
        // Only the left axis's bounds and spaceTop shape the y range; the right axis and
        // spaceBottom play no part, unlike the library.
        yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : yMax + (yMax - yMin) * axisLeft.getSpaceTop() / 100f;
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : yMin;
        if (yMax <= yMin) yMax = yMin + 1;

        float density = getResources().getDisplayMetrics().density;
        boolean labels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() && xAxis.getValueFormatter() != null;
        Legend legend = getLegend();
        List<LegendEntry> legendEntries = new ArrayList<>(Arrays.asList(legend.getEntries()));
        if (legendEntries.isEmpty()) {
            for (int s = 0; s < data.getDataSetCount(); s++) {
                IDataSet<? extends Entry> set = data.getDataSetByIndex(s);
                if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                    legendEntries.add(new LegendEntry(set.getLabel(), Legend.LegendForm.SQUARE, 8f, 0f, null, set.getColor()));
                }
            }
        }
        float legendSize = legend.isEnabled() && !legendEntries.isEmpty() ? legend.getTextSize() * density : 0;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(xAxis.getTextSize() * density);
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight(), top = getPaddingTop() + 4 * density;
        float labelLine = getHeight() - getPaddingBottom() - legendSize * 1.6f - paint.getTextSize() * 0.4f;
        float bottom = labelLine - (labels ? paint.getTextSize() * 1.1f : 0);
        float xScale = (right - left) / (xMax - xMin), yScale = (bottom - top) / (yMax - yMin);
        float base = bottom - (Math.min(Math.max(0, yMin), yMax) - yMin) * yScale;
        BarData bars = data instanceof BarData ? (BarData) data : data instanceof CombinedData ? ((CombinedData) data).getBarData() : null;
        float halfBar = (bars == null ? 0.85f : bars.getBarWidth()) * xScale / 2;

        for (int pass = 0; pass < 2; pass++) {
            for (int s = 0; s < data.getDataSetCount(); s++) {
                IDataSet<? extends Entry> set = data.getDataSetByIndex(s);
                if (set instanceof IBarDataSet != (pass == 0)) continue;
                Path line = new Path();
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry entry = set.getEntryForIndex(i);
                    float x = left + (entry.getX() - xMin) * xScale, y = bottom - (entry.getY() - yMin) * yScale;
                    paint.setColor(set.getColor());
                    if (set instanceof IBarDataSet) {
                        canvas.drawRect(x - halfBar, Math.min(y, base), x + halfBar, Math.max(y, base), paint);
                    } else if (entry instanceof BubbleEntry) {
                        canvas.drawCircle(x, y, ((BubbleEntry) entry).getSize() * xScale / 2, paint);
                    } else {
                        if (i == 0) line.moveTo(x, y);
                        else line.lineTo(x, y);
                        LineDataSet lineSet = (LineDataSet) set;
                        paint.setColor(lineSet.getCircleColor());
                        if (lineSet.isDrawCirclesEnabled()) canvas.drawCircle(x, y, 3 * density, paint);
                    }
                }
                paint.setColor(set.getColor());
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                canvas.drawPath(line, paint);
                paint.setStyle(Paint.Style.FILL);
            }
        }

        paint.setTextAlign(Paint.Align.CENTER);
        if (labels) {
            paint.setColor(xAxis.getTextColor());
            float shift = xAxis.isCenterAxisLabelsEnabled() ? 0.5f : 0;
            float step = Math.max(Math.max(1f, xAxis.getGranularity()), (float) Math.floor((xMax - xMin) / xAxis.getLabelCount()));
            for (float value = (float) Math.ceil(Math.max(xMin, 0)); value + shift <= xMax; value += step) {
                String label = xAxis.getValueFormatter().getFormattedValue(value, xAxis);
                float half = paint.measureText(label) / 2, x = left + (value + shift - xMin) * xScale;
                canvas.drawText(label, Math.max(left + half, Math.min(right - half, x)), labelLine, paint);
            }
        }
        if (legendSize == 0) return;
        paint.setTextSize(legendSize);
        paint.setTextAlign(Paint.Align.LEFT);
        float width = 0;
        for (LegendEntry entry : legendEntries) width += legendSize * 2 + paint.measureText(entry.label);
        // The legend is always one centred row at the bottom; its alignment, orientation, word
        // wrap and draw-inside settings are not used.
        float x = (left + right - width) / 2, y = getHeight() - getPaddingBottom() - legendSize * 0.5f;
        for (LegendEntry entry : legendEntries) {
            paint.setColor(entry.formColor);
            canvas.drawRect(x, y - legendSize * 0.8f, x + legendSize * 0.8f, y, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(entry.label, x + legendSize, y, paint);
            x += legendSize * 2 + paint.measureText(entry.label);
        }
    }
}
