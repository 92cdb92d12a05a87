/*
 * Robolectric tests for the SD bank guarantee and fixed deposit pages. figures signs in, opens
 * DashboardActivity, moves the pager to the given page, and returns that fragment's eight figures
 * joined by spaces once the last one is filled. It keeps the fragment in shown, so a test can then
 * call its onRefresh; here that is done with an error body answered for the guarantee request.
 */
package com.lanretec.managementdashboard.vertical.sd;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lanretec.managementdashboard.AppTestSupport;
import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.vertical.common.Constants;
import com.lanretec.managementdashboard.vertical.common.DashboardActivity;
import com.lanretec.managementdashboard.vertical.sd.bankguaranteedashboard.BankGuaranteeFragment;
import com.lanretec.managementdashboard.vertical.sd.fixeddepositdashboard.FixedDepositFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

import stubserver.DashboardServer;

@RunWith(RobolectricTestRunner.class)
public class SdGuaranteeDepositTest {

    private Fragment shown;

    private String figures(int page, Class<? extends Fragment> type) {
        AppTestSupport.signedIn(Constants.SD);
        DashboardActivity a = Robolectric.setupActivity(DashboardActivity.class);
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(page);
        Fragment f = shown = AppTestSupport.fragment(a, type);
        int[] ids = {R.id.totalAmountValueTextView, R.id.overDueValueTextView, R.id.todayValueTextView,
                R.id.restOfMonthValueTextView, R.id.restOfQuarterValueTextView, R.id.restOfYearValueTextView,
                R.id.nextYearValueTextView, R.id.remainingValueTextView};
        AppTestSupport.waitFor(() -> ((TextView) f.getView().findViewById(ids[7])).length() > 0);
        return Arrays.stream(ids).mapToObj(id -> ((TextView) f.getView().findViewById(id)).getText())
                .collect(Collectors.joining(" "));
    }

    // Eight figures; an error body on the next refresh shows its errorMsg.
    @Test
    public void bankGuaranteeFiguresAndErrorBody() throws Exception {
        // The total is the sum of the other seven figures: 2.50 + 1.20 + 6.75 + 12.40 + 18.60 +
        // 24.00 + 10.25 = 75.70; the deposit figures likewise sum to 134.50.
        assertEquals("75.70 2.50 1.20 6.75 12.40 18.60 24.00 10.25", figures(1, BankGuaranteeFragment.class));
        AppTestSupport.settle();
        DashboardServer server = AppTestSupport.server();
        // Status "0" with msg.errorMsg is the error form, and its message becomes the toast.
        server.answer("/sd/ws/getBankGauranteeDetails", "{\"status\":\"0\",\"msg\":{\"errorMsg\":\"No guarantees on record.\"}}");
        try {
            ((BankGuaranteeFragment) shown).onRefresh();
            AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
            assertEquals("No guarantees on record.", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stopAnswering("/sd/ws/getBankGauranteeDetails");
        }
    }

    // Eight figures.
    @Test
    public void fixedDepositFigures() {
        assertEquals("134.50 0.80 2.00 15.50 22.25 40.00 35.75 18.20", figures(2, FixedDepositFragment.class));
        AppTestSupport.settle();
    }
}
