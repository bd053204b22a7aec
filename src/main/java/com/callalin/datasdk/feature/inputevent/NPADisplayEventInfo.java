package com.callalin.datasdk.feature.inputevent;

import android.view.MotionEvent;

import com.callalin.datasdk.core.NPATimeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Touches recorded by NXDWindowCallback, waiting for the next input event log.
 */
public class NPADisplayEventInfo {
    private static final NPADisplayEventInfo INSTANCE = new NPADisplayEventInfo();

    public static final String KEY_INPUT_EVENT_HEADER = "inputeventheader";
    public static final String KEY_INPUT_EVENT_ARRAY = "inputeventarray";
    public static final String VALUE_INPUT_EVENT_HEADER = "time,action,x,y";

    private final ConcurrentLinkedQueue<String> touchEventQueue = new ConcurrentLinkedQueue<>();

    public static NPADisplayEventInfo getInstance() {
        return INSTANCE;
    }

    public void addTouchEvent(MotionEvent event) {
        touchEventQueue.offer(String.format(Locale.US, "%d,%d,%.1f,%.1f", NPATimeManager.getInstance().getFixedCurrentTime(),
                event.getActionMasked(), event.getX(), event.getY()));
    }

    /**
     * Takes every recorded touch out of the queue.
     */
    public List<String> pollTouchEvents() {
        List<String> events = new ArrayList<>();
        String event;
        while ((event = touchEventQueue.poll()) != null) {
            events.add(event);
        }
        return events;
    }
}
