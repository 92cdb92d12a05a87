/*
 * Lets the user pick at most one module, MM, SD or HRM, through three check boxes that behave like
 * radio buttons. The choice is stored under modulePreference in shared preferences as soon as a
 * box changes. When the screen opens, the stored value is read back to tick the matching box.
 * Leaving after any change goes through TopActivity.kill with DashboardActivity; otherwise the
 * activity simply finishes.
 */
package com.lanretec.managementdashboard.vertical.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.utils.SharedPreferencesData;
import com.lanretec.managementdashboard.utils.TopActivity;

public class PreferencesActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private String TAG = "PreferencesActivity";
    private Context mContext;
    private CheckBox mmCB, sdCB, hrmCB;
    /**
     * Becomes true on any check change; backPressed() uses it to choose between TopActivity.kill
     * and a plain finish().
     */
    private boolean dataChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = this;
        mmCB = findViewById(R.id.mmCheckBox);
        sdCB = findViewById(R.id.sdCheckBox);
        hrmCB = findViewById(R.id.hrmCheckBox);
        mmCB.setOnCheckedChangeListener(this);
        sdCB.setOnCheckedChangeListener(this);
        hrmCB.setOnCheckedChangeListener(this);
        // A stored value other than the three module keys leaves every box unchecked.
        String selectedModuleValue = SharedPreferencesData.getSharedPrefStringValue(mContext, "modulePreference");
        if (selectedModuleValue.equals(Constants.MM)) {
            mmCB.setChecked(true);
        } else if (selectedModuleValue.equals(Constants.SD)) {
            sdCB.setChecked(true);
        } else if (selectedModuleValue.equals(Constants.HRM)) {
            hrmCB.setChecked(true);
        }
        // The setChecked call above fires onCheckedChanged, which sets this flag and saves the
        // same value again; clearing the flag here means only the user's own changes count.
        dataChanged = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    private void backPressed() {
        //On back pressed
        if (dataChanged) {
            TopActivity.kill(mContext, DashboardActivity.class);
        } else {
            //Finish current activity
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id = compoundButton.getId();
        dataChanged = true;
        // Checking one box unchecks the others. Each setChecked(false) that actually changes a box
        // re-enters this method with b false and writes an empty value. The checked box's own save
        // runs after those calls, so the chosen module is the value that remains stored.
        // Unchecking the only ticked box leaves the empty string, meaning no preference.
        if (b) {
            if (id == R.id.mmCheckBox) {
                sdCB.setChecked(false);
                hrmCB.setChecked(false);
                SharedPreferencesData.saveSharedPreference(mContext, "modulePreference", Constants.MM);
            } else if (id == R.id.sdCheckBox) {
                mmCB.setChecked(false);
                hrmCB.setChecked(false);
                SharedPreferencesData.saveSharedPreference(mContext, "modulePreference", Constants.SD);
            } else if (id == R.id.hrmCheckBox) {
                mmCB.setChecked(false);
                sdCB.setChecked(false);
                SharedPreferencesData.saveSharedPreference(mContext, "modulePreference", Constants.HRM);
            }
        } else
            SharedPreferencesData.saveSharedPreference(mContext, "modulePreference", "");
    }
}
