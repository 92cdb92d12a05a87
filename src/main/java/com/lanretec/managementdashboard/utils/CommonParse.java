/*
 * Reads the status and msg strings from a JSON response and returns them as a two-element array,
 * with the status first.
 */
package com.lanretec.managementdashboard.utils;

import org.json.JSONObject;

public class CommonParse {

    private static final String FAILED_STATUS = "0";
    private static final String FAILED_MSG = "Unexpected error occurred, please try again.";
    private static final String STATUS = "status";
    private static final String MSG = "msg";
    private static final String TAG = "CommonParse";

    /**
     * Starts from the failure pair: status "0" and a generic message. A parse error or a missing
     * key is logged and the pair is returned as it was. Both slots are set only after both reads
     * succeed, so a real status is never returned with the default message.
     */
    public static String[] parseResponse(String response) {
        String[] statusMsgList = new String[]{FAILED_STATUS, FAILED_MSG};

        try {
            JSONObject jsonObject = new JSONObject(response);

            String status = jsonObject.getString(STATUS);

            String msg = jsonObject.getString(MSG);

            statusMsgList[0] = status;
            statusMsgList[1] = msg;
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }

        return statusMsgList;
    }
}
