/*
 * Builds MPAndroidChart objects in one pipeline. setAttributes styles a chart, generate*Entry
 * turns arrays or lists into entries, generate*DataSet wraps entries with colours, a value
 * formatter and shared display settings, generate*Data wraps one or two data sets with a text
 * colour and size, and generateLegend sets up the chart's legend. Callers reach every method
 * through the instance returned by getInstance. That instance keeps no chart state, so calls made
 * for different charts do not affect each other.
 */
package com.lanretec.managementdashboard.utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class ChartUtil {
    /**
     * Shared instance, set on the first getInstance call and never cleared.
     */
    private static ChartUtil chartUtil;

    /**
     * Throws once the shared instance exists, so only the construction inside getInstance's first
     * call can succeed.
     */
    private ChartUtil() {
        if (chartUtil != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ChartUtil getInstance() {
        if (chartUtil == null) {
            chartUtil = new ChartUtil();
        }
        return chartUtil;
    }

    /**
     * Applies a fixed bar style and returns the same chart for chaining. X labels sit at the
     * bottom in whole-number steps, the right axis is hidden, the left axis starts at 0, all zoom
     * gestures are off and both axes animate. The three flags set value-above-bar placement,
     * description and legend.
     */
    public BarChart setAttributes(BarChart barChart, boolean drawValueOnBar, boolean descriptionEnabled, boolean legendEnabled) {
        XAxis xAxis = barChart.getXAxis();
        xAxis.disableGridDashedLine();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps x labels at whole steps, matching the integer indices that
        // generateBarEntry uses as x, so positions between bars get no label of their own.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        barChart.getAxisRight().setEnabled(false);
        // Pinning the minimum at 0 anchors bars at zero instead of at the smallest value in the
        // data.
        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.setDrawValueAboveBar(drawValueOnBar);
        barChart.getDescription().setEnabled(descriptionEnabled);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        // Durations are in milliseconds, so each axis animates over one second.
        barChart.animateXY(1000, 1000);
        barChart.getLegend().setEnabled(legendEnabled);
        return barChart;
    }

    /**
     * Styles a pie chart: description and legend follow the flags, the chart animates over one
     * second, padding is added above and below, and drawEntryLabels sets whether slice labels are
     * drawn on the slices.
     */
    public PieChart setAttributes(PieChart pieChart, boolean drawEntryLabels, boolean descriptionEnabled, boolean legendEnabled) {
        pieChart.getDescription().setEnabled(descriptionEnabled);
        pieChart.animateXY(1000, 1000);
        pieChart.setExtraOffsets(0f, 5f, 0f, 5f);
        // Overrides the bottom value of 5 set on the line above, leaving the top padding at 5 and
        // the bottom at 10.
        pieChart.setExtraBottomOffset(10f);
        pieChart.getLegend().setEnabled(legendEnabled);
        pieChart.setDrawEntryLabels(drawEntryLabels);
        return pieChart;
    }

    /**
     * Uses the same fixed style as the bar overload, and also hides the vertical grid lines.
     * Description and legend follow their flags.
     */
    public LineChart setAttributes(LineChart lineChart, boolean drawEntryLabels, boolean descriptionEnabled, boolean legendEnabled) {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.disableGridDashedLine();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawGridLines(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setAxisMinimum(0f);
        lineChart.getDescription().setEnabled(descriptionEnabled);
        lineChart.setPinchZoom(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.animateXY(1000, 1000);
        lineChart.getLegend().setEnabled(legendEnabled);
        return lineChart;
    }

    /**
     * Pairs each label with the value at the same index. The loop runs over labels, so pieEntries
     * needs at least as many elements or an ArrayIndexOutOfBoundsException is thrown, and any
     * extra values are dropped.
     */
    public ArrayList<PieEntry> generatePieEntry(String[] labels, float[] pieEntries) {
        ArrayList<PieEntry> pieEntryArrayList = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            pieEntryArrayList.add(new PieEntry(pieEntries[i],labels[i]));
        }
        return pieEntryArrayList;
    }

    /**
     * Builds one entry per value, each with an empty label, so the slices carry no names of their
     * own.
     */
    public ArrayList<PieEntry> generatePieEntry(float[] pieEntries) {
        ArrayList<PieEntry> pieEntryArrayList = new ArrayList<>();
        for (float pieEntry : pieEntries) {
            pieEntryArrayList.add(new PieEntry(pieEntry,""));
        }
       return pieEntryArrayList;
    }

    /**
     * Uses the array index as x, so {4f, 7f} gives the bars (0, 4) and (1, 7).
     */
    public ArrayList<BarEntry> generateBarEntry(float[] barEntries){
        ArrayList<BarEntry> barEntryArrayList=new ArrayList<>();
        for (int i = 0; i < barEntries.length; i++) {
            barEntryArrayList.add(new BarEntry(i,barEntries[i]));
        }
        return barEntryArrayList;
    }

    /**
     * x is always the index, and xValues is read only for its length. yValues must therefore hold
     * at least xValues.length elements.
     */
    public ArrayList<BarEntry> generateBarEntry(float[] xValues,float[] yValues){
        ArrayList<BarEntry> barEntryArrayList=new ArrayList<>();
        for (int i = 0; i < xValues.length; i++) {
            barEntryArrayList.add(new BarEntry(i,yValues[i]));
        }
        return barEntryArrayList;
    }

    /**
     * Each float[] becomes a stacked bar at x = index with one segment per element. For example,
     * [{2, 3}] gives one bar at 0 with segments 2 and 3, for a total of 5.
     */
    public ArrayList<BarEntry> generateBarEntry(List<float[]> yValues){
        ArrayList<BarEntry> barEntryArrayList=new ArrayList<>();
        for (int i = 0; i < yValues.size(); i++) {
            barEntryArrayList.add(new BarEntry(i,yValues.get(i)));
        }
        return barEntryArrayList;
    }

    /**
     * Builds stacked bars at x = index. xValues only sets how many entries are read from yValues,
     * so its Integer values are never used as positions.
     */
    public ArrayList<BarEntry> generateBarEntry(List<Integer> xValues,List<float[]> yValues){
        ArrayList<BarEntry> barEntryArrayList=new ArrayList<>();
        for (int i = 0; i < xValues.size(); i++) {
            barEntryArrayList.add(new BarEntry(i,yValues.get(i)));
        }
        return barEntryArrayList;
    }

    /**
     * Unlike the bar builders, this uses the supplied x values as positions. Both lists are read
     * by index for xValues.size() entries, and a null element fails when it is unboxed.
     */
    public ArrayList<Entry> generateLineEntry(List<Integer> xValues,List<Float> yValues){
        ArrayList<Entry> lineEntryArrayList=new ArrayList<>();
        for (int i = 0; i < xValues.size(); i++) {
            lineEntryArrayList.add(new Entry(xValues.get(i),yValues.get(i)));
        }
        return lineEntryArrayList;
    }

    /**
     * Uses the array values as x positions and reads yValues at the same index, so yValues must be
     * at least as long as the array.
     */
    public ArrayList<Entry> generateLineEntry(float[] xValues, List<Float> yValues){
        ArrayList<Entry> lineEntryArrayList=new ArrayList<>();
        for (int i = 0; i < xValues.length; i++) {
            lineEntryArrayList.add(new Entry(xValues[i],yValues.get(i)));
        }
        return lineEntryArrayList;
    }

    /**
     * Uses the list index as x, so [1.5, 2.0] gives (0, 1.5) and (1, 2.0).
     */
    public ArrayList<Entry> generateLineEntry(List<Float> values){
        ArrayList<Entry> lineEntryArrayList=new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            lineEntryArrayList.add(new Entry(i, values.get(i)));
        }
        return lineEntryArrayList;
    }

    /**
     * Array form of the list overload above, again with the index as x.
     */
    public ArrayList<Entry> generateLineEntry(float[] values){
        ArrayList<Entry> lineEntryArrayList=new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            lineEntryArrayList.add(new Entry(i, values[i]));
        }
        return lineEntryArrayList;
    }

    /**
     * Wraps the entries in a single-colour data set. Values are drawn, tap highlighting is off,
     * and both the label and the value sit outside the slice on a two-part connector line.
     */
    public PieDataSet generatePieDataSet(ArrayList<PieEntry> pieEntryArrayList,String legendText,int color, IValueFormatter valueFormatter) {
        PieDataSet pieDataSet=new PieDataSet(pieEntryArrayList,legendText);
        pieDataSet.setColor(color);
        pieDataSet.setDrawValues(true);
        pieDataSet.setHighlightEnabled(false);
        pieDataSet.setValueFormatter(valueFormatter);
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        // An offset of 100 percent starts the connector at the slice's outer edge, and both parts
        // of the line get the length 0.6.
        pieDataSet.setValueLinePart1OffsetPercentage(100.f);
        pieDataSet.setValueLinePart1Length(0.6f);
        pieDataSet.setValueLinePart2Length(0.6f);
        return pieDataSet;
    }

    /**
     * Same settings as the single-colour overload, but slice colours come from the list. The
     * library reuses colours in turn when there are fewer colours than slices.
     */
    public PieDataSet generatePieDataSet(ArrayList<PieEntry> pieEntryArrayList, String legendText,List<Integer> colors, IValueFormatter valueFormatter) {
        PieDataSet pieDataSet=new PieDataSet(pieEntryArrayList,legendText);
        pieDataSet.setColors(colors);
        pieDataSet.setDrawValues(true);
        pieDataSet.setHighlightEnabled(false);
        pieDataSet.setValueFormatter(valueFormatter);
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueLinePart1OffsetPercentage(100.f);
        pieDataSet.setValueLinePart1Length(0.6f);
        pieDataSet.setValueLinePart2Length(0.6f);
        return  pieDataSet;
    }

    /**
     * Array form of the list overload, taking the ints as colour values.
     */
    public PieDataSet generatePieDataSet(ArrayList<PieEntry> pieEntryArrayList,String legendText,int[] colors, IValueFormatter valueFormatter) {
        PieDataSet pieDataSet=new PieDataSet(pieEntryArrayList,legendText);
        pieDataSet.setColors(colors);
        pieDataSet.setDrawValues(true);
        pieDataSet.setHighlightEnabled(false);
        pieDataSet.setValueFormatter(valueFormatter);
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueLinePart1OffsetPercentage(100.f);
        pieDataSet.setValueLinePart1Length(0.6f);
        pieDataSet.setValueLinePart2Length(0.6f);
        return  pieDataSet;
    }

    /**
     * Wraps the entries in a bar data set that uses one colour for every bar, shows values and
     * disables highlighting. The outside-slice label placement of the pie sets does not apply
     * here.
     */
    public BarDataSet generateBarDataSet(ArrayList<BarEntry> barEntryArrayList, String legendText,int color, IValueFormatter valueFormatter){
        BarDataSet barDataSet=new BarDataSet(barEntryArrayList,legendText);
        barDataSet.setColors(new int[]{color});
        barDataSet.setDrawValues(true);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setValueFormatter(valueFormatter);
        return barDataSet;
    }

    /**
     * Same as the single-colour version, but colours are taken from the list in turn.
     */
    public BarDataSet generateBarDataSet(ArrayList<BarEntry> barEntryArrayList,String legendText, List<Integer> colors, IValueFormatter valueFormatter){
        BarDataSet barDataSet=new BarDataSet(barEntryArrayList,legendText);
        barDataSet.setColors(colors);
        barDataSet.setDrawValues(true);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setValueFormatter(valueFormatter);
        return barDataSet;
    }

    /**
     * Array form of the list overload above.
     */
    public BarDataSet generateBarDataSet(ArrayList<BarEntry> barEntryArrayList,String legendText, int[] colors, IValueFormatter valueFormatter){
        BarDataSet barDataSet=new BarDataSet(barEntryArrayList,legendText);
        barDataSet.setColors(colors);
        barDataSet.setDrawValues(true);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setValueFormatter(valueFormatter);
        return barDataSet;
    }

    /**
     * Line data set with colours from the array. It uses the same value and highlight settings as
     * the bar sets.
     */
    public LineDataSet generateLineDataSet(ArrayList<Entry> lineEntryArrayList,String legendText, int[] colors, IValueFormatter valueFormatter){
        LineDataSet lineDataSet=new LineDataSet(lineEntryArrayList,legendText);
        lineDataSet.setColors(colors);
        lineDataSet.setDrawValues(true);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setValueFormatter(valueFormatter);
        return lineDataSet;
    }

    public LineDataSet generateLineDataSet(ArrayList<Entry> lineEntryArrayList,String legendText,List<Integer> colors, IValueFormatter valueFormatter){
        LineDataSet lineDataSet=new LineDataSet(lineEntryArrayList,legendText);
        lineDataSet.setColors(colors);
        lineDataSet.setDrawValues(true);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setValueFormatter(valueFormatter);
        return lineDataSet;
    }

    /**
     * Wraps the single colour in a one-element array, so the whole line takes that colour.
     */
    public LineDataSet generateLineDataSet(ArrayList<Entry> lineEntryArrayList,String legendText,int color, IValueFormatter valueFormatter){
        LineDataSet lineDataSet=new LineDataSet(lineEntryArrayList,legendText);
        lineDataSet.setColors(new int[]{color});
        lineDataSet.setDrawValues(true);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setValueFormatter(valueFormatter);
        return lineDataSet;
    }

    /**
     * Wraps one pie data set and keeps the library's default value text style.
     */
    public PieData generatePieData(PieDataSet pieDataSet){
        return new PieData(pieDataSet);
    }

    public PieData generatePieData(PieDataSet pieDataSet,int textColor){
        PieData pieData=new PieData(pieDataSet);
        pieData.setValueTextColor(textColor);
        return pieData;
    }

    /**
     * Same as above, and also sets the size of the value text.
     */
    public PieData generatePieData(PieDataSet pieDataSet,int textColor, float textSize){
        PieData pieData=new PieData(pieDataSet);
        pieData.setValueTextColor(textColor);
        pieData.setValueTextSize(textSize);
        return pieData;
    }

    /**
     * Wraps one bar data set and keeps the default value text style.
     */
    public BarData generateBarData(BarDataSet barDataSet){
        return new BarData(barDataSet);
    }

    public BarData generateBarData(BarDataSet barDataSet,int textColor){
        BarData barData=new BarData(barDataSet);
        barData.setValueTextColor(textColor);
        return barData;
    }

    public BarData generateBarData(BarDataSet barDataSet, int textColor, float textSize){
        BarData barData=new BarData(barDataSet);
        barData.setValueTextColor(textColor);
        barData.setValueTextSize(textSize);
        return barData;
    }

    /**
     * Puts two bar data sets into one BarData that share a text colour. Bars with the same x
     * overlap unless the chart's bar width and grouping are set up separately.
     */
    public BarData generateBarData(BarDataSet barDataSet1, BarDataSet barDataSet2, int textColor){
        BarData barData=new BarData(barDataSet1,barDataSet2);
        barData.setValueTextColor(textColor);
        return barData;
    }

    /**
     * Same pairing as above, and also sets the size of the value text.
     */
    public BarData generateBarData(BarDataSet barDataSet1, BarDataSet barDataSet2, int textColor, float textSize){
        BarData barData=new BarData(barDataSet1,barDataSet2);
        barData.setValueTextColor(textColor);
        barData.setValueTextSize(textSize);
        return barData;
    }

    public LineData generateLineData(LineDataSet lineDataSet, int textColor){
        LineData lineData=new LineData(lineDataSet);
        lineData.setValueTextColor(textColor);
        return lineData;
    }

    public LineData generateLineData(LineDataSet lineDataSet, int textColor, float textSize){
        LineData lineData=new LineData(lineDataSet);
        lineData.setValueTextColor(textColor);
        lineData.setValueTextSize(textSize);
        return lineData;
    }

    /**
     * Puts two line data sets into one LineData with a shared value text colour and size.
     */
    public LineData generateLineData(LineDataSet lineDataSet1,LineDataSet lineDataSet2, int textColor, float textSize){
        LineData lineData=new LineData(lineDataSet1,lineDataSet2);
        lineData.setValueTextColor(textColor);
        lineData.setValueTextSize(textSize);
        return lineData;
    }

    /**
     * setExtra adds these colour and label pairs after the entries the chart builds from its data,
     * without replacing them. Word wrap moves a long legend onto further lines.
     */
    public Legend generateLegend(PieChart chart, int[] formColors, String[] labels) {
        Legend legend=chart.getLegend();
        legend.setExtra(formColors,labels);
        legend.setWordWrapEnabled(true);
        return legend;
    }

    /**
     * setCustom replaces the computed legend with one entry per colour. The loop runs over
     * formColors, so labels must have at least as many elements.
     */
    public Legend generateLegend(BarChart chart, int[] formColors, String[] labels) {
        Legend legend=chart.getLegend();
        LegendEntry[] legendEntries=new LegendEntry[formColors.length];
        for (int i = 0; i < formColors.length; i++) {
            LegendEntry legendEntry=new LegendEntry();
            legendEntry.label=labels[i];
            legendEntry.formColor=formColors[i];
            legendEntries[i]=legendEntry;
        }
        legend.setCustom(legendEntries);
        legend.setWordWrapEnabled(true);
        return legend;
    }

    /**
     * Builds one entry per label, all in the same colour, in place of the computed legend.
     */
    public Legend generateLegend(BarChart chart, int color, String[] labels) {
        Legend legend=chart.getLegend();
        LegendEntry[] legendEntries=new LegendEntry[labels.length];
        for (int i = 0; i < labels.length; i++) {
            LegendEntry legendEntry=new LegendEntry();
            legendEntry.label=labels[i];
            legendEntry.formColor=color;
            legendEntries[i]=legendEntry;
        }
        legend.setCustom(legendEntries);
        legend.setWordWrapEnabled(true);
        return legend;
    }

    /**
     * Same as the single-colour bar overload, applied to a line chart.
     */
    public Legend generateLegend(LineChart chart, int color, String[] labels) {
        Legend legend=chart.getLegend();
        LegendEntry[] legendEntries=new LegendEntry[labels.length];
        for (int i = 0; i < labels.length; i++) {
            LegendEntry legendEntry=new LegendEntry();
            legendEntry.label=labels[i];
            legendEntry.formColor=color;
            legendEntries[i]=legendEntry;
        }
        legend.setCustom(legendEntries);
        legend.setWordWrapEnabled(true);
        return legend;
    }

    /**
     * The loop runs over labels, so formColors needs at least as many elements. The custom entries
     * replace the computed legend.
     */
    public Legend generateLegend(LineChart chart, int[] formColors, String[] labels) {
        Legend legend=chart.getLegend();
        LegendEntry[] legendEntries=new LegendEntry[labels.length];
        for (int i = 0; i < labels.length; i++) {
            LegendEntry legendEntry=new LegendEntry();
            legendEntry.label=labels[i];
            legendEntry.formColor=formColors[i];
            legendEntries[i]=legendEntry;
        }
        legend.setCustom(legendEntries);
        legend.setWordWrapEnabled(true);
        return legend;
    }
}
