/*
 * Robolectric tests for the SD overall fragment. open loads the dashboard, waits for the invoice
 * pie and resets the toasts left from loading, so later counts cover only the test's own taps.
 * call types a To date into the picker, taps a button, and returns the fromdate and todate headers
 * of the latest request for the path, joined by "-". If no request was expected, it checks that
 * the path's last header map is still the same object; otherwise it waits for a new one.
 */
package com.lanretec.managementdashboard.vertical.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.lanretec.managementdashboard.AppTestSupport;
import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.vertical.common.Constants;
import com.lanretec.managementdashboard.vertical.common.DashboardActivity;
import com.lanretec.managementdashboard.vertical.sd.overalldashboard.OverallFragment;
import com.mjm.lazydatepicker.LazyDatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.DashboardServer;

@RunWith(RobolectricTestRunner.class)
public class SdOverallFragmentTest {
    private static final String SALES = "/sd/ws/getOverallSalesSummary";
    /**
     * JUnit creates a new instance for each test method, so this is fetched once per test.
     */
    private final DashboardServer server = AppTestSupport.server();
    private View v;

    private String text(int id) {
        View view = v.findViewById(id);
        // A date picker's text is read from its inner editLazyDatePickerReal, e.g. "01 Apr 2018";
        // any other view is read as a TextView.
        return String.valueOf(view instanceof LazyDatePicker ? ((LazyDatePicker) view).editLazyDatePickerReal.getText()
                : ((TextView) view).getText());
    }

    private void open() {
        AppTestSupport.signedIn(Constants.SD);
        DashboardActivity a = Robolectric.setupActivity(DashboardActivity.class);
        v = AppTestSupport.fragment(a, OverallFragment.class).getView();
        AppTestSupport.waitFor(() -> ((PieChart) v.findViewById(R.id.invoiceSummaryChartPieChart)).getData() != null);
        AppTestSupport.settle();
        ShadowToast.reset();
    }

    private String call(int button, String to, String path, boolean sent) {
        Map<String, String> before = server.lastHeaders(path);
        ((LazyDatePicker) v.findViewById(R.id.toDatePicker)).editLazyDatePickerReal.setText(to);
        v.findViewById(button).performClick();
        AppTestSupport.settle();
        if (!sent) assertSame(before, server.lastHeaders(path));
        else AppTestSupport.waitFor(() -> server.lastHeaders(path) != before);
        Map<String, String> h = server.lastHeaders(path);
        // A header the request lacks would print as "null"; an open From end is sent as "", giving
        // "-01/01/2017".
        return h.get("fromdate") + "-" + h.get("todate");
    }

    // Figures, pickers, charts; To before From: toast, no call; valid range and card refresh send the dates.
    @Test
    public void showsFiguresChartsAndChecksTheRange() {
        open();
        // The achieved percentage is 846.50 / 1200.00 = 70.54 after rounding.
        assertEquals("1200.00 846.50 70.54 4.25 38.60 152.30 410.75 846.50", String.join(" ",
                text(R.id.targetValueTextView), text(R.id.achievedValueTextView), text(R.id.achievedPercentageValueTextView),
                text(R.id.todayValueTextView), text(R.id.presentWeekValueTextView), text(R.id.presentMonthValueTextView),
                text(R.id.presentQuarterValueTextView), text(R.id.presentYearValueTextView)));
        assertEquals("01 Apr 2018-31 Mar 2019", text(R.id.fromDatePicker) + "-" + text(R.id.toDatePicker));
        assertEquals("Overall FY18-19 Targets (Lakhs)", text(R.id.overAllTargetsHeaderTextView));
        BarChart targets = v.findViewById(R.id.overAllTargetsBarChart);
        // Data set 0 holds the targets and set 1 the achieved values; index 5 is "Sep" because the
        // months start with Apr at index 0, matching the April-to-March range.
        assertEquals(104.2f, targets.getData().getDataSetByIndex(1).getEntryForIndex(2).getY(), 0.001f);
        assertEquals(120f, targets.getData().getDataSetByIndex(0).getEntryForIndex(5).getY(), 0.001f);
        assertEquals("Sep", targets.getXAxis().getValueFormatter().getFormattedValue(5, null));
        assertEquals("Achieved", targets.getLegend().getEntries()[1].label);

        PieChart pie = v.findViewById(R.id.invoiceSummaryChartPieChart);
        PieEntry received = pie.getData().getDataSetByIndex(0).getEntryForIndex(0);
        assertEquals("Received Amount", received.getLabel());
        assertEquals(719.7f, received.getY(), 0.01f);
        assertEquals("Total Amount\n846.5", pie.getCenterText());
        assertEquals("Average Delay (Days) : 12", text(R.id.invoiceSummaryAverageDelayDaysTextView));
        BarChart booking = v.findViewById(R.id.bookingSummaryChartBarChart);
        assertEquals(254.15f, booking.getData().getDataSetByIndex(0).getEntryForIndex(3).getY(), 0.01f);
        assertEquals("To be Invoiced / CF", booking.getXAxis().getValueFormatter().getFormattedValue(3, null));
        BarChart so = v.findViewById(R.id.soSummaryChartBarChart);
        assertEquals(10f, so.getData().getDataSetByIndex(0).getEntryForIndex(2).getY(), 0f);
        assertEquals("InProgress", so.getLegend().getEntries()[2].label);
        assertEquals("Total Amount (Lakhs) : 920.40", text(R.id.soSummaryTotalAmountTextView));

        call(R.id.dateCheckImageButton, "01-01-2018", SALES, false);
        assertEquals("'To Date' should be greater then 'From Date'.", ShadowToast.getTextOfLatestToast());
        // The rejected range leaves two toasts since the reset, with the range message as the
        // latest.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("01/04/2018-30/06/2018", call(R.id.dateCheckImageButton, "30-06-2018", SALES, true));
        // The card refresh sends the same range as the date check button.
        assertEquals("01/04/2018-30/06/2018", call(R.id.targetSummaryRefreshImageButton, "30-06-2018",
                "/sd/ws/getOverAllSalesTargetSummary", true));
    }

    // Equal dates pass; tapping the From overlay leaves that end open, so any To date is sent with "".
    @Test
    public void equalDatesPassAndAClearedFromIsOpen() {
        open();
        assertEquals("01/04/2018-01/04/2018", call(R.id.dateCheckImageButton, "01-04-2018", SALES, true));
        // Tapping the From overlay clears that date, so no order check applies to the next To
        // date.
        v.findViewById(R.id.fromDateView).performClick();
        assertEquals("-01/01/2017", call(R.id.dateCheckImageButton, "01-01-2017", SALES, true));
        // Toasts were reset in open, so none of these three calls raised one.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
