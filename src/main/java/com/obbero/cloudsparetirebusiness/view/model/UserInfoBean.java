/*
 * Keeps the signed-in account's fields in static strings shared across the process and mirrors
 * them to the private preferences file "login_sp", where each key has the same name as its field.
 * userLogout blanks the fields and writes the blanks through saveUserinfo. getUserInfo refills the
 * fields from the file when uid or token is empty, so after a process restart it should run before
 * the fields are read. The single-field savers and saveUidAndToken write only the file, so the
 * static copy and the stored copy can differ. getUid and getToken skip the statics and read the
 * file directly.
 */
package com.obbero.cloudsparetirebusiness.view.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obbero.cloudsparetirebusiness.view.util.StringUtil;

/**
 * 用户token实体类
 *
 */
public class UserInfoBean {
    /**
     * Being static, each field has one copy per process and stays null until userLogout or
     * getUserInfo assigns it.
     */
    public static String uid;
    public static String token;
    public static String company;
    public static String license;
    public static String fund;
    public static String legal;
    public static String phone;
    public static String balance;
    public static String type;
    public static String lock;
    public static String grade;
    public static String address;
    public static String approve;
    public static String intro;
    /**
     * 退出登录
     *
     */
    public static void userLogout(Context context) {
        // Empty strings are written rather than null because putString with null removes the key.
        // Keeping every key present lets getUserInfo's contains checks pass, so it restores ""
        // instead of leaving old values in place.
        uid = "";
        token = "";
        company = "";
        license = "";
        fund = "";
        legal = "";
        phone = "";
        balance = "";
        type = "";
        lock = "";
        grade = "";
        address = "";
        approve = "";
        intro = "";
        // The arguments are read at call time, so this must come after the assignments above to
        // persist the blanked values.
        saveUserinfo(context, uid, token, company, license, fund, legal, phone, balance, type,lock,grade,address,approve,intro);
    }

    /**
     * 是否登录了
     * @return 是否登录
     */
    public static boolean getIsLogin(){
        // Login is judged from the in-memory token alone, so it reads false until userLogout or
        // getUserInfo has set token, even if the file holds one.
        return !StringUtil.isEmpty(token);
    }


    /**
     * 获取用户信息
     */
    public static void getUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login_sp", context.MODE_PRIVATE);
        // Restoring only happens when uid or token is empty. For example, with uid "12" and token
        // "" every stored field is reloaded, overwriting in-memory values such as company. With
        // both set, nothing is reloaded, even if a saver has changed the file since.
        if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(token)) {
            Log.e("????????","数据恢复111");
            // A missing key leaves that field as it was rather than resetting it.
            if (sp.contains("uid"))
                uid = sp.getString("uid", "");
            if (sp.contains("token"))
                token = sp.getString("token", "");
            if (sp.contains("company"))
                company = sp.getString("company", "");
            if (sp.contains("license"))
                license = sp.getString("license", "");
            if (sp.contains("fund"))
                fund = sp.getString("fund", "");
            if (sp.contains("legal"))
                legal = sp.getString("legal", "");
            if (sp.contains("phone"))
                phone = sp.getString("phone", "");
            if (sp.contains("balance"))
                balance = sp.getString("balance", "");
            if (sp.contains("type"))
                type = sp.getString("type", "");
            if (sp.contains("lock"))
                lock = sp.getString("lock", "");
            if (sp.contains("grade"))
                grade = sp.getString("grade", "");
            if (sp.contains("address"))
                address = sp.getString("address", "");
            if (sp.contains("approve"))
                approve = sp.getString("approve", "");
            if (sp.contains("intro"))
                intro = sp.getString("intro", "");
        }
    }

    /**
     * 存储用户信息
     * @param context  上下文
     * @param uid  用户id
     * @param token  用户token
     * @param company  公司
     * @param license  营业执照号
     * @param fund 资金
     * @param legal 法人
     * @param phone  电话
     * @param balance  余额
     * @param type  用户类型
     */
    public static void saveUserinfo(Context context, String uid, String token, String company, String license, String fund, String legal, String phone, String balance, String type,
                                    String lock,String  grade,String address,String approve,String intro) {
        // Inside this method the parameters shadow the static fields of the same names, so only
        // the file is written and the statics stay unchanged. All fourteen keys go into one editor
        // and are committed together.
        SharedPreferences sp = context.getSharedPreferences("login_sp", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("uid", uid);
        edit.putString("token", token);
        edit.putString("company", company);
        edit.putString("license", license);
        edit.putString("fund", fund);
        edit.putString("legal", legal);
        edit.putString("phone", phone);
        edit.putString("balance", balance);
        edit.putString("type", type);
        edit.putString("lock",lock);
        edit.putString("grade",grade);
        edit.putString("address",address);
        edit.putString("approve",approve);
        edit.putString("intro",intro);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        edit.commit();
    }
    /**
     * 存储uid和token
     */
    public static void saveUidAndToken(Context context, String uid, String token) {
        // The static uid and token are not touched, so getIsLogin only sees the new token once it
        // is assigned or restored by getUserInfo.
        SharedPreferences sp = context.getSharedPreferences("login_sp", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("uid", uid);
        edit.putString("token", token);
        edit.commit();
    }

    /**
     * 存储手机号
     */
    public static void savePhone(Context context, String phone) {
        // This saver and the similar ones below each open their own editor and commit one key. The
        // matching static field is not updated.
        SharedPreferences sp = context.getSharedPreferences("login_sp", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("phone", phone);
        edit.commit();
    }

    /**
     * 存储公司名字
     */
    public static void saveCompany(Context context, String company) {
        SharedPreferences sp = context.getSharedPreferences("login_sp", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("company", company);
        edit.commit();
    }

    /**
     * 存储营业执照
     */
    public static void saveLicense(Context context, String license) {
        SharedPreferences sp = context.getSharedPreferences("login_sp", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("license", license);
        edit.commit();
    }

    /**
     * 存储法人
     */
    public static void saveLegal(Context context, String legal) {
        SharedPreferences sp = context.getSharedPreferences("login_sp", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("legal", legal);
        edit.commit();
    }

    /**
     * 存储资质资金
     */
    public static void saveFund(Context context, String fund) {
        SharedPreferences sp = context.getSharedPreferences("login_sp", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("fund", fund);
        edit.commit();
    }

    /**
     * 存储余额
     */
    public static void saveBalance(Context context, String balance) {
        SharedPreferences sp = context.getSharedPreferences("login_sp", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("balance", balance);
        edit.commit();
    }

    /**
     * 存储用户认证信息
     */
    public static void saveApprove(Context context, String approve) {
        SharedPreferences sp = context.getSharedPreferences("login_sp", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("approve", approve);
        edit.commit();
    }

    /**
     * 存储用户等级
     */
    public static void saveGrade(Context context, String grade) {
        SharedPreferences sp = context.getSharedPreferences("login_sp", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("grade", grade);
        edit.commit();
    }

    /**
     * 获取uid
     */
    public static String getUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login_sp", context.MODE_PRIVATE);
        // Returns null when the key was never saved, but "" after userLogout, so callers can tell
        // the two apart.
        return sp.getString("uid", null);
    }

    /**
     * 获取token
     */
    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login_sp", context.MODE_PRIVATE);
        // Returns null when the key was never saved and "" after logout, the same as getUid.
        return sp.getString("token", null);
    }
}
