/*
 * Posts short toasts to the UI thread.
 */
package com.obbero.cloudsparetirebusiness.view.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 *  Toast工具类，可在任意线程调用
 *
 */
public class ToastUtil {

    /**
     * Bound to the main looper, so each toast runs on the UI thread even when show is called from
     * a worker thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
