/*
 * Keeps two on/off settings, voice and vibration. Each lives in its own private preferences file,
 * under a key with the same name as that file.
 */
package com.obbero.cloudsparetirebusiness.view.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  设置工具类
 *
 */
public class SettingUtil {


    public static boolean getVoiceState(Context context){
        SharedPreferences sp = context.getSharedPreferences("voice", context.MODE_PRIVATE);
        // Voice counts as on when nothing has been saved yet.
        return sp.getBoolean("voice",true);
    }

    public static boolean getVibrationState(Context context){
        SharedPreferences sp = context.getSharedPreferences("vibration", context.MODE_PRIVATE);
        // Vibration counts as off when nothing has been saved yet, the opposite default to voice.
        return sp.getBoolean("vibration",false);
    }


    public static void saveVoiceState(Context context,boolean state){
        SharedPreferences sp = context.getSharedPreferences("voice", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("voice",state);
        // commit writes synchronously, so a read right after this call sees the new state.
        edit.commit();
    }

    public static void saveVibrationState(Context context,boolean state){
        SharedPreferences sp = context.getSharedPreferences("vibration", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("vibration", state);
        edit.commit();
    }

}
