/*
 * Fetches and shows a payables summary for one dashboard screen, split by when each amount falls
 * due. Each time the view is created, and on each swipe-to-refresh, PaymentsAsync calls the
 * payments endpoint off the main thread. It then hands a two-slot string array, a status and then
 * a body or message, to populatePayments on the main thread. The token and the seven text views
 * are set in onCreateView, and the background task and its completion handler both rely on them.
 * Every completion stops the refresh spinner first, so it never stays spinning after a failure.
 */
package com.lanretec.managementdashboard.vertical.mm.paymentdashboard;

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

public class PaymentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private String TAG = PaymentFragment.class.getSimpleName();

    private Context mContext;

    private SwipeRefreshLayout swipeLayout;
    /**
     * Read once in onCreateView, so a pull-to-refresh sends the same token and does not read
     * preferences again.
     */
    private String token;

    private TextView overDueTV;
    private TextView todayTV;
    private TextView tomorrowTV;
    private TextView restOfWeekTV;
    private TextView restOfMonthTV;
    private TextView nextMonthTV;
    private TextView totalPayable;


    public PaymentFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mm_payment, container, false);

        mContext = getActivity();
        token = SharedPreferencesData.getSharedPrefStringValue(mContext,"token");

        swipeLayout = rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.parseColor("#7AD9FF"), Color.parseColor("#B00E0E"),
                Color.parseColor("#00FFCC"), Color.parseColor("#B7683F"));

        overDueTV = rootView.findViewById(R.id.overDueValueTextView);
        todayTV = rootView.findViewById(R.id.todayValueTextView);
        tomorrowTV = rootView.findViewById(R.id.tomorrowValueTextView);
        restOfWeekTV = rootView.findViewById(R.id.restOfWeekValueTextView);
        restOfMonthTV = rootView.findViewById(R.id.restOfMonthValueTextView);
        nextMonthTV = rootView.findViewById(R.id.nextMonthValueTextView);
        totalPayable = rootView.findViewById(R.id.totalPayableValueTextView);

        // Starts the first load as soon as every text view is bound, because onPostExecute writes
        // straight into them.
        paymentService();

        return rootView;

    }

    @Override
    public void onRefresh() {
        paymentService();
    }

    /**
     * Runs on every completion before any parsing, so the spinner stops even when the request
     * fails or the JSON is malformed.
     */
    private void stopRefresh() {
        swipeLayout.setRefreshing(false);
    }


    private void paymentService() {
        new PaymentsAsync().execute();
    }

    /**
     * Slot 0 chooses one of three outcomes: the error status toasts slot 1 as plain text, the
     * success status parses slot 1 into the seven amounts, and any other status treats slot 1 as a
     * JSON error body. A JSONException from either parse is thrown out to onPostExecute's catch.
     */
    private void populatePayments(String responses[]) throws JSONException {

        //Successful Response
        if (!responses[0].equals(ServiceCall.ERROR_STATUS)) {

            //No Error
            if (responses[0].equals(Constants.SUCCESS)) {

                JSONObject rootJSON = new JSONObject(responses[1]);

                // The amounts sit inside an "overAll" object, and an empty object is passed as the
                // fallback if that object is absent.
                JSONObject overAllJSON = JsonValidate.view(rootJSON,"overAll",new JSONObject());
                // Every amount is passed with "N/A" as its fallback, so a partial response still
                // fills all seven views.
                String overDueVal = JsonValidate.view(overAllJSON,"totalDueAmount","N/A");
                String todayVal = JsonValidate.view(overAllJSON,"todayDue","N/A");
                String tomorrowVal = JsonValidate.view(overAllJSON,"tomorrowDue","N/A");
                String restOfWeekVal = JsonValidate.view(overAllJSON,"restOfWeekDue","N/A");
                String restOfMonthVal = JsonValidate.view(overAllJSON,"restOfMonthDue","N/A");
                String nextMonthVal = JsonValidate.view(overAllJSON,"nextMonthDue","N/A");
                String totalVal = JsonValidate.view(overAllJSON,"totalPending","N/A");

                overDueTV.setText(overDueVal);
                todayTV.setText(todayVal);
                tomorrowTV.setText(tomorrowVal);
                restOfWeekTV.setText(restOfWeekVal);
                restOfMonthTV.setText(restOfMonthVal);
                nextMonthTV.setText(nextMonthVal);
                totalPayable.setText(totalVal);

            }
            //Error
            else {
                // If this error body is not valid JSON, the exception reaches onPostExecute, which
                // logs it and shows the generic error toast.
                ErrorMessage.show(mContext, new JSONObject(responses[1]));
            }

        }
        //Unsuccessful Response
        else {
            ToastMessage.show(mContext, responses[1]);
        }

    }

    /**
     * Declared with String params, but doInBackground ignores them. Each execute() builds a new
     * task, so two quick refreshes can send two requests.
     */
    private class PaymentsAsync extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... params) {

            String url = API.getInstance().payments();

            // Left null when the request throws IOException. onPostExecute turns that into the
            // "Unable to get response" toast.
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


            stopRefresh();

            try {
                if (results != null) {
                    populatePayments(results);
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            } catch (Exception e) {
                // Catches everything populatePayments throws, mainly JSON parse errors, so a bad
                // payload gives a toast and does not crash.
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }

        }

    }

}
