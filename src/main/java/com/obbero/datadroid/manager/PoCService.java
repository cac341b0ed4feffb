/*
 * Routes each request intent to one of twenty-three worker classes, chosen by an integer worker
 * type carried as an intent extra. It then reports the outcome through the success and failure
 * senders inherited from WorkerService. The public WORKER_TYPE constants are the codes callers
 * store in that extra, and onHandleIntent maps each code to exactly one worker's static start
 * method, which it runs on the calling thread. Every case has the same shape: the Bundle that
 * start returns goes to sendSuccess, and each exception becomes either a connection failure,
 * sometimes carrying the exception or an error status, or a data failure with no payload. For
 * codes that match no case, this method sends no reply.
 */
package com.obbero.datadroid.manager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.worker.LoginAdviceWorker;
import com.obbero.worker.LoginAgreementWorker;
import com.obbero.worker.LoginDoLoginWorker;
import com.obbero.worker.LoginForgetPasswordWorker;
import com.obbero.worker.LoginGetCodeWorker;
import com.obbero.worker.LoginMyInformationWorker;
import com.obbero.worker.LoginPasswordEditWorker;
import com.obbero.worker.LoginQuitWorker;
import com.obbero.worker.LoginRegisterSecondWorker;
import com.obbero.worker.LoginSetCarWorker;
import com.obbero.worker.LoginStartWorker;
import com.obbero.worker.LoginVersionsWorker;
import com.obbero.worker.OrderClientInfoWorker;
import com.obbero.worker.OrderCompeteDetailWorker;
import com.obbero.worker.OrderCompeteListWorker;
import com.obbero.worker.OrderGetCompeteWorker;
import com.obbero.worker.OrderOrderWorker;
import com.obbero.worker.OrderPerfectInfoWorker;
import com.obbero.worker.ServerAppraiseListWorker;
import com.obbero.worker.ServerInfoEditWorker;
import com.obbero.worker.ServerMyInfoWorker;
import com.obbero.worker.ServerMyOrderWorker;
import com.obbero.worker.ServerNotarizeOrderWorker;

import java.io.IOException;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

/**
 * Inherits the sendSuccess, sendConnexionFailure and sendDataFailure calls used below from
 * WorkerService; onHandleIntent is the only inherited method overridden in this class.
 */
public class PoCService extends WorkerService {

    /**
     * Resolves to the simple class name, PoCService, and serves as the tag for every Log.e call in
     * the switch, so failures from all workers share one log tag.
     */
    private static final String LOG_TAG = PoCService.class.getSimpleName();

    /**
     * Passed to the WorkerService constructor as its single argument; nothing else in this class
     * reads it, so changing it affects only what the superclass receives.
     */
    private static final int MAX_THREADS = 5;

    /**
     * Callers store these codes as the int extra that onHandleIntent reads. Each value must stay
     * unique, because two case labels with the same constant value make the switch fail to
     * compile.
     */
    public static final int WORKER_TYPE_LOGIN_DOLOGIN = 1;
    /**
     * The codes are plain ints, so a caller that writes 2 directly instead of this constant still
     * reaches the LoginGetCodeWorker case.
     */
    public static final int WORKER_TYPE_LOGIN_GETCODE = 2;
    public static final int WORKER_TYPE_LOGIN_AGREEMENT = 3;
    public static final int WORKER_TYPE_LOGIN_MYINFORMATION = 4;
    /**
     * The numbering jumps from 4 to 7: codes 5 and 6 have no constant and no case label, so an
     * intent carrying either falls into the default branch and gets no reply from this method.
     */
    public static final int WORKER_TYPE_LOGIN_VERSIONS = 7;
    public static final int WORKER_TYPE_LOGIN_ADVICE = 8;
    /**
     * Code 9 is likewise absent between WORKER_TYPE_LOGIN_ADVICE, 8, and this constant, 10, so an
     * intent carrying 9 also ends in the default branch.
     */
    public static final int WORKER_TYPE_LOGIN_REGISTERSECOND = 10;
    public static final int WORKER_TYPE_LOGIN_FORGETPASSWORD = 11;
    public static final int WORKER_TYPE_LOGIN_QUIT = 12;
    public static final int WORKER_TYPE_LOGIN_PASSWORDEDIT = 13;
    public static final int WORKER_TYPE_LOGIN_START = 14;
    /**
     * This is the last login code; the order codes continue at 16 with no gap after it.
     */
    public static final int WORKER_TYPE_LOGIN_SETCAR = 15;

    /**
     * Order codes run from 16 to 21 without gaps, and each one maps to a single Order worker in
     * the switch.
     */
    public static final int WORKER_TYPE_ORDER_COMPETELIST = 16;
    public static final int WORKER_TYPE_ORDER_COMPETEDETAIL = 17;
    public static final int WORKER_TYPE_ORDER_CLIENTINFO = 18;
    public static final int WORKER_TYPE_ORDER_GETCOMPETE = 19;
    public static final int WORKER_TYPE_ORDER_PERFECTINFO = 20;
    public static final int WORKER_TYPE_ORDER_ORDER = 21;

    /**
     * Codes 22 to 26 continue the sequence without overlapping the login or order ranges, which
     * keeps every case label distinct.
     */
    public static final int WORKER_TYPE_SERVER_MYINFO = 22;
    public static final int WORKER_TYPE_SERVER_MYORDER = 23;

    public static final int WORKER_TYPE_SERVER_APPRAISELIST = 24;
    public static final int WORKER_TYPE_SERVER_INFOEDIT = 25;
    /**
     * This is the highest code in use; any larger value, like any negative one, lands in the
     * default branch.
     */
    public static final int WORKER_TYPE_SERVER_NOTARIZEORDER = 26;

    /**
     * Android creates services through a public no-argument constructor, so configuration cannot
     * be passed in and is fixed here: MAX_THREADS, 5, goes to the superclass.
     */
    public PoCService() {
        super(MAX_THREADS);
    }

    /**
     * Picks the worker from the intent's workerType extra and calls its start method synchronously
     * on the current thread. It then reports either the worker's Bundle or a classified failure,
     * always passing the same intent object as the first argument.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without this extra yields -1, which matches no constant, so it reaches the
        // default branch. An extra stored under this key as another type, such as a long, also
        // reads as -1, so callers must use this exact key string and an int value.
        int workerType = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);

        // Each case repeats the full set of handlers around a different worker. A new worker needs
        // its own constant, its own case label and its own copy of these catch clauses, or its
        // code falls to default.
        switch (workerType) {
            // For code 1, start's Bundle goes straight to sendSuccess, and the exception type
            // decides between a connection failure and a data failure for the same intent.
            case WORKER_TYPE_LOGIN_DOLOGIN: {
                try {
                    // The intent is the only input handed to the worker, and the Bundle it returns
                    // is passed on to sendSuccess without being inspected.
                    Bundle resultData = LoginDoLoginWorker.start(intent);
                    // Reached only when start returns normally. sendSuccess is still inside this
                    // try, so a RuntimeException thrown by sendSuccess itself would be caught
                    // below, and a data failure would then be sent for the same intent.
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    // Log.e with a Throwable argument writes the message together with the full
                    // stack trace under LOG_TAG.
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    // No payload is sent here, so a receiver of a connection failure must accept
                    // null data, unlike the IOException and RestClientException handlers, which
                    // attach a Bundle.
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    // A new Bundle is built inside the catch for each failure, so failure data is
                    // never shared between intents or between cases.
                    Bundle data = new Bundle();
                    // The exception object itself travels under the key IOException; Throwable
                    // implements Serializable, which is what lets putSerializable accept it.
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    // URISyntaxException extends Exception rather than IOException, so the
                    // IOException handler does not cover it. It is reported as a connection
                    // failure without data.
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    // Only the numeric status is forwarded, not the exception object or its
                    // message.
                    Bundle data = new Bundle();
                    // The int from getErrorStatus is stored under errorStatus; for example, a
                    // status of 404 reaches the receiver as errorStatus 404.
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    // Parser setup errors count as data failures rather than connection failures,
                    // and they carry no data.
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    // JSON errors raised inside the worker likewise end as a data failure with
                    // null data.
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    // This catches any unchecked exception not handled above. A
                    // NullPointerException inside start, for example, becomes a data failure,
                    // whereas an IllegalStateException was already routed to a connection failure.
                    // Errors such as OutOfMemoryError are not caught and leave onHandleIntent with
                    // no reply sent.
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                // Without this break, control would fall into case 2 and run LoginGetCodeWorker on
                // the same intent, producing a second reply.
                break;
            }
            // Trace for code 2: if LoginGetCodeWorker.start throws JSONException, the log shows
            // tag PoCService with message JSONException, then sendDataFailure(intent, null) runs
            // and the case ends at break.
            case WORKER_TYPE_LOGIN_GETCODE: {
                try {
                    // resultData is scoped to this try block, so reusing the name in every case
                    // causes no clash.
                    Bundle resultData = LoginGetCodeWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    // If sendConnexionFailure throws while inside a catch, no handler in this
                    // method catches it, and it propagates out of onHandleIntent.
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // Code 3 runs LoginAgreementWorker. An IOException here produces a connection failure
            // whose data Bundle holds exactly one entry, the exception under the key IOException.
            case WORKER_TYPE_LOGIN_AGREEMENT: {
                try {
                    Bundle resultData = LoginAgreementWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    // Passing null instead of an empty Bundle means the receiver gets no data
                    // object at all for a malformed URI.
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // For code 4, LoginMyInformationWorker, a URISyntaxException and an
            // IllegalStateException produce identical replies, a connection failure with null
            // data; only the logged message tells them apart.
            case WORKER_TYPE_LOGIN_MYINFORMATION: {
                try {
                    Bundle resultData = LoginMyInformationWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    // getErrorStatus returns an int, which putInt stores directly; a receiver
                    // reading errorStatus gets that value back as an int.
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // Code 7 directly follows case 4 because 5 and 6 have no labels. On success,
            // LoginVersionsWorker's Bundle is forwarded as it is.
            case WORKER_TYPE_LOGIN_VERSIONS: {
                try {
                    Bundle resultData = LoginVersionsWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // For code 8, catch order matters only for IllegalStateException before
            // RuntimeException. The four checked types caught here are unrelated to one another,
            // so their relative order does not change which handler runs.
            case WORKER_TYPE_LOGIN_ADVICE: {
                try {
                    Bundle resultData = LoginAdviceWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // Code 10 runs LoginRegisterSecondWorker; an intent carrying 9 never reaches this case
            // and gets no reply.
            case WORKER_TYPE_LOGIN_REGISTERSECOND: {
                try {
                    Bundle resultData = LoginRegisterSecondWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // Trace for code 11 with a RestClientException whose status is 401: the log shows
            // RestClientException with its stack trace, then sendConnexionFailure receives a
            // Bundle whose errorStatus is 401.
            case WORKER_TYPE_LOGIN_FORGETPASSWORD: {
                try {
                    Bundle resultData = LoginForgetPasswordWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // For code 12, LoginQuitWorker, the reply is sent from within onHandleIntent itself,
            // only after start has finished on the same thread.
            case WORKER_TYPE_LOGIN_QUIT: {
                try {
                    Bundle resultData = LoginQuitWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // For code 13, LoginPasswordEditWorker, an exception thrown by sendDataFailure in the
            // handlers below is not caught again and leaves onHandleIntent.
            case WORKER_TYPE_LOGIN_PASSWORDEDIT: {
                try {
                    Bundle resultData = LoginPasswordEditWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }
            // For code 14, nothing here checks what LoginStartWorker.start returns, so whatever it
            // returns, null included, goes to sendSuccess.
            case WORKER_TYPE_LOGIN_START: {
                try {
                    Bundle resultData = LoginStartWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // Code 15 is the last login case; the next label is 16, the first order code.
            case WORKER_TYPE_LOGIN_SETCAR: {
                try {
                    Bundle resultData = LoginSetCarWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }


            // Code 16 starts the order cases, which use the same failure mapping as the login
            // cases, so a receiver can classify replies without knowing which worker ran.
            case WORKER_TYPE_ORDER_COMPETELIST: {
                try {
                    Bundle resultData = OrderCompeteListWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // Trace for code 17: a ParserConfigurationException from
            // OrderCompeteDetailWorker.start is logged and then reported through sendDataFailure
            // with null data, never as a connection failure.
            case WORKER_TYPE_ORDER_COMPETEDETAIL: {
                try {
                    Bundle resultData = OrderCompeteDetailWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // Trace for code 18: an IllegalStateException from OrderClientInfoWorker.start matches
            // the first handler, so the RuntimeException handler below never sees it, and a
            // connection failure with null data is sent.
            case WORKER_TYPE_ORDER_CLIENTINFO: {
                try {
                    Bundle resultData = OrderClientInfoWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // For code 19, a NumberFormatException from OrderGetCompeteWorker.start is not caught
            // by any specific handler. It lands in the final RuntimeException catch and becomes a
            // data failure.
            case WORKER_TYPE_ORDER_GETCOMPETE: {
                try {
                    Bundle resultData = OrderGetCompeteWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // For code 20, OrderPerfectInfoWorker's IOException reaches the receiver as the
            // serialized exception object under the key IOException, alongside the connection
            // failure.
            case WORKER_TYPE_ORDER_PERFECTINFO: {
                try {
                    Bundle resultData = OrderPerfectInfoWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // Code 21 is the last order code; case 22 follows without a gap.
            case WORKER_TYPE_ORDER_ORDER: {
                try {
                    Bundle resultData = OrderOrderWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // Code 22 opens the server group, starting with ServerMyInfoWorker; the handler set is
            // again identical.
            case WORKER_TYPE_SERVER_MYINFO: {
                try {
                    Bundle resultData = ServerMyInfoWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // For code 23, ServerMyOrderWorker runs synchronously, so this intent is not answered
            // until start returns or throws.
            case WORKER_TYPE_SERVER_MYORDER: {
                try {
                    Bundle resultData = ServerMyOrderWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // For code 24, ServerAppraiseListWorker's result is forwarded on success exactly as
            // for every other worker.
            case WORKER_TYPE_SERVER_APPRAISELIST: {
                try {
                    Bundle resultData = ServerAppraiseListWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // For code 25, any RestClientException from ServerInfoEditWorker reports its status
            // through the errorStatus entry of the failure Bundle.
            case WORKER_TYPE_SERVER_INFOEDIT: {
                try {
                    Bundle resultData = ServerInfoEditWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                break;
            }

            // Code 26 is the highest code with a case; values above it reach the default branch.
            case WORKER_TYPE_SERVER_NOTARIZEORDER: {
                try {
                    Bundle resultData = ServerNotarizeOrderWorker.start(intent);
                    sendSuccess(intent, resultData);
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "IllegalStateException", e);
                    sendConnexionFailure(intent, null);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException", e);
                    Bundle data = new Bundle();
                    data.putSerializable("IOException", e);
                    sendConnexionFailure(intent, data);
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "URISyntaxException", e);
                    sendConnexionFailure(intent, null);
                } catch (RestClientException e) {
                    Log.e(LOG_TAG, "RestClientException", e);
                    Bundle data = new Bundle();
                    data.putInt("errorStatus", e.getErrorStatus());
                    sendConnexionFailure(intent, data);
                } catch (ParserConfigurationException e) {
                    Log.e(LOG_TAG, "ParserConfigurationException", e);
                    sendDataFailure(intent, null);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "JSONException", e);
                    sendDataFailure(intent, null);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "RuntimeException", e);
                    sendDataFailure(intent, null);
                }
                // This break ends the last worker case, so control leaves the switch instead of
                // entering default.
                break;
            }

            // Handles -1 from a missing extra and every code without a case, such as 0, 5, 6, 9 or
            // 27. Nothing is logged and no success or failure is sent, so a caller waiting on a
            // reply for such an intent gets none from this method.
            default: {
                break;
            }
        }
    }
}
