// Stand-in for the iFlytek speech service SDK: nothing here uses speech, so set-up does nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static void createUtility(Context context, String params) {
    }
}
