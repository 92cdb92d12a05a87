/*
 * Shows a splash layout for three seconds each time the activity is resumed, then opens
 * DashboardActivity if a non-empty token is stored, or LoginActivity otherwise, and finishes. The
 * wait runs on a background thread started in onResume and interrupted in onPause. Leaving during
 * the wait therefore cancels the navigation, and coming back restarts the full three seconds.
 */
package com.lanretec.managementdashboard.vertical.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.utils.Logger;
import com.lanretec.managementdashboard.utils.SharedPreferencesData;

public class SplashActivity extends AppCompatActivity {
    private Context mContext;
    private String TAG = "SplashActivity";
    private Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Interrupting the thread wakes sleep() with an InterruptedException, which is logged and
        // skips both startActivity and finish().
        thread.interrupt();
        thread = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        onThread();
    }

    private void onThread() {
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(3000);
                    // The token is the value LoginActivity saves after a successful login; a null
                    // or empty value routes to LoginActivity.
                    String token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
                    if (token != null && !token.equals("")) {
                        startActivity(new Intent(mContext, DashboardActivity.class));
                    } else {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                    finish();
                } catch (InterruptedException e) {
                    Logger.error(TAG, e);
                }
            }
        };
        thread.start();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
