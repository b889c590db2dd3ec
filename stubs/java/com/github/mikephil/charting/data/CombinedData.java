/* Stand-in for MPAndroidChart 3.0.x (not served here): keeps the data, axes and settings it is given; the charts draw the data plainly. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData lineData;
    private BarData barData;

    public void setData(LineData data) {
        lineData = data;
        rebuild();
    }

    public void setData(BarData data) {
        barData = data;
        rebuild();
    }

    public BarData getBarData() {
        return barData;
    }

    private void rebuild() {
        dataSets.clear();
        if (lineData != null) for (int i = 0; i < lineData.getDataSetCount(); i++) dataSets.add(lineData.getDataSetByIndex(i));
        if (barData != null) for (int i = 0; i < barData.getDataSetCount(); i++) dataSets.add(barData.getDataSetByIndex(i));
    }
}
