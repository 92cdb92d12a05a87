/*
 * Shows a sales dashboard screen with a date range, text summaries and four charts, filled from
 * four web requests that share one token and one date range. callAllServices starts all four
 * background tasks. Each task swaps its refresh button for a spinner and posts token, fromDate and
 * toDate. Back on the UI thread, each task restores its button, counts itself through stopRefresh
 * and passes the parsed response to a populate method. One response feeds three charts: the pie
 * chart, the booking bars and the SO bars. The selected range is held in the fromDate and toDate
 * fields and checked by dateValidate; the invoice summary response fills it when neither picker
 * holds a date.
 */
package com.lanretec.managementdashboard.vertical.sd.overalldashboard;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.mjm.lazydatepicker.LazyDatePicker;
import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.utils.ChartUtil;
import com.lanretec.managementdashboard.utils.CommonParse;
import com.lanretec.managementdashboard.utils.DateUtils;
import com.lanretec.managementdashboard.utils.ErrorMessage;
import com.lanretec.managementdashboard.utils.JsonValidate;
import com.lanretec.managementdashboard.utils.Keyboard;
import com.lanretec.managementdashboard.utils.Logger;
import com.lanretec.managementdashboard.utils.ServiceCall;
import com.lanretec.managementdashboard.utils.SharedPreferencesData;
import com.lanretec.managementdashboard.utils.ToastMessage;
import com.lanretec.managementdashboard.vertical.api.API;
import com.lanretec.managementdashboard.vertical.common.Constants;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen fragment that is also its own swipe and click listener; all seven image buttons route to
 * onClick, which tells them apart by view id.
 */
public class OverallFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Set from getActivity in onCreateView and used for toasts, error dialogs and keyboard calls,
     * so it is null until the view is first built.
     */
    private Context mContext;
    /**
     * Log tag passed to Logger.error in every catch block that logs.
     */
    private String TAG = "OverallFragment";
    private ChartUtil chartUtil = ChartUtil.getInstance();
    /**
     * Task completions since callAllServices last reset it; it is read and written only in
     * callAllServices and stopRefresh, both of which run on the UI thread.
     */
    private int serviceCount = 0;
    /**
     * Read in onCreateView and sent as the first parameter of every request; background tasks read
     * it after it has been set.
     */
    private String token;

    private SwipeRefreshLayout swipeLayout;

    private CardView overAllTargetsCV, invoiceSummaryChartCV, bookingSummaryCV, soSummaryCV;
    private BarChart overAllTargetsBarChart, bookingSummaryBarChart, soSummaryBarChart;
    private PieChart invoiceSummaryChartPieChart;
    private ProgressBar datePB, targetSummaryPB, invoiceSummaryPB, overAllTargetsPB,
            invoiceSummaryChartPB, bookingSummaryPB, soSummaryPB;
    private ImageButton dateCheckIB, targetSummaryIB, invoiceSummaryIB, overAllTargetsIB,
            invoiceSummaryChartIB, bookingSummaryIB, soSummaryIB;
    /**
     * Overlays on the two pickers; tapping one hides it and reopens that picker for typing, and it
     * reappears once a full date has been picked.
     */
    private View fromDateView, toDateView;

    private LazyDatePicker fromDP, toDP;
    /**
     * Current range, where null means no bound; set by the pickers or by populateInvoiceSummary,
     * and turned into request strings by onRefresh and onClick.
     */
    private Date fromDate, toDate;
    private TextView todayTV, presentWeekTV, presentMonthTV, presentQuarterTV, presentYearTV,
            overAllTargetsHeaderTV, targetTV, achievedTV, achievedPercentageTV,
            soSummaryTotalAmountTV, invoiceSummaryAverageDelayDaysTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, so fromDate and toDate keep
        // their values. The view is still rebuilt, and onCreateView runs callAllServices again
        // with empty dates.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_sd_overall, container, false);
        mContext = getActivity();
        // Read once per view creation, so a token saved later is only picked up when the view is
        // built again.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");

        swipeLayout = view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // The swipe indicator cycles through these four colours while it is refreshing.
        swipeLayout.setColorSchemeColors(Color.parseColor("#7AD9FF"), Color.parseColor("#B00E0E"),
                Color.parseColor("#00FFCC"), Color.parseColor("#B7683F"));

        overAllTargetsCV = view.findViewById(R.id.overAllTargetsCardView);
        invoiceSummaryChartCV = view.findViewById(R.id.invoiceSummaryChartCardView);
        bookingSummaryCV = view.findViewById(R.id.bookingSummaryChartCardView);
        soSummaryCV = view.findViewById(R.id.soSummaryChartCardView);

        overAllTargetsBarChart = view.findViewById(R.id.overAllTargetsBarChart);
        invoiceSummaryChartPieChart = view.findViewById(R.id.invoiceSummaryChartPieChart);
        bookingSummaryBarChart = view.findViewById(R.id.bookingSummaryChartBarChart);
        soSummaryBarChart = view.findViewById(R.id.soSummaryChartBarChart);

        datePB = view.findViewById(R.id.dateLoadingSpinner);
        targetSummaryPB = view.findViewById(R.id.targetSummaryLoadingSpinner);
        invoiceSummaryPB = view.findViewById(R.id.invoiceSummaryLoadingSpinner);
        overAllTargetsPB = view.findViewById(R.id.overAllTargetsLoadingSpinner);
        invoiceSummaryChartPB = view.findViewById(R.id.invoiceSummaryChartLoadingSpinner);
        bookingSummaryPB = view.findViewById(R.id.bookingSummaryChartLoadingSpinner);
        soSummaryPB = view.findViewById(R.id.soSummaryChartLoadingSpinner);

        dateCheckIB = view.findViewById(R.id.dateCheckImageButton);
        targetSummaryIB = view.findViewById(R.id.targetSummaryRefreshImageButton);
        invoiceSummaryIB = view.findViewById(R.id.invoiceSummaryRefreshImageButton);
        overAllTargetsIB = view.findViewById(R.id.overAllTargetsRefreshImageButton);
        invoiceSummaryChartIB = view.findViewById(R.id.invoiceSummaryChartRefreshImageButton);
        bookingSummaryIB = view.findViewById(R.id.bookingSummaryChartRefreshImageButton);
        soSummaryIB = view.findViewById(R.id.soSummaryChartRefreshImageButton);

        fromDateView = view.findViewById(R.id.fromDateView);
        toDateView = view.findViewById(R.id.toDateView);

        fromDP = view.findViewById(R.id.fromDatePicker);
        toDP = view.findViewById(R.id.toDatePicker);

        overAllTargetsHeaderTV = view.findViewById(R.id.overAllTargetsHeaderTextView);
        targetTV = view.findViewById(R.id.targetValueTextView);
        achievedTV = view.findViewById(R.id.achievedValueTextView);
        achievedPercentageTV = view.findViewById(R.id.achievedPercentageValueTextView);
        invoiceSummaryAverageDelayDaysTV = view.findViewById(R.id.invoiceSummaryAverageDelayDaysTextView);
        soSummaryTotalAmountTV = view.findViewById(R.id.soSummaryTotalAmountTextView);
        todayTV = view.findViewById(R.id.todayValueTextView);
        presentWeekTV = view.findViewById(R.id.presentWeekValueTextView);
        presentMonthTV = view.findViewById(R.id.presentMonthValueTextView);
        presentQuarterTV = view.findViewById(R.id.presentQuarterValueTextView);
        presentYearTV = view.findViewById(R.id.presentYearValueTextView);

        // Date Picker
        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fromDate along with the picker means a refresh started before a new
                // date is picked sends an empty from-date, not the old one.
                fromDP.editLazyDatePickerReal.requestFocus();
                fromDateView.setVisibility(View.GONE);
                fromDP.showKeyboard(mContext);
                fromDate = null;
                fromDP.clear();
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDP.editLazyDatePickerReal.requestFocus();
                toDateView.setVisibility(View.GONE);
                toDP.showKeyboard(mContext);
                toDate = null;
                toDP.clear();
            }
        });

        fromDP.setOnDatePickListener(new LazyDatePicker.OnDatePickListener() {
            @Override
            public void onDatePick(Date date) {
                // After a pick, the keyboard closes, the picker shows the whole date and the
                // overlay returns, so the next tap on it clears the date again.
                Keyboard.hide(mContext, fromDP);
                fromDP.showFullDateLayout(true);
                fromDate = date;
                fromDateView.setVisibility(View.VISIBLE);
            }
        });

        toDP.setOnDatePickListener(new LazyDatePicker.OnDatePickListener() {
            @Override
            public void onDatePick(Date date) {
                // toDate is stored before the check, so an earlier-than-from date is kept; the
                // toast leaves the keyboard and picker open, and dateValidate refuses every
                // request until a date changes. The check reads the from picker, not the fromDate
                // field.
                toDate = date;
                Date fDate = fromDP.getDate();
                if (fDate != null && date.before(fDate))
                    ToastMessage.show(mContext, "'To Date' should be greater then 'From Date'.");
                else {
                    Keyboard.hide(mContext , toDP);
                    toDP.showFullDateLayout(true);
                    toDateView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Click Listeners
        dateCheckIB.setOnClickListener(this);
        // Every button shares this fragment's onClick; the view id decides which tasks run.
        targetSummaryIB.setOnClickListener(this);
        invoiceSummaryIB.setOnClickListener(this);
        overAllTargetsIB.setOnClickListener(this);
        invoiceSummaryChartIB.setOnClickListener(this);
        bookingSummaryIB.setOnClickListener(this);
        soSummaryIB.setOnClickListener(this);

        // Chart Attributes
        overAllTargetsBarChart = chartUtil.setAttributes(overAllTargetsBarChart, false, false, true);
        // setAttributes returns a chart, and each field is reassigned with that result so all
        // later drawing goes to the returned object.
        invoiceSummaryChartPieChart = chartUtil.setAttributes(invoiceSummaryChartPieChart, false, false, true);
        bookingSummaryBarChart = chartUtil.setAttributes(bookingSummaryBarChart, false, false, true);
        soSummaryBarChart = chartUtil.setAttributes(soSummaryBarChart, false, false, true);

        // API Calls
        callAllServices("", "");

        return view;
    }

    // All Asynchronous service calls
    private void callAllServices(String fromDate, String toDate) {
        // This reset is what lets stopRefresh detect the end of a round of four; single-card
        // refreshes from onClick do not reset it.
        serviceCount = 0;
        // On current platform versions, execute uses AsyncTask's serial executor, so these four
        // requests run one after another in this order, and each card is filled as soon as its own
        // request ends.
        new TargetSummaryAsync().execute(fromDate, toDate);
        new InvoiceSummaryAsync().execute(fromDate, toDate);
        new OverallTargetAsync().execute(fromDate, toDate);
        new InvoiceSummaryChartAsync().execute(fromDate, toDate);
    }

    /*---------------------------------------------------------------------*/
    /*========================    Action Listeners     ====================*/
    /*---------------------------------------------------------------------*/

    @Override
    public void onRefresh() {
        // When the check fails nothing is sent; when it passes, a null date becomes an empty
        // string, so that end of the range carries no bound.
        if (dateValidate()) {
            // A set date is sent as day/month/year with slashes, the same pattern
            // populateInvoiceSummary uses to parse the financial range back.
            String fromDate = (this.fromDate == null) ? "" : DateUtils.convertDateToString(this.fromDate, "dd/MM/yyyy");
            String toDate = (this.toDate == null) ? "" : DateUtils.convertDateToString(this.toDate, "dd/MM/yyyy");

            // API Calls
            callAllServices(fromDate, toDate);
        }
    }

    /**
     * Rejects the range only when both ends are set and the to-date is strictly earlier; equal
     * dates pass, and an open end on either side always passes.
     */
    private boolean dateValidate() {
        if (this.toDate != null && this.fromDate != null && this.toDate.before(this.fromDate)) {
            ToastMessage.show(mContext, "'To Date' should be greater then 'From Date'.");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The keyboard is hidden for every button press, even when validation then fails and no
        // request is sent.
        Keyboard.hide(mContext, v);
        if (dateValidate()) {
            String fromDate = (this.fromDate == null) ? "" : DateUtils.convertDateToString(this.fromDate, "dd/MM/yyyy");
            String toDate = (this.toDate == null) ? "" : DateUtils.convertDateToString(this.toDate, "dd/MM/yyyy");

            if (id == R.id.targetSummaryRefreshImageButton) {
                new TargetSummaryAsync().execute(fromDate, toDate);
            } else if(id == R.id.invoiceSummaryRefreshImageButton) {
                new InvoiceSummaryAsync().execute(fromDate, toDate);
            } else if(id == R.id.overAllTargetsRefreshImageButton) {
                new OverallTargetAsync().execute(fromDate, toDate);
            } else if (id == R.id.invoiceSummaryChartRefreshImageButton
                        || id == R.id.bookingSummaryChartRefreshImageButton
                        || id == R.id.soSummaryChartRefreshImageButton) {
                // These three cards are all filled from one response, so refreshing any one of
                // them reloads all three.
                new InvoiceSummaryChartAsync().execute(fromDate, toDate);
            } else if(id == R.id.dateCheckImageButton) {
                // This spinner is hidden by stopRefresh once the counter reset just below reaches
                // four.
                datePB.setVisibility(View.VISIBLE);
                callAllServices(fromDate, toDate);
            }
        }
    }

    /*---------------------------------------------------------------------*/
    /*========================      Stop Refresh      ====================*/
    /*---------------------------------------------------------------------*/

    private void stopRefresh() {
        // Counts finished calls since callAllServices last started its four. The swipe indicator
        // and the date spinner are cleared once four completions have been counted.
        serviceCount++;
        // Worked example: after callAllServices the count goes 1, 2, 3, 4 and the indicators clear
        // at 4; a later single-card refresh makes it 5, and because the test is at least four,
        // they clear again at once.
        if (serviceCount >= 4) {
            swipeLayout.setRefreshing(false);
            if (datePB.getVisibility() == View.VISIBLE)
                datePB.setVisibility(View.GONE);
        }
    }

    /*---------------------------------------------------------------------*/
    /*========================      Response populations  =================*/
    /*---------------------------------------------------------------------*/

    //Populate Target Summary data
    private void populateTargetSummary(String[] response) throws JSONException {
        // response[0] is a status and response[1] its text. For the error status the text is
        // toasted as is; for success it is parsed as a JSON object. For any other status it is
        // parsed and passed to ErrorMessage.
        if (!response[0].equals(ServiceCall.ERROR_STATUS))
            if (response[0].equals(Constants.SUCCESS)) {
                // Text that is not valid JSON throws JSONException, which the task's onPostExecute
                // catches and reports with the generic unexpected-error toast.
                JSONObject data = new JSONObject(response[1]);

                // Missing keys fall back to the defaults given here: the percentage shows 0 and
                // both amounts show N/A.
                String achievedPercentage = JsonValidate.view(data, "achieved_per", "0");
                String achieved = JsonValidate.view(data, "achieved", "N/A");
                String target = JsonValidate.view(data, "target", "N/A");

                targetTV.setText(target);
                achievedTV.setText(achieved);
                achievedPercentageTV.setText(achievedPercentage);
            } else
                ErrorMessage.show(mContext, new JSONObject(response[1]));
        else
            ToastMessage.show(mContext, response[1]);
    }

    //Populate Invoice Summary
    private void populateInvoiceSummary(String[] response) throws JSONException {
        // Same three-way status branching as populateTargetSummary: error text toasted, success
        // parsed, anything else shown through ErrorMessage.
        if (!response[0].equals(ServiceCall.ERROR_STATUS))
            if (response[0].equals(Constants.SUCCESS)) {
                JSONObject data = new JSONObject(response[1]);

                String today = JsonValidate.view(data, "today", "N/A");
                String preWeek = JsonValidate.view(data, "pre_week", "N/A");
                String preMonth = JsonValidate.view(data, "pre_month", "N/A");
                String preQuarter = JsonValidate.view(data, "pre_quarter", "N/A");
                String preYear = JsonValidate.view(data, "pre_year", "N/A");
                // A missing financial range key yields the default string 0, which is then handed
                // to the date parsing below.
                String financialToDate = JsonValidate.view(data, "finanicial_to_date", "0");
                String financialFromDate = JsonValidate.view(data, "finanicial_from_date", "0");

                try {
                    // Only when both pickers are empty does the server's financial range become
                    // the selected range, so later refreshes send it. A date already in either
                    // picker is never overwritten. The check reads the pickers, so a picker
                    // emptied through its overlay counts as empty.
                    if(fromDP.getDate() == null && toDP.getDate() == null) {
                        // The field gets a Date parsed with the day/month/year slash pattern,
                        // while the picker gets the result of the three-argument overload whose
                        // last pattern is dd-MM-yyyy.
                        fromDate = DateUtils.convertStringToDate(financialFromDate, "dd/MM/yyyy");
                        fromDP.setDate(DateUtils.convertStringToDate(financialFromDate, "dd/MM/yyyy", "dd-MM-yyyy"));
                        fromDP.showFullDateLayout(true);
                        fromDateView.setVisibility(View.VISIBLE);
                        toDate = DateUtils.convertStringToDate(financialToDate, "dd/MM/yyyy");
                        toDP.setDate(DateUtils.convertStringToDate(financialToDate, "dd/MM/yyyy", "dd-MM-yyyy"));
                        toDP.showFullDateLayout(true);
                        toDateView.setVisibility(View.VISIBLE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The text rows are filled even when the date parse above failed.
                todayTV.setText(today);
                presentWeekTV.setText(preWeek);
                presentMonthTV.setText(preMonth);
                presentQuarterTV.setText(preQuarter);
                presentYearTV.setText(preYear);
            } else
                ErrorMessage.show(mContext, new JSONObject(response[1]));
        else
            ToastMessage.show(mContext, response[1]);
    }

    //Populate Overall Target
    private void populateOverallTarget(String[] response) throws JSONException {
        if (!response[0].equals(ServiceCall.ERROR_STATUS))
            if (response[0].equals(Constants.SUCCESS)) {
                JSONObject object = new JSONObject(response[1]);

                String targetCode = JsonValidate.view(object, "targetCode", "");
                // A missing targetCode becomes an empty string, giving the header with two spaces
                // between Overall and Targets.
                overAllTargetsHeaderTV.setText("Overall " + targetCode + " Targets (Lakhs)");

                // A missing data array becomes an empty one, which gives zero-length arrays and
                // leaves the chart unchanged below.
                JSONArray list = JsonValidate.view(object, "data", new JSONArray());
                // Final so the axis formatter below can read it; label i is the month for data
                // index i.
                final String[] xLabels = new String[list.length()];
                float[] tData = new float[list.length()];
                float[] aData = new float[list.length()];

                for (int i = 0; i < list.length(); i++) {
                    JSONObject data = list.getJSONObject(i);

                    String months = JsonValidate.view(data, "months", "N/A");
                    // A non-numeric amount makes parseFloat throw NumberFormatException, which
                    // escapes to onPostExecute and shows the generic toast before any chart data
                    // is replaced.
                    float totalTarget = Float.parseFloat(JsonValidate.view(data, "totalTarget", "0"));
                    float achievedTarget = Float.parseFloat(JsonValidate.view(data, "achievedTarget", "0"));
                    float pendingTarget = Float.parseFloat(JsonValidate.view(data, "pendingTarget", "0"));

                    xLabels[i] = months;
                    tData[i] = totalTarget;
                    aData[i] = achievedTarget;
                }

                // Generate Bar Entries
                ArrayList<BarEntry> tBarEntry = chartUtil.generateBarEntry(tData);
                ArrayList<BarEntry> aBarEntry = chartUtil.generateBarEntry(aData);

                // Generate Bar DataSet
                int[] colors = new int[]{Color.parseColor("#67B7DC"), Color.parseColor("#FDD400")};
                // Targets take the first colour and achieved values the second; the same array
                // feeds the legend, so legend and bars are paired by index.
                BarDataSet tBarDataSet = chartUtil.generateBarDataSet(tBarEntry, "", colors[0],
                        new IValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                // Zero and negative values get no label; for example 0 prints
                                // nothing and 12.5 prints 12.5.
                                return (value > 0) ? String.valueOf(value) : "";
                            }
                        });

                BarDataSet aBarDataSet = chartUtil.generateBarDataSet(aBarEntry, "", colors[1],
                        new IValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                return (value > 0) ? String.valueOf(value) : "";
                            }
                        });

                // Generate Bar Data
                BarData barData = chartUtil.generateBarData(tBarDataSet, aBarDataSet, Color.parseColor("#0A1216"), 10f);

                // Bar Chart Legend
                String[] text = new String[] {"Target", "Achieved"};
                // Legend colours and text are paired by index: Target with the first colour,
                // Achieved with the second.
                chartUtil.generateLegend(overAllTargetsBarChart, colors, text);

                //Get X Axis values
                XAxis xAxis = overAllTargetsBarChart.getXAxis();
                // Each axis value is cast to an index into xLabels; a value of 2.0 returns the
                // third month label.
                xAxis.setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        return xLabels[(int) value];
                    }
                });

                // With no entries nothing new is drawn, so the chart keeps the data from the last
                // non-empty response.
                if (tBarEntry.size() > 0 || aBarEntry.size() > 0){
                    xAxis.setYOffset(10f);
                    overAllTargetsBarChart.setExtraBottomOffset(10f);

                    // Populate bar chart data
                    overAllTargetsBarChart.setData(barData);
                    // notifyDataSetChanged makes the chart recompute from the new data, and
                    // invalidate then redraws it.
                    overAllTargetsBarChart.notifyDataSetChanged();
                    overAllTargetsBarChart.invalidate();
                }
            } else
                ErrorMessage.show(mContext, new JSONObject(response[1]));
        else
            ToastMessage.show(mContext, response[1]);
    }

    //Populate Invoice Summary Chart response
    private void populateInvoiceSummaryChart(String[] response) throws JSONException {
        if (!response[0].equals(ServiceCall.ERROR_STATUS))
            if (response[0].equals(Constants.SUCCESS)) {
                JSONObject jsonObject = new JSONObject(response[1]);

                // Missing summary objects become empty ones, so every value below falls back to
                // its default and the charts draw zeros.
                JSONObject previousYearPoSummary = JsonValidate.view(jsonObject, "previousYearPoSummary", new JSONObject());
                JSONObject previousYearInvoiceSummary = JsonValidate.view(jsonObject, "previousYearInvoiceSummary", new JSONObject());

                // Both bar sections catch and log their own exceptions, so a bad value there still
                // lets the pie chart below be filled.
                populateBookingSummary(previousYearPoSummary, previousYearInvoiceSummary);
                populateSOSummary(previousYearPoSummary);

                // Pie Chart Invoice Summary
                String avgDelayDays = JsonValidate.view(previousYearInvoiceSummary, "avgDelayDays", "0");
                // A non-numeric amount here throws out to onPostExecute after the two bar charts
                // have already been updated.
                float totalInvoiceAmount = Float.parseFloat(JsonValidate.view(previousYearInvoiceSummary, "totalInvoiceAmount", "0"));
                // The pending amount is read from the key totalInvoicPendingAmount, spelled as it
                // stands.
                float totalInvoicePendingAmount = Float.parseFloat(JsonValidate.view(previousYearInvoiceSummary, "totalInvoicPendingAmount", "0"));

                invoiceSummaryAverageDelayDaysTV.setText("Average Delay (Days) : " + avgDelayDays);

                int[] colors = new int[] {Color.parseColor("#67b7dc"), Color.parseColor("#fdd400")};

                String[] xLabels = new String[] {"Received Amount", "Pending Amount"};

                // Received is derived as total minus pending: a total of 100 with 30 pending gives
                // slices of 70 and 30. A pending value above the total gives a negative received
                // slice.
                float[] yData = new float[] {totalInvoiceAmount - totalInvoicePendingAmount, totalInvoicePendingAmount};

                // Generate pie entries
                ArrayList<PieEntry> pieEntries = chartUtil.generatePieEntry(xLabels, yData);
                PieDataSet pieDataSet = chartUtil.generatePieDataSet(pieEntries, "", colors,
                        new IValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                // Unlike the bar formatters, every value is labelled, zero
                                // included.
                                return String.valueOf(value);
                            }
                        });

                // Generate pie data
                PieData pieData = chartUtil.generatePieData(pieDataSet, Color.parseColor("#0A1216"), 10f);

                // Populate pie chart
                invoiceSummaryChartPieChart.setEntryLabelColor(Color.parseColor("#0A1216"));
                invoiceSummaryChartPieChart.setData(pieData);
                // String.valueOf on a float always prints a decimal part, so 100 shows as 100.0,
                // and values of ten million or more appear in exponent form.
                invoiceSummaryChartPieChart.setCenterText("Total Amount\n" + String.valueOf(totalInvoiceAmount));
                invoiceSummaryChartPieChart.notifyDataSetChanged();
                invoiceSummaryChartPieChart.setData(pieData);
                invoiceSummaryChartPieChart.invalidate();
            } else
                ErrorMessage.show(mContext, new JSONObject(response[1]));
        else
            ToastMessage.show(mContext, response[1]);
    }

    // Invoice Summary chart bookings section
    private void populateBookingSummary(JSONObject poSummary, JSONObject invoiceSummary) {
        // Any exception, such as a non-numeric field, is only logged; the booking chart keeps its
        // previous data and the user sees nothing.
        try {
            String totalAmount = JsonValidate.view(poSummary, "totalAmount", "0");
            float carryForward = Float.parseFloat(JsonValidate.view(poSummary, "carryForward", "0"));
            float totalPoPlanned = Float.parseFloat(totalAmount);

            float invoiced = Float.parseFloat(JsonValidate.view(invoiceSummary, "totalInvoiceAmount", "0"));

            // To be invoiced is carry forward plus the current year's amount minus invoiced: with
            // 20, 50 and 45 it is 25. A negative result gets no label from the formatter below.
            float tbdInvoiced = ((carryForward + Float.parseFloat(totalAmount)) - invoiced);

            float currentYear = (Float.parseFloat(totalAmount));

            //Bar Entry data
            final String[] xLabels = new String[] {"Carry Forward", "Current Year", "Invoiced", "To be Invoiced / CF"};

            // Values, labels and colours are paired by index: bar i has value i, label i, colour i
            // and legend entry i.
            float[] yData = new float[] {carryForward, currentYear, invoiced, tbdInvoiced};

            int[] colors = new int[] {Color.parseColor("#67b7dc"), Color.parseColor("#fdd400"),
                    Color.parseColor("#84b761"), Color.parseColor("#cc4748")};

            // Generate Bar Entries
            ArrayList<BarEntry> barEntry = chartUtil.generateBarEntry(yData);

            // Generate Bar Data Set
            BarDataSet barDataSet = chartUtil.generateBarDataSet(barEntry, "", colors,
                    new IValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                            return (value > 0) ? String.valueOf(value) : "";
                        }
                    });

            // Generate Bar Data
            BarData barData = chartUtil.generateBarData(barDataSet, Color.parseColor("#0A1216"), 10f);

            //Get X Axis values
            XAxis xAxis = bookingSummaryBarChart.getXAxis();
            // Same index lookup as the overall target chart, here over the four fixed labels.
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return xLabels[(int) value];
                }
            });

            // The legend is built only when data is set, using the bar labels as its text.
            if (barEntry.size() > 0){
                xAxis.setYOffset(10f);
                bookingSummaryBarChart.setExtraBottomOffset(10f);

                // Populate bar chart data
                bookingSummaryBarChart.setData(barData);

                //Populating legend colors
                chartUtil.generateLegend(bookingSummaryBarChart, colors, xLabels);

                // Update bar chart
                bookingSummaryBarChart.notifyDataSetChanged();
                bookingSummaryBarChart.invalidate();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Invoice Summary chart SO section
    private void populateSOSummary(JSONObject poSummary) {
        // Only the four status counts are charted; the total amount is shown as text exactly as
        // received, without being parsed.
        try {
            float totalNosPos = Float.parseFloat(JsonValidate.view(poSummary, "totalPos", "0"));
            float totalClosedPos = Float.parseFloat(JsonValidate.view(poSummary, "totalClosedPos", "0"));
            float totalOpenPos = Float.parseFloat(JsonValidate.view(poSummary, "totalOpenPos", "0"));
            float totalInProgressPos = Float.parseFloat(JsonValidate.view(poSummary, "totalInProgressPos", "0"));
            float totalCancelledPos = Float.parseFloat(JsonValidate.view(poSummary, "totalCancelledPos", "0"));
            String totalAmount = JsonValidate.view(poSummary, "totalAmount", "0");

            // A bad count above throws before this line and leaves the old total text; otherwise
            // the total is shown even if charting then fails.
            soSummaryTotalAmountTV.setText("Total Amount (Lakhs) : " + totalAmount);

            final String[] xLabels = new String[] {"Closed", "Open", "InProgress", "Cancelled"};

            // Order here matches xLabels and colors: Closed, Open, InProgress, Cancelled.
            float[] yData = new float[] {totalClosedPos, totalOpenPos, totalInProgressPos, totalCancelledPos};

            int[] colors = new int[] {Color.parseColor("#84b761"), Color.parseColor("#fdd400"),
                    Color.parseColor("#936F40"), Color.parseColor("#cc4748")};

            // Generate Bar Entries
            ArrayList<BarEntry> barEntry = chartUtil.generateBarEntry(yData);

            // Generate Bar Data Set
            BarDataSet barDataSet = chartUtil.generateBarDataSet(barEntry, "", colors,
                    new IValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                            // Statuses with a zero count get no number above their bar position.
                            return (value > 0) ? String.valueOf(value) : "";
                        }
                    });

            // Generate Bar Data
            BarData barData = chartUtil.generateBarData(barDataSet, Color.parseColor("#0A1216"), 10f);

            //Get X Axis values
            XAxis xAxis = soSummaryBarChart.getXAxis();
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return xLabels[(int) value];
                }
            });

            if (barEntry.size() > 0){
                xAxis.setYOffset(10f);
                soSummaryBarChart.setExtraBottomOffset(10f);

                // Populate bar chart data
                soSummaryBarChart.setData(barData);

                //Populating legend colors
                chartUtil.generateLegend(soSummaryBarChart, colors, xLabels);

                // Update bar chart
                soSummaryBarChart.notifyDataSetChanged();
                soSummaryBarChart.invalidate();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /*---------------------------------------------------------------------*/
    /*==========================      Async Tasks     ====================*/
    /*---------------------------------------------------------------------*/

    // Target Summary Async call
    private class TargetSummaryAsync extends AsyncTask<String, Void, String[]> {

        /**
         * Runs on the UI thread before the request; the spinner replaces the refresh button, so
         * this card cannot be refreshed again until the task ends.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            targetSummaryPB.setVisibility(View.VISIBLE);
            targetSummaryIB.setVisibility(View.GONE);
        }

        @Override
        protected String[] doInBackground(String... data) {
            try {
                String url = API.getInstance().targetSummary();

                String fromDate = data[0];
                String toDate = data[1];

                //JSON Request
                String[] param = new String[]{"token", "fromDate", "toDate"};
                // param and value are parallel arrays: name i is sent with value i.
                String[] value = new String[]{token, fromDate, toDate};

                //Api Call
                return CommonParse.parseResponse(ServiceCall.initializeClient(url, param, value));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An IOException ends here with null, which onPostExecute reports as an unreachable
            // response.
            return null;
        }

        @Override
        protected void onPostExecute(String[] response) {
            super.onPostExecute(response);
            targetSummaryPB.setVisibility(View.GONE);
            targetSummaryIB.setVisibility(View.VISIBLE);
            // Counted whether the request succeeded or failed, so a failed call still lets a round
            // of four finish.
            stopRefresh();

            try {
                // Populate Response
                if(response != null)
                    populateTargetSummary(response);
                else
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
            } catch (Exception e) {
                // Parsing and display errors thrown by the populate method land here; they are
                // logged and one generic toast is shown.
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

    // Invoice Summary Async call
    private class InvoiceSummaryAsync extends AsyncTask<String, Void, String[]> {

        /**
         * Same spinner-for-button swap; this card's result can also fill the date pickers through
         * populateInvoiceSummary.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            invoiceSummaryPB.setVisibility(View.VISIBLE);
            invoiceSummaryIB.setVisibility(View.GONE);
        }

        @Override
        protected String[] doInBackground(String... data) {
            try {
                // Same three parameters as the other tasks; only the endpoint differs.
                String url = API.getInstance().invoiceSummary();

                String fromDate = data[0];
                String toDate = data[1];

                //JSON Request
                String[] param = new String[]{"token", "fromDate", "toDate"};
                String[] value = new String[]{token, fromDate, toDate};

                //Api Call
                return CommonParse.parseResponse(ServiceCall.initializeClient(url, param, value));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] response) {
            super.onPostExecute(response);
            invoiceSummaryPB.setVisibility(View.GONE);
            invoiceSummaryIB.setVisibility(View.VISIBLE);
            // stopRefresh runs before populating, so the indicators can clear even if filling the
            // view then throws.
            stopRefresh();

            try {
                // Populate Response
                if(response != null)
                    populateInvoiceSummary(response);
                else
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

    // Overall Target Async call
    private class OverallTargetAsync extends AsyncTask<String, Void, String[]> {

        /**
         * Spinner replaces the refresh button on the overall targets card for the duration of the
         * request.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            overAllTargetsPB.setVisibility(View.VISIBLE);
            overAllTargetsIB.setVisibility(View.GONE);
        }

        @Override
        protected String[] doInBackground(String... data) {
            try {
                // Endpoint for the monthly target and achieved figures that populateOverallTarget
                // charts.
                String url  = API.getInstance().overallTargets();

                String fromDate = data[0];
                String toDate = data[1];

                //JSON Request
                String[] param = new String[]{"token", "fromDate", "toDate"};
                String[] value = new String[]{token, fromDate, toDate};

                //Api Call
                return CommonParse.parseResponse(ServiceCall.initializeClient(url, param, value));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] response) {
            super.onPostExecute(response);
            overAllTargetsPB.setVisibility(View.GONE);
            overAllTargetsIB.setVisibility(View.VISIBLE);
            // Counted as one of the four completions in a full round.
            stopRefresh();

            try {
                // Populate Response
                if(response != null)
                    populateOverallTarget(response);
                else
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

    // Invoice Summary Chart Async call
    private class InvoiceSummaryChartAsync extends AsyncTask<String, Void, String[]> {

        /**
         * One button and one spinner per card are toggled together, because all three cards wait
         * on this single request.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            invoiceSummaryChartIB.setVisibility(View.GONE);
            bookingSummaryIB.setVisibility(View.GONE);
            soSummaryIB.setVisibility(View.GONE);
            invoiceSummaryChartPB.setVisibility(View.VISIBLE);
            bookingSummaryPB.setVisibility(View.VISIBLE);
            soSummaryPB.setVisibility(View.VISIBLE);
        }

        @Override
        protected String[] doInBackground(String... data) {
            try {
                // The one response from this endpoint carries both summaries used by the pie,
                // booking and SO charts.
                String url  = API.getInstance().invoiceSummaryChart();

                String fromDate = data[0];
                String toDate = data[1];

                //JSON Request
                String[] param = new String[]{"token", "fromDate", "toDate"};
                String[] value = new String[]{token, fromDate, toDate};

                //Api Call
                return CommonParse.parseResponse(ServiceCall.initializeClient(url, param, value));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] response) {
            super.onPostExecute(response);
            // Counts as a single completion even though it fills three cards.
            stopRefresh();
            invoiceSummaryChartIB.setVisibility(View.VISIBLE);
            bookingSummaryIB.setVisibility(View.VISIBLE);
            soSummaryIB.setVisibility(View.VISIBLE);
            invoiceSummaryChartPB.setVisibility(View.GONE);
            bookingSummaryPB.setVisibility(View.GONE);
            soSummaryPB.setVisibility(View.GONE);

            // A null result means the request failed; all three cards then keep their previous
            // charts.
            try {
                // Populate Response
                if(response != null)
                    populateInvoiceSummaryChart(response);
                else
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }
}
