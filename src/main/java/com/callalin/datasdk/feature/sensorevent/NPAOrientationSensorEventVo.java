package com.callalin.datasdk.feature.sensorevent;

import java.util.Locale;

/**
 * One orientation sample, written as "time,yaw,pitch,roll,appstate".
 */
public class NPAOrientationSensorEventVo {
    private long eventTime;
    private float azimuth;
    private float pitch;
    private float roll;
    private String appState;

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public void setAppState(String appState) {
        this.appState = appState;
    }

    public String getValueToString() {
        return String.format(Locale.US, "%d,%f,%f,%f,%s", eventTime, azimuth, pitch, roll, appState);
    }
}
