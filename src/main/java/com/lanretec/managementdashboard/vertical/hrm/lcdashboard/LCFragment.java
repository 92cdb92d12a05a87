/*
 * Shows a claim-amount summary (total claimed, pending approval, settled, pending settlement and
 * rejected) for an optional date range and employee, fetched from a web service. On view creation
 * and on pull-to-refresh it starts two background tasks in parallel, one loading the employee list
 * for the picker dialog and one loading the summary with empty dates and employee id. stopRefresh
 * counts their completions so the spinners stop only after both arrive. The date pickers and the
 * employee dialog only update the fromDate, toDate and employeeId fields, and the summary is
 * reloaded with them only when the date check button is pressed. Each response comes back as a
 * status and payload pair, and populateEmployees and populateOverAll branch on that status.
 */
package com.lanretec.managementdashboard.vertical.hrm.lcdashboard;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mjm.lazydatepicker.LazyDatePicker;
import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.utils.CommonParse;
import com.lanretec.managementdashboard.utils.DateUtils;
import com.lanretec.managementdashboard.utils.ErrorMessage;
import com.lanretec.managementdashboard.utils.JsonValidate;
import com.lanretec.managementdashboard.utils.Keyboard;
import com.lanretec.managementdashboard.utils.Logger;
import com.lanretec.managementdashboard.utils.ServiceCall;
import com.lanretec.managementdashboard.utils.SharedPreferencesData;
import com.lanretec.managementdashboard.utils.ToastMessage;
import com.lanretec.managementdashboard.vertical.api.API;
import com.lanretec.managementdashboard.vertical.common.Constants;
import com.lanretec.managementdashboard.vertical.hrm.lcdashboard.employee.EmployeeDialog;
import com.lanretec.managementdashboard.vertical.hrm.lcdashboard.employee.EmployeePOJO;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LCFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, EmployeeDialog.ItemSelectedListener {

    /**
     * Overlays shown over each date picker once a date is set. Tapping one hides it, clears that
     * date and reopens the picker for typing.
     */
    private View fromDateView, toDateView;
    private ProgressBar datePB;
    /**
     * Dates last picked or filled in from the server response. Null means no bound, which is sent
     * to the service as an empty string.
     */
    private Date fromDate, toDate;
    private EmployeeDialog employeeDialog;
    /**
     * employeeId is "" for all employees. OverAllAsync reads it on its background thread when it
     * builds the request, not when the task is created.
     */
    private String TAG = LCFragment.class.getSimpleName(), token, employeeId = "";
    private SwipeRefreshLayout swipeLayout;
    private Context mContext;
    private TextView totalClaimedTV, pendingApprovalsTV, settledTV, pendingSettlementsTV, rejectedTV;
    private EditText employeeSearchET;
    private LazyDatePicker fromDP, toDP;
    private ImageButton dateCheckIB;
    /**
     * Completions counted by stopRefresh. It is reset only in onRefresh, so after the first two
     * responses it stays at two or more, and every later summary response hides the spinners at
     * once.
     */
    private int serviceCount = 0;
    /**
     * Filled by populateEmployees and handed to EmployeeDialog. While it is empty, tapping the
     * search field shows a toast instead of the dialog.
     */
    private ArrayList<EmployeePOJO> employeeList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_hrm_lc, container, false);
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
        swipeLayout = view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.parseColor("#7AD9FF"), Color.parseColor("#B00E0E"), Color.parseColor("#00FFCC"), Color.parseColor("#B7683F"));
        employeeSearchET = view.findViewById(R.id.employeeSearchEditText);
        totalClaimedTV = view.findViewById(R.id.totalClaimedValueTextView);
        pendingApprovalsTV = view.findViewById(R.id.pendingApprovalsValueTextView);
        settledTV = view.findViewById(R.id.settledValueTextView);
        pendingSettlementsTV = view.findViewById(R.id.pendingSettlementsValueTextView);
        rejectedTV = view.findViewById(R.id.rejectedValueTextView);
        datePB = view.findViewById(R.id.dateLoadingSpinner);
        dateCheckIB = view.findViewById(R.id.dateCheckImageButton);
        fromDateView = view.findViewById(R.id.fromDateView);
        toDateView = view.findViewById(R.id.toDateView);
        fromDP = view.findViewById(R.id.fromDatePicker);
        toDP = view.findViewById(R.id.toDatePicker);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the picker's edit field before the keyboard opens. The field date
                // is cleared along with the picker, so no stale bound is sent if no new date is
                // picked.
                fromDP.editLazyDatePickerReal.requestFocus();
                fromDateView.setVisibility(View.GONE);
                fromDP.showKeyboard(mContext);
                fromDate = null;
                fromDP.clear();
            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDP.editLazyDatePickerReal.requestFocus();
                toDateView.setVisibility(View.GONE);
                toDP.showKeyboard(mContext);
                toDate = null;
                toDP.clear();
            }
        });
        fromDP.setOnDatePickListener(new LazyDatePicker.OnDatePickListener() {
            @Override
            public void onDatePick(Date date) {
                Keyboard.hide(mContext, fromDP);
                fromDP.showFullDateLayout(true);
                fromDate = date;
                fromDateView.setVisibility(View.VISIBLE);
            }
        });
        toDP.setOnDatePickListener(new LazyDatePicker.OnDatePickListener() {
            @Override
            public void onDatePick(Date date) {
                // The to date is stored even when it is before the from date. The toast only keeps
                // the picker open, and dateValidate blocks the request later. The comparison uses
                // the date held by fromDP, not the fromDate field.
                toDate = date;
                Date from = fromDP.getDate();
                if (from != null) {
                    if (date.before(from)) {
                        ToastMessage.show(mContext, "'To Date' should be greater then 'From Date'.");
                    } else {
                        Keyboard.hide(mContext, toDP);
                        toDP.showFullDateLayout(true);
                        toDateView.setVisibility(View.VISIBLE);
                    }
                } else {
                    Keyboard.hide(mContext, toDP);
                    toDP.showFullDateLayout(true);
                    toDateView.setVisibility(View.VISIBLE);
                }

            }
        });

        dateCheckIB.setOnClickListener(this);
        employeeSearchET.setOnClickListener(this);
        // With no key listener the field cannot be typed into, so a tap reaches onClick, which
        // opens the employee dialog instead.
        employeeSearchET.setKeyListener(null);
        employeeSearchET.requestFocus();

        // Each task calls stopRefresh once, so the first load counts to exactly two. The summary
        // starts with empty dates, and the range returned in the response then fills the
        // still-empty pickers.
        new EmployeesAsync().execute();
        overAllService("", "");
        return view;
    }

    @Override
    public void onRefresh() {
        // The counter is reset before the two tasks start so the refresh indicator stays until
        // both finish. Clearing employeeId before overAllService makes the summary cover all
        // employees. Dates already in the pickers are kept, since populateOverAll fills them only
        // when both are empty, while this request is sent with empty dates.
        serviceCount = 0;
        new EmployeesAsync().execute();
        employeeId = "";
        overAllService("", "");
    }

    /**
     * Each of the two async tasks calls this from onPostExecute. The spinners are only hidden once
     * at least two completions have been counted since the last load or pull-to-refresh, so the
     * first response to arrive does not stop the refresh indicator.
     */
    private void stopRefresh() {
        serviceCount += 1;
        if (serviceCount >= 2) {
            swipeLayout.setRefreshing(false);
            if (datePB.getVisibility() == View.VISIBLE) {
                datePB.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dates are passed as dd/MM/yyyy strings, or "" for no bound. The employee comes from the
     * employeeId field rather than a parameter.
     */
    private void overAllService(String fromDate, String toDate) {
        new OverAllAsync().execute(fromDate, toDate);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The keyboard is hidden for both targets before either branch runs.
        Keyboard.hide(mContext, view);
        if (viewId == R.id.dateCheckImageButton) {
            if (dateValidate()) {
                String from = "", to = "";
                if (fromDate != null) {
                    from = DateUtils.convertDateToString(fromDate, "dd/MM/yyyy");
                }
                if (toDate != null) {
                    to = DateUtils.convertDateToString(toDate, "dd/MM/yyyy");
                }
                // stopRefresh hides this spinner when the response arrives. Once the first load
                // has counted to two, that single completion is enough.
                datePB.setVisibility(View.VISIBLE);
                overAllService(from, to);
            }
        } else if (viewId == R.id.employeeSearchEditText) {
            if (employeeList.size() > 0) {
                if (employeeDialog == null) {
                    employeeDialog = new EmployeeDialog(mContext, employeeList, this);
                    employeeDialog.setCanceledOnTouchOutside(false);
                    employeeDialog.show();
                } else if (!employeeDialog.isShowing()) {
                    employeeDialog.show();
                }
                // The layout is set after show on every tap, including when the dialog was already
                // showing, so it fills the screen width.
                employeeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                ToastMessage.show(mContext, "Employee list not available.");
            }
        }
    }

    // ToDate should be greater then FromDate.
    private boolean dateValidate() {
        // Either bound may be null. The request is blocked only when both are set and to is
        // strictly before from, so equal dates pass.
        if (toDate != null && fromDate != null && toDate.before(fromDate)) {
            ToastMessage.show(mContext, "'To Date' should be greater then 'From Date'.");
            return false;
        }
        return true;
    }

    private void populateEmployees(String[] result) throws JSONException {
        // result[0] is the status and result[1] the payload. An error status means result[1] is a
        // message toasted as is, and success means a JSON array of employees. Any other status
        // means result[1] is a JSON object passed to ErrorMessage.
        if (!result[0].equals(ServiceCall.ERROR_STATUS)) {
            if (result[0].equals(Constants.SUCCESS)) {
                // On success the selection resets to all employees, so an employee chosen before a
                // refresh is dropped and the field again reads "All".
                employeeList.clear();
                employeeSearchET.setText("All");
                employeeId = "";
                JSONArray employeesArray = new JSONArray(result[1]);
                // The "All" entry with an empty id is added only when the array has items. For
                // example, three entries where one lacks empCode give "All" plus two employees. An
                // empty array leaves the list empty, and the dialog cannot open.
                if (employeesArray.length() > 0) {
                    employeeList.add(new EmployeePOJO("", "", "All"));
                }
                for (int i = 0; i < employeesArray.length(); i++) {
                    JSONObject temp = employeesArray.getJSONObject(i);
                    String id = JsonValidate.view(temp, "empId", "");
                    String code = JsonValidate.view(temp, "empCode", "");
                    String name = JsonValidate.view(temp, "empName", "");
                    if (!id.equals("") && !code.equals("") && !name.equals("")) {
                        employeeList.add(new EmployeePOJO(id, code, name));
                    }
                }
            } else {
                JSONObject jsonObject = new JSONObject(result[1]);
                ErrorMessage.show(mContext, jsonObject);
            }
        } else {
            ToastMessage.show(mContext, result[1]);
        }
    }

    private void populateOverAll(String[] result) throws JSONException {
        if (!result[0].equals(ServiceCall.ERROR_STATUS)) {
            if (result[0].equals(Constants.SUCCESS)) {
                JSONObject responseObj = new JSONObject(result[1]);
                String fromDateStr = JsonValidate.view(responseObj, "fromDate", "");
                String toDateStr = JsonValidate.view(responseObj, "toDate", "");
                try {
                    // Dates from the response fill the pickers only when both pickers are empty,
                    // so a range the user picked is not overwritten. A ParseException on the from
                    // date skips the rest of this block and leaves the to date unset, but the
                    // amounts below are still shown.
                    if (fromDP.getDate() == null && toDP.getDate() == null) {
                        fromDate = DateUtils.convertStringToDate(fromDateStr, "dd/MM/yyyy");
                        fromDP.setDate(DateUtils.convertStringToDate(fromDateStr, "dd/MM/yyyy", "dd-MM-yyyy"));
                        fromDP.showFullDateLayout(true);
                        fromDateView.setVisibility(View.VISIBLE);

                        toDate = DateUtils.convertStringToDate(toDateStr, "dd/MM/yyyy");
                        toDP.setDate(DateUtils.convertStringToDate(toDateStr, "dd/MM/yyyy", "dd-MM-yyyy"));
                        toDP.showFullDateLayout(true);
                        toDateView.setVisibility(View.VISIBLE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only the first element of amountList is shown, and a missing amount key shows
                // "0". An empty or missing list leaves the previous values on screen.
                JSONArray detailsArray = JsonValidate.view(responseObj, "amountList", new JSONArray());
                if (detailsArray.length() > 0) {
                    JSONObject detailsObj = detailsArray.getJSONObject(0);
                    String claimed = JsonValidate.view(detailsObj, "claimedAmount", "0");
                    String pendingApproval = JsonValidate.view(detailsObj, "pendingAmount", "0");
                    String settled = JsonValidate.view(detailsObj, "settledAmount", "0");
                    String pendingSettlements = JsonValidate.view(detailsObj, "pendingSettledAmount", "0");
                    String rejected = JsonValidate.view(detailsObj, "rejectedAmount", "0");

                    totalClaimedTV.setText(claimed);
                    pendingApprovalsTV.setText(pendingApproval);
                    settledTV.setText(settled);
                    pendingSettlementsTV.setText(pendingSettlements);
                    rejectedTV.setText(rejected);
                }

            } else {
                JSONObject jsonObject = new JSONObject(result[1]);
                ErrorMessage.show(mContext, jsonObject);
            }
        } else {
            ToastMessage.show(mContext, result[1]);
        }
    }

    @Override
    public void onSelectedItem(EmployeePOJO employeePOJO) {
        employeeSearchET.setText(employeePOJO.getEmployeeName());
        employeeId = employeePOJO.getEmployeeId();
    }

    /**
     * Sends the summary request with the token, from date, to date, employee id and overAll set to
     * "Y". params must hold the two date strings in that order.
     */
    private class OverAllAsync extends AsyncTask<String, Void, String[]> {
        @Override
        protected String[] doInBackground(String... params) {
            String url = API.getInstance().overAllLC();
            String[] result = null;
            try {
                String fromDate = params[0];
                String toDate = params[1];
                String[] keys = {"token", "fromDate", "toDate", "empId", "overAll"};
                String[] values = {token, fromDate, toDate, employeeId, "Y"};
                String response = ServiceCall.initializeClient(url, keys, values);
                // An IOException leaves result null, which onPostExecute reports with a toast.
                result = CommonParse.parseResponse(response);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // The completion is counted before parsing, so a null result or a parse exception
            // still lets the spinners stop.
            stopRefresh();
            try {
                if (result != null) {
                    populateOverAll(result);
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

    /**
     * Loads the employee list, sending only the token. Its params are not read.
     */
    private class EmployeesAsync extends AsyncTask<String, Void, String[]> {
        @Override
        protected String[] doInBackground(String... params) {
            String url = API.getInstance().employeeList();
            String[] result = null;
            try {
                String response = ServiceCall.initializeClient(url, "token", token);
                result = CommonParse.parseResponse(response);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // Counted before parsing, as in OverAllAsync, so this task's completion always counts
            // toward stopping the spinners.
            stopRefresh();
            try {
                if (result != null) {
                    populateEmployees(result);
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }
}
