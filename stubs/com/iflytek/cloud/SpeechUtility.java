// Stand-in for the iFlytek cloud speech SDK (not served; its recogniser is a cloud service this app cannot reach).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    /**
     * Sets the SDK up with its "appid=..." parameters; there is no service to register with here.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
