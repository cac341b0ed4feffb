/*
 * Each onStartCommand queues its intent on a fixed pool of maxThreads threads. The subclass's
 * onHandleIntent does the work and can report through the send helpers. Those helpers add the
 * request id and pass the Bundle to the ResultReceiver carried in the intent.
 */
package com.obbero.cm.restfull.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Service that hands every started intent to {@link #onHandleIntent(Intent)} on one of its worker
 * threads, and sends the outcome back through the intent's ResultReceiver.
 */
public abstract class WorkerService extends Service {

    private static final String INTENT_EXTRA_RECEIVER = "com.foxykeep.datadroid.extras.receiver";
    private static final String INTENT_EXTRA_REQUEST_ID = "com.foxykeep.datadroid.extras.requestId";
    private static final String RECEIVER_EXTRA_ERROR_TYPE = "com.foxykeep.datadroid.extras.error";

    private static final int SUCCESS_CODE = 0;
    private static final int ERROR_CODE = -1;

    private static final int ERROR_TYPE_CONNEXION = 1;
    private static final int ERROR_TYPE_DATA = 2;

    private final ExecutorService mThreadPool;

    public WorkerService(int maxThreads) {
        mThreadPool = Executors.newFixedThreadPool(maxThreads);
    }

    protected abstract void onHandleIntent(Intent intent);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                onHandleIntent(intent);
                // stopSelf(startId) stops the service only when startId is the latest start, so a
                // newer request keeps it alive.
                stopSelf(startId);
            }
        });
        // If the process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // shutdown lets tasks that are already queued finish but accepts no new ones.
        mThreadPool.shutdown();
        super.onDestroy();
    }

    protected void sendSuccess(Intent intent, Bundle data) {
        sendResult(intent, data, SUCCESS_CODE);
    }

    protected void sendConnexionFailure(Intent intent, Bundle data) {
        sendFailure(intent, data, ERROR_TYPE_CONNEXION);
    }

    protected void sendDataFailure(Intent intent, Bundle data) {
        sendFailure(intent, data, ERROR_TYPE_DATA);
    }

    private void sendFailure(Intent intent, Bundle data, int errorType) {
        if (data == null) {
            data = new Bundle();
        }
        // A failure carries code -1 plus error type 1 for a connection problem or 2 for a data
        // problem, under the key CustomerInformationActivity reads.
        data.putInt(RECEIVER_EXTRA_ERROR_TYPE, errorType);
        sendResult(intent, data, ERROR_CODE);
    }

    private void sendResult(Intent intent, Bundle data, int code) {
        ResultReceiver receiver = intent.getParcelableExtra(INTENT_EXTRA_RECEIVER);
        // If the intent has no receiver, the result is dropped.
        if (receiver != null) {
            if (data == null) {
                data = new Bundle();
            }
            // Becomes -1 when the intent carried no request id.
            data.putInt(INTENT_EXTRA_REQUEST_ID, intent.getIntExtra(INTENT_EXTRA_REQUEST_ID, -1));
            receiver.send(code, data);
        }
    }
}
