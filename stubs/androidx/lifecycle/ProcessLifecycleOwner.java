// Stand-in for androidx.lifecycle:lifecycle-process (ProcessLifecycleOwner): the app's lifecycle, started while any activity is started.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ProcessLifecycleOwner implements LifecycleOwner {
    private static final ProcessLifecycleOwner sInstance = new ProcessLifecycleOwner();

    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private Application mApplication;
    private int mStartedCounter;
    private int mResumedCounter;

    private ProcessLifecycleOwner() {
    }

    /** The owner, following the activities of the current application from this call on. */
    public static LifecycleOwner get() {
        try {
            sInstance.attach((Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to follow", e);
        }
        return sInstance;
    }

    /** Called as the application starts (ProcessLifecycleOwnerInitializer). */
    static void init(Application application) {
        sInstance.attach(application);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }

    /** Follows the current application; a new one (as each Robolectric test makes) starts from CREATED. */
    private synchronized void attach(Application application) {
        if (application == null || application == mApplication) {
            return;
        }
        mApplication = application;
        mStartedCounter = 0;
        mResumedCounter = 0;
        if (mRegistry.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        if (mRegistry.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
        if (mRegistry.getCurrentState() == Lifecycle.State.INITIALIZED) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }
        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (++mStartedCounter == 1) {
                    mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (++mResumedCounter == 1) {
                    mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (mResumedCounter > 0 && --mResumedCounter == 0) {
                    mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (mStartedCounter > 0 && --mStartedCounter == 0) {
                    mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
