// Stand-in for the ihongqiqu utility library (not served): network state and device id.
package com.ihongqiqu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class ConnectivityUtils {

    /**
     * True while the active network is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * An id of this device, sent along with verification code requests.
     */
    public static String getPhoneNumber() {
        return Build.FINGERPRINT;
    }
}
