/*
 * Drives DashboardActivity and PreferencesActivity with a saved session. It reads the pager
 * adapter's titles as one comma-joined string to check which dashboards are built for each module
 * preference.
 */
package com.lanretec.managementdashboard.vertical.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import com.lanretec.managementdashboard.AppTestSupport;
import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.utils.SharedPreferencesData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Joins getPageTitle for every position, for example TMS,LC, so the order of the pages is part
     * of each check.
     */
    private static String titles(DashboardActivity activity) {
        PagerAdapter adapter = ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            text.append(i == 0 ? "" : ",").append(adapter.getPageTitle(i));
        }
        return text.toString();
    }

    // The saved module's dashboards, all seven when none is saved; the menu opens the preferences.
    @Test
    public void showsTheSavedModulesDashboards() {
        // signedIn saves the module before the activity is created, because onCreate reads the
        // preference only once.
        AppTestSupport.signedIn(Constants.HRM);
        DashboardActivity hrm = Robolectric.setupActivity(DashboardActivity.class);
        assertEquals("TMS,LC", titles(hrm));

        AppTestSupport.signedIn("");
        DashboardActivity all = Robolectric.setupActivity(DashboardActivity.class);
        assertEquals("MM Overall,Payments,SD Overall,Bank Guarantee,Fixed Deposit,TMS,LC", titles(all));
        // RoboMenuItem carries only the id, which is all onOptionsItemSelected checks.
        all.onOptionsItemSelected(new RoboMenuItem(R.id.preferencesMenuItem));
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(all).getNextStartedActivity().getComponent().getClassName());
        // Lets pending background work finish before the test ends.
        AppTestSupport.settle();
    }

    // Ticking SD saves it alone, back rebuilds the dashboard with the SD pages; unticking saves "".
    @Test
    public void modulePreferenceRebuildsTheDashboard() {
        AppTestSupport.signedIn(Constants.MM);
        PreferencesActivity preferences = Robolectric.setupActivity(PreferencesActivity.class);
        CheckBox mm = preferences.findViewById(R.id.mmCheckBox);
        CheckBox sd = preferences.findViewById(R.id.sdCheckBox);
        assertEquals(true, mm.isChecked());
        // Clicking SD also unchecks MM, so only one module is saved at a time.
        sd.performClick();
        assertEquals(false, mm.isChecked());
        assertEquals(Constants.SD, SharedPreferencesData.getSharedPrefStringValue(preferences, "modulePreference"));

        // Back is expected to start a new DashboardActivity; building it from that intent runs
        // onCreate again with the new preference.
        preferences.onBackPressed();
        Intent next = shadowOf(preferences).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        DashboardActivity rebuilt = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        assertEquals("SD Overall,Bank Guarantee,Fixed Deposit", titles(rebuilt));

        // The second click unticks SD and leaves nothing ticked, which saves the empty string that
        // the dashboard reads as every module.
        sd.performClick();
        assertEquals("", SharedPreferencesData.getSharedPrefStringValue(preferences, "modulePreference"));
        AppTestSupport.settle();
    }
}
