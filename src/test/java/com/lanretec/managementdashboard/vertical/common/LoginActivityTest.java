/*
 * Runs the login screen against the local DashboardServer. A username lookup either fills in the
 * organisation or offers a choice, then the password step checks the error cases and a successful
 * sign-in. The helpers share the activity through field a. Lookups and logins finish in the
 * background, so the tests poll with waitFor on toasts, field text or saved preferences instead of
 * asserting right after a click.
 */
package com.lanretec.managementdashboard.vertical.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.lanretec.managementdashboard.AppTestSupport;
import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.utils.SharedPreferencesData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Each test sets this before using any helper; every helper reads its views from it.
     */
    private LoginActivity a;

    private EditText field(int id) {
        return a.findViewById(id);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Passes as soon as the latest toast has the given text, so an earlier toast with the same
     * text would satisfy it at once.
     */
    private void waitToast(String text) {
        AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Types the user, taps the lookup button and waits until the organisation field shows the
     * expected text: a code when there is one organisation, or --Select-- when there are several.
     */
    private void findOrgs(String user, String shown) {
        field(R.id.loginUsernameEditText).setText(user);
        click(R.id.organisationImageButton);
        AppTestSupport.waitFor(() -> shown.equals(field(R.id.organisationEditText).getText().toString()));
    }

    /**
     * Both layouts must be visible; the tests expect them hidden until an organisation is set.
     */
    private boolean passwordAndLoginShown() {
        return a.findViewById(R.id.passwordLayout).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.loginButtonLayout).getVisibility() == View.VISIBLE;
    }

    // Storage asked only when not granted; empty/unknown user toasts; one org fills the field, several drop down.
    @Test
    public void looksUpTheOrganisations() {
        AppTestSupport.server();
        a = Robolectric.setupActivity(LoginActivity.class);
        // Setup on a fresh application with no storage granted asks for WRITE_EXTERNAL_STORAGE.
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // With an empty username the toast appears without any request, so it is read at once.
        click(R.id.organisationImageButton);
        assertEquals("Please enter username.", ShadowToast.getTextOfLatestToast());
        field(R.id.loginUsernameEditText).setText("nobody");
        click(R.id.organisationImageButton);
        waitToast("Invalid user name.");

        findOrgs("alice", "LTC");
        assertTrue(passwordAndLoginShown());

        // A user with two organisations keeps the placeholder, and the password and login layouts
        // stay hidden until one is picked.
        findOrgs("bob", "--Select--");
        assertEquals(View.VISIBLE, a.findViewById(R.id.organizationLayout).getVisibility());
        assertEquals(false, passwordAndLoginShown());
        click(R.id.organisationDropDownImageButton);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        assertEquals(2, menu.size());
        assertEquals("LTC", menu.getItem(0).getTitle().toString());
        assertEquals("LTI", menu.getItem(1).getTitle().toString());
        // Calls the popup's listener directly with the second item, as a tap would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(1));
        assertEquals("LTI", field(R.id.organisationEditText).getText().toString());
        assertTrue(passwordAndLoginShown());

        // Once both storage permissions are granted, a new activity makes no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(Robolectric.setupActivity(LoginActivity.class)).getLastRequestedPermission());
    }

    // Empty and wrong password toasts; the right one sends the digest, saves the session, opens the dashboard.
    @Test
    public void logsIn() {
        AppTestSupport.server();
        a = Robolectric.setupActivity(LoginActivity.class);
        findOrgs("alice", "LTC");
        // The empty-password check also runs before any request, so its toast is read at once.
        click(R.id.loginButton);
        assertEquals("Please enter password.", ShadowToast.getTextOfLatestToast());
        field(R.id.loginPasswordEditText).setText("wrong");
        click(R.id.loginButton);
        waitToast("Invalid user name, password or organisation.");

        field(R.id.loginPasswordEditText).setText("alice123");
        click(R.id.loginButton);
        // A non-empty token in preferences marks a handled successful response.
        AppTestSupport.waitFor(() -> !SharedPreferencesData.getSharedPrefStringValue(a, "token").isEmpty());
        assertEquals(new ComponentName(a, DashboardActivity.class), shadowOf(a).getNextStartedActivity().getComponent());
        // The credentials go out as headers, and the password header carries a digest rather than
        // the typed text.
        Map<String, String> sent = AppTestSupport.server().lastHeaders("/management/ws/login");
        assertEquals("alice", sent.get("username"));
        assertEquals("LTC", sent.get("orgcode"));
        assertEquals("e174321ba865f217f0eba91447d69a36698d7b1784fd484574ce92c39e341490", sent.get("password"));
        assertEquals("alice", SharedPreferencesData.getSharedPrefStringValue(a, "username"));
        assertEquals("LTC", SharedPreferencesData.getSharedPrefStringValue(a, "orgCode"));
        String token = SharedPreferencesData.getSharedPrefStringValue(a, "token");
        // The saved token differs from TOKEN, so it came from the login response rather than being
        // preset.
        assertTrue(token.length() > 0 && !token.equals(AppTestSupport.TOKEN));
    }
}
