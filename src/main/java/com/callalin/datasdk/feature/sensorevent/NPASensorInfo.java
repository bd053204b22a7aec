/*
 * Singleton that holds the device-sensor state shared between the sensor worker and log handling:
 * whether collection is on, whether the hardware is available, and a queue of orientation samples
 * waiting to be logged. NPASensorLogWorker offers one sample into the queue per successful run.
 * removeEventQueue empties the queue once a log whose body carries an orientation array has been
 * handled. The string constants are the log body keys, the error texts, and the column header
 * "time,yaw,pitch,roll,appstate", where appstate is "f" for foreground or "b" for background.
 */
package com.callalin.datasdk.feature.sensorevent;

import android.hardware.Sensor;

import com.callalin.datasdk.log.NXPLog;
import com.callalin.datasdk.util.NXDEmptyUtil;
import com.callalin.datasdk.util.NXDLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NPASensorInfo {
    private static NPASensorInfo INSTANCE;
    private NPASensorInfo(){ }
    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static NPASensorInfo getInstance(){
        if(INSTANCE == null){
            INSTANCE = new NPASensorInfo();
        }
        return INSTANCE;
    }
    /** 디바이스에서 가속도와 회전값을 측정하여 기기가 어떤 상태인지 로깅하는 Profiling 기능을 제공할 것인가에 대한 Flag입니다.
     */
    public static final String META_KEY_SENSOR_EVENT_ON = "com.callalin.platform.AnalyticsDeviceSensorOn";
    public static final String KEY_DEVICE_SENSOR_TYPE = "NXLog_DeviceSensor";
    public static final String KEY_ORIENTATION_SENSOR_EVENT_HEADER = "orientationeventheader";
    public static final String KEY_ORIENTATION_SENSOR_EVENT_ARRAY = "orientationeventarray";
    public static final String KEY_DEVICE_SENSOR_ERROR_MESSAGE = "devicesensorerrormessage";
    public static final String VALUE_DEVICE_SENSOR_UPDATE_FAIL = "Device Motion Sensor Update is fail.";
    public static final String VALUE_DEVICE_SENSOR_NOT_AVAILABLE = "Device Motion Sensor is not available.";
    public static final String VALUE_ORIENTATION_SENSOR_EVENT_HEADER = "time,yaw,pitch,roll,appstate";
    public static final String VALUE_ORIENTATION_SENSOR_APPSTATE_FOREGROUND = "f";
    public static final String VALUE_ORIENTATION_SENSOR_APPSTATE_BACKGROUND = "b";
    private boolean sensorCollectionOn;
    /**
     * Starts true and is set to false by the worker when the device lacks an accelerometer or
     * magnetic sensor.
     */
    private boolean sensorAvailable = true;
    /**
     * Filled on the message handler thread by the worker; a ConcurrentLinkedQueue allows offering
     * and clearing from different threads without locking.
     */
    private ConcurrentLinkedQueue<NPAOrientationSensorEventVo> orientationSensorQueue = new ConcurrentLinkedQueue<>();
    private List<Sensor> existSensorList;

    public ConcurrentLinkedQueue<NPAOrientationSensorEventVo> getOrientationSensorQueue() {
        return orientationSensorQueue;
    }

    public boolean isSensorAvailable() {
        return sensorAvailable;
    }

    public boolean isSensorCollectionOn() {
        return sensorCollectionOn;
    }

    /**
     * Clears every queued event, not just those carried by the log, whenever the log body holds a
     * non-null orientation array; logs without that key leave the queue untouched.
     */
    public void removeEventQueue(NXPLog log) {
        Collection<NPAOrientationSensorEventVo> queue = getOrientationSensorQueue();
        // The body value is cast to ArrayList, so a value of another type under this key throws
        // ClassCastException.
        if(!NXDEmptyUtil.isNull((ArrayList<NPAOrientationSensorEventVo>)log.getLogBody().get(NPASensorInfo.KEY_ORIENTATION_SENSOR_EVENT_ARRAY)) ){
            queue.clear();
            NXDLogger.i("Orientation Sensor event cleared.");
        }
    }

    public void setSensorAvailable(boolean b) {
        this.sensorAvailable = b;
    }

    public void setSensorCollectionOn(boolean b) {
        this.sensorCollectionOn = b;
    }

}
