/*
 * Java front end to a native detection library: a singleton that checks arguments, stores callback
 * listeners and hands work to native methods. Calls must follow the order Init, then Run, then
 * Switch. Init counts as finished only after onInitCallback has set its completion flag, and Run
 * likewise after onRunCallback. Those public callback methods record the outcome in shared flags
 * and forward a Result to the listener. Refused calls report straight to the listener with their
 * own codes. A detection with no listener registered falls back to a modal dialog, which can send
 * the user home and end the process.
 */
package com.callalin.ngsx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Window;

import com.callalin.ngsx.blackvari.BlackVari;
import com.callalin.ngsx.capture.CaptureInterface;
import com.callalin.ngsx.sensor.NgsXSensorMonitoring;
import com.callalin.ngsx.touchevent.TouchEvent;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NgsX {

    public static TouchEvent getTouchEvent() {
        return m_touch_event;
    }

    /**
     * m_Instance is built while NgsX is being initialized, so the first use of the class runs the
     * private constructor and loads the native library.
     */
    public static NgsX getInst() {
        return m_Instance;
    }

    public static BlackVari getBlackVari() {
        return m_black_vari;
    }

    //Result Class
    public abstract class Result {

        protected final int CALLBACK_SUCCESS = 0;
        /**
         * Left at its default of 0 when a subclass does not set it, as in ResultOnDetect.
         */
        protected int m_n_callback_code;
        protected String m_str_message = "SUCCESS";

        /**
         * The result depends on which Result subclass this is. A detect result always reads as
         * success with code 0.
         */
        public int Code() {
            if (this instanceof ResultOnDetect)
                return CALLBACK_SUCCESS;

            return m_n_callback_code;
        }

        /**
         * Checks run in this order, and each result is judged by its own Result subclass, so it
         * reports its own outcome. A call refused before the native side carries its own non-zero
         * code, while the flags still hold the last native outcome.
         */
        public boolean IsOK() {
            if (this instanceof ResultOnDetect)
                return true;

            if (this instanceof ResultOnInit)
                return m_n_callback_code == CALLBACK_SUCCESS && m_b_is_init_success;

            if (this instanceof ResultOnRun)
                return m_n_callback_code == CALLBACK_SUCCESS && m_b_is_run_success;

            if (this instanceof ResultOnSwitch)
                return m_n_callback_code == CALLBACK_SUCCESS && m_b_is_switch_success;

            if (this instanceof ResultOnCapture)
                return m_n_callback_code == CALLBACK_SUCCESS ? true : false;

            if (m_n_callback_code == CALLBACK_SUCCESS) {
                return true;
            }

            return false;
        }

        public String Message() {
            return m_str_message;
        }

    }

    private class ResultOnInit extends Result {
        public ResultOnInit(int callback_code, String callback_message) {
            m_n_callback_code = callback_code;
            m_str_message = callback_message;
        }
    }

    private class ResultOnRun extends Result {
        public ResultOnRun(int callback_code, String callback_message) {
            m_n_callback_code = callback_code;
            m_str_message = callback_message;
        }
    }

    private class ResultOnSwitch extends Result {
        public ResultOnSwitch(int callback_code, String callback_message) {
            m_n_callback_code = callback_code;
            m_str_message = callback_message;
        }
    }

    private class ResultOnCapture extends Result {
        public ResultOnCapture(int callback_code, String callback_message) {
            m_n_callback_code = callback_code;
            m_str_message = callback_message;
        }
    }

    private class ResultOnDetect extends Result {
        public ResultOnDetect(String callback_message) {
            m_str_message = callback_message;
        }
    }
    //Result Class

    //Callback Listener
    public interface InitCallbackListener {
        void OnInit(Result r);
    }

    public interface RunCallbackListener {
        void OnRun(Result r);
    }

    public interface SwitchCallbackListener {
        void OnSwitch(Result r);
    }

    public interface CaptureCallbackListener {
        void OnCapture(Result r);
    }

    public interface DetectCallbackListener {
        void OnDetect(Result r);
    }

    /**
     * Run and Switch use a non-null listener as proof that the earlier step passed its checks.
     * Each field is only replaced by a later call that passes those checks, and Close does not
     * clear them.
     */
    private InitCallbackListener m_init_listener;
    private RunCallbackListener m_run_listener;
    private SwitchCallbackListener m_switch_listener;
    private CaptureCallbackListener m_capture_listener;
    private DetectCallbackListener m_detect_listener;
    //Callback Listener

    //Private Variables
    private Activity m_Activity;
    private Context m_Context;

    /**
     * This static is declared first, so the constructor, and with it System.loadLibrary, runs
     * before the other static fields are set.
     */
    private static NgsX m_Instance = new NgsX();
    private static BlackVari m_black_vari = new BlackVari();
    /**
     * Stays null until the first Init, so getTouchEvent returns null before then.
     */
    private static TouchEvent m_touch_event;
    /**
     * The same instance serves Capture and is handed to the native init, so both work on one
     * object.
     */
    private static CaptureInterface m_capture_interface = new CaptureInterface();

    /**
     * Held while a detection dialog is on screen, so that only one such dialog is shown at a time.
     */
    private Lock m_kick_lock = new ReentrantLock();
    private boolean m_b_is_kick = false;

    /**
     * Set only by onInitCallback and onRunCallback and cleared by Close. Run requires the first
     * flag; Switch requires both.
     */
    private boolean m_b_is_init_complete = false;
    private boolean m_b_is_run_complete = false;

    private boolean m_b_is_init_success = false;
    private boolean m_b_is_run_success = false;
    private boolean m_b_is_switch_success = false;
    //Private Variables

    //Public Methods
    public void Init(Activity activity, int n_app_code, NgsX.InitCallbackListener init_cb) {
        if (init_cb == null)
            return;

        // Example: an app code of 999 is refused with code 100, and nothing is stored; a later Run
        // then reports code 201, because m_init_listener is still null.
        if (n_app_code < 1000) {
            init_cb.OnInit(new ResultOnInit(100, "Invalid initialization parameters."));
            return;
        }

        m_Activity = activity;
        m_Context = m_Activity.getBaseContext();

        // Stored before the native call: onInitCallback does nothing, and leaves the completion
        // flag false, unless a listener is present.
        m_init_listener = init_cb;

        NgsXNativeInit(m_Activity, m_Context, getCaptureInterface(), n_app_code, 0);

        //TouchEvent Add
        Window w = m_Activity.getWindow();
        // TouchEvent wraps the window's current callback. A second Init on the same window
        // therefore wraps the previous TouchEvent rather than the original callback.
        Window.Callback cb = w.getCallback();
        m_touch_event = new TouchEvent(cb);

        w.setCallback(m_touch_event);
    }

    /**
     * Identical to the other overload except that n_init_type is passed to the native init; the
     * shorter form passes 0.
     */
    public void Init(Activity activity, int n_app_code, NgsX.InitCallbackListener init_cb, int n_init_type) {
        if (init_cb == null)
            return;

        if (n_app_code < 1000) {
            init_cb.OnInit(new ResultOnInit(100, "Invalid initialization parameters."));
            return;
        }

        m_Activity = activity;
        m_Context = m_Activity.getBaseContext();

        m_init_listener = init_cb;

        NgsXNativeInit(m_Activity, m_Context, getCaptureInterface(), n_app_code, n_init_type);

        //TouchEvent Add
        Window w = m_Activity.getWindow();
        Window.Callback cb = w.getCallback();
        m_touch_event = new TouchEvent(cb);

        w.setCallback(m_touch_event);
    }

    public void Close() {
        if(m_Activity == null) {
            Log.d("NGS-X_Java", "[NGS-X_Java] Close - activity null");
            return;
        }

        // Skipped while the activity is being recreated for a configuration change, such as a
        // rotation, so the native state and the completion flags survive. After a real Close, Run
        // reports 201 until onInitCallback runs again.
        if(!m_Activity.isChangingConfigurations()) {
            Log.d("NGS-X_Java", "[NGS-X_Java] Close Process");
            NgsXNativeClose();
            m_b_is_init_complete = false;
            m_b_is_run_complete = false;
        }
    }

    public void RegisterCaptureListener(NgsX.CaptureCallbackListener capture_cb) {
        if (capture_cb == null)
            return;

        m_capture_listener = capture_cb;
    }

    /**
     * Returns whatever the shared CaptureInterface returns; its result arrives separately through
     * onCaptureCallback.
     */
    public int Capture() {
        return m_capture_interface.Capture();
    }

    public void RegisterDetectListener(NgsX.DetectCallbackListener detect_cb) {
        if (detect_cb == null)
            return;

        m_detect_listener = detect_cb;
    }

    public String GetVersion(){
        return NgsXNativeVersion();
    }

    public void Pause() {
        NgsXNativePause();
    }

    public void Resume() {
        NgsXNativeResume();
    }

    /**
     * Checks run in this order: the init call with code 201, the init completion with 201, then an
     * empty or null ticket with 200. The first failing check is reported and the rest are skipped.
     */
    public void Run(String auth_ticket, String extra_info, NgsX.RunCallbackListener run_cb) {
        if (run_cb == null)
            return;

        if (m_init_listener == null) {
            run_cb.OnRun(new ResultOnRun(201,"NGS-X Init Process Not Call!"));
            return;
        }

        if (!m_b_is_init_complete) {
            run_cb.OnRun(new ResultOnRun(201,"NGS-X Init not Finished!"));
            return;
        }

        if (auth_ticket == null || auth_ticket.isEmpty()) {
            run_cb.OnRun(new ResultOnRun(200, "Please login to the game again."));
            return;
        }

        // The listener is replaced only after every check passes, so a refused call leaves the
        // earlier listener in place for onRunCallback.
        m_run_listener = run_cb;
        NgsXNativeRun(auth_ticket, extra_info);
    }

    /**
     * Refuses with 301 when init was never called or has not finished, with 302 when Run was never
     * accepted or has not finished, and with 300 when the switch type is below 1000, checked in
     * that order.
     */
    public void Switch(int n_switch_type, String extra_info ,String auth_ticket, NgsX.SwitchCallbackListener switch_cb) {
        if (switch_cb == null)
            return;

        if (m_init_listener == null) {
            switch_cb.OnSwitch(new ResultOnSwitch(301,"NGS-X Init Process Not Call"));
            return;
        }

        if (!m_b_is_init_complete) {
            switch_cb.OnSwitch(new ResultOnSwitch(301,"NGS-X Init not Finished!"));
            return;
        }

        if (m_run_listener == null) {
            switch_cb.OnSwitch(new ResultOnSwitch(302,"NGS-X Run Process Not Call"));
            return;
        }

        if (!m_b_is_run_complete) {
            switch_cb.OnSwitch(new ResultOnSwitch(302,"NGS-X Run not Finished!"));
            return;
        }

        if (n_switch_type < 1000) {
            switch_cb.OnSwitch(new ResultOnSwitch(300,"Invalid switch parameters."));
            return;
        }

        m_switch_listener = switch_cb;
        NgsXNativeSwitch(n_switch_type, auth_ticket, extra_info);
    }
    //Public Methods

    //Private Methods
    private NgsX() {
        // System.loadLibrary throws UnsatisfiedLinkError if the library is missing, so the first
        // use of NgsX fails rather than later native calls.
        System.loadLibrary("grap");
    }

    private void showDefaultDetectDialog(String message, boolean b_kick) {
        // Stored before the checks, and the OK handler reads the field at click time; once any
        // call asks to close the app, the flag stays set.
        m_b_is_kick = m_b_is_kick || b_kick;

        if(m_Activity == null || m_Activity.isDestroyed()) {
            return;
        }

        // The dialog must be built and shown on the UI thread; the lock is also taken there.
        m_Activity.runOnUiThread(new Runnable() {

            public void run() {

                AlertDialog.Builder alert = new AlertDialog.Builder(m_Activity);
                alert.setMessage(message.length() == 0 ? "Illegal Program(or behavior) has been detected!" : message)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                if (m_b_is_kick) {
                                    finish_activity();
                                }

                                // The click runs on the UI thread, which took the lock in tryLock,
                                // so unlock succeeds there. The catch covers an unlock when the
                                // lock is not held.
                                try {
                                    m_kick_lock.unlock();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                // ReentrantLock lets the thread that owns it take it again, and each attempt runs
                // on the UI thread. Without the isLocked check a second detection would stack
                // another dialog; with it, a detection that arrives while a dialog is open shows
                // nothing new.
                if (((ReentrantLock) m_kick_lock).isLocked() || !m_kick_lock.tryLock()) {
                    return;
                }

                alert.show();

            }
        });
    }

    /**
     * Sends the user to the home screen with a new-task intent, then ends this whole process,
     * including the static singleton state.
     */
    private void finish_activity() {
        Intent launch_intent = new Intent(Intent.ACTION_MAIN);
        launch_intent.addCategory(Intent.CATEGORY_HOME);
        launch_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m_Activity.startActivity(launch_intent);

        // 홈 화면으로 이동한 뒤 약간의 딜레이(300ms) 후 현재 프로세스를 종료시킨다.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).start();
    }
    //Private Methods

    //Listener CallBacks
    public void onInitCallback(boolean b_is_succeeded, int n_error, String str) {
        if (m_init_listener != null) {
            m_b_is_init_complete = true;
            m_b_is_init_success = b_is_succeeded;

            m_init_listener.OnInit(new ResultOnInit(n_error, str));
        }
    }

    public void onRunCallback(boolean b_is_succeeded, int n_error, String str) {
        if (m_run_listener != null) {
            m_b_is_run_complete = true;
            m_b_is_run_success = b_is_succeeded;

            m_run_listener.OnRun(new ResultOnRun(n_error, str));
        }
    }

    /**
     * Unlike init and run, there is no completion flag for switch, so repeated Switch calls are
     * never gated on an earlier one finishing.
     */
    public void onSwitchCallback(boolean b_is_succeeded, int n_error, String str) {
        if (m_switch_listener != null) {
            m_b_is_switch_success = b_is_succeeded;

            m_switch_listener.OnSwitch(new ResultOnSwitch(n_error, str));
        }
    }

    public void onCaptureCallback(int n_error, String str) {
        if (m_capture_listener != null) {
            m_capture_listener.OnCapture(new ResultOnCapture(n_error, str));
        }
    }

    /**
     * With a detect listener registered, the close request is ignored: no dialog appears and the
     * app is not closed. Only with no listener does the default dialog act on b_is_close_app.
     */
    public void onDetectCallback(String str, boolean b_is_close_app) {
        if (m_detect_listener != null) {
            m_detect_listener.OnDetect(new ResultOnDetect(str));
        } else {
            showDefaultDetectDialog(str, b_is_close_app);
        }
    }
    //Listener CallBacks

    //Native Methods
    private native void NgsXNativeInit(Activity activity, Context context, CaptureInterface object, int n_app_code, int n_init_type);
    private native void NgsXNativeClose();
    private native String NgsXNativeVersion();
    private native void NgsXNativePause();
    private native void NgsXNativeResume();
    private native void NgsXNativeRun(String str_auth_key, String str_extra_info);
    private native void NgsXNativeSwitch(int n_switch_type, String str_auth_key, String str_extra_info);
    //Native Methods

    //Sensors Data Read
    public CaptureInterface getCaptureInterface() {
        return m_capture_interface;
    }

    /**
     * Builds a new monitor on each call, using the context stored by Init; before Init, m_Context
     * is still null.
     */
    public float[] getSensorValues(int type) {
        NgsXSensorMonitoring sensors = new NgsXSensorMonitoring(m_Context, type);
        sensors.requestSensorValues();

        return sensors.getSensorValues();
    }
    //Sensors Data Read

}
