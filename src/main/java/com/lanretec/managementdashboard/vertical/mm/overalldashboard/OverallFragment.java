/*
 * Shows six dashboard charts: purchase-order status counts across three years, stock value by
 * warehouse, stock value by age, and three vendor bar charts. onCreateView binds every view,
 * styles the charts through ChartUtil and starts one AsyncTask per chart. Each task hides its
 * chart's refresh button and shows a spinner, then fetches its endpoint on a worker thread with
 * the stored token and gets back a status/body pair. Back on the UI thread, the task restores the
 * button, counts its completion toward the pull-to-refresh indicator and hands the pair to a
 * populate method, which parses the JSON and redraws the chart. Pull-to-refresh restarts all six
 * tasks, while each refresh button restarts only its own chart after a connectivity check.
 */
package com.lanretec.managementdashboard.vertical.mm.overalldashboard;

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
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.utils.ChartUtil;
import com.lanretec.managementdashboard.utils.CommonParse;
import com.lanretec.managementdashboard.utils.ErrorMessage;
import com.lanretec.managementdashboard.utils.JsonValidate;
import com.lanretec.managementdashboard.utils.Logger;
import com.lanretec.managementdashboard.utils.MobileConnectivity;
import com.lanretec.managementdashboard.utils.ServiceCall;
import com.lanretec.managementdashboard.utils.SharedPreferencesData;
import com.lanretec.managementdashboard.utils.ToastMessage;
import com.lanretec.managementdashboard.vertical.api.API;
import com.lanretec.managementdashboard.vertical.common.Constants;

import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own swipe listener and click listener, so onCreateView registers this one
 * instance on the swipe container and on all six refresh buttons, and the callbacks reach the
 * tasks through the fields below.
 */
public class OverallFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private Context mContext;
    /**
     * Log tag passed to Logger.error when a task's post-processing throws.
     */
    private String TAG = "OverallFragment";
    private SwipeRefreshLayout swipeLayout;
    /**
     * Read once in onCreateView and passed to every request, so a token stored in preferences
     * later is not picked up until the view is created again.
     */
    private String token;

    private CardView purchaseOrderSummaryCV;
    private CardView stockValueByWareHouseCV;
    private CardView topFiveVendorsByOrderCV;
    private CardView topFiveVendorsByValuesCV;
    private CardView stockValueByAgeCV;
    private CardView topFiveVendorsByDeliveryCV;

    /**
     * Each chart has one refresh button and one spinner. A running task hides the button and shows
     * the spinner, and reverses both when it finishes, so at most one of the pair is visible.
     */
    private ImageButton purchaseOrderSummaryIB;
    private ImageButton stockValueByWareHouseIB;
    private ImageButton topFiveVendorsByOrderIB;
    private ImageButton topFiveVendorsByValuesIB;
    private ImageButton stockValueByAgeIB;
    private ImageButton topFiveVendorsByDeliveryIB;

    private ProgressBar purchaseOrderSummaryPB;
    private ProgressBar stockValueByWareHousePB;
    private ProgressBar topFiveVendorsByOrderPB;
    private ProgressBar topFiveVendorsByValuesPB;
    private ProgressBar stockValueByAgePB;
    private ProgressBar topFiveVendorsByDeliveryPB;

    /**
     * Looked up in onCreateView and then replaced by whatever ChartUtil.setAttributes returns. The
     * populate methods draw on these references.
     */
    private BarChart purchaseOrderSummaryBarChart;
    private BarChart topFiveVendorsByOrderBarChart;
    private BarChart topFiveVendorsByValuesBarChart;
    private BarChart topFiveVendorsByDeliveryBarChart;

    private PieChart stockValueByWareHousePieChart;
    private PieChart stockValueByAgePieChart;

    /**
     * Completions counted since the last pull-to-refresh. It is compared against 6, the number of
     * tasks callAllServices starts, to decide when to hide the swipe indicator.
     */
    private int serviceCount = 0;

    private ChartUtil chartUtil = ChartUtil.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_mm_overall, container, false);

        // Must be read before callAllServices at the end of this method, because every task's
        // doInBackground sends this value.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");

        swipeLayout = view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // Four colours that the swipe indicator cycles through while refreshing.
        swipeLayout.setColorSchemeColors(Color.parseColor("#7AD9FF"), Color.parseColor("#B00E0E"),  Color.parseColor("#00FFCC"),  Color.parseColor("#B7683F"));

        purchaseOrderSummaryCV = view.findViewById(R.id.purchaseOrderSummaryCardView);
        stockValueByWareHouseCV = view.findViewById(R.id.stockValueByWareHouseCardView);
        topFiveVendorsByOrderCV = view.findViewById(R.id.topFiveVendorsByOrdersCardView);
        topFiveVendorsByValuesCV = view.findViewById(R.id.topFiveVendorsByValuesCardView);
        topFiveVendorsByDeliveryCV = view.findViewById(R.id.topFiveVendorsByDeliveryCardView);
        stockValueByAgeCV = view.findViewById(R.id.stockAgeByValueCardView);

        purchaseOrderSummaryBarChart = view.findViewById(R.id.purchaseOrderBySummaryBarChart);
        stockValueByWareHousePieChart = view.findViewById(R.id.stockValueByWareHousePieChart);
        topFiveVendorsByOrderBarChart = view.findViewById(R.id.topFiveVendorsByOrderBarChart);
        topFiveVendorsByValuesBarChart = view.findViewById(R.id.topFiveVendorsByValuesBarChart);
        topFiveVendorsByDeliveryBarChart = view.findViewById(R.id.topFiveVendorsByDeliveryBarChart);
        stockValueByAgePieChart = view.findViewById(R.id.stockValueByAgePieChart);

        purchaseOrderSummaryIB = view.findViewById(R.id.poRefreshImageButton);
        stockValueByWareHouseIB = view.findViewById(R.id.stockValueRefreshImageButton);
        topFiveVendorsByOrderIB = view.findViewById(R.id.vendorsByOrderRefreshImageButton);
        topFiveVendorsByValuesIB = view.findViewById(R.id.vendorsByValueRefreshImageButton);
        topFiveVendorsByDeliveryIB = view.findViewById(R.id.vendorsByDeliveryRefreshImageButton);
        stockValueByAgeIB = view.findViewById(R.id.stockByAgeRefreshImageButton);

        purchaseOrderSummaryPB = view.findViewById(R.id.poLoadingSpinner);
        stockValueByWareHousePB = view.findViewById(R.id.stockValueLoadingSpinner);
        topFiveVendorsByOrderPB = view.findViewById(R.id.vendorsByOrderLoadingSpinner);
        topFiveVendorsByValuesPB = view.findViewById(R.id.vendorsByValueLoadingSpinner);
        topFiveVendorsByDeliveryPB = view.findViewById(R.id.vendorsByDeliveryLoadingSpinner);
        stockValueByAgePB = view.findViewById(R.id.stockByAgeLoadingSpinner);

        // All six buttons share this fragment as their listener. onClick tells them apart by view
        // id.
        purchaseOrderSummaryIB.setOnClickListener(this);
        stockValueByWareHouseIB.setOnClickListener(this);
        topFiveVendorsByOrderIB.setOnClickListener(this);
        topFiveVendorsByValuesIB.setOnClickListener(this);
        topFiveVendorsByDeliveryIB.setOnClickListener(this);
        stockValueByAgeIB.setOnClickListener(this);

        // The last flag is true only for the purchase-order bar chart and the two pie charts. The
        // three vendor bar charts get false.
        purchaseOrderSummaryBarChart = chartUtil.setAttributes(purchaseOrderSummaryBarChart, false, false, true);
        topFiveVendorsByOrderBarChart = chartUtil.setAttributes(topFiveVendorsByOrderBarChart, false, false, false);
        topFiveVendorsByValuesBarChart = chartUtil.setAttributes(topFiveVendorsByValuesBarChart, false, false, false);
        topFiveVendorsByDeliveryBarChart = chartUtil.setAttributes(topFiveVendorsByDeliveryBarChart, false, false, false);

        stockValueByWareHousePieChart = chartUtil.setAttributes(stockValueByWareHousePieChart, false, false, true);
        stockValueByAgePieChart = chartUtil.setAttributes(stockValueByAgePieChart, false, false, true);
        // Started last, after every view field is assigned. AsyncTask.execute runs onPreExecute
        // immediately on the calling UI thread, and each onPreExecute touches its button and
        // spinner.
        callAllServices();
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only single-chart refreshes check connectivity. When there is no connection, a toast is
        // shown and no task starts.
        if (MobileConnectivity.checkInternet(mContext)) {
            // Ids not listed here fall through and do nothing.
            switch (view.getId()) {
                case R.id.poRefreshImageButton:
                    new PurchaseOrderSummaryAsync().execute();
                    break;
                case R.id.stockValueRefreshImageButton:

                    new StockValueByWarehouseAsync().execute();
                    break;
                case R.id.vendorsByOrderRefreshImageButton:
                    new TopFiveVendorsByOrderAsync().execute();
                    break;
                case R.id.vendorsByValueRefreshImageButton:
                    new TopFiveVendorsByValueAsync().execute();
                    break;
                case R.id.vendorsByDeliveryRefreshImageButton:
                    new TopFiveVendorsByDeliveryAsync().execute();
                    break;
                case R.id.stockByAgeRefreshImageButton:
                    new StockAgeByValueAsync().execute();
                    break;
            }
        }else {
            ToastMessage.show(mContext, "Please check your internet connection, and try again.");
        }
    }

    @Override
    public void onRefresh() {
        // The reset is needed because the initial load already left the counter at 6. Without it,
        // the first finished task would make it 7, which is at least 6, and the indicator would
        // stop before the other five charts finished.
        serviceCount = 0;
        callAllServices();
    }

    /**
     * Called from every task's onPostExecute, which runs on the UI thread, so the plain int is
     * only touched from that thread. Tasks started from refresh buttons also increment it. The >=
     * check keeps the indicator off once six completions have been counted, e.g. the sixth
     * completion moves the count from 5 to 6 and stops the animation.
     */
    private void stopRefresh(){
        serviceCount++;
        if (serviceCount >= 6){
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Starts all six chart loads without a connectivity check. Under AsyncTask's default serial
     * executor the network calls run one at a time in this order, but every chart switches to its
     * spinner at once because onPreExecute runs synchronously.
     */
    private void callAllServices(){
        new PurchaseOrderSummaryAsync().execute();
        new StockValueByWarehouseAsync().execute();
        new TopFiveVendorsByOrderAsync().execute();
        new TopFiveVendorsByValueAsync().execute();
        new TopFiveVendorsByDeliveryAsync().execute();
        new StockAgeByValueAsync().execute();
    }
    /**
     * Loads the purchase-order status counts for three financial years and hands them to
     * populatePurchaseOrderSummary.
     */
    private class PurchaseOrderSummaryAsync extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hiding the button stops a second tap from starting another request for this chart
            // until onPostExecute shows it again.
            purchaseOrderSummaryIB.setVisibility(View.GONE);
            purchaseOrderSummaryPB.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on a worker thread and ignores its parameters, since execute is called with none.
         * An IOException leaves the result null, which onPostExecute reports as no response.
         */
        @Override
        protected String[] doInBackground(String... strings) {
            String[] response = null;
            String url = API.getInstance().overallPO();
            try {
                // The populate methods read index 0 of this array as a status and index 1 as
                // either the body or a message to show.
                response = CommonParse.parseResponse(ServiceCall.initializeClient(url, "token", token));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Runs on the UI thread. The button and spinner are restored before any parsing, so the
         * chart's controls recover even if populating throws.
         */
        @Override
        protected void onPostExecute(String[] response) {
            super.onPostExecute(response);
            purchaseOrderSummaryIB.setVisibility(View.VISIBLE);
            purchaseOrderSummaryPB.setVisibility(View.GONE);
            // Counted before populating, so a failed or unparsable response still counts toward
            // the six completions that end pull-to-refresh.
            stopRefresh();
            try {
                if (response != null) {
                    populatePurchaseOrderSummary(response);
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

    /**
     * Loads stock value per warehouse for the pie chart. Its lifecycle matches the purchase-order
     * task: spinner on, fetch, restore controls, count completion, populate.
     */
    private class StockValueByWarehouseAsync extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stockValueByWareHouseIB.setVisibility(View.GONE);
            stockValueByWareHousePB.setVisibility(View.VISIBLE);
        }

        @Override
        protected String[] doInBackground(String... strings) {
            String[] response = null;
            // Same request pattern as the other tasks. Only the endpoint from API differs.
            String url = API.getInstance().overallStockByWarehouseName();
            try {
                response = CommonParse.parseResponse(ServiceCall.initializeClient(url, "token", token));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String[] response) {
            super.onPostExecute(response);
            stockValueByWareHouseIB.setVisibility(View.VISIBLE);
            stockValueByWareHousePB.setVisibility(View.GONE);
            stopRefresh();
            try {
                if (response != null) {
                    populateStockValueByWarehouse(response);
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

    /**
     * Loads the vendor ranking by order for a bar chart, with per-vendor colours supplied by the
     * response.
     */
    private class TopFiveVendorsByOrderAsync extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            topFiveVendorsByOrderIB.setVisibility(View.GONE);
            topFiveVendorsByOrderPB.setVisibility(View.VISIBLE);
        }

        @Override
        protected String[] doInBackground(String... strings) {
            String[] response = null;
            // Endpoint for vendor-by-order data. The response is handed to
            // populateTopFiveVendorByOrders.
            String url = API.getInstance().topFiveVendorsByOrder();
            try {
                response = CommonParse.parseResponse(ServiceCall.initializeClient(url, "token", token));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String[] response) {
            super.onPostExecute(response);
            topFiveVendorsByOrderIB.setVisibility(View.VISIBLE);
            topFiveVendorsByOrderPB.setVisibility(View.GONE);
            stopRefresh();
            try {
                if (response != null) {
                    populateTopFiveVendorByOrders(response);
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

    /**
     * Loads the vendor ranking by value. The response has the same shape as the by-order task and
     * is drawn on its own bar chart.
     */
    private class TopFiveVendorsByValueAsync extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            topFiveVendorsByValuesIB.setVisibility(View.GONE);
            topFiveVendorsByValuesPB.setVisibility(View.VISIBLE);
        }

        @Override
        protected String[] doInBackground(String... strings) {
            String[] response = null;
            String url = API.getInstance().topFiveVendorsValue();
            try {
                response = CommonParse.parseResponse(ServiceCall.initializeClient(url, "token", token));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String[] response) {
            super.onPostExecute(response);
            topFiveVendorsByValuesIB.setVisibility(View.VISIBLE);
            topFiveVendorsByValuesPB.setVisibility(View.GONE);
            stopRefresh();
            try {
                if (response != null) {
                    populateTopFiveVendorByValue(response);
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

    /**
     * Loads per-year delivery figures for the delivery bar chart. Unlike the other vendor charts,
     * the response carries no colours.
     */
    private class TopFiveVendorsByDeliveryAsync extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            topFiveVendorsByDeliveryIB.setVisibility(View.GONE);
            topFiveVendorsByDeliveryPB.setVisibility(View.VISIBLE);
        }

        @Override
        protected String[] doInBackground(String... strings) {
            String[] response = null;
            String url = API.getInstance().topFiveVendorsByDelivery();
            try {
                response = CommonParse.parseResponse(ServiceCall.initializeClient(url, "token", token));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String[] response) {
            super.onPostExecute(response);
            topFiveVendorsByDeliveryIB.setVisibility(View.VISIBLE);
            topFiveVendorsByDeliveryPB.setVisibility(View.GONE);
            stopRefresh();
            try {
                if (response != null) {
                    populateTopFiveVendorByDelivery(response);
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

    /**
     * Loads stock value split into four age buckets for the second pie chart.
     */
    private class StockAgeByValueAsync extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stockValueByAgeIB.setVisibility(View.GONE);
            stockValueByAgePB.setVisibility(View.VISIBLE);
        }

        @Override
        protected String[] doInBackground(String... strings) {
            String[] response = null;
            String url = API.getInstance().overallStockByAge();
            try {
                response = CommonParse.parseResponse(ServiceCall.initializeClient(url, "token", token));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String[] response) {
            super.onPostExecute(response);
            stockValueByAgeIB.setVisibility(View.VISIBLE);
            stockValueByAgePB.setVisibility(View.GONE);
            stopRefresh();
            try {
                if (response != null) {
                    populateStockAgeByValue(response);
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

    /**
     * Handles three outcomes. ServiceCall.ERROR_STATUS shows index 1 as a toast. Constants.SUCCESS
     * draws the chart. Any other status parses index 1 as a JSON object for ErrorMessage, and a
     * body that is not an object throws JSONException to the task's catch.
     */
    private void populatePurchaseOrderSummary(String[] response) throws JSONException{
        if (!response[0].equals(ServiceCall.ERROR_STATUS)){
            if (response[0].equals(Constants.SUCCESS)){
                // The success body is one flat JSON object with current, previous and
                // second-previous keys, not an array.
                JSONObject jsonObject = new JSONObject(response[1]);

                // Slots 0, 1 and 2 hold the current, previous and second-previous year labels. The
                // axis formatter below maps positions 0, 1 and 2 to these slots, so the data rows
                // must be added in the same order.
                final String[] xValueLabel = new String[3];

                //region X Value ---- Financial Year --------------------------------------------------------------------------------------
                int fromYear = 0;
                int toYear = 0;
                //endregion
                ArrayList<float[]> data = new ArrayList<>();
                //region Current Year --------------------------------------------------------------------------------------
                fromYear = JsonValidate.view(jsonObject, "currentFromYear", 0);
                toYear = JsonValidate.view(jsonObject, "currentToYear", 0);

                float currentYrDeliveryCount = JsonValidate.view(jsonObject, "currentYrDeliveryCount", 0);
                float currentYrPartlyDeliveredCount = JsonValidate.view(jsonObject, "currentYrPartlyDeliveredCount", 0);
                float currentYrPendingCount = JsonValidate.view(jsonObject, "currentYrPendingCount", 0);
                float currentYrCanclledCount = JsonValidate.view(jsonObject, "currentYrCanclledCount", 0);
                float currentYrInActive = JsonValidate.view(jsonObject, "currentYrInActive", 0);
                // The five counts per year must stay in this order: delivered, partly delivered,
                // pending, cancelled, inactive. The colours and the legend labels further down are
                // matched to the counts by position.
                data.add(new float[]{currentYrDeliveryCount, currentYrPartlyDeliveredCount, currentYrPendingCount, currentYrCanclledCount, currentYrInActive});

                // A year that starts and ends in the same calendar year gets one number: from
                // 2020, to 2020 gives "FY2020". A split year gives both: from 2019, to 2020 gives
                // "FY2019-2020".
                xValueLabel[0] = fromYear == toYear ? "FY" + fromYear : "FY" + fromYear + "-" + toYear;
                //endregion

                //region Previous Year --------------------------------------------------------------------------------------
                fromYear = JsonValidate.view(jsonObject, "previousFromYear", 0);
                toYear = JsonValidate.view(jsonObject, "previousToYear", 0);

                float previousYrDeliveryCount = JsonValidate.view(jsonObject, "previousYrDeliveryCount", 0);
                float previousYrPartlyDeliveredCount = JsonValidate.view(jsonObject, "previousYrPartlyDeliveredCount", 0);
                float previousYrPendingCount = JsonValidate.view(jsonObject, "previousYrPendingCount", 0);
                float previousYrCanclledCount = JsonValidate.view(jsonObject, "previousYrCanclledCount", 0);
                float previousYrInActive = JsonValidate.view(jsonObject, "previousYrInActive", 0);

                data.add(new float[]{previousYrDeliveryCount, previousYrPartlyDeliveredCount, previousYrPendingCount, previousYrCanclledCount, previousYrInActive});
                xValueLabel[1] = fromYear == toYear ? "FY" + fromYear : "FY" + fromYear + "-" + toYear;
                //endregion

                //region Second Previous Year --------------------------------------------------------------------------------------
                fromYear = JsonValidate.view(jsonObject, "secPreviousFromYear", 0);
                toYear = JsonValidate.view(jsonObject, "secPreviousToYear", 0);

                float secPreviousYrDeliveryCount = JsonValidate.view(jsonObject, "secPreviousYrDeliveryCount", 0);
                float secPreviousYrPartlyDeliveredCount = JsonValidate.view(jsonObject, "secPreviousYrPartlyDeliveredCount", 0);
                float secPreviousYrPendingCount = JsonValidate.view(jsonObject, "secPreviousYrPendingCount", 0);
                float secPreviousYrCanclledCount = JsonValidate.view(jsonObject, "secPreviousYrCanclledCount", 0);
                float secPreviousYrInActive = JsonValidate.view(jsonObject, "secPreviousYrInActive", 0);

                data.add(new float[]{secPreviousYrDeliveryCount, secPreviousYrPartlyDeliveredCount, secPreviousYrPendingCount, secPreviousYrCanclledCount, secPreviousYrInActive});

                xValueLabel[2] = fromYear == toYear ? "FY" + fromYear : "FY" + fromYear + "-" + toYear;
                //endregion

                ArrayList<BarEntry> entries = chartUtil.generateBarEntry(data);
                int[] colors = new int[]{Color.parseColor("#5d7e01"), Color.parseColor("#FF6600"), Color.parseColor("#ffad30"), Color.parseColor("#CC0000"), Color.parseColor("#0A1216")};
                // The colours array has five entries, one per count in each row.
                BarDataSet barDataSet = chartUtil.generateBarDataSet(entries, "", colors, new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        // Hides labels for zero values: a count of 4 prints "4.0", and 0 prints
                        // nothing, so empty statuses leave no stray "0.0".
                        return value > 0 ? String.valueOf(value) : "";
                    }
                });
                BarData barData = chartUtil.generateBarData(barDataSet, Color.parseColor("#0A1216"), 10);
                final XAxis xAxis = purchaseOrderSummaryBarChart.getXAxis();

                // Set before the emptiness check, so even a response with no entries replaces the
                // chart's previous axis formatter.
                xAxis.setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // Only exact positions 0, 1 and 2 are labelled. Any other axis value, such
                        // as 0.5 or 3, gets an empty string, which also keeps the index inside the
                        // three-element array.
                        if (value == 0 || value == 1 || value == 2) {
                            return xValueLabel[(int) value];
                        } else {
                            return "";
                        }
                    }
                });

                if (entries.size() > 0) {
                    String[] legendLabel = new String[]{"Delivered", "Partly Delivered", "Pending", "Cancelled", "Inactive"};
                    chartUtil.generateLegend(purchaseOrderSummaryBarChart, colors, legendLabel);
                    // Pushes the axis labels down by 10 and adds the same room under the chart, so
                    // the shifted labels are not clipped.
                    xAxis.setYOffset(10);
                    purchaseOrderSummaryBarChart.setExtraBottomOffset(10);
                    purchaseOrderSummaryBarChart.setData(barData);
                    // notifyDataSetChanged recomputes the chart from the new data, and invalidate
                    // then schedules the redraw. Both are needed for the new bars to appear.
                    purchaseOrderSummaryBarChart.notifyDataSetChanged();
                    purchaseOrderSummaryBarChart.invalidate();
                }
            }else {
                ErrorMessage.show(mContext, new JSONObject(response[1]));
            }
        }else {
            ToastMessage.show(mContext, response[1]);
        }
    }

    private void populateStockValueByWarehouse(String[] response) throws JSONException{
        if (!response[0].equals(ServiceCall.ERROR_STATUS)){
            if (response[0].equals(Constants.SUCCESS)){
                // The success body is a JSON array with one object per warehouse. An empty array
                // yields an empty pie with centre text "Total\n0.0".
                JSONArray jsonArray = new JSONArray(response[1]);
                boolean[] exploded = new boolean[jsonArray.length()];
                String[] label = new String[jsonArray.length()];
                float[] value = new float[jsonArray.length()];
                // Running sum of the slice values shown in the pie centre, e.g. values 1200.5 and
                // 300 give 1500.5.
                float total = 0;

                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    exploded[i] = JsonValidate.view(jsonObject, "exploded", false);
                    label[i] = JsonValidate.view(jsonObject, "label", "N/A");
                    // The value is read as a string with "0" as the fallback and parsed here. A
                    // non-numeric string throws NumberFormatException, which the task's catch
                    // turns into the unexpected-error toast.
                    value[i] = Float.parseFloat(JsonValidate.view(jsonObject, "value", "0"));
                    total += value[i];
                }

                ArrayList<PieEntry> pieEntries = chartUtil.generatePieEntry(label, value);
                // Slice colours come from the library's LIBERTY_COLORS template rather than from
                // the response.
                PieDataSet pieDataSet = chartUtil.generatePieDataSet(pieEntries, "", ColorTemplate.LIBERTY_COLORS, new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        // Unlike the bar charts, every slice value is printed, zero included.
                        return String.valueOf(value);
                    }
                });
                PieData pieData = chartUtil.generatePieData(pieDataSet, Color.parseColor("#0A1216"), 10);

                stockValueByWareHousePieChart.setEntryLabelColor(Color.parseColor("#0A1216"));
                stockValueByWareHousePieChart.setData(pieData);
                // Produces two lines in the hole, e.g. "Total" over "1500.5".
                stockValueByWareHousePieChart.setCenterText("Total\n" + String.valueOf(total));
                stockValueByWareHousePieChart.notifyDataSetChanged();
                stockValueByWareHousePieChart.invalidate();
            }else {
                ErrorMessage.show(mContext, new JSONObject(response[1]));
            }
        }else {
            ToastMessage.show(mContext, response[1]);
        }
    }

    /**
     * The success body is a JSON array of objects with "color", "vendor" and "value". Index i in
     * the three arrays below describes the same vendor's bar, label and colour.
     */
    private void populateTopFiveVendorByOrders(String[] response) throws JSONException{
        if (!response[0].equals(ServiceCall.ERROR_STATUS)){
            if (response[0].equals(Constants.SUCCESS)){
                JSONArray jsonArray = new JSONArray(response[1]);
                int[] color = new int[jsonArray.length()];
                final String[] xValueLabel = new String[jsonArray.length()];
                float[] yValues = new float[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each bar's colour is a hex string from the response, with "#FFFFFF" passed
                    // as the fallback. A malformed string makes Color.parseColor throw, and the
                    // task's catch handles it.
                    color[i] = Color.parseColor(JsonValidate.view(jsonObject, "color", "#FFFFFF"));
                    xValueLabel[i] = JsonValidate.view(jsonObject, "vendor","N/A");
                    yValues[i] = Float.parseFloat(JsonValidate.view(jsonObject, "value", "0"));
                }

                // One entry per array element. An empty array leaves entries empty, so the chart
                // and its labels are not updated below.
                ArrayList<BarEntry> entries = chartUtil.generateBarEntry(yValues);
                BarDataSet barDataSet = chartUtil.generateBarDataSet(entries, "", color, new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        return value > 0 ? String.valueOf(value) : "";
                    }
                });
                BarData barData = chartUtil.generateBarData(barDataSet, Color.parseColor("#0A1216"), 10);
                XAxis xAxis = topFiveVendorsByOrderBarChart.getXAxis();
                // Turns an axis position into a vendor name by truncating it to an index, e.g. 2.0
                // gives xValueLabel[2].
                IAxisValueFormatter formatter = new IAxisValueFormatter() {

                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        return xValueLabel[(int)value];
                    }

                };

                if (entries.size() > 0) {
                    xAxis.setValueFormatter(formatter);
                    xAxis.setYOffset(10);
                    topFiveVendorsByOrderBarChart.setExtraBottomOffset(10);
                    topFiveVendorsByOrderBarChart.setData(barData);
                    // The legend reuses the bar colours and vendor names in the same order, so
                    // each legend entry matches its bar.
                    chartUtil.generateLegend(topFiveVendorsByOrderBarChart, color, xValueLabel);
                    topFiveVendorsByOrderBarChart.notifyDataSetChanged();
                    topFiveVendorsByOrderBarChart.invalidate();
                }
            }else {
                ErrorMessage.show(mContext, new JSONObject(response[1]));
            }
        }else {
            ToastMessage.show(mContext, response[1]);
        }
    }

    /**
     * Same parsing and drawing as populateTopFiveVendorByOrders, applied to the by-value response
     * and chart.
     */
    private void populateTopFiveVendorByValue(String[] response) throws JSONException{
        if (!response[0].equals(ServiceCall.ERROR_STATUS)){
            if (response[0].equals(Constants.SUCCESS)){
                JSONArray jsonArray = new JSONArray(response[1]);
                int[] color = new int[jsonArray.length()];
                final String[] xValueLabel = new String[jsonArray.length()];
                float[] yValues = new float[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Colour, vendor name and value are read per element exactly as in the
                    // by-order chart, with the same fallbacks.
                    color[i] = Color.parseColor(JsonValidate.view(jsonObject, "color", "#FFFFFF"));
                    xValueLabel[i] = JsonValidate.view(jsonObject, "vendor","N/A");
                    yValues[i] = Float.parseFloat(JsonValidate.view(jsonObject, "value", "0"));
                }

                ArrayList<BarEntry> entries = chartUtil.generateBarEntry(yValues);
                BarDataSet barDataSet = chartUtil.generateBarDataSet(entries, "", color, new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        return value > 0 ? String.valueOf(value) : "";
                    }
                });
                BarData barData = chartUtil.generateBarData(barDataSet, Color.parseColor("#0A1216"), 10);
                XAxis xAxis = topFiveVendorsByValuesBarChart.getXAxis();
                IAxisValueFormatter formatter = new IAxisValueFormatter() {

                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // Truncates the axis position to index into the vendor names, e.g. 1.0
                        // gives xValueLabel[1].
                        return xValueLabel[(int)value];
                    }

                };

                // With an empty response the chart keeps its earlier bars, labels and legend.
                if (entries.size() > 0) {
                    xAxis.setValueFormatter(formatter);
                    xAxis.setYOffset(10);
                    topFiveVendorsByValuesBarChart.setExtraBottomOffset(10);
                    topFiveVendorsByValuesBarChart.setData(barData);
                    chartUtil.generateLegend(topFiveVendorsByValuesBarChart, color, xValueLabel);
                    topFiveVendorsByValuesBarChart.notifyDataSetChanged();
                    topFiveVendorsByValuesBarChart.invalidate();
                }
            }else {
                ErrorMessage.show(mContext, new JSONObject(response[1]));
            }
        }else {
            ToastMessage.show(mContext, response[1]);
        }
    }

    /**
     * The success body is a JSON array keyed by "year" and "Delivery", with capital D. Every bar
     * shares one fixed colour instead of a colour from the response.
     */
    private void populateTopFiveVendorByDelivery(String[] response) throws JSONException{
        if (!response[0].equals(ServiceCall.ERROR_STATUS)){
            if (response[0].equals(Constants.SUCCESS)){
                JSONArray jsonArray = new JSONArray(response[1]);
                final String[] xValueLabel = new String[jsonArray.length()];
                float[] yValues = new float[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    xValueLabel[i] = JsonValidate.view(jsonObject, "year","N/A");
                    // Each value is read as a string with "0" as the fallback and parsed, so a
                    // non-numeric value throws to the task's catch.
                    yValues[i] = Float.parseFloat(JsonValidate.view(jsonObject, "Delivery", "0"));
                }

                ArrayList<BarEntry> entries = chartUtil.generateBarEntry(yValues);
                int color = Color.parseColor("#67b7dc");
                // This call passes a single int colour rather than an array, so all bars are drawn
                // in that one colour.
                BarDataSet barDataSet = chartUtil.generateBarDataSet(entries, "", color, new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        return value > 0 ? String.valueOf(value) : "";
                    }
                });
                BarData barData = chartUtil.generateBarData(barDataSet, Color.parseColor("#0A1216"), 10);
                XAxis xAxis = topFiveVendorsByDeliveryBarChart.getXAxis();
                IAxisValueFormatter formatter = new IAxisValueFormatter() {

                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        return xValueLabel[(int)value];
                    }

                };

                if (entries.size() > 0) {
                    xAxis.setValueFormatter(formatter);
                    xAxis.setYOffset(10);
                    topFiveVendorsByDeliveryBarChart.setExtraBottomOffset(10);
                    topFiveVendorsByDeliveryBarChart.setData(barData);
                    // The legend gets the single colour together with every year label.
                    chartUtil.generateLegend(topFiveVendorsByDeliveryBarChart, color, xValueLabel);
                    topFiveVendorsByDeliveryBarChart.notifyDataSetChanged();
                    topFiveVendorsByDeliveryBarChart.invalidate();
                }
            }else {
                ErrorMessage.show(mContext, new JSONObject(response[1]));
            }
        }else {
            ToastMessage.show(mContext, response[1]);
        }
    }

    /**
     * Only the first element of the response array is read. An empty array makes getJSONObject(0)
     * throw JSONException, which the task reports as an unexpected error.
     */
    private void populateStockAgeByValue(String[] response) throws JSONException{
        if (!response[0].equals(ServiceCall.ERROR_STATUS)){
            if (response[0].equals(Constants.SUCCESS)){
                JSONArray jsonArray = new JSONArray(response[1]);
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                float days30Record = Float.parseFloat(JsonValidate.view(jsonObject, "days30Record", "0"));
                // The JSON keys use a lowercase "to" (e.g. "days31to60Record"), unlike the
                // camel-case local names.
                float days31To60Record = Float.parseFloat(JsonValidate.view(jsonObject, "days31to60Record", "0"));
                float days61To90Record = Float.parseFloat(JsonValidate.view(jsonObject, "days61to90Record", "0"));
                float above90Record = Float.parseFloat(JsonValidate.view(jsonObject, "above90Record", "0"));
                Float finalTotal = Float.parseFloat(JsonValidate.view(jsonObject, "finalTotal", "0"));

                // Labels, values and colours are matched by position: bucket i gets labels[i],
                // value[i] and color[i].
                String[] labels = new String[]{"0-30 Days", "31-60 Days", "61-90 Days", "Above 90 Days"};
                float[] value = new float[]{days30Record, days31To60Record, days61To90Record, above90Record};
                int[] color = new int[]{Color.parseColor("#84b761"), Color.parseColor("#67b7dc"), Color.parseColor("#fdd400"), Color.parseColor("#cc4748")};

                ArrayList<PieEntry> pieEntries = chartUtil.generatePieEntry(labels, value);
                PieDataSet pieDataSet = chartUtil.generatePieDataSet(pieEntries, "", color, new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        // Prints every slice value, zero included, as with the warehouse pie.
                        return String.valueOf(value);
                    }
                });
                PieData pieData = chartUtil.generatePieData(pieDataSet, Color.parseColor("#0A1216"), 10);

                stockValueByAgePieChart.setEntryLabelColor(Color.parseColor("#0A1216"));
                // Unlike the warehouse pie, no centre text is set here.
                stockValueByAgePieChart.setData(pieData);
                stockValueByAgePieChart.notifyDataSetChanged();
                stockValueByAgePieChart.invalidate();
            }else {
                ErrorMessage.show(mContext, new JSONObject(response[1]));
            }
        }else {
            ToastMessage.show(mContext, response[1]);
        }
    }
}
