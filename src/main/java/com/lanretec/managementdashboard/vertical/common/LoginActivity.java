/*
 * Runs a two-step sign-in. First the username is sent to the login-check endpoint to fetch its
 * organisation codes. Then the chosen organisation, the username and the password, transformed by
 * HashingSha1.getCypherText, are posted to the login endpoint. Both requests run in AsyncTasks
 * whose onPostExecute updates the form on the UI thread, and the organisation, password and button
 * rows are revealed step by step. Any edit to the username hides those rows and clears
 * selectedOrgId and popupMenu, so an earlier organisation is not sent with a different name. On
 * success the username, token and organisation are saved to shared preferences and the dashboard
 * is opened.
 */
package com.lanretec.managementdashboard.vertical.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.utils.CommonParse;
import com.lanretec.managementdashboard.utils.CommonProgress;
import com.lanretec.managementdashboard.utils.HashingSha1;
import com.lanretec.managementdashboard.utils.Keyboard;
import com.lanretec.managementdashboard.utils.Logger;
import com.lanretec.managementdashboard.utils.MobileConnectivity;
import com.lanretec.managementdashboard.utils.RequestUserPermission;
import com.lanretec.managementdashboard.utils.ServiceCall;
import com.lanretec.managementdashboard.utils.SharedPreferencesData;
import com.lanretec.managementdashboard.utils.ToastMessage;
import com.lanretec.managementdashboard.vertical.api.API;

import java.io.IOException;

import org.json.JSONObject;

/**
 * The activity listens for text changes on the username field and for clicks on both organisation
 * buttons, the organisation field and the login button.
 */
public class LoginActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    private String TAG = "LoginActivity";
    private EditText userNameET, passwordET, organisationET;
    private Context mContext;
    /**
     * Written on the UI thread by onClick and login(), and again by LoginTask.doInBackground from
     * its parameters; LoginTask.onPostExecute reads userName when it saves the preferences.
     */
    private String userName, password;
    private Button login;
    private ImageButton organisationIB, dropDownIB;
    private RequestUserPermission requestUserPermission;
    private LinearLayout organizationLL, passwordLL, loginButtonLL;
    /**
     * Set by GetOrganisationTask or by a popup choice, and cleared to an empty string on every
     * username edit; login() will not send a request while it is empty.
     */
    private String selectedOrgId;
    /**
     * Built only when the server returns several comma-separated organisation codes, and reset to
     * null on each username edit.
     */
    private PopupMenu popupMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        userNameET = findViewById(R.id.loginUsernameEditText);
        passwordET = findViewById(R.id.loginPasswordEditText);
        organisationET = findViewById(R.id.organisationEditText);
        login = findViewById(R.id.loginButton);

        organisationIB = findViewById(R.id.organisationImageButton);
        dropDownIB = findViewById(R.id.organisationDropDownImageButton);

        organizationLL = findViewById(R.id.organizationLayout);
        passwordLL = findViewById(R.id.passwordLayout);
        loginButtonLL = findViewById(R.id.loginButtonLayout);

        userNameET.addTextChangedListener(this);
        organisationIB.setOnClickListener(this);
        dropDownIB.setOnClickListener(this);
        organisationET.setOnClickListener(this);
        login.setOnClickListener(this);

        // Storage permission is requested at start-up if it is not already granted, and the form
        // stays usable without waiting for the answer.
        requestUserPermission = new RequestUserPermission(LoginActivity.this);
        if (!requestUserPermission.verifyStoragePermissions()) {
            requestUserPermission.providePermission();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        userNameET.setImeOptions(EditorInfo.IME_ACTION_DONE);
        organisationET.setText("");
        passwordET.setText("");
        selectedOrgId = "";
        popupMenu = null;
        organizationLL.setVisibility(View.GONE);
        passwordLL.setVisibility(View.GONE);
        loginButtonLL.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable editable) {


    }

    @Override
    public void onClick(View view) {
        // The organisation button starts the lookup only for a non-empty username, while the
        // drop-down button and the organisation field both open the popup of codes.
        int id = view.getId();
        if (id == R.id.organisationImageButton) {
            userName = userNameET.getText().toString();
            if (!userName.equals("")) {
                Keyboard.hide(mContext, view);
                getOrganisationFromServiceCall();
            } else {
                ToastMessage.show(mContext, "Please enter username.");
            }
        } else if (id == R.id.organisationDropDownImageButton || id == R.id.organisationEditText) {
            showOrganisations(organisationET);
        } else if (id == R.id.loginButton) {
            Keyboard.hide(LoginActivity.this, view);
            login();
        }
    }

    private void getOrganisationFromServiceCall() {
        try {
            // Connectivity is checked before the task starts, so no request is attempted while
            // offline.
            if (!MobileConnectivity.checkInternet(getApplicationContext())) {
                ToastMessage.show(mContext, Constants.CHECK_CONNECTION);
            } else {
                new GetOrganisationTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOrganisations(View view) {
        Keyboard.hide(mContext, view);
        // The listener is attached each time the menu is shown. Choosing an entry copies its
        // title, which is the organisation code itself, into selectedOrgId and reveals the
        // password and login rows.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                selectedOrgId = menuItem.getTitle().toString();
                organisationET.setText(selectedOrgId);
                passwordLL.setVisibility(View.VISIBLE);
                loginButtonLL.setVisibility(View.VISIBLE);
                return false;
            }
        });
        popupMenu.show();
    }

    private void login() {
        try {
            if (!MobileConnectivity.checkInternet(mContext)) {
                ToastMessage.show(mContext, Constants.CHECK_CONNECTION);
            } else {
                userName = userNameET.getText().toString();
                password = passwordET.getText().toString();
                // The checks run in form order (username, then organisation, then password), and
                // only the first missing value is reported.
                if (!userName.equals("")) {
                    if (!selectedOrgId.equals("")) {
                        if (!password.equals("")) {
                            new LoginTask().execute(userName, password);
                        } else
                            ToastMessage.show(mContext, "Please enter password.");
                    } else
                        ToastMessage.show(mContext, "Please select organisation.");
                } else
                    ToastMessage.show(mContext, "Please enter user name.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //LOGIN TO GET TOKEN
    private class LoginTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Logging...", false);
        }

        @Override
        protected String doInBackground(String[] data) {
            String result = null;
            userName = data[0];
            password = data[1];
            try {
                HashingSha1 hashingSha1 = new HashingSha1();
                // The form value is replaced by the getCypherText result before posting, so the
                // request carries that value rather than the text typed.
                String hashedPassword = hashingSha1.getCypherText(password);
                String link = API.getInstance().login();
                Log.d("", "userName : " + userName + " spinnerSelectedOrgId:" + selectedOrgId);
                // Form fields are passed as parallel arrays, so the i-th name pairs with the i-th
                // value.
                result = ServiceCall.initializeClient(link, new String[]{"userName", "password", "orgCode"}, new String[]{userName, hashedPassword, selectedOrgId});
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String value) {
            CommonProgress.cancelProgress();
            try {
                // parseResponse yields [status, body] or null. An ERROR_STATUS body is shown as
                // plain text, a success body is JSON carrying token, and a body with any other
                // status is JSON carrying errorMsg.
                String[] response = CommonParse.parseResponse(value);
                if (response != null) {
                    String status = response[0];
                    String data = response[1];
                    if (status.equals(ServiceCall.ERROR_STATUS)) {
                        ToastMessage.show(mContext, data);
                    } else if (status.equals(Constants.SUCCESS)) {
                        JSONObject jsonObject = new JSONObject(data);
                        String token = jsonObject.getString("token");
                        // The stored token is what SplashActivity checks to decide between the
                        // dashboard and this screen on a later launch.
                        SharedPreferencesData.saveSharedPreference(LoginActivity.this, new String[]{"username", "token", "orgCode"}, new String[]{userName, token, selectedOrgId});
                        startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                    } else {
                        JSONObject jsonObject = new JSONObject(data);
                        String errMsg = jsonObject.getString("errorMsg");
                        ToastMessage.show(mContext, errMsg);
                    }
                } else
                    ToastMessage.show(mContext, Constants.UNEXPECTED_ERROR_OCCURRED);
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, Constants.UNEXPECTED_ERROR_OCCURRED);
            }
        }
    }

    //GET ORGANISATION
    private class GetOrganisationTask extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Validating username...", false);
        }

        @Override
        protected String[] doInBackground(String... strings) {
            try {
                String link = API.getInstance().loginCheck(userName);
                String data = ServiceCall.initializeClient(link);
                return CommonParse.parseResponse(data);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String[] data) {
            super.onPostExecute(data);
            CommonProgress.cancelProgress();
            try {
                if (data != null) {
                    // The body is parsed as JSON before the status is checked, because both the
                    // success branch and the error branch read fields from it.
                    JSONObject jsonObject = new JSONObject(data[1]);
                    if (data[0].equals(Constants.SUCCESS)) {
                        String orgCode = jsonObject.getString("orgCode");
                        // A comma means several organisations. For example, "A,B" becomes a popup
                        // with items A and B, selectedOrgId stays empty, and the password row
                        // stays hidden until an item is picked. A single code such as "A" is
                        // selected directly and the password row is shown.
                        if (orgCode.contains(",")) {
                            selectedOrgId = "";
                            organisationET.setText("--Select--");
                            // A null key listener makes the field non-editable, so the code can
                            // only come from the server response or from the popup.
                            organisationET.setKeyListener(null);
                            organisationET.requestFocus();
                            organizationLL.setVisibility(View.VISIBLE);
                            passwordLL.setVisibility(View.GONE);
                            passwordET.setText("");
                            loginButtonLL.setVisibility(View.GONE);

                            popupMenu = new PopupMenu(mContext, organisationET);
                            Menu menu = popupMenu.getMenu();
                            String[] orgCodes = orgCode.split(",");
                            for (int i = 0; i < orgCodes.length; i++) {
                                menu.add(orgCodes[i]);
                            }
                        } else {
                            selectedOrgId = orgCode;
                            organisationET.setText(selectedOrgId);
                            organisationET.setKeyListener(null);
                            organisationET.requestFocus();
                            organizationLL.setVisibility(View.GONE);
                            passwordLL.setVisibility(View.VISIBLE);
                            passwordET.setText("");
                            loginButtonLL.setVisibility(View.VISIBLE);
                        }
                        Log.d("data", "user orgCode : " + orgCode);
                    } else {
                        // This endpoint reports its error under errMsg, while the login response
                        // uses errorMsg.
                        String errMsg = jsonObject.getString("errMsg");
                        ToastMessage.show(mContext, errMsg);
                    }
                } else {
                    ToastMessage.show(mContext, Constants.UNABLE_TO_GET_RESPONSE);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, Constants.UNEXPECTED_ERROR_OCCURRED);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
