/*
 * Turns lifecycle changes into onPause and onResume calls on every registered
 * NXPProcessLifecycleObserver. Without engine classes, the source is process-wide foreground
 * changes; when NXPEngine reports an engine class, the source is the engine activity's pause and
 * resume. Initializing the class registers onApplicationCreated with
 * NXPApplicationLifeCycleManager, so the singleton and its lifecycle hook are created when
 * NXPApplicationManager.onCreate dispatches application creation. The copy-on-write list lets
 * dispatch loops iterate a snapshot while observers are added or removed.
 */
package com.callalin.core.android;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.android.NXPEngine;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @hide
 * @suppress
 */
@ExcludeFromDocs
public class NXPProcessLifecycleCallbackManager {

    private static NXPProcessLifecycleCallbackManager instance;
    private Class<?> unityClass, unrealClass;
    private final List<NXPProcessLifecycleObserver> gameActivityLifecycleCallbackList = new CopyOnWriteArrayList<>();
    private Map<String, Boolean> unityActivityCheckedMap = new HashMap<>();

    /**
     * The engine classes are read once here, so the branch chosen in addLifecycleCallback stays
     * fixed for this instance.
     */
    private NXPProcessLifecycleCallbackManager() {
        super();
        final NXPEngine engine = NXPEngine.INSTANCE;
        unityClass = engine.getUnityClass();
        unrealClass = engine.getUnrealClass();
        addLifecycleCallback();
    }

    private void addLifecycleCallback() {
        // Lifecycle Check
        if (unityClass == null && unrealClass == null) {
            // ON_START and ON_STOP of the process lifecycle mark the app as a whole entering and
            // leaving the foreground. addObserver on this lifecycle must run on the main thread.
            // If the process is already started, the new observer is brought up to date at once,
            // firing onResume into the list as it stands.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event.equals(Lifecycle.Event.ON_START)) {
                        // onResume
                        for (NXPProcessLifecycleObserver observer : gameActivityLifecycleCallbackList) {
                            observer.onResume();
                        }
                    } else if (event.equals(Lifecycle.Event.ON_STOP)) {
                        // onPause
                        for (NXPProcessLifecycleObserver observer : gameActivityLifecycleCallbackList) {
                            observer.onPause();
                        }
                    }
                }
            });
        } else {
            // With an engine class present, only activities that NXPEngine recognizes as engine
            // activities drive the observers. Pauses and resumes of any other activity are
            // ignored.
            NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {

                @Override
                public void onActivityPaused(Activity activity) {
                    final NXPEngine engine = NXPEngine.INSTANCE;
                    if (engine.isUnityActivity(activity) || engine.isUnrealActivity(activity)) {
                        for (NXPProcessLifecycleObserver observer : gameActivityLifecycleCallbackList) {
                            observer.onPause();
                        }
                    }
                    // Observers are notified before the adapter's own handling runs;
                    // onActivityResumed below keeps the same order.
                    super.onActivityPaused(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    final NXPEngine engine = NXPEngine.INSTANCE;
                    if (engine.isUnityActivity(activity) || engine.isUnrealActivity(activity)) {
                        for (NXPProcessLifecycleObserver observer : gameActivityLifecycleCallbackList) {
                            observer.onResume();
                        }
                    }
                    super.onActivityResumed(activity);
                }
            });
        }
    }

    /**
     * Double-checked creation under the class lock builds the instance once. Building a second
     * instance would register a second lifecycle hook.
     */
    public static NXPProcessLifecycleCallbackManager getInstance() {
        if (instance == null) {
            synchronized (NXPProcessLifecycleCallbackManager.class) {
                if (instance == null) {
                    instance = new NXPProcessLifecycleCallbackManager();
                }
            }
        }
        return instance;
    }

    private static void onApplicationCreated(Application application) {
        ToyLog.dd("NXPProcessLifecycleCallbackManager.onApplicationCreated, application:" + application);
        getInstance(); // call constructor
    }

    public void addProcessLifecycleObserver(NXPProcessLifecycleObserver callbacks) {
        // A callback already in the list is ignored, so each observer receives each event at most
        // once.
        if (gameActivityLifecycleCallbackList.contains(callbacks)) {
            return;
        }

        gameActivityLifecycleCallbackList.add(callbacks);
    }

    public void removeProcessLifecycleObserver(NXPProcessLifecycleObserver callbacks) {
        gameActivityLifecycleCallbackList.remove(callbacks);
    }

    static {
        // Runs on class initialization, for example when NXPApplicationManager.loadClasses calls
        // Class.forName. The hook itself only forces getInstance.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(NXPProcessLifecycleCallbackManager::onApplicationCreated);
    }
}
