/*
 * Stand-in for the JPush push SDK, which no registry reachable here serves. A push service is not
 * rebuilt: these calls only let the app's screens run. A push reaches the app as JPush delivers it:
 * a broadcast of ACTION_NOTIFICATION_RECEIVED with EXTRA_ALERT and EXTRA_EXTRA.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
