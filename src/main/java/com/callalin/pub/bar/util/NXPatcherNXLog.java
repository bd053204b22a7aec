package com.callalin.pub.bar.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Sends the patcher's push logs through the platform's NXLog (com.callalin.platform.stat.NXPNXLog)
 * when the app carries it; the patcher imports no platform class, so it is looked up by name.
 */
public class NXPatcherNXLog {
    private static final String NXLOG_CLASS_NAME = "com.callalin.platform.stat.NXPNXLog";
    private static final String TOY_PUSH_LOG = "TOY_PushLog";
    private static final String TOY_DOWNLOAD_COMPLETE = "TOY_DownloadComplete";

    private static final NXPatcherNXLog _instance = new NXPatcherNXLog();

    public static NXPatcherNXLog getInstance() {
        return _instance;
    }

    public void sendLocalPushNXLog(String title, String message) {
        JSONObject log = new JSONObject();
        try {
            log.put("pushlogtype", "0");
            log.put("ostype", "1");
            log.put("localpushflag", "1");
            log.put("pushsourcetype", "patcher");
            log.put("subject", title);
            log.put("body", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(TOY_PUSH_LOG, log.toString());
    }

    public void sendDownloadCompletePushNXLog() {
        send(TOY_DOWNLOAD_COMPLETE, new JSONObject().toString());
    }

    private void send(String type, String logData) {
        try {
            Class<?> nxlog = Class.forName(NXLOG_CLASS_NAME);
            Object instance = nxlog.getField("INSTANCE").get(null);
            Method sendNXLog = nxlog.getMethod("sendNXLog", String.class, String.class);
            sendNXLog.invoke(instance, type, logData);
        } catch (ClassNotFoundException e) {
            // The app has no NXLog: nothing to send to.
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
