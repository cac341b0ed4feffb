package com.obbero.datadroid.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.SparseArray;

import com.obbero.cm.restfull.requestmanager.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Random;

/**
 * Class managing the requests to {@link PoCService}.<br>
 * It handles the generation of the request id, delivers the results to the
 * registered listeners, and keeps track of whether a request is in progress
 * or not.<br>
 * To retrieve an instance, use the {@link #from(Context)} method.
 */
public class PoCRequestManager extends RequestManager {

    private static final int MAX_RANDOM_REQUEST_ID = 1000000;

    private static PoCRequestManager sInstance;
    private static Random sRandom = new Random();

    private Handler mHandler = new Handler();
    private EvalReceiver mEvalReceiver = new EvalReceiver(mHandler);

    private Context mContext;

    private SparseArray<Intent> mRequestSparseArray;

    private ArrayList<WeakReference<OnRequestFinishedListener>> mListenerList;

    /**
     * Returns an instance of this {@link PoCRequestManager}.
     *
     * @param context The current {@link Context}.
     */
    public static PoCRequestManager from(Context context) {
        if (sInstance == null) {
            sInstance = new PoCRequestManager(context);
        }
        return sInstance;
    }

    /**
     * Private constructor. Use {@link #from(Context)} instead.
     */
    private PoCRequestManager(Context context) {
        mContext = context.getApplicationContext();

        mRequestSparseArray = new SparseArray<Intent>();
        mListenerList = new ArrayList<WeakReference<OnRequestFinishedListener>>();
    }

    /**
     * Adds an {@link OnRequestFinishedListener} that listens to the request.<br>
     * <br>
     * Note: Only a weak reference will be kept to your listener. So it is up to
     * you to keep a strong reference to it to avoid it to be garbage
     * collected.<br>
     * The best way is to declare it in your Activity in onCreate.
     *
     * @param listener The {@link OnRequestFinishedListener} that listens to the
     *            requests.
     */
    public void addOnRequestFinishedListener(OnRequestFinishedListener listener) {
        synchronized (mListenerList) {
            if (!mListenerList.isEmpty()) {
                for (WeakReference<OnRequestFinishedListener> weakRef : mListenerList) {
                    if (weakRef.get() != null && weakRef.get().equals(listener)) {
                        // If the listener is already in the list, we return
                        return;
                    }
                }
            }
            mListenerList.add(new WeakReference<OnRequestFinishedListener>(listener));
        }
    }

    /**
     * Removes an {@link OnRequestFinishedListener}
     *
     * @param listener The {@link OnRequestFinishedListener} to remove.
     */
    public void removeOnRequestFinishedListener(OnRequestFinishedListener listener) {
        synchronized (mListenerList) {
            int listenerListSize = mListenerList.size();
            for (int i = 0; i < listenerListSize; i++) {
                if (mListenerList.get(i).get() != null && mListenerList.get(i).get().equals(listener)) {
                    mListenerList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Returns whether the request given by its id is currently in progress or
     * not.
     *
     * @param requestId The request id.
     */
    public boolean isRequestInProgress(int requestId) {
        return mRequestSparseArray.indexOfKey(requestId) >= 0;
    }

    /**
     * Handles the delivery of results to the referenced listeners when the
     * service finished its work on a request.
     *
     * @param resultCode The result code.
     * @param resultData The {@link Bundle} containing the data to deliver.
     */
    protected void handleResult(int resultCode, Bundle resultData) {
        int requestId = resultData.getInt("com.foxykeep.datadroid.extras.requestId");
        mRequestSparseArray.remove(requestId);

        synchronized (mListenerList) {
            for (int i = 0; i < mListenerList.size(); i++) {
                WeakReference<OnRequestFinishedListener> weakRef = mListenerList.get(i);

                OnRequestFinishedListener listener = weakRef.get();
                if (listener != null) {
                    listener.onRequestFinished(requestId, resultCode, resultData);
                } else {
                    mListenerList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Sends a request to the {@link PoCService}.<br>
     * If a request with the same worker type is already pending, its id is
     * returned and no new request is sent.
     *
     * @param workerType The worker who to execute the request.
     * @param extras Additional parameters to pass to the request.
     * @return The unique id of the request. Allows to associate the result with
     *         the request.
     */
    public int request(int workerType, Bundle extras) {
        int requestSparseArrayLength = mRequestSparseArray.size();
        for (int i = 0; i < requestSparseArrayLength; i++) {
            Intent intent = mRequestSparseArray.valueAt(i);
            int intentWorkerType = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);
            if (intentWorkerType == workerType) {
                return mRequestSparseArray.keyAt(i);
            }
        }

        int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

        Intent intent = new Intent(mContext, PoCService.class);
        intent.putExtra("com.foxykeep.datadroid.extras.workerType", workerType);
        intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
        intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);

        if (extras != null) {
            intent.putExtras(extras);
        }

        mContext.startService(intent);
        mRequestSparseArray.append(requestId, intent);

        return requestId;
    }

    /**
     * A listener to listen to the {@link PoCRequestManager} requests.
     *
     */
    public interface OnRequestFinishedListener extends EventListener {

        /**
         * Called when a request has finished.
         *
         * @param requestId The id of the request handled.
         * @param resultCode The result code of the request.
         * @param resultData The result data of the request.
         */
        public void onRequestFinished(int requestId, int resultCode, Bundle resultData);
    }

    private class EvalReceiver extends ResultReceiver {

        EvalReceiver(Handler h) {
            super(h);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            handleResult(resultCode, resultData);
        }
    }

    /**
     * 登陆请求
     */
    public int loginDoLogin(String phone,String password,String type){
        Bundle extras = new Bundle();
        extras.putString("phone",phone);
        extras.putString("password",password);
        extras.putString("type",type);
        return request(PoCService.WORKER_TYPE_LOGIN_DOLOGIN,extras);
    }

    /**
     * 获取验证码请求
     */
    public int loginGetCode(String phone,String type,String userType){
        Bundle extras = new Bundle();
        extras.putString("phone",phone);
        extras.putString("type",type);
        extras.putString("userType",userType);
        return request(PoCService.WORKER_TYPE_LOGIN_GETCODE,extras);
    }

    /**
     * 注册协议请求
     */
    public int loginAgreement(String type){
        Bundle extras = new Bundle();
        extras.putString("type",type);
        return request(PoCService.WORKER_TYPE_LOGIN_AGREEMENT,extras);
    }

    /**
     * 我的信息请求
     */
    public int loginMyInformation(String uid,String token){
        Bundle extras = new Bundle();
        extras.putString("token",token);
        extras.putString("uid",uid);
        return request(PoCService.WORKER_TYPE_LOGIN_MYINFORMATION,extras);
    }

    /**
     * 版本更新请求
     */
    public int loginVersions(String versions,String type){
        Bundle extras = new Bundle();
        extras.putString("type",type);
        extras.putString("versions",versions);
        return request(PoCService.WORKER_TYPE_LOGIN_VERSIONS,extras);
    }

    /**
     * 意见反馈请求
     */
    public int loginAdvice(String id,String token,String content){
        Bundle extras = new Bundle();
        extras.putString("content",content);
        extras.putString("id",id);
        extras.putString("token",token);
        return request(PoCService.WORKER_TYPE_LOGIN_ADVICE,extras);
    }

    /**
     * 注册完善资料请求
     */
    public int loginRegisterSecond(String id,String code,String password){
        Bundle extras = new Bundle();
        extras.putString("id",id);
        extras.putString("code",code);
        extras.putString("password",password);
        return request(PoCService.WORKER_TYPE_LOGIN_REGISTERSECOND,extras);
    }

    /**
     * 忘记密码请求
     */
    public int loginForgetPassword(String phone,String code,String password){
        Bundle extras = new Bundle();
        extras.putString("phone",phone);
        extras.putString("code",code);
        extras.putString("password",password);
        return request(PoCService.WORKER_TYPE_LOGIN_FORGETPASSWORD,extras);
    }

    /**
     * 退出请求
     */
    public int loginQuit(String id){
        Bundle extras = new Bundle();
        extras.putString("id",id);
        return request(PoCService.WORKER_TYPE_LOGIN_QUIT,extras);
    }

    /**
     * 修改密码请求
     */
    public int loginPasswordEdit(String id,String token,String password,String newpass){
        Bundle extras = new Bundle();
        extras.putString("id",id);
        extras.putString("token",token);
        extras.putString("password",password);
        extras.putString("newpass",newpass);
        return request(PoCService.WORKER_TYPE_LOGIN_PASSWORDEDIT,extras);
    }

    /**
     * 新功能引导页请求
     */
    public int loginStart(String type){
        Bundle extras = new Bundle();
        extras.putString("type",type);
        return request(PoCService.WORKER_TYPE_LOGIN_START,extras);
    }

    /**
     * 设置车型信息请求
     */
    public int loginSetCar(){
        Bundle extras = new Bundle();
        return request(PoCService.WORKER_TYPE_LOGIN_SETCAR,extras);
    }

    /**
     * 竞价列表请求
     */
    public int orderCompeteList(String uid,String latitude,String longitude){
        Bundle extras = new Bundle();
        extras.putString("uid",uid);
        extras.putString("latitude",latitude);
        extras.putString("longitude",longitude);
        return request(PoCService.WORKER_TYPE_ORDER_COMPETELIST,extras);
    }

    /**
     * 客户详情请求
     */
    public int orderCompeteDetail(String id){
        Bundle extras = new Bundle();
        extras.putString("id",id);
        return request(PoCService.WORKER_TYPE_ORDER_COMPETEDETAIL,extras);
    }

    /**
     * 客户详情请求
     */
    public int orderClientInfo(String id){
        Bundle extras = new Bundle();
        extras.putString("id",id);
        return request(PoCService.WORKER_TYPE_ORDER_CLIENTINFO,extras);
    }

    /**
     *参加竞价请求
     */
    public int orderGetCompete(String id,String uid,String token){
        Bundle extras = new Bundle();
        extras.putString("id",id);
        extras.putString("uid",uid);
        extras.putString("token",token);
        return request(PoCService.WORKER_TYPE_ORDER_GETCOMPETE,extras);
    }

    /**
     *完善信息请求
     */
    public int orderPerfectInfo(String uid,String company,String license,String legal,String fund){
        Bundle extras = new Bundle();
        extras.putString("uid",uid);
        extras.putString("company",company);
        extras.putString("license",license);
        extras.putString("legal",legal);
        extras.putString("fund",fund);
        return request(PoCService.WORKER_TYPE_ORDER_PERFECTINFO,extras);
    }
    /**
     * 抢单请求
     */
    public int orderOrder(String uid,String token,String latitude,String longitude){
        Bundle extras = new Bundle();
        extras.putString("uid",uid);
        extras.putString("token",token);
        extras.putString("latitude",latitude);
        extras.putString("longitude",longitude);
        return request(PoCService.WORKER_TYPE_ORDER_ORDER,extras);
    }

    /**
     * 服务>我的
     */
    public int serverMyInfo(String uid){
        Bundle extras = new Bundle();
        extras.putString("uid",uid);
        return request(PoCService.WORKER_TYPE_SERVER_MYINFO,extras);
    }

    /**
     * 服务>我的>我的订单
     */
    public int serverMyOrder(String uid,String page){
        Bundle extras = new Bundle();
        extras.putString("uid",uid);
        extras.putString("page",page);
        return request(PoCService.WORKER_TYPE_SERVER_MYORDER,extras);
    }

    /**
     * 服务>我的>我的评价
     */
    public int serverAppraiseList(String uid, String page){
        Bundle extras = new Bundle();
        extras.putString("uid",uid);
        extras.putString("page",page);
        return request(PoCService.WORKER_TYPE_SERVER_APPRAISELIST,extras);
    }

    /**
     * 服务>我的>信息修改
     */
    public int serverInfoEdit(String uid, String token, String legal, String fund){
        Bundle extras = new Bundle();
        extras.putString("uid",uid);
        extras.putString("token",token);
        extras.putString("legal",legal);
        extras.putString("fund",fund);
        return request(PoCService.WORKER_TYPE_SERVER_INFOEDIT,extras);
    }

    /**
     * 服务>确认订单
     */
    public int serverNotarizeOrder(String id){
        Bundle extras = new Bundle();
        extras.putString("id",id);
        return request(PoCService.WORKER_TYPE_SERVER_NOTARIZEORDER,extras);
    }

}
