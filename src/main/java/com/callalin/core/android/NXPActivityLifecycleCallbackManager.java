/*
 * Fans Android activity lifecycle events out to a list of observers through one forwarding
 * callback. When the class is first initialized, its static block hooks into
 * NXPApplicationLifeCycleManager. The Application handed to that hook goes through
 * onApplicationCreated to registerToApplication, which builds the forwarder once and registers it
 * on that Application. Observers can be added or removed at any time, before or after that
 * registration, because each event reads the list as it stands at that moment.
 */
package com.callalin.core.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@ExcludeFromDocs
public class NXPActivityLifecycleCallbackManager {
    /**
     * Lazily created by getInstance; the static initializer's hook also reaches it through
     * getInstance.
     */
    private static NXPActivityLifecycleCallbackManager instance;

    /**
     * Observers that receive forwarded events; copy-on-write, so dispatch can iterate while other
     * code adds or removes entries.
     */
    private final List<Application.ActivityLifecycleCallbacks> activityLifecycleObserverList = new CopyOnWriteArrayList<>();

    /**
     * The single forwarder: null until the first registerToApplication call with a non-null
     * Application, and never reset after that.
     */
    private Application.ActivityLifecycleCallbacks lifeCycleCallbacks;

    private NXPActivityLifecycleCallbackManager() {
    }

    /**
     * 싱글톤 객체
     */
    public static NXPActivityLifecycleCallbackManager getInstance() {
        // The unlocked check skips locking once the instance exists; the repeat check inside the
        // lock keeps a thread that waited on the lock from building a second instance.
        if(instance == null) {
            synchronized (NXPActivityLifecycleCallbackManager.class) {
                if(instance == null) {
                    instance = new NXPActivityLifecycleCallbackManager();
                }
            }
        }
        return instance;
    }

    static {
        // Runs once, at class initialization, so the hook exists as soon as any code touches this
        // class, for example through the first getInstance call.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks((appliation) -> {
            onApplicationCreated(appliation);
        });
    }

    private static void onApplicationCreated(Application applicationContext) {
        ToyLog.dd("NXPActivityLifecycleCallbackManager.onApplicationCreated, application:" + applicationContext);
        NXPActivityLifecycleCallbackManager.getInstance().registerToApplication(applicationContext);
    }

    public void addActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Duplicates by equals are logged and ignored, so an observer added twice still gets each
        // event only once.
        if(activityLifecycleObserverList.contains(callback)) {
            ToyLog.dd("Already exist. callback:" + callback);
            return;
        }

        activityLifecycleObserverList.add(callback);
    }

    public void registerToApplication(@NonNull Application application) {
        // A null argument only logs and returns without creating the forwarder, so a later call
        // with a real Application can still register it.
        if(application == null) {
            ToyLog.d("In registerToApplication, application param is null.");
            return;
        }

        // Only the first successful call creates and registers the forwarder; later calls, even
        // with a different Application, take the else branch and only log.
        if(lifeCycleCallbacks == null) {
            lifeCycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    ToyLog.dd("onActivityCreated(). activity:" + activity);
                    // Iterating the copy-on-write list walks a snapshot, so observers get each
                    // event in the order they were added. An observer added or removed during
                    // dispatch only sees the change from the next event on. The other six handlers
                    // repeat this loop.
                    for(Application.ActivityLifecycleCallbacks callback : NXPActivityLifecycleCallbackManager.this.activityLifecycleObserverList) {
                        callback.onActivityCreated(activity, savedInstanceState);
                    }
                }

                public void onActivityDestroyed(Activity activity) {
                    ToyLog.dd("onActivityDestroyed(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks callback : NXPActivityLifecycleCallbackManager.this.activityLifecycleObserverList) {
                        callback.onActivityDestroyed(activity);
                    }
                }

                public void onActivityPaused(Activity activity) {
                    ToyLog.dd("onActivityPaused(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks callback : NXPActivityLifecycleCallbackManager.this.activityLifecycleObserverList) {
                        callback.onActivityPaused(activity);
                    }
                }


                public void onActivityResumed(Activity activity) {
                    ToyLog.dd("onActivityResumed(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks callback : NXPActivityLifecycleCallbackManager.this.activityLifecycleObserverList) {
                        callback.onActivityResumed(activity);
                    }
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    ToyLog.dd("onActivitySaveInstanceState(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks callback : NXPActivityLifecycleCallbackManager.this.activityLifecycleObserverList) {
                        callback.onActivitySaveInstanceState(activity, outState);
                    }
                }

                public void onActivityStarted(Activity activity) {
                    ToyLog.dd("onActivityStarted(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks callback : NXPActivityLifecycleCallbackManager.this.activityLifecycleObserverList) {
                        callback.onActivityStarted(activity);
                    }
                }

                public void onActivityStopped(Activity activity) {
                    ToyLog.dd("onActivityStopped(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks callback : NXPActivityLifecycleCallbackManager.this.activityLifecycleObserverList) {
                        callback.onActivityStopped(activity);
                    }
                }
            };

            ToyLog.dd("Register ActivityLifeCycle to application.");
            application.registerActivityLifecycleCallbacks(lifeCycleCallbacks);
        } else {
            ToyLog.dd("lifecycleCallback is already added.");
        }
    }

    public void removeActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Removing an observer that was never added leaves the list unchanged.
        activityLifecycleObserverList.remove(callback);
    }
}
