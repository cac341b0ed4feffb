/*
 * Stores a string in a private app file and reads it back whole. Both directions use the platform
 * default charset, so the bytes match. Every exception is caught and dropped.
 */
package com.obbero.cloudsparetirebusiness.view.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 *  缓存的工具类
 *
 */
public class CacheUtil {


    public static void writeCache(Context context, String content, String fileName) {
        // 写入缓存
        try {
            // Without MODE_APPEND, this replaces any earlier content of the file.
            FileOutputStream fileOutputStream = context.openFileOutput(fileName, context.MODE_PRIVATE);
            fileOutputStream.write(content.getBytes());
            fileOutputStream.close();
        }catch (Exception e){
        }
    }


    public static String readCache(Context context, String fileName) {
        // Stays null when the file is missing or reading fails, so null tells the caller there is
        // no cache.
        String content=null;
        try {
            // 读取缓存
            FileInputStream fileInputStream = context.openFileInput(fileName);

            // 获取缓存字节数
            int availableLength = fileInputStream.available();
            // 创建缓存字节数组
            byte[] bytes = new byte[availableLength];
            // 读取字节到缓存
            fileInputStream.read(bytes);
            fileInputStream.close();
            // 解析
            content = new String(bytes);
        }catch (Exception e){
        }
        return content;
    }
}
