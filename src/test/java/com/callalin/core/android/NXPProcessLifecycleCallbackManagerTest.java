package com.callalin.core.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Without a game engine, the process lifecycle (ProcessLifecycleOwner) drives the observers. */
@RunWith(RobolectricTestRunner.class)
public class NXPProcessLifecycleCallbackManagerTest {

    @Test
    public void observersHearTheAppComeToTheForegroundAndLeaveIt() {
        final List<String> events = new ArrayList<>();
        NXPProcessLifecycleObserver observer = new NXPProcessLifecycleObserver() {
            @Override
            public void onResume() {
                events.add("resume");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }
        };
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(observer);
        try {
            ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
            activity.pause().stop();
        } finally {
            NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(observer);
        }

        assertEquals(Arrays.asList("resume", "pause"), events);
    }

    @Test
    public void anObserverLeavingInItsCallbackDoesNotMakeTheNextOneMissIt() {
        final List<String> events = new ArrayList<>();
        final NXPProcessLifecycleCallbackManager manager = NXPProcessLifecycleCallbackManager.getInstance();
        ProcessLifecycleOwner.get(); // the one owner of the process follows this test's application
        NXPProcessLifecycleObserver leaving = new NXPProcessLifecycleObserver() {
            @Override
            public void onResume() {
                manager.removeProcessLifecycleObserver(this);
            }

            @Override
            public void onPause() {
            }
        };
        NXPProcessLifecycleObserver staying = new NXPProcessLifecycleObserver() {
            @Override
            public void onResume() {
                events.add("resume");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }
        };
        manager.addProcessLifecycleObserver(leaving);
        manager.addProcessLifecycleObserver(staying);
        try {
            Robolectric.buildActivity(Activity.class).setup().pause().stop();
        } finally {
            manager.removeProcessLifecycleObserver(leaving);
            manager.removeProcessLifecycleObserver(staying);
        }

        assertEquals(Arrays.asList("resume", "pause"), events);
    }
}
