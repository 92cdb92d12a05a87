/*
 * Robolectric tests for the MM dashboard's Overall and Payment fragments. Each test signs in,
 * builds DashboardActivity, finds the fragment, and checks its charts or text views against the
 * example data from the stub DashboardServer. The shown and legend helpers turn a chart into one
 * string, so a whole chart is checked in a single assertion. Tests that need other server data
 * either override single paths with answer and stopAnswering, or serve an edited copy of a JSON
 * file through serverWith. Each undoes its change in a finally block, so the change is also undone
 * when an assertion fails.
 */
package com.lanretec.managementdashboard.vertical.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.lanretec.managementdashboard.AppTestSupport;
import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.utils.SharedPreferencesData;
import com.lanretec.managementdashboard.vertical.common.Constants;
import com.lanretec.managementdashboard.vertical.common.DashboardActivity;
import com.lanretec.managementdashboard.vertical.mm.overalldashboard.OverallFragment;
import com.lanretec.managementdashboard.vertical.mm.paymentdashboard.PaymentFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

import stubserver.DashboardServer;

@RunWith(RobolectricTestRunner.class)
public class MmDashboardTest {
    private static final String PAYMENTS = "/mm/wsDashBoard/paymentDashboard";

    /**
     * JUnit deletes this folder after each test; serverWith is given its root for the edited JSON
     * copies.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Each entry as "label=value;", the label as the chart shows it, a stacked bar's parts in order. */
    private static String shown(Chart<?> chart) throws Exception {
        StringBuilder s = new StringBuilder();
        // Only data set 0 is read, because each entry already holds a stacked bar's parts.
        DataSet<?> set = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            // A plain bar entry has no stacked values, so getYVals gives null and the single Y is
            // printed, e.g. "Apex Steel=38.0"; a stacked one prints every part, e.g.
            // "FY2018-2019=[42.0, 11.0, 17.0, 3.0, 2.0]".
            float[] parts = e instanceof BarEntry ? ((BarEntry) e).getYVals() : null;
            // A pie entry carries its own label, and any other entry is taken to be a bar labelled
            // by the X-axis formatter for its x, so a chart of another kind would fail the cast.
            s.append(e instanceof PieEntry ? ((PieEntry) e).getLabel()
                            : ((BarChart) chart).getXAxis().getValueFormatter().getFormattedValue(e.getX(), null))
                    .append('=').append(parts == null ? String.valueOf(e.getY()) : Arrays.toString(parts)).append(';');
        }
        return s.toString();
    }

    private static String legend(Chart<?> chart) {
        // This uses the same trailing-semicolon form as shown, so a vendor chart's legend can be
        // compared with its shown string once the values are stripped; a legend with no entries
        // gives ";".
        return Arrays.stream(chart.getLegend().getEntries()).map(e -> e.label).collect(Collectors.joining(";", "", ";"));
    }

    // The six charts as the example data fills them; a card refresh reloads its chart, with no
    // network it shows the connection toast instead; pull-to-refresh reloads all six, then stops.
    @Test
    public void overallChartsFillAndRefresh() throws Exception {
        // Sign-in comes before setupActivity, because building the activity starts the loads that
        // the assertions read.
        AppTestSupport.signedIn(Constants.MM);
        DashboardActivity a = Robolectric.setupActivity(DashboardActivity.class);
        OverallFragment overall = AppTestSupport.fragment(a, OverallFragment.class);
        View v = overall.getView();
        BarChart po = v.findViewById(R.id.purchaseOrderBySummaryBarChart);
        PieChart warehouse = v.findViewById(R.id.stockValueByWareHousePieChart);
        BarChart byOrder = v.findViewById(R.id.topFiveVendorsByOrderBarChart);
        BarChart byValue = v.findViewById(R.id.topFiveVendorsByValuesBarChart);
        BarChart byDelivery = v.findViewById(R.id.topFiveVendorsByDeliveryBarChart);
        PieChart age = v.findViewById(R.id.stockValueByAgePieChart);
        // Only the age pie is awaited, and settle is called before the other five charts are read.
        AppTestSupport.waitFor(() -> age.getData() != null);
        AppTestSupport.settle();

        // The chart shows three financial years, newest first, each a stacked bar of five parts in
        // legend order; FY2018-2019 has 42 delivered, 11 partly delivered, and so on.
        assertEquals("FY2018-2019=[42.0, 11.0, 17.0, 3.0, 2.0];FY2017-2018=[118.0, 6.0, 4.0, 9.0, 5.0];"
                + "FY2016-2017=[104.0, 2.0, 1.0, 7.0, 8.0];", shown(po));
        assertEquals("Delivered;Partly Delivered;Pending;Cancelled;Inactive;", legend(po));
        // The formatter gives "" for a position between bars (0.5) and for one past the three
        // years (3), so only indices 0 to 2 get a label.
        assertEquals("", po.getXAxis().getValueFormatter().getFormattedValue(0.5f, null));
        assertEquals("", po.getXAxis().getValueFormatter().getFormattedValue(3f, null));
        // The bar value formatter hides zero parts: 0 prints as "" and 42 as "42.0".
        assertEquals("", po.getData().getDataSetByIndex(0).getValueFormatter().getFormattedValue(0f, null, 0, null));
        assertEquals("42.0", po.getData().getDataSetByIndex(0).getValueFormatter().getFormattedValue(42f, null, 0, null));

        assertEquals("Main Store=48.25;North Yard=31.6;South Depot=17.4;Spares Store=9.15;", shown(warehouse));
        // The centre shows the sum of the four slices: 48.25 + 31.6 + 17.4 + 9.15 = 106.4.
        assertEquals("Total\n106.4", warehouse.getCenterText().toString());
        // Unlike the bar formatter, the pie formatter prints zero as "0.0".
        assertEquals("0.0", warehouse.getData().getDataSetByIndex(0).getValueFormatter().getFormattedValue(0f, null, 0, null));

        // Each vendor chart lists the same five vendors from the highest value down, here 38 to
        // 18; the other two charts order them differently.
        String order = "Apex Steel=38.0;Bharat Castings=31.0;Crest Polymers=27.0;Delta Fasteners=22.0;Evergreen Packaging=18.0;";
        assertEquals(order, shown(byOrder));
        // Stripping each "=value" gives the legend form, e.g. "Apex Steel;Bharat Castings;...", so
        // the legend names the bars in bar order.
        assertEquals(order.replaceAll("=[0-9.]+", ""), legend(byOrder));
        String value = "Bharat Castings=64.2;Apex Steel=51.75;Delta Fasteners=40.1;Crest Polymers=33.6;Evergreen Packaging=21.45;";
        assertEquals(value, shown(byValue));
        assertEquals(value.replaceAll("=[0-9.]+", ""), legend(byValue));
        String delivery = "Crest Polymers=96.0;Apex Steel=93.0;Evergreen Packaging=90.0;Bharat Castings=88.0;Delta Fasteners=85.0;";
        assertEquals(delivery, shown(byDelivery));
        assertEquals(delivery.replaceAll("=[0-9.]+", ""), legend(byDelivery));
        assertEquals("0-30 Days=42.1;31-60 Days=28.35;61-90 Days=17.8;Above 90 Days=18.15;", shown(age));

        View button = v.findViewById(R.id.vendorsByDeliveryRefreshImageButton);
        // The old data object is kept so the wait below detects the reload by reference, not by
        // content.
        Object before = byDelivery.getData();
        button.performClick();
        // The button is hidden while its card reloads, unlike the no-network case below, where it
        // stays visible.
        assertEquals(View.GONE, button.getVisibility());
        AppTestSupport.waitFor(() -> byDelivery.getData() != before);

        SwipeRefreshLayout swipe = v.findViewById(R.id.swipe_container);
        PieData old = age.getData();
        // onRefresh is called directly, not through a swipe, so the layout is marked as refreshing
        // first; the wait below then ends when the fragment clears that flag after reloading.
        swipe.setRefreshing(true);
        overall.onRefresh();
        AppTestSupport.waitFor(() -> !swipe.isRefreshing());
        assertNotSame(old, age.getData());

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no Wi-Fi or mobile network info, the shadow ConnectivityManager reports no network;
        // this step comes last because nothing after it needs a load.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        button = v.findViewById(R.id.poRefreshImageButton);
        button.performClick();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(Constants.CHECK_CONNECTION, ShadowToast.getTextOfLatestToast());
    }

    // A card refresh that brings no vendors keeps the bars shown and the labels they had.
    @Test
    public void emptyVendorListsKeepTheShownLabels() throws Exception {
        AppTestSupport.signedIn(Constants.MM);
        View v = AppTestSupport.fragment(Robolectric.setupActivity(DashboardActivity.class), OverallFragment.class).getView();
        // Each row pairs a vendor chart with its refresh button, in the same order as paths below.
        int[][] cards = {{R.id.topFiveVendorsByOrderBarChart, R.id.vendorsByOrderRefreshImageButton},
                {R.id.topFiveVendorsByValuesBarChart, R.id.vendorsByValueRefreshImageButton},
                {R.id.topFiveVendorsByDeliveryBarChart, R.id.vendorsByDeliveryRefreshImageButton}};
        AppTestSupport.waitFor(() -> ((Chart<?>) v.findViewById(R.id.stockValueByAgePieChart)).getData() != null);
        AppTestSupport.settle();
        String[] before = new String[3];
        for (int i = 0; i < 3; i++) before[i] = shown(v.findViewById(cards[i][0]));
        DashboardServer server = AppTestSupport.server();
        String[] paths = {"/mm/wsDashBoard/findByOrder", "/mm/wsDashBoard/findVendorByValue", "/mm/wsDashBoard/topFiveVendorByDelivery"};
        // Status "1" with an empty msg list is a success body that carries no vendors.
        for (String path : paths) server.answer(path, "{\"status\":\"1\",\"msg\":[]}");
        try {
            for (int[] card : cards) v.findViewById(card[1]).performClick();
            // Buttons are hidden while their card loads, so all three being visible again means
            // every refresh has ended.
            AppTestSupport.waitFor(() -> Arrays.stream(cards).allMatch(c -> v.findViewById(c[1]).getVisibility() == View.VISIBLE));
            AppTestSupport.settle();
            for (int i = 0; i < 3; i++) assertEquals(before[i], shown(v.findViewById(cards[i][0])));
        } finally {
            for (String path : paths) server.stopAnswering(path);
        }
    }

    // The seven payment figures as the server sends them; refreshed from data missing one: "N/A".
    @Test
    public void paymentFiguresAndAMissingOne() throws Exception {
        AppTestSupport.signedIn(Constants.MM);
        DashboardActivity a = Robolectric.setupActivity(DashboardActivity.class);
        PaymentFragment payments = AppTestSupport.fragment(a, PaymentFragment.class);
        int[] ids = {R.id.overDueValueTextView, R.id.todayValueTextView, R.id.tomorrowValueTextView,
                R.id.restOfWeekValueTextView, R.id.restOfMonthValueTextView, R.id.nextMonthValueTextView,
                R.id.totalPayableValueTextView};
        TextView total = payments.getView().findViewById(ids[6]);
        AppTestSupport.waitFor(() -> total.length() > 0);
        StringBuilder shown = new StringBuilder();
        for (int id : ids) shown.append(((TextView) payments.getView().findViewById(id)).getText()).append(';');
        // The six period figures add up to the total: 125400 + 18250 + 9600 + 32150 + 74800 +
        // 56300 = 316500.
        assertEquals("125400.00;18250.00;9600.00;32150.00;74800.00;56300.00;316500.00;", shown.toString());

        // The edit removes the todayDue field together with its trailing comma, so the JSON stays
        // valid.
        DashboardServer server = AppTestSupport.serverWith(tmp.getRoot(), "mm/wsDashBoard/paymentDashboard.json",
                json -> json.replace("\"todayDue\": \"18250.00\",", ""));
        try {
            payments.onRefresh();
            AppTestSupport.waitFor(() -> server.lastHeaders(PAYMENTS) != null);
            AppTestSupport.settle();
            // A field missing from the body is shown as "N/A", not left empty.
            assertEquals("N/A", ((TextView) payments.getView().findViewById(ids[1])).getText().toString());
            // The total stays 316500.00 rather than the 298250.00 the remaining periods sum to, so
            // it is shown as sent, not recomputed.
            assertEquals("316500.00", total.getText().toString());
        } finally {
            server.stop();
            AppTestSupport.server();
        }
    }

    // A single-year period is labelled by its one year.
    @Test
    public void purchaseOrderYearLabels() throws Exception {
        AppTestSupport.signedIn(Constants.MM);
        // The edited file is served before the activity is built, so the first load already reads
        // a period ending in 2018.
        DashboardServer server = AppTestSupport.serverWith(tmp.getRoot(), "mm/wsDashBoard/overAllPos.json",
                json -> json.replace("\"currentToYear\": 2019", "\"currentToYear\": 2018"));
        try {
            DashboardActivity a = Robolectric.setupActivity(DashboardActivity.class);
            BarChart po = AppTestSupport.fragment(a, OverallFragment.class).getView().findViewById(R.id.purchaseOrderBySummaryBarChart);
            AppTestSupport.waitFor(() -> po.getData() != null);
            // Both ends of the newest period are now 2018, so it gets the one-year label; the
            // older period still spans two years.
            assertEquals("FY2018", po.getXAxis().getValueFormatter().getFormattedValue(0f, null));
            assertEquals("FY2017-2018", po.getXAxis().getValueFormatter().getFormattedValue(1f, null));
            AppTestSupport.settle();
        } finally {
            server.stop();
            AppTestSupport.server();
        }
    }

    // The saved token goes in the "token" header; one the server doesn't know gets its 401, shown as
    // the unauthorised toast, and nothing is filled.
    @Test
    public void unknownTokenShowsUnauthorised() {
        Context context = AppTestSupport.signedIn(Constants.MM);
        // Saving "stale-token" under the "token" key after sign-in makes it the token the loads
        // send.
        SharedPreferencesData.saveSharedPreference(context, new String[]{"token"}, new String[]{"stale-token"});
        DashboardActivity a = Robolectric.setupActivity(DashboardActivity.class);
        // Seven toasts are awaited, and the latest must be the unauthorised message.
        AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() == 7);
        AppTestSupport.settle();
        assertEquals("stale-token", AppTestSupport.server().lastHeaders(PAYMENTS).get("token"));
        assertEquals("stale-token", AppTestSupport.server().lastHeaders("/mm/wsDashBoard/overAllPos").get("token"));
        assertEquals("Unauthorised access, please login again.", ShadowToast.getTextOfLatestToast());
        // The rejected loads leave the today figure empty and the purchase-order chart with no
        // data.
        assertEquals("", ((TextView) AppTestSupport.fragment(a, PaymentFragment.class).getView().findViewById(R.id.todayValueTextView)).getText().toString());
        assertEquals(null, ((BarChart) AppTestSupport.fragment(a, OverallFragment.class).getView().findViewById(R.id.purchaseOrderBySummaryBarChart)).getData());
    }
}
