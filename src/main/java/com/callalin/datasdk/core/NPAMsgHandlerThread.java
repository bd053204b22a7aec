/*
 * Runs a daemon thread with its own Android Looper and Handler, so SDK requests are handled one at
 * a time on a single thread. Callers pass a request code and an NXPLog payload to onHandledLog,
 * which wraps them in a Message. handleMessage then casts the payload to the type that code
 * expects and forwards it to the shared NPALogManager. startAndWait must return before anything
 * posts: it starts the thread and blocks on a lock condition until run() has built the handler and
 * called signal(). enqueueInnerLog, startSchedulerAtPeriod and stopScheduler are thin wrappers
 * over onHandledLog.
 */
package com.callalin.datasdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.callalin.datasdk.log.NPAInfoUserLog;
import com.callalin.datasdk.log.NPAInitializeLog;
import com.callalin.datasdk.log.NPARequestLog;
import com.callalin.datasdk.log.NXPLog;
import com.callalin.datasdk.thread.NPADefaultThread;
import com.callalin.datasdk.util.NXDLogger;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NPAMsgHandlerThread extends NPADefaultThread {

    /*
     *  NPAMsgHandlerThread :: NexonAnalytics handler thread.
     *  It runs a looper and dispatches the requests enqueued through onHandledLog() to NPALogManager,
     *  such as initialization, scheduler control and log enqueueing.
     */

    // constants
    private static final String NPA_HANDLER_THREAD_NAME = "NPA Handler Thread";
    // Log requests
    public static final int REQUEST_INITIALIZE = 0;
    /**
     * Each code travels as Message.what, and handleMessage selects the NPALogManager call and the
     * payload cast from it.
     */
    public static final int REQUEST_CUSTOM_INITIALIZE = 1;
    public static final int REQUEST_START_SCHEDULER = 2;
    public static final int REQUEST_STOP_SCHEDULER = 3;
    public static final int REQUEST_SET_USER_INFO = 4;
    public static final int REQUEST_SET_USER_EXTRA_INFO = 5;
    public static final int REQUEST_SET_EXTRA_BODY_COMMON_INFO = 6;
    public static final int REQUEST_LOG = 7;
    public static final int REQUEST_INNER_LOG = 8;
    public static final int REQUEST_SENSOR_LOG = 9;
    public static final int REQUEST_PERIODIC_INFO_USER_LOG = 10;
    public static final int REQUEST_REMOVE_PERIODIC_INFO_USER_LOG = 11;
    public static final int REQUEST_SET_PERIOD = 12;
    public static final int REQUEST_SET_EXTRA_COMMONFIELD = 13;
    public static final int REQUEST_REMOVE_EXTRA_COMMONFIELD = 14;

    // static
    private static NPAMsgHandlerThread instance = null;

    // member variable
    private Handler msgHandler;
    /**
     * Lock and condition shared by startAndWait (waiter) and signal (notifier); both must use this
     * same lock for the handoff to work.
     */
    private Lock handlerLock = new ReentrantLock();
    private Condition condition = handlerLock.newCondition();   // to wait until the handler of this thread is created.
    /**
     * Taken once at construction, so every message is forwarded to the NPALogManager singleton
     * obtained at that moment.
     */
    private NPALogManager logManager = NPALogManager.getInstance();

    private NPAMsgHandlerThread() {
        super(NPA_HANDLER_THREAD_NAME);
        // A daemon thread does not keep the process's JVM from exiting.
        setDaemon(true);
    }

    /**
     * Creates the single instance lazily on the first call and returns it afterwards.
     */
    public static NPAMsgHandlerThread getInstance() {
        if(instance == null) {
            instance = new NPAMsgHandlerThread();
        }

        return instance;
    }

    /**
     * Returns false without posting when the state is below STATE_BE_READY; true means only that
     * the state check passed and the request was posted.
     */
    public boolean enqueueInnerLog(NXPLog log) {
        NXDLogger.i("enqueueInnerLog() called by NexonAnalyticsSDK");

        // invalid log queue request handle
        if(!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }

        onHandledLog(REQUEST_INNER_LOG, log);
        return true;
    }

    /**
     * Null until run() assigns it on the looper thread; startAndWait is what guarantees it is set
     * before callers post.
     */
    public Handler getMsgHandler() {
        return msgHandler;
    }

    /**
     * @return true if user's log request is successfully enqueued in NPAMsgHandlerThread's handler, false otherwise.
     */
    public boolean onHandledLog(int requestCode, NXPLog logger) {
        Handler handler = getMsgHandler();
        // obtainMessage takes a Message from the platform pool already targeted at this handler;
        // what and obj carry the code and payload.
        Message msg = handler.obtainMessage();
        msg.what = requestCode;
        msg.obj = logger;

        // sendMessage returns false once the looper has quit, meaning the request was dropped.
        boolean result = handler.sendMessage(msg);
        if(!result) {
            NXDLogger.e("Processing looper is exited!");
        }
        return result;
    }

    @Override
    public void run() {
        // Binds a looper to this thread; the Handler built on it makes handleMessage run here, in
        // posting order.
        Looper.prepare();
        msgHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // message handling
                NXPLog logItem = (NXPLog)msg.obj;
                // The payload cast depends on the code, e.g. REQUEST_INITIALIZE needs an
                // NPAInitializeLog; a payload of another type throws ClassCastException on this
                // thread.
                switch(msg.what) {
                    // Process NexonAnalytics Initialization.
                    case REQUEST_INITIALIZE:
                        logManager.initialize((NPAInitializeLog)logItem);
                        return;
                    // Process NexonAnalytics Custom Initialization.
                    case REQUEST_CUSTOM_INITIALIZE:
                        logManager.customInitialize((NPAInitializeLog)logItem);
                        return;
                    // Start logSender scheduler
                    case REQUEST_START_SCHEDULER:
                        logManager.startScheduler((NPARequestLog)logItem);
                        return;
                    // Stop logSender scheduler
                    case REQUEST_STOP_SCHEDULER:
                        // Passes the request code instead of the payload, so the null payload sent
                        // by stopScheduler is never read.
                        logManager.stopScheduler(REQUEST_STOP_SCHEDULER);
                        return;
                    case REQUEST_SET_EXTRA_BODY_COMMON_INFO:
                        logManager.setExtraBodyCommonInfo((NPARequestLog)logItem);
                        return;
                    // user log(product dependency log)
                    case REQUEST_LOG:
                        logManager.enqueueLog(logItem);
                        return;
                    // SDK developed log.
                    case REQUEST_INNER_LOG:
                        logManager.enqueueInnerLog(logItem);
                        return;
                    case REQUEST_PERIODIC_INFO_USER_LOG:
                        logManager.startPeriodicInfoUser((NPAInfoUserLog)logItem);
                        return;
                    case REQUEST_REMOVE_PERIODIC_INFO_USER_LOG:
                        logManager.removePeriodicInfoUser(logItem);
                        return;
                    case REQUEST_SET_PERIOD:
                        logManager.restartLogSender((NPARequestLog)logItem);
                        return;
                    case REQUEST_SET_EXTRA_COMMONFIELD:
                        logManager.setExtraCommonField((NPARequestLog)logItem);
                        return;
                    case REQUEST_REMOVE_EXTRA_COMMONFIELD:
                        logManager.removeExtraCommonField((NPARequestLog)logItem);
                        return;
                    // Codes without a case here, such as REQUEST_SET_USER_INFO or
                    // REQUEST_SENSOR_LOG, are ignored.
                    default:
                }
            }
        };

        // when handler is created, send signal to waiting thread.
        signal();
        // Blocks for the life of the thread, so the signal has to be sent before this call.
        Looper.loop();
    }

    /**
     * signal to waiting thread. the thread is waiting until handler is created for NPAMsgHandlerThread.
     */
    protected void signal() {
        // signalAll must be called while holding handlerLock, otherwise it throws
        // IllegalMonitorStateException.
        handlerLock.lock();
        try {
            condition.signalAll();
            NXDLogger.i("Signal Looper!");
        } finally {
            handlerLock.unlock();
        }
    }

    /**
     * The null check under the lock handles a thread that already signalled before this method
     * locked: waiting is skipped instead of blocking forever. On interruption the method only logs
     * and returns.
     */
    public void startAndWait() {
        start();

        // Wait until the handler is ready
        handlerLock.lock();
        try {
            if(msgHandler == null) {    // if handler isn't created
                NXDLogger.e("startAndWait(), waiting...");
                // wait until signal() is called by the handler thread.
                condition.await();
            }
        } catch(InterruptedException e) {
            NXDLogger.e("startAndWait : " + e.getMessage());
        } finally {
            handlerLock.unlock();
        }
    }

    /**
     * Start the logSender Scheduler.
     */
    public void startSchedulerAtPeriod(NPARequestLog log) {

        NXDLogger.i("NPAMsgHandlerThread, Start Scheduler!");
        onHandledLog(REQUEST_START_SCHEDULER, log);
    }

    /**
     * Stop the logSender Scheduler.
     */
    public void stopScheduler() {

        NXDLogger.i("NxMsgHandlerThread, Stop Scheduler!");
        // The STOP case does not read the payload, so null is passed.
        onHandledLog(REQUEST_STOP_SCHEDULER, null);
    }
}
