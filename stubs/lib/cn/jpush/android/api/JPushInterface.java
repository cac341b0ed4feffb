/*
 * Stand-in for the JPush push SDK, which no registry reachable here serves. A push service is not
 * rebuilt: these calls only let the app's screens run; no push message ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
