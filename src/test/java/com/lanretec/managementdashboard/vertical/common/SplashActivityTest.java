/*
 * Builds SplashActivity twice in one test, first with no saved token and then after saving one.
 * Each time it polls the shadow for up to about ten seconds for the intent the splash starts.
 */
package com.lanretec.managementdashboard.vertical.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanretec.managementdashboard.utils.SharedPreferencesData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private String nextAfterSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        Intent next = null;
        // Makes up to 100 tries 100 ms apart; if nothing starts, next stays null and the
        // getComponent call fails the test with a NullPointerException.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadow.getNextStartedActivity();
        }
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    // The splash opens the next screen and finishes, so back does not return to it.
    @Test
    public void opensLoginWithoutTokenAndDashboardWithOne() throws InterruptedException {
        assertEquals(LoginActivity.class.getName(), nextAfterSplash());
        // The token is saved in the application's preferences, which the second splash reads.
        SharedPreferencesData.saveSharedPreference(RuntimeEnvironment.getApplication(), "token", "t1");
        assertEquals(DashboardActivity.class.getName(), nextAfterSplash());
    }
}
