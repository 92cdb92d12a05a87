/*
 * Fetches and shows a bank guarantee summary, bucketed into overdue, today, rest of month, quarter
 * and year, next year and remaining. BankGuaranteeAsync calls the bankGuarantee endpoint in the
 * background, both when the view is built and on each pull-to-refresh. It passes a
 * status-plus-body array to populateBankGuarantee, which fills eight text views or reports an
 * error. The token and views are fields set in onCreateView and used later by the task's
 * completion, so that method must run before any request is issued. The fragment is retained
 * across activity recreation, but it rebinds views and reloads each time its view is rebuilt.
 */
package com.lanretec.managementdashboard.vertical.sd.bankguaranteedashboard;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.utils.CommonParse;
import com.lanretec.managementdashboard.utils.ErrorMessage;
import com.lanretec.managementdashboard.utils.JsonValidate;
import com.lanretec.managementdashboard.utils.Logger;
import com.lanretec.managementdashboard.utils.ServiceCall;
import com.lanretec.managementdashboard.utils.SharedPreferencesData;
import com.lanretec.managementdashboard.utils.ToastMessage;
import com.lanretec.managementdashboard.vertical.api.API;
import com.lanretec.managementdashboard.vertical.common.Constants;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BankGuaranteeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private String TAG = BankGuaranteeFragment.class.getSimpleName();

    private Context mContext;

    private SwipeRefreshLayout swipeLayout;
    private String token;

    /**
     * Filled from the response's "totalPending" value, not from a field named totalAmount.
     */
    private TextView totalAmountTV;
    private TextView overDueTV;
    private TextView todayTV;
    private TextView restOfMonthTV;
    private TextView restOfQuarterTV;
    private TextView restOfYearTV;
    private TextView nextYearTV;
    private TextView remainingTV;


    public BankGuaranteeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes such as rotation.
        // onCreateView still runs again, rereading the token, rebinding views and firing a new
        // request.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sd_bank_guarantee, container, false);

        mContext = getActivity();
        // Taken from preferences under the key "token" and sent on every request this fragment
        // makes until the view is rebuilt.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext,"token");

        swipeLayout = rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.parseColor("#7AD9FF"), Color.parseColor("#B00E0E"),
                Color.parseColor("#00FFCC"), Color.parseColor("#B7683F"));

        totalAmountTV = rootView.findViewById(R.id.totalAmountValueTextView);
        overDueTV = rootView.findViewById(R.id.overDueValueTextView);
        todayTV = rootView.findViewById(R.id.todayValueTextView);
        restOfMonthTV = rootView.findViewById(R.id.restOfMonthValueTextView);
        restOfQuarterTV = rootView.findViewById(R.id.restOfQuarterValueTextView);
        restOfYearTV = rootView.findViewById(R.id.restOfYearValueTextView);
        nextYearTV = rootView.findViewById(R.id.nextYearValueTextView);
        remainingTV = rootView.findViewById(R.id.remainingValueTextView);

        // The first load is started only after every view field is assigned, since the completion
        // handler writes to all of them.
        new BankGuaranteeAsync().execute();

        return rootView;

    }

    @Override
    public void onRefresh() {
        new BankGuaranteeAsync().execute();
    }

    /**
     * Clears the spinner whether it was started by the user's swipe or not, and is called first in
     * every completion path.
     */
    private void stopRefresh() {
        swipeLayout.setRefreshing(false);
    }

    /**
     * The background step does the request and parsing. The main-thread step stops refreshing and
     * then either populates or toasts, and params are never used.
     */
    private class BankGuaranteeAsync extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... params) {

            String url = API.getInstance().bankGuarantee();

            // Stays null if the request throws IOException, which shows up as the "Unable to get
            // response" toast.
            String[] results=null;

            try {
                String response = ServiceCall.initializeClient(url,"token",token);
                results = CommonParse.parseResponse(response);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return results;

        }

        @Override
        protected void onPostExecute(String[] results) {
            super.onPostExecute(results);

            // Done before populating, so a parse failure below still leaves the spinner stopped.
            stopRefresh();

            try {
                if (results != null) {
                    populateBankGuarantee(results);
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
     * Slot 0 is compared first to the error status, whose slot 1 is shown as a plain message. It
     * is then compared to the success status, and anything else is read as a JSON error body.
     */
    private void populateBankGuarantee(String responses[]) throws JSONException {

        //Successful Response
        if (!responses[0].equals(ServiceCall.ERROR_STATUS)) {

            //No Error
            if (responses[0].equals(Constants.SUCCESS)) {

                // Values are read from the top level of the response, with no nested wrapper
                // object.
                JSONObject responseJSON = new JSONObject(responses[1]);

                //totalPending
                String totalPendingVal = JsonValidate.view(responseJSON, "totalPending", "N/A");

                //totalDueAmount
                String totalOverDueVal = JsonValidate.view(responseJSON, "totalDueAmount", "N/A");

                //todayDue
                String todayVal = JsonValidate.view(responseJSON, "todayDue", "0");

                //restOfMonth
                String restOfMonthVal = JsonValidate.view(responseJSON, "restOfMonth", "N/A");

                //restOfQuarter
                String restOfQuarterVal = JsonValidate.view(responseJSON, "restOfQuarter", "N/A");

                //restOfYear
                String restOfYearVal = JsonValidate.view(responseJSON, "restOfYear", "N/A");

                //nextYear
                String nextYearVal = JsonValidate.view(responseJSON, "nextYear", "N/A");

                //remaining
                String remainingVal = JsonValidate.view(responseJSON, "remaining", "N/A");

                //Populate
                totalAmountTV.setText(totalPendingVal);
                overDueTV.setText(totalOverDueVal);
                // This is the only amount whose fallback is "0" rather than "N/A", so a missing
                // today value shows as zero and the others show as unavailable.
                todayTV.setText(todayVal);
                restOfMonthTV.setText(restOfMonthVal);
                restOfQuarterTV.setText(restOfQuarterVal);
                restOfYearTV.setText(restOfYearVal);
                nextYearTV.setText(nextYearVal);
                remainingTV.setText(remainingVal);

            }
            //Error
            else {
                // A status other than success or error still expects a JSON body here. A
                // plain-text body throws to the caller's catch.
                ErrorMessage.show(mContext, new JSONObject(responses[1]));
            }

        }
        //Unsuccessful Response
        else {
            // On the error status, slot 1 is shown as plain text, with no JSON parsing.
            ToastMessage.show(mContext, responses[1]);
        }

    }

}
