package com.callalin.datasdk.feature.sensorevent.callback;

/**
 * Stops the periodic sensor log worker.
 */
public interface NPASensorLogCallback {
    void cancel();
}
