/*
 * Loads the ticket dashboard for the signed-in user. It shows the data as count text views plus an
 * opened-versus-closed line chart, with a slider that picks the chart's visible x range. The first
 * view creation, a swipe-to-refresh and the chart's refresh button each start a new OverAllAsync.
 * That task fetches the overall payload off the main thread using the stored token and returns a
 * status and body pair on the main thread. populateJSON then routes by status: it toasts the error
 * text, fills the counts and chart on success, or passes a JSON error body to ErrorMessage.show.
 */
package com.lanretec.managementdashboard.vertical.hrm.tmsdashboard;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.utils.ChartUtil;
import com.lanretec.managementdashboard.utils.CommonParse;
import com.lanretec.managementdashboard.utils.DateUtils;
import com.lanretec.managementdashboard.utils.ErrorMessage;
import com.lanretec.managementdashboard.utils.JsonValidate;
import com.lanretec.managementdashboard.utils.Logger;
import com.lanretec.managementdashboard.utils.ServiceCall;
import com.lanretec.managementdashboard.utils.SharedPreferencesData;
import com.lanretec.managementdashboard.utils.ToastMessage;
import com.lanretec.managementdashboard.vertical.api.API;
import com.lanretec.managementdashboard.vertical.common.Constants;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.bendik.simplerangeview.SimpleRangeView;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TMSFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
    private Context mContext;

    private CardView openClosedCV;
    private LineChart openClosedLineChart;
    /**
     * Shared helper from ChartUtil.getInstance, used to style the chart and to build its entries,
     * data sets, line data and legend.
     */
    private ChartUtil chartUtil = ChartUtil.getInstance();
    private ImageButton openClosedIB;
    private LinearLayout rangeViewLayout;

    private ProgressBar openClosedPB;

    private TextView todayTotalCountTV, todayOpenCountTV, todayClosedCountTV,
            overallTotalCountTV, overallOpenCountTV, overallClosedCountTV,
            dueTodayCountTV, dueTomorrowCountTV, dueOverdueCountTV,
            slaWithinCountTV, slaWithOutCountTV;

    private SwipeRefreshLayout swipeLayout;

    private String token;

    private String TAG = "TMSFragment";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_hrm_tms, container, false);

        mContext = getActivity();

        // Read here, before overAllService below starts the first request that sends it; later
        // refreshes reuse this value without reading preferences again.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");

        swipeLayout = view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);

        // Setting the refresh Colors.
        swipeLayout.setColorSchemeColors(Color.parseColor("#7AD9FF"), Color.parseColor("#B00E0E"), Color.parseColor("#00FFCC"), Color.parseColor("#B7683F"));

        todayTotalCountTV = view.findViewById(R.id.tms_dashboard_today_total_count);
        todayOpenCountTV = view.findViewById(R.id.tms_dashboard_today_open_count);
        todayClosedCountTV = view.findViewById(R.id.tms_dashboard_today_closed_count);

        overallTotalCountTV = view.findViewById(R.id.tms_dashboard_overall_total_count);
        overallOpenCountTV = view.findViewById(R.id.tms_dashboard_overall_open_count);
        overallClosedCountTV = view.findViewById(R.id.tms_dashboard_overall_closed_count);

        dueTodayCountTV = view.findViewById(R.id.tms_dashboard_due_today_count);
        dueTomorrowCountTV = view.findViewById(R.id.tms_dashboard_due_tomorrow_count);
        dueOverdueCountTV = view.findViewById(R.id.tms_dashboard_due_overdue_count);

        slaWithinCountTV = view.findViewById(R.id.tms_dashboard_sla_within_count);
        slaWithOutCountTV = view.findViewById(R.id.tms_dashboard_sla_without_count);

        openClosedCV = view.findViewById(R.id.openClosedCardView);
        openClosedLineChart = view.findViewById(R.id.openClosedLineChart);
        rangeViewLayout = view.findViewById(R.id.rangeViewLayout);
        openClosedPB = view.findViewById(R.id.openClosedLoadingSpinner);
        openClosedIB = view.findViewById(R.id.openClosedRefreshImageButton);

        // setAttributes returns the chart it configured, and that return value replaces the field,
        // so every later chart call goes through it.
        openClosedLineChart = chartUtil.setAttributes(openClosedLineChart, false, false, true);

        openClosedIB.setOnClickListener(this);

        // Starts the first load as soon as the views are found; the result arrives later in
        // onPostExecute.
        overAllService();

        return view;
    }

    @Override
    public void onRefresh()
    {
        overAllService();
    }

    private void stopRefresh()
    {
        // Ends both loading indicators: the swipe spinner always, and the chart spinner only if it
        // is currently showing.
        swipeLayout.setRefreshing(false);

        if(openClosedPB.getVisibility() == View.VISIBLE)
            openClosedPB.setVisibility(View.GONE);
    }

    private void overAllService()
    {
        new OverAllAsync().execute();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.openClosedRefreshImageButton :
            {
                // The spinner is shown before the task starts. onPreExecute shows it again and
                // hides this button, and onPostExecute reverses both.
                openClosedPB.setVisibility(View.VISIBLE);

                overAllService();

                break;
            }
        }
    }

    private void populateJSON(String [] result) throws JSONException
    {
        // result[0] holds the status and result[1] the body. The body is plain error text for
        // ERROR_STATUS and is parsed as JSON for every other status.
        switch (result[0])
        {
            case ServiceCall.ERROR_STATUS :
            {
                ToastMessage.show(mContext, result[1]);

                break;
            }

            case Constants.SUCCESS :
            {
                // The sections are filled in order. populateDashboardData catches its own errors,
                // so a bad count block does not stop the chart, while a JSONException from the
                // chart code reaches onPostExecute's handler.
                JSONObject object = new JSONObject(result[1]);

                // Dashboard data
                populateDashboardData(object);

                // Latest Updates data
                populateLatestUpdates(object);

                // Open - Closed data
                populateOpenClosedData(object);

                break;
            }

            default:
            {
                // Non-success bodies must still be valid JSON; a parse failure here becomes a
                // JSONException handled in onPostExecute.
                JSONObject jsonObject = new JSONObject(result[1]);

                ErrorMessage.show(mContext, jsonObject);
            }
        }
    }

    private void populateDashboardData(JSONObject object)
    {
        // Each lookup passes a fallback, "0" for a count and an empty JSONObject for a block, and
        // the value goes straight into a TextView as text. Anything thrown in this block is
        // toasted and logged here, so the later sections still load.
        try
        {
            // Today's data
            JSONObject today_tickets = JsonValidate.view(object, "todayTicketsUserCount", new JSONObject());
            todayTotalCountTV.setText(JsonValidate.view(today_tickets, "total", "0"));
            todayClosedCountTV.setText(JsonValidate.view(today_tickets, "closed", "0"));
            todayOpenCountTV.setText(JsonValidate.view(today_tickets, "open", "0"));

            // Overall data
            JSONObject overall_tickets = JsonValidate.view(object, "overallTicketsUserCount", new JSONObject());
            overallTotalCountTV.setText(JsonValidate.view(overall_tickets, "total", "0"));
            overallClosedCountTV.setText(JsonValidate.view(overall_tickets, "closed", "0"));
            overallOpenCountTV.setText(JsonValidate.view(overall_tickets, "open", "0"));

            // Due data
            JSONObject due_tickets = JsonValidate.view(object, "DueUsers", new JSONObject());
            dueOverdueCountTV.setText(JsonValidate.view(due_tickets, "due_overall", "0"));
            dueTodayCountTV.setText(JsonValidate.view(due_tickets, "due_today", "0"));
            dueTomorrowCountTV.setText(JsonValidate.view(due_tickets, "due_tommarow", "0"));

            // SLA data
            JSONObject sla = JsonValidate.view(object, "slaPercentage", new JSONObject());
            slaWithinCountTV.setText(JsonValidate.view(sla, "slaWithIn", "0"));
            slaWithOutCountTV.setText(JsonValidate.view(sla, "slaWithOut", "0"));
        }

        catch (Exception e)
        {
            ToastMessage.show(mContext, "Unexpected error to load TMS Dashboard data.", 5);

            Logger.error(TAG, "" + e);
        }
    }

    private void populateOpenClosedData(JSONObject object) throws JSONException
    {
        // The fallback is an empty JSONArray, which gives zero-length arrays, skips the loop and
        // then skips the drawing block further down.
        JSONArray open_closed = JsonValidate.view(object, "openVsClosedUser", new JSONArray());

        // Initialize the X - Axis value array
        final String[] xAxis = new String[open_closed.length()];

        // Line chart
        float[] openData = new float[open_closed.length()];
        float[] closedData = new float[open_closed.length()];

        // Colour 0 is used for opened and colour 1 for closed, both in the data sets and in the
        // legend, so this order must match lineLegends.
        int[] colors = new int[]{ Color.parseColor("#ea240e"), Color.parseColor("#3dc425")};

        float openValues, closedValues;

        for(int i = 0; i < open_closed.length(); i++)
        {
            JSONObject jsonObject = open_closed.getJSONObject(i);

            final String raw_day = JsonValidate.view(jsonObject,"date", "N/A");

            // The counts arrive as strings and are parsed as floats. A non-numeric count throws
            // NumberFormatException, which is not caught in this loop and ends in onPostExecute's
            // generic error toast.
            openValues = Float.parseFloat(JsonValidate.view(jsonObject,"openCount", "0"));

            closedValues = Float.parseFloat(JsonValidate.view(jsonObject,"closedCount", "0"));

            // If the date can't be parsed, xAxis[i] is left empty but the counts below are still
            // stored, so the point is plotted without a label.
            try
            {
                // Converting string to date
                Date formatted_date = DateUtils.convertStringToDate(raw_day, "dd-MM-yyyy");

                // Getting the calendar instance and setting time to the converted date
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(formatted_date);

                // Get day including month and format as date & month (Ex: 21 May)
                String day = calendar.get(Calendar.DAY_OF_MONTH) + " " +
                             DateUtils.convertToMonthOfYear(calendar.get(Calendar.MONTH));

                // Calendar.MONTH is zero-based, and that zero-based value is what
                // convertToMonthOfYear receives.
                xAxis[i] = day;
            }

            catch (ParseException e)
            {
                xAxis[i] = "";
                e.printStackTrace();
            }

            openData[i] = openValues;

            closedData[i] = closedValues;
        }

        ArrayList<Entry> openEntries = chartUtil.generateLineEntry(openData);
        ArrayList<Entry> closedEntries = chartUtil.generateLineEntry(closedData);

        LineDataSet openSet = chartUtil.generateLineDataSet(openEntries,
                                                    "",
                                                    colors[0],
                                                    new IValueFormatter()
                                                    {
                                                        @Override
                                                        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
                                                        {
                                                            // Only values above zero get a text label, through
                                                            // String.valueOf, so a count of 3 shows as "3.0";
                                                            // zero and negative points are drawn without a
                                                            // label.
                                                            return value > 0 ? String.valueOf(value) : "";
                                                        }
                                                    });

        LineDataSet closedSet = chartUtil.generateLineDataSet(closedEntries,
                                                    "",
                                                    colors[1],
                                                    new IValueFormatter()
                                                            {
                                                                @Override
                                                                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
                                                                {
                                                                    return value > 0 ? String.valueOf(value) : "";
                                                                }
                                                            });

        LineData data = chartUtil.generateLineData(openSet, closedSet, Color.parseColor("#0A1216"), 10f);

        XAxis xAxisLine = openClosedLineChart.getXAxis();

        IAxisValueFormatter axisValueFormatter = new IAxisValueFormatter()
        {
            @Override
            public String getFormattedValue(float value, AxisBase axis)
            {
                // The axis range can reach past the available labels
                int index = (int) value;

                // Example: with 12 labels, an axis value of 3.6 truncates to index 3 and shows
                // xAxis[3], while 12 or -1 falls outside the array and shows an empty label.
                return index >= 0 && index < xAxis.length ? xAxis[index] : "";
            }
        };

        xAxisLine.setValueFormatter(axisValueFormatter);

        // If neither series has entries, nothing below runs, so the chart and range slider keep
        // whatever the previous load drew.
        if(openEntries.size() > 0 || closedEntries.size() > 0)
        {
            // Set Range View of chart
            setRangeView(xAxis);

            // Set style and format of x-axis
            xAxisLine.setYOffset(10f);
            // Forces exactly 10 labels across the visible window, rotated 40 degrees. The window
            // then opens on x 0 to 10, which matches the slider's initial start and end set in
            // setRangeView.
            xAxisLine.setLabelCount(10, true);
            xAxisLine.setLabelRotationAngle(40);

            // Set range of chart
            setOpenCloseChartRange(0, 10);

            // Adjust the chart position
            openClosedLineChart.setExtraBottomOffset(10f);

            // Settings data to chart
            openClosedLineChart.setData(data);

            // Chart legends
            String[] lineLegends = new String[] { "Opened", "Closed" };
            // The legend is built from the same colors array, with names in the same order as the
            // two data sets.
            chartUtil.generateLegend(openClosedLineChart, colors, lineLegends);

            // notifyDataSetChanged makes the chart recompute from the new data, and invalidate
            // redraws it.
            openClosedLineChart.notifyDataSetChanged();
            openClosedLineChart.invalidate();
        }
    }

    private void setRangeView(String[] range_string)
    {
        int rangeCount = range_string.length;

        // Old slider views are removed first, so repeated loads replace the slider instead of
        // stacking another one.
        rangeViewLayout.removeAllViews();

        // The slider is inflated without a parent, hence the lint suppression, and is attached
        // with addView at the end.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.custom_range_view, null);

        SimpleRangeView rangeView = view.findViewById(R.id.rangeView);
        // The slider has one step per label. Its initial selection of 0 to 10 is the same window
        // that setOpenCloseChartRange(0, 10) gives the chart.
        rangeView.setCount(rangeCount);
        rangeView.setStart(0);
        rangeView.setEnd(10);
        rangeView.setOnChangeRangeListener(new SimpleRangeView.OnChangeRangeListener()
        {
            @Override
            public void onRangeChanged(@NotNull SimpleRangeView rangeView, int start, int end)
            {
                // Dragging the slider moves the chart's visible x window to the selected start and
                // end.
                setOpenCloseChartRange(start, end);
            }
        });

        rangeViewLayout.addView(view);
    }

    private void setOpenCloseChartRange(int start, int end)
    {
        XAxis xAxisLine = openClosedLineChart.getXAxis();

        // Only the x-axis bounds change and the data stays the same, so this moves or resizes the
        // visible window over the existing points.
        xAxisLine.setAxisMinimum(start);
        xAxisLine.setAxisMaximum(end);

        openClosedLineChart.notifyDataSetChanged();
        openClosedLineChart.invalidate();
    }

    private void populateLatestUpdates(JSONObject object) throws JSONException
    {
    }

    /**
     * Runs one overall request. onPreExecute and onPostExecute run on the main thread and touch
     * views, while doInBackground runs on a worker thread and only makes the network call.
     */
    private class OverAllAsync extends AsyncTask<String, Void, String[]>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Showing progress bar while waiting for server response
            openClosedPB.setVisibility(View.VISIBLE);
            // The refresh button is hidden while the request runs and shown again in
            // onPostExecute.
            openClosedIB.setVisibility(View.GONE);
        }

        @Override
        protected String[] doInBackground(String... strings)
        {
            API api = API.getInstance();

            String api_url = api.overAllTMS();

            String [] response = null;

            try
            {
                // initializeClient is given the overall URL, the string "token" and the stored
                // token value. CommonParse turns the reply into the status and body pair that
                // populateJSON reads.
                response = CommonParse.parseResponse(ServiceCall.initializeClient(api_url, "token", token));
            }

            catch (IOException e)
            {
                // On IOException the response stays null, which onPostExecute reports as an
                // unobtainable response.
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String[] result)
        {
            super.onPostExecute(result);

            // The indicators are reset before parsing, so they clear even when the result is null
            // or parsing throws.
            openClosedPB.setVisibility(View.GONE);
            openClosedIB.setVisibility(View.VISIBLE);

            stopRefresh();

            try
            {
                if(result != null)
                    populateJSON(result);

                else
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
            }

            catch (Exception e)
            {
                // Any exception from parsing or filling views, including JSONException and
                // NumberFormatException, is logged and shown as one generic toast.
                Logger.error(TAG, e);

                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }
}
