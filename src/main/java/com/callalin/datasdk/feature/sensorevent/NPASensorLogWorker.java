/*
 * Runnable that takes one orientation sample per run. It registers listeners for the accelerometer
 * and the magnetic sensor on the SDK message handler and keeps the first reading from each. It
 * combines the two readings into azimuth, pitch and roll, pushes the result into NPASensorInfo's
 * queue, and enqueues an NPASensorLog through NPAMsgHandlerThread. A one-second timeout posted on
 * the same handler unregisters the listener and reports failure if no sample completes. When a
 * sensor is missing, the run marks sensors unavailable and cancels further work through
 * NPASensorLogCallback; the period and unit fields are only stored here for a caller to read.
 */
package com.callalin.datasdk.feature.sensorevent;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;

import com.callalin.datasdk.core.NPAContextManager;
import com.callalin.datasdk.core.NPAMsgHandlerThread;
import com.callalin.datasdk.core.NPAStateManager;
import com.callalin.datasdk.core.NPATimeManager;
import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.feature.sensorevent.callback.NPASensorCollectionCallback;
import com.callalin.datasdk.feature.sensorevent.callback.NPASensorLogCallback;
import com.callalin.datasdk.log.NPASensorLog;
import com.callalin.datasdk.util.NXDEmptyUtil;
import com.callalin.datasdk.util.NXDLogger;

import java.util.concurrent.TimeUnit;

public class NPASensorLogWorker implements Runnable {
    /**
     * Static, so it is shared by every worker; set at the start of each run to
     * SystemClock.elapsedRealtime(), in milliseconds since boot including sleep.
     */
    public static long executeTickTime;
    /**
     * Holds the most recent timeout runnable so it can be cancelled; each run overwrites it, so
     * only the latest posted timeout can be removed.
     */
    private Runnable errorCallback;


    /**
     * Sensor Collection
     */
    private final float[] accelerometerReading = new float[3];
    private final float[] magnetometerReading = new float[3];
    /**
     * Three axis values per sensor, a 3x3 rotation matrix in nine floats, and three angles in
     * radians (azimuth, pitch, roll) as filled by SensorManager.getOrientation.
     */
    private final float[] rotationMatrix = new float[9];
    private final float[] orientationAngles = new float[3];
    /**
     * The collection flags mark that a sensor has delivered a reading toward the current sample;
     * the register flags record that its listener is still registered, so a later run does not
     * register it twice.
     */
    private boolean accelerCollectionFlag = false;
    private boolean magneticCollectionFlag = false;
    private boolean accelerRegisterFlag = false;
    private boolean magneticRegisterFlag = false;

    /**
     * Sensor Worker
     */
    private long sensorPeriod = 1000 * 5 * 60;
    /**
     * The default period is 1000 * 5 * 60 = 300,000, which with MILLISECONDS is five minutes.
     */
    private TimeUnit sensorTimeType = TimeUnit.MILLISECONDS;
    private NPASensorLogCallback sensorLogCallback;
    private final SensorManager sensorManager;
    private final Sensor accelerSensor;
    private final Sensor magneticSensor;


    public NPASensorLogWorker(NPASensorLogCallback callback){
        this.sensorLogCallback = callback;
        // Needs the context to be set in NPAContextManager before construction; either default
        // sensor may be null, and that case is handled in collectOrientationSensor.
        sensorManager = (SensorManager)NPAContextManager.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        accelerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * An empty message means success and no error is set on the log. If the log body is not
     * created, the log is dropped; any exception, including one from a null message, is logged and
     * swallowed.
     */
    private void enqueueSensorLog(String errorMessage){
        try {
            NPASensorLog nxSensorLog = new NPASensorLog();
            if( !errorMessage.isEmpty() ){
                nxSensorLog.setErrorMessage(errorMessage);
            }
            boolean logBodyCreated = nxSensorLog.createLogBody();
            if(!logBodyCreated){
                NXDLogger.w("Sensor event log body is not created.");
                return;
            }
            NPAMsgHandlerThread.getInstance().enqueueInnerLog(nxSensorLog);
        }catch(Exception e) {
            NXDLogger.e("NxSensorLogWorker(), Error : " + e.getMessage());
        }
    }

    /**
     * Posts a 1000 ms timeout on the message handler. If nothing removes it first, it unregisters
     * the listener from all sensors, clears both register flags and reports
     * VALUE_DEVICE_SENSOR_UPDATE_FAIL. It does not reset the collection flags, so a reading that
     * one sensor delivered before the timeout still counts on the next run.
     */
    private void errorCallbacks(SensorEventListener sensorEventListener, NPASensorCollectionCallback callback){
        // Timeout Callbacks
        errorCallback = () -> {
            sensorManager.unregisterListener(sensorEventListener);
            accelerRegisterFlag = false;
            magneticRegisterFlag = false;
            callback.onFailure(NPASensorInfo.VALUE_DEVICE_SENSOR_UPDATE_FAIL);
        };
        Handler handler = NPAMsgHandlerThread.getInstance().getMsgHandler();
        handler.postDelayed( errorCallback, 1000);
    }

    private void removeErrorCallbacks(){
        NPAMsgHandlerThread.getInstance().getMsgHandler().removeCallbacks(errorCallback);
    }

    /**
     * Returns true once registration has been attempted without an exception; the actual outcome
     * arrives later through the callback. The timeout is posted before the sensor check, which is
     * why that check must remove it again.
     */
    public boolean collectOrientationSensor(NPASensorInfo nxSensorInfo, NPASensorCollectionCallback callback) {
        SensorEventListener sensorEventListener = new SensorEventListener() {
            public void onAccuracyChanged(Sensor sensor, int i) { }

            public void onSensorChanged(SensorEvent sensorEvent) {
                NXDLogger.i("Sensor callback, onSensorChanged!, Thread : " + Thread.currentThread().getName() + ", sensorEvent : " + sensorEvent.sensor.getName() + ", timestamp : " + sensorEvent.timestamp +
                        ", accuracy : " + sensorEvent.accuracy + ", sensor Type : " + (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER ? "Accelerator" : "Magnetic_field"));
                // Each listener is unregistered after its first event, so every run contributes
                // one reading per sensor.
                if(sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
                    System.arraycopy(sensorEvent.values, 0, accelerometerReading, 0, accelerometerReading.length);
                    NXDLogger.i("UnRegister Accelerator Sensor Listener!");
                    accelerCollectionFlag = true;
                    sensorManager.unregisterListener( this, accelerSensor );
                    accelerRegisterFlag = false;

                } else if(sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
                    System.arraycopy(sensorEvent.values, 0, magnetometerReading, 0, magnetometerReading.length);
                    NXDLogger.i("UnRegister Magnetic Sensor Listener!");
                    magneticCollectionFlag = true;
                    sensorManager.unregisterListener( this, magneticSensor );
                    magneticRegisterFlag = false;
                }
                // A sample is built only when both readings are present; the flags are then reset
                // so the next run needs fresh readings from both sensors. The azimuth fills the
                // yaw column.
                if(accelerCollectionFlag && magneticCollectionFlag){
                    SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerReading, magnetometerReading);
                    SensorManager.getOrientation(rotationMatrix, orientationAngles);
                    accelerCollectionFlag = false;
                    magneticCollectionFlag = false;
                    float[] orientation_ = orientationAngles.clone();
                    NPAOrientationSensorEventVo orientationSensorEvent = new NPAOrientationSensorEventVo();
                    orientationSensorEvent.setEventTime(NPATimeManager.getInstance().getFixedCurrentTime());
                    orientationSensorEvent.setAzimuth(orientation_[0]);
                    orientationSensorEvent.setPitch(orientation_[1]);
                    orientationSensorEvent.setRoll(orientation_[2]);
                    // Records "f" if an activity is visible when the sample is taken, otherwise
                    // "b".
                    orientationSensorEvent.setAppState((NPAStateManager.getInstance().isActivityVisible() ? NPASensorInfo.VALUE_ORIENTATION_SENSOR_APPSTATE_FOREGROUND : NPASensorInfo.VALUE_ORIENTATION_SENSOR_APPSTATE_BACKGROUND));
                    nxSensorInfo.getOrientationSensorQueue().offer(orientationSensorEvent);
                    NXDLogger.i("Collecting sensor event..." + orientationSensorEvent.getValueToString());
                    // The timeout is removed before onSuccess, so a finished sample is not also
                    // reported as a failure.
                    removeErrorCallbacks();
                    callback.onSuccess();
                }
            }
        };
        // Passing this handler to registerListener delivers sensor events on the message handler
        // thread, the same thread that runs the timeout.
        Handler handler = NPAMsgHandlerThread.getInstance().getMsgHandler();
        errorCallbacks(sensorEventListener, callback);
        try{
            // A missing sensor is reported at once as VALUE_DEVICE_SENSOR_NOT_AVAILABLE, which
            // run() treats as permanent.
            if(NXDEmptyUtil.isNull(accelerSensor) || NXDEmptyUtil.isNull(magneticSensor)){
                removeErrorCallbacks();
                callback.onFailure(NPASensorInfo.VALUE_DEVICE_SENSOR_NOT_AVAILABLE);
                return false;
            }
            // registerListener returns false when registration fails, which leaves the flag false
            // so a later run retries.
            if(!accelerRegisterFlag){
                accelerRegisterFlag = sensorManager.registerListener( sensorEventListener, accelerSensor, SensorManager.SENSOR_DELAY_GAME, handler );
                NXDLogger.i("Register Acceler Sensor Listener! On : " + accelerRegisterFlag + ", Thread : " + Thread.currentThread().getName());
            }
            if(!magneticRegisterFlag){
                magneticRegisterFlag = sensorManager.registerListener( sensorEventListener, magneticSensor, SensorManager.SENSOR_DELAY_GAME, handler );
                NXDLogger.i("Register Magnetic Sensor Listener! On : " + magneticRegisterFlag + ", Thread : " + Thread.currentThread().getName());
            }
        } catch(SecurityException securityException) {
            // On either exception the posted timeout is left pending, so onFailure still fires
            // with the update-fail message about a second later.
            NXDLogger.e("collectOrientationSensor(), securityException : " + securityException.getMessage());
            NXDExceptionManager.INSTANCE.writeUncaughtException(securityException);
            return false;
        } catch (Exception e) {
            NXDLogger.e("collectOrientationSensor(), Exception : " + e.getMessage());
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
            return false;
        }
        return true;
    }


    public long getSensorPeriod() {
        return sensorPeriod;
    }

    public TimeUnit getSensorTimeType() {
        return sensorTimeType;
    }

    @Override
    public void run() {
        // The tick time is recorded before collection starts, so it marks when the run began, not
        // when a sample arrived.
        executeTickTime = SystemClock.elapsedRealtime();
        NXDLogger.d("SensorLog Worker is Running and Enqueueing! Current Thread : " + Thread.currentThread().getName());
        this.collectOrientationSensor(NPASensorInfo.getInstance(), new NPASensorCollectionCallback() {
            @Override
            public void onFailure(String errorMessage) {
                enqueueSensorLog(errorMessage);
                // Only the not-available message disables collection and cancels the worker; a
                // timeout failure is logged, and later runs try again.
                if(errorMessage.equals(NPASensorInfo.VALUE_DEVICE_SENSOR_NOT_AVAILABLE)) {
                    NPASensorInfo.getInstance().setSensorAvailable(false);
                    sensorLogCallback.cancel();
                }
            }

            @Override
            public void onSuccess() {
                // Passes an empty string so the enqueued log carries no error message.
                enqueueSensorLog("");
            }
        });
    }

    /**
     * These setters only change what the getters return; this class never reads the period or the
     * unit itself.
     */
    public void setSensorPeriod(long sensorPeriod) {
        this.sensorPeriod = sensorPeriod;
    }

    public void setSensorTimeType(TimeUnit sensorTimeType) {
        this.sensorTimeType = sensorTimeType;
    }

}
