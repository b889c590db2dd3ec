/*
 * Fills a chart marker with price figures from the AnalysisPrice attached to the highlighted
 * entry, in one of two layouts chosen by the type string. The chart calls refreshContent with the
 * entry and getOffset to place the marker, so the texts are rewritten each time a point is
 * highlighted.
 */
package com.pelvonor.butler_management.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.AnalysisPrice;

import java.text.NumberFormat;
import java.util.Locale;

public class MyChartMarkerView extends MarkerView {

    private TextView costTv;
    private TextView analysisTv;
    private TextView costDescTv;
    private TextView analysisDescTv;
    private String type;


    public MyChartMarkerView(Context context, int layoutResource, String type) {
        super(context, layoutResource);
        this.type = type;

        costTv = findViewById(R.id.cost_text_view);
        analysisTv = findViewById(R.id.analysis_text_view);
        costDescTv = findViewById(R.id.cost_desc_text_view);
        analysisDescTv = findViewById(R.id.analysis_desc_text_view);
    }


    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Entries carrying other data, and types other than daily or monthly, leave the previous
        // texts in place; a null type throws once such data is present.
        if(e.getData() instanceof AnalysisPrice) {

            if(type.equals("daily")) {
                costDescTv.setText("현재가 : ");
                analysisDescTv.setText("추천가 : ");

                // Korean number grouping turns a cost of 125000 into 125,000, and then the won
                // suffix is appended.
                costTv.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(((AnalysisPrice) e.getData()).cost) + "원");
                analysisTv.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(((AnalysisPrice) e.getData()).analysis) + "원");
            }
            else if(type.equals("monthly")) {
                costDescTv.setText(((AnalysisPrice) e.getData()).month + "월 추천가격 : ");
                analysisDescTv.setText(((AnalysisPrice) e.getData()).month + "월 추천가격 평균(주변숙소) : ");

                costTv.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(((AnalysisPrice) e.getData()).analysis) + "원");
                analysisTv.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(((AnalysisPrice) e.getData()).avg) + "원");
            }
        }
        // The base class then measures and lays out the marker so its size matches the new texts.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Integer division centres the marker above the point: a 201 by 80 view gives an offset of
        // (-100, -80).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
