package com.callalin.core.toylog.model;

import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;

/**
 * A buffered log, the upload request made for it and whether that upload is under way.
 */
public class NXToyLogRequest {
    private NXToyLog toyLog;
    private NXToyByteArrayRequest volleyByteArrayRequest;
    private boolean sentLog;

    public NXToyLog getToyLog() {
        return toyLog;
    }

    public void setToyLog(NXToyLog toyLog) {
        this.toyLog = toyLog;
    }

    public NXToyByteArrayRequest getVolleyByteArrayRequest() {
        return volleyByteArrayRequest;
    }

    public void setVolleyByteArrayRequest(NXToyByteArrayRequest volleyByteArrayRequest) {
        this.volleyByteArrayRequest = volleyByteArrayRequest;
    }

    public boolean isSentLog() {
        return sentLog;
    }

    public void setSentLog(boolean sentLog) {
        this.sentLog = sentLog;
    }
}
