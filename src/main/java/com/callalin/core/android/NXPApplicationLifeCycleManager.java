package com.callalin.core.android;

import android.app.Application;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.ArrayList;
import java.util.List;

/**
 * This is Application Life cycle manager class.
 *
 * @suppress
 */
@ExcludeFromDocs
public class NXPApplicationLifeCycleManager {

    /**
     * Get the instance of NXPApplicationLifeCycleManager.
     *
     * @return NXPApplicationLifeCycleManager instance
     */
    public static NXPApplicationLifeCycleManager getInstance() {
        return com.callalin.core.android.NXPApplicationLifeCycleManager.Singleton.getInstance();
    }

    private NXPApplicationLifeCycleManager() {

    }

    /**
     * Lazy holder: the instance is built when getInstance first touches this class, and class
     * initialization keeps it to a single instance across threads.
     */
    private static class Singleton {
        private static final NXPApplicationLifeCycleManager instance = new NXPApplicationLifeCycleManager();

        static NXPApplicationLifeCycleManager getInstance() {
            return instance;
        }
    }

    /**
     * the list of registered ApplicationLifecycleCallbacks
     */
    private List<ApplicationLifecycleCallbacks> callbacks = new ArrayList<>();

    /**
     * This function to add ApplicationLifecycleCallback.
     *
     * @param callback NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks
     */
    public void addApplicationLifecycleCallbacks(@NonNull ApplicationLifecycleCallbacks callback) {
        // Duplicates are detected by equals and ignored, so a callback registered twice is still
        // invoked once per dispatch.
        if (callbacks.contains(callback)) {
            return;
        }
        callbacks.add(callback);
    }

    void onCreateApplication(Application application) {
        // Dispatch runs over a copy, so a callback may add or remove callbacks without breaking
        // this loop; such changes apply from the next dispatch. A callback added after this call
        // is not invoked for the earlier creation.
        List<ApplicationLifecycleCallbacks> applicationLifecycleCallbacks = new ArrayList<>(callbacks);
        for (ApplicationLifecycleCallbacks callback : applicationLifecycleCallbacks) {
            ToyLog.dd("onCreateApplication(). Callback class name : " + callback.getClass().getName());
            callback.onCreate(application);
        }
        applicationLifecycleCallbacks.clear();
    }

    /**
     * This function to remove application lifecycle callbacks.
     *
     * @param callback NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks will be controlled
     */
    public void removeApplicationLifeCycleCallbacks(@NonNull ApplicationLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    /**
     * Interface of Application Lifecycle callback
     */
    public static interface ApplicationLifecycleCallbacks {

        /**
         * This callback function to listen onCreate.
         *
         * @param application the created Application
         */
        void onCreate(Application application);
    }
}
