/*
 * Static checks for empty strings, network state, mobile-number format and Chinese characters.
 */
package com.obbero.cloudsparetirebusiness.view.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 *  字符串工具类
 *
 */
public class StringUtil {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    public static boolean isEmpty(String s) {
        // A string of spaces counts as not empty.
        return s == null || s.length() == 0;
    }

    public static boolean isNetworkConnected(Context context) {
        // Needs the network-state permission; returns false when there is no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 11位、以1开头的手机号
     */
    public static boolean isMobileNum(String s) {
        // matches tests the whole string, so surrounding spaces make the check fail.
        return s != null && MOBILE.matcher(s).matches();
    }

    /**
     * 是否含有中文
     */
    public static boolean isChinese(String s) {
        // Uses find rather than matches, so one CJK ideograph anywhere in the string is enough.
        return s != null && CHINESE.matcher(s).find();
    }
}
