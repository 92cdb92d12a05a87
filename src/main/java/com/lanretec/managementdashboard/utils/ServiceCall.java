/*
 * Performs blocking HTTP GET and POST requests and returns the response body as a string, or, on
 * any status other than 200, a JSON string with "msg" and "status" fields. Every public method
 * follows the same order: initializeConnection opens a connection into the shared static conn, a
 * setup method sets the verb and headers, optional extra headers are added, a POST writes its JSON
 * body, and getResponse sends the request and reads the reply. The private helpers all act on
 * whichever connection conn last held, so initializeConnection must run first in each call.
 */
package com.lanretec.managementdashboard.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCall {

    private static final String MSG = "msg";
    private static final String STATUS = "status";
    /**
     * Status value put into every error JSON built by getResponse; being public, code outside this
     * class can compare the returned status field with it.
     */
    public static final String ERROR_STATUS = "999";
    private static final String UNAUTHORISED_ACCESS = "Unauthorised access, please login again.";
    private static final String INTERNAL_SERVER_ERROR = "Internal server error, please try again.";
    private static final String UNEXPECTED_ERROR = "Unexpected error occurred, please try again.";
    private static final String BAD_REQUEST = "Request not available";


    private static HttpURLConnection conn;
    private static final String TAG = "ServiceCall";

    /**
     * Opens, but does not yet send, a connection to url and stores it in conn, replacing the
     * previous one; timeouts are in milliseconds, 25 seconds to connect and 20 seconds to wait on
     * a read.
     */
    private static void initializeConnection(String url) throws IOException {
        Log.d(TAG, url);
        URL url1 = new URL(url);
        conn = (HttpURLConnection) url1.openConnection();
        //set time out for reading InputStream
        conn.setReadTimeout(20000);
        //set time out for connection
        conn.setConnectTimeout(25000);
    }

    private static void setupGetProperties() throws ProtocolException {
        conn.setRequestMethod("GET");
        conn.setRequestProperty("User-Agent", "Mozilla/5.0");
    }

    /**
     * doOutput must be set for getOutputStream to accept a body; the Content-Type matches the
     * UTF-8 encoding setJSONValue writes with.
     */
    private static void setupPostProperties() throws ProtocolException {
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

    }

    public static String initializeClient(String apiURL) throws IOException {
        initializeConnection(apiURL);
        setupGetProperties();
        String apiOutput = getResponse(conn);
        Log.d(TAG, apiOutput);
        return apiOutput;
    }

    /**
     * The param and value pair is set as a request header, not as a query string parameter.
     */
    public static String initializeClient(String apiURL, String param, String value) throws IOException {
        initializeConnection(apiURL);
        setupGetProperties();

        conn = setParamsAndValues(conn, param, value);

        String apiOutput = getResponse(conn);
        Log.d(TAG, apiOutput);
        return apiOutput;
    }

    public static String initializeClient(String apiURL, String[] params, String[] values) throws IOException {
        initializeConnection(apiURL);
        setupGetProperties();

        conn = setParamsAndValues(conn, params, values);

        String apiOutput = getResponse(conn);
        Log.d(TAG, apiOutput);
        return apiOutput;
    }

    public static String initializePostClient(String apiURL, String inputJSON) throws IOException {
        initializeConnection(apiURL);
        setupPostProperties();
        setJSONValue(inputJSON);
        String apiOutput = getResponse(conn);
        return apiOutput;

    }

    /**
     * Headers are added before setJSONValue because opening the output stream connects, after
     * which the connection no longer accepts new request properties.
     */
    public static String initializePostClient(String apiURL, String inputJSON, String param, String value) throws IOException {
        initializeConnection(apiURL);
        setupPostProperties();

        conn = setParamsAndValues(conn, param, value);

        setJSONValue(inputJSON);
        String apiOutput = getResponse(conn);
        return apiOutput;
    }

    public static String initializePostClient(String apiURL, String inputJSON, String[] params, String[] values) throws IOException {
        initializeConnection(apiURL);
        setupPostProperties();

        conn = setParamsAndValues(conn, params, values);

        setJSONValue(inputJSON);
        String apiOutput = getResponse(conn);
        return apiOutput;
    }

    /**
     * Closing the stream finishes the body before getResponse asks for the status.
     */
    private static void setJSONValue(String jsonValue) throws IOException {
        OutputStream os = conn.getOutputStream();
        os.write(jsonValue.getBytes("UTF-8"));
        os.close();
    }

    private static HttpURLConnection setParamsAndValues(HttpURLConnection conn, String param, String value) {
        try {
            // Header values may carry credentials, so only the key is logged
            Log.d(TAG, "**Key**" + param);
            conn.setRequestProperty(param, value);
        } catch (Exception ex) {
            Log.d(TAG, ex + "");
        }
        return conn;
    }

    /**
     * values[i] is paired with the i-th key; if values is shorter than params, each extra key
     * throws ArrayIndexOutOfBoundsException, which the catch logs before moving on, while extra
     * values are ignored.
     */
    private static HttpURLConnection setParamsAndValues(HttpURLConnection conn, String[] params, String[] values) {
        int i = 0;
        for (String param : params) {
            try {
                // Header values may carry credentials, so only the key is logged
                Log.d(TAG, "**Key**" + param);
                conn.setRequestProperty(param, values[i]);
            } catch (Exception ex) {
                Log.d(TAG, ex + "");
            }
            i++;
        }
        return conn;
    }

    /**
     * getResponseCode sends the request if it has not gone yet and blocks until the status
     * arrives; only 200 counts as success.
     */
    private static String getResponse(HttpURLConnection inputConnection) throws IOException {
        String output = "";
        int response = inputConnection.getResponseCode();
        if (response == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputConnection.getInputStream()));
            String inputStr;
            // readLine drops line breaks, so a multi-line body comes back joined into one line.
            while ((inputStr = reader.readLine()) != null) {
                output += inputStr;
            }
            reader.close();
        } else {
            //conditions are checked only for below error code else the default message would be unexpected error.
            try {
                JSONObject jsonObject = new JSONObject();
                String errorMessage = UNEXPECTED_ERROR;
                // For example a 403 response yields msg UNAUTHORISED_ACCESS with status 999, while
                // a code not listed here, such as 502, keeps UNEXPECTED_ERROR.
                if (response == HttpURLConnection.HTTP_UNAUTHORIZED || response == HttpURLConnection.HTTP_FORBIDDEN || response == HttpURLConnection.HTTP_PROXY_AUTH) {
                    errorMessage = UNAUTHORISED_ACCESS;
                } else if (response == HttpURLConnection.HTTP_BAD_REQUEST || response == HttpURLConnection.HTTP_NOT_FOUND || response == HttpURLConnection.HTTP_BAD_METHOD) {
                    errorMessage = BAD_REQUEST;
                } else if (response == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    errorMessage = INTERNAL_SERVER_ERROR;
                }
                Log.d(TAG, "Error Code - " + response);
                jsonObject.put(MSG, errorMessage);
                jsonObject.put(STATUS, ERROR_STATUS);
                output = jsonObject.toString();
            } catch (JSONException jsonex) {
                jsonex.printStackTrace();
            }
        }
        inputConnection.connect();
        return output;
    }


}
