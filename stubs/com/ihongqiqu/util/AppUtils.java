// Stand-in for the ihongqiqu utility library (not served): installed apps.
package com.ihongqiqu.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * True when the package manager knows packageName.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
