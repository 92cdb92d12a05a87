/*
 * Tests the two HRM dashboards, TMS and LC, inside a real DashboardActivity saved with the HRM
 * preference and fed by the local DashboardServer. Each test hosts a fragment and waits for its
 * background load. It then reads text views, chart data and axis formatters, or sends touches and
 * clicks to the range slider, the employee dialog and the date pickers. Failure cases start a
 * second server through serverWith on an edited copy of the data in the TemporaryFolder, and stop
 * it in finally.
 */
package com.lanretec.managementdashboard.vertical.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineData;
import com.lanretec.managementdashboard.AppTestSupport;
import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.vertical.common.Constants;
import com.lanretec.managementdashboard.vertical.common.DashboardActivity;
import com.lanretec.managementdashboard.vertical.hrm.lcdashboard.LCFragment;
import com.lanretec.managementdashboard.vertical.hrm.tmsdashboard.TMSFragment;
import com.mjm.lazydatepicker.LazyDatePicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import me.bendik.simplerangeview.SimpleRangeView;
import stubserver.DashboardServer;

@RunWith(RobolectricTestRunner.class)
public class HrmDashboardTest {
    /**
     * The request path for the LC totals; lastHeaders on it gives the filter headers the fragment
     * sent most recently.
     */
    private static final String LC = "/lc/ws/getOverAllLcs";

    /**
     * Each test gets a fresh folder for the edited copy of the data that serverWith serves.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds the whole dashboard, so the preference saved by signedIn decides which fragments
     * exist; one is then picked by type.
     */
    private static <T extends Fragment> T host(Class<T> type) {
        return AppTestSupport.fragment(Robolectric.setupActivity(DashboardActivity.class), type);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Down time equals event time and y is the vertical middle, so only x decides where the slider
     * is touched.
     */
    private static void touch(SimpleRangeView v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.getHeight() / 2f, 0));
    }

    // Counts, opened/closed chart with day labels, the slider narrows the x axis.
    @Test
    public void tmsShowsCountsAndChartNarrowedBySlider() throws Exception {
        AppTestSupport.signedIn(Constants.HRM);
        TMSFragment tms = host(TMSFragment.class);
        LineChart chart = tms.getView().findViewById(R.id.openClosedLineChart);
        AppTestSupport.waitFor(() -> chart.getData() != null);
        // Eleven counts in layout order: today's total, open and closed; overall total, open and
        // closed; due today, due tomorrow and overdue; SLA within and without. Today's 14 is 5
        // open plus 9 closed, and the overall 386 is 45 plus 341.
        assertEquals("14 5 9 386 45 341 3 4 7 92 8", String.join(" ",
                text(tms, R.id.tms_dashboard_today_total_count), text(tms, R.id.tms_dashboard_today_open_count),
                text(tms, R.id.tms_dashboard_today_closed_count), text(tms, R.id.tms_dashboard_overall_total_count),
                text(tms, R.id.tms_dashboard_overall_open_count), text(tms, R.id.tms_dashboard_overall_closed_count),
                text(tms, R.id.tms_dashboard_due_today_count), text(tms, R.id.tms_dashboard_due_tomorrow_count),
                text(tms, R.id.tms_dashboard_due_overdue_count), text(tms, R.id.tms_dashboard_sla_within_count),
                text(tms, R.id.tms_dashboard_sla_without_count)));
        LineData data = chart.getData();
        // Eleven points, one per day; index 2 of the first set is 8 and index 10 of the second set
        // is 9.
        assertEquals(11, data.getDataSetByIndex(0).getEntryCount());
        assertEquals(8f, data.getDataSetByIndex(0).getEntryForIndex(2).getY(), 0);
        assertEquals(9f, data.getDataSetByIndex(1).getEntryForIndex(10).getY(), 0);
        // The first set's formatter turns 0 into empty text, while the second set shows 6 as 6.0.
        assertEquals("|6.0", data.getDataSetByIndex(0).getValueFormatter().getFormattedValue(0, null, 0, null)
                + "|" + data.getDataSetByIndex(1).getValueFormatter().getFormattedValue(6, null, 0, null));
        XAxis x = chart.getXAxis();
        // Labels come from each row's date. Index 0 is 1 Oct and 10 is 11 Oct. 3.6 gives 4 Oct,
        // the label at index 3, so fractions are cut down rather than rounded. 11 is past the last
        // row and gives empty text.
        assertEquals("1 Oct|4 Oct|11 Oct|", x.getValueFormatter().getFormattedValue(0, x) + "|"
                + x.getValueFormatter().getFormattedValue(3.6f, x) + "|"
                + x.getValueFormatter().getFormattedValue(10, x) + "|"
                + x.getValueFormatter().getFormattedValue(11, x));
        // The axis maximum is the last index, 10 for eleven points.
        assertEquals(10f, x.getAxisMaximum(), 0);

        SimpleRangeView slider = tms.getView().findViewById(R.id.rangeView);
        AppTestSupport.waitFor(() -> slider.getWidth() > 0);
        // step is the inner track width divided by the ten gaps between eleven positions, so left
        // padding plus k times step touches position k.
        float step = (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) / 10f;
        // Touches at positions 9 then 6, and then 1 then 2, leave the axis at 2.0 to 6.0, so the
        // slider's range sets the axis limits directly.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getPaddingLeft() + 9 * step);
        touch(slider, MotionEvent.ACTION_MOVE, slider.getPaddingLeft() + 6 * step);
        touch(slider, MotionEvent.ACTION_UP, slider.getPaddingLeft() + 6 * step);
        touch(slider, MotionEvent.ACTION_DOWN, slider.getPaddingLeft() + step);
        touch(slider, MotionEvent.ACTION_UP, slider.getPaddingLeft() + 2 * step);
        assertEquals("2.0-6.0", x.getAxisMinimum() + "-" + x.getAxisMaximum());
    }

    // A non-numeric count gives the generic error toast.
    @Test
    public void tmsBadCountShowsUnexpectedError() throws Exception {
        AppTestSupport.signedIn(Constants.HRM);
        // Only the text "openCount": "8" changes, to a word, so the rest of the copy matches the
        // normal data.
        DashboardServer bad = AppTestSupport.serverWith(tmp.getRoot(), "hrm/ws/getTmsOverAllDashboard.json",
                json -> json.replace("\"openCount\": \"8\"", "\"openCount\": \"eight\""));
        try {
            host(TMSFragment.class);
            // No count is asserted; the generic error toast alone shows the bad number was
            // reported.
            AppTestSupport.waitFor(() -> Constants.UNEXPECTED_ERROR_OCCURRED.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            bad.stop();
        }
    }

    // A row whose date can't be read keeps its point with an empty label.
    @Test
    public void tmsUnreadableDateLeavesItsLabelEmpty() throws Exception {
        AppTestSupport.signedIn(Constants.HRM);
        DashboardServer bad = AppTestSupport.serverWith(tmp.getRoot(), "hrm/ws/getTmsOverAllDashboard.json",
                json -> json.replace("\"01-10-2018\"", "\"1st Oct\""));
        try {
            LineChart chart = host(TMSFragment.class).getView().findViewById(R.id.openClosedLineChart);
            AppTestSupport.waitFor(() -> chart.getData() != null);
            XAxis x = chart.getXAxis();
            // A bad date affects only its own label: index 1 still reads 2 Oct and the point count
            // stays 11.
            assertEquals("|2 Oct", x.getValueFormatter().getFormattedValue(0, x) + "|" + x.getValueFormatter().getFormattedValue(1, x));
            assertEquals(11, chart.getData().getDataSetByIndex(0).getEntryCount());
        } finally {
            bad.stop();
        }
    }

    // Five totals, employee dialog search and pick sets empId sent with the next check (a tap
    // while the search redraws the list picks nothing); To before From: the toast and no call.
    @Test
    public void lcTotalsEmployeeFilterAndDateRange() throws Exception {
        // The shared server also answers this fragment's requests, so its lastHeaders can be read
        // after the clicks.
        DashboardServer server = AppTestSupport.server();
        AppTestSupport.signedIn(Constants.HRM);
        LCFragment lc = loadedLc();
        View v = lc.getView();
        TextView employee = v.findViewById(R.id.employeeSearchEditText);
        // The five LC totals as the fragment shows them, each with two decimals.
        assertEquals("184500.00 22400.00 148600.00 9800.00 3700.00", String.join(" ",
                text(lc, R.id.totalClaimedValueTextView), text(lc, R.id.pendingApprovalsValueTextView),
                text(lc, R.id.settledValueTextView), text(lc, R.id.pendingSettlementsValueTextView),
                text(lc, R.id.rejectedValueTextView)));

        employee.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.employeeRecyclerView);
        assertEquals(5, rows.getAdapter().getItemCount());
        // Lets the dialog's rows be laid out before the query is typed.
        AppTestSupport.settle();
        ((SearchView) dialog.findViewById(R.id.searchView)).setQuery("rAVi", false);
        // This tap comes before the filtered list is redrawn, and the field still reads All
        // afterwards.
        rows.getChildAt(0).performClick();
        assertEquals("All", employee.getText().toString());
        AppTestSupport.settle();
        // After settling, the mixed-case query leaves exactly one row, so the name search ignores
        // case.
        assertEquals(1, rows.getChildCount());
        assertEquals("Ravi Kumar", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(0).performClick();
        assertEquals("Ravi Kumar", employee.getText().toString());

        v.findViewById(R.id.dateCheckImageButton).performClick();
        // The picked employee's id, 104, goes out as the empid header with the next check,
        // together with the range the pickers already held.
        AppTestSupport.waitFor(() -> "104".equals(server.lastHeaders(LC).get("empid")));
        assertEquals("01/04/2018-31/03/2019", server.lastHeaders(LC).get("fromdate") + "-" + server.lastHeaders(LC).get("todate"));

        // Keeps the exact map so that assertSame can show no new LC request replaced it.
        Map<String, String> last = server.lastHeaders(LC);
        // Writing straight into the picker's edit field sets To to 31-03-2018, the day before
        // From. It is typed as dd-MM-yyyy, while the headers go out as dd/MM/yyyy.
        v.findViewById(R.id.toDateView).performClick();
        ((LazyDatePicker) v.findViewById(R.id.toDatePicker)).editLazyDatePickerReal.setText("31-03-2018");
        // Clears earlier toasts so the assertion sees only the toast this check produces.
        ShadowToast.reset();
        v.findViewById(R.id.dateCheckImageButton).performClick();
        AppTestSupport.settle();
        assertEquals("'To Date' should be greater then 'From Date'.", ShadowToast.getTextOfLatestToast());
        assertSame(last, server.lastHeaders(LC));
    }

    // An empty employee list gives the toast instead of the dialog.
    @Test
    public void lcEmptyEmployeeListShowsToast() throws Exception {
        AppTestSupport.signedIn(Constants.HRM);
        // The employee list file is replaced with an empty JSON array.
        DashboardServer empty = AppTestSupport.serverWith(tmp.getRoot(), "lc/ws/getAllUsersByOrgId.json", json -> "[]");
        try {
            loadedLc().getView().findViewById(R.id.employeeSearchEditText).performClick();
            assertEquals("Employee list not available.", ShadowToast.getTextOfLatestToast());
            // No dialog was shown in this test, so getLatestDialog is null.
            assertEquals(null, ShadowDialog.getLatestDialog());
        } finally {
            empty.stop();
        }
    }

    /**
     * The fragment is ready once the employee field reads All and the rejected total has text;
     * these come from different requests, so both are awaited.
     */
    private static LCFragment loadedLc() {
        LCFragment lc = host(LCFragment.class);
        AppTestSupport.waitFor(() -> "All".equals(text(lc, R.id.employeeSearchEditText)) && text(lc, R.id.rejectedValueTextView).length() > 0);
        return lc;
    }

    // Employee search: codes in their exact case, an empty query lists all.
    @Test
    public void employeeSearchRule() {
        AppTestSupport.signedIn(Constants.HRM);
        LCFragment lc = loadedLc();
        lc.getView().findViewById(R.id.employeeSearchEditText).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        SearchView search = dialog.findViewById(R.id.searchView);
        RecyclerView rows = dialog.findViewById(R.id.employeeRecyclerView);
        StringBuilder seen = new StringBuilder();
        // Expected results: EMP003 finds one row by code, lowercase emp003 finds none because
        // codes match case exactly, and an empty query brings back all five rows with All first.
        for (String query : new String[]{"EMP003", "emp003", ""}) {
            search.setQuery(query, false);
            AppTestSupport.settle();
            for (int i = 0; i < rows.getChildCount(); i++) {
                seen.append(((TextView) rows.getChildAt(i)).getText()).append(",");
            }
            seen.append("|");
        }
        assertEquals("Meena Das,||All,Anita Rao,Karthik Iyer,Meena Das,Ravi Kumar,|", seen.toString());
    }

    // LC date range: with no From any To is taken and From goes empty; equal dates pass.
    @Test
    public void lcDateRangeRule() {
        DashboardServer server = AppTestSupport.server();
        AppTestSupport.signedIn(Constants.HRM);
        View v = loadedLc().getView();
        // After both views are tapped, From holds no date, so any To is accepted and fromdate goes
        // out empty.
        v.findViewById(R.id.fromDateView).performClick();
        v.findViewById(R.id.toDateView).performClick();
        ((LazyDatePicker) v.findViewById(R.id.toDatePicker)).editLazyDatePickerReal.setText("15-06-2018");
        assertEquals(View.VISIBLE, v.findViewById(R.id.toDateView).getVisibility());
        v.findViewById(R.id.dateCheckImageButton).performClick();
        AppTestSupport.waitFor(() -> "15/06/2018".equals(server.lastHeaders(LC).get("todate")));
        assertEquals("", server.lastHeaders(LC).get("fromdate"));

        ((LazyDatePicker) v.findViewById(R.id.fromDatePicker)).editLazyDatePickerReal.setText("15-06-2018");
        // With From now set to the same day as To, the check passes and no toast appears, so equal
        // dates are allowed.
        v.findViewById(R.id.dateCheckImageButton).performClick();
        AppTestSupport.waitFor(() -> "15/06/2018".equals(server.lastHeaders(LC).get("fromdate")));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
