/*
 * Reports whether the device has a connected Wi-Fi or mobile data network, returning true if
 * either one is connected.
 */
package com.lanretec.managementdashboard.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MobileConnectivity {
    public static boolean checkInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only the Wi-Fi and mobile network types are queried, so a device linked only through
        // another type, such as Ethernet, gets false.
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileData = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Devices without a given radio (e.g. Wi-Fi-only tablets) report no info for it
        return ((wifi != null && wifi.isConnected()) || (mobileData != null && mobileData.isConnected()));
    }
}
