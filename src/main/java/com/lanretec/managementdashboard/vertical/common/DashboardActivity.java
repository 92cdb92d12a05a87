/*
 * Builds the tabbed dashboard. onCreate reads the saved module preference and fills two parallel
 * lists, one of fragments and one of titles, through addPage. It then hands them to a ViewPager
 * adapter that indexes both lists by position. The lists are filled only in onCreate, before the
 * adapter is set, so getCount always matches both of them. The options menu opens the preferences
 * screen.
 */
package com.lanretec.managementdashboard.vertical.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.utils.SharedPreferencesData;
import com.lanretec.managementdashboard.vertical.hrm.lcdashboard.LCFragment;
import com.lanretec.managementdashboard.vertical.hrm.tmsdashboard.TMSFragment;
import com.lanretec.managementdashboard.vertical.mm.paymentdashboard.PaymentFragment;
import com.lanretec.managementdashboard.vertical.sd.bankguaranteedashboard.BankGuaranteeFragment;
import com.lanretec.managementdashboard.vertical.sd.fixeddepositdashboard.FixedDepositFragment;

import java.util.ArrayList;

public class DashboardActivity extends AppCompatActivity {
    private String TAG = "DashboardActivity";
    private Context mContext;
    /**
     * Kept in step with titles by addPage, so index i of each list describes the same page.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        mContext = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // No module saved (or all unticked) shows every dashboard.
        String module = SharedPreferencesData.getSharedPrefStringValue(mContext, "modulePreference");
        // Only an exactly empty string selects every dashboard; a saved value that matches none of
        // the three constants adds no pages at all.
        boolean all = module.equals("");
        // With the HRM value saved only the last block runs, giving two tabs in the order TMS, LC;
        // with an empty value all three blocks run in order, giving seven tabs.
        if (all || module.equals(Constants.MM)) {
            addPage(new com.lanretec.managementdashboard.vertical.mm.overalldashboard.OverallFragment(), "MM Overall");
            addPage(new PaymentFragment(), "Payments");
        }
        if (all || module.equals(Constants.SD)) {
            addPage(new com.lanretec.managementdashboard.vertical.sd.overalldashboard.OverallFragment(), "SD Overall");
            addPage(new BankGuaranteeFragment(), "Bank Guarantee");
            addPage(new FixedDepositFragment(), "Fixed Deposit");
        }
        if (all || module.equals(Constants.HRM)) {
            addPage(new TMSFragment(), "TMS");
            addPage(new LCFragment(), "LC");
        }

        ViewPager viewPager = findViewById(R.id.viewPager);
        // FragmentPagerAdapter asks getItem for a page it has not yet created, and it receives the
        // instance prebuilt in the list at that position.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
    }

    /**
     * Appends to both lists together and must run before the adapter is set, because the pager
     * takes its page count from fragments.size().
     */
    private void addPage(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the preferences item is handled here; any other id falls through to the default
        // handling.
        if (item.getItemId() == R.id.preferencesMenuItem) {
            startActivity(new Intent(mContext, PreferencesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
