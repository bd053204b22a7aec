// Stand-in for androidx.lifecycle:lifecycle-livedata-core (LiveData): a value handed to observers while their owner is started.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();

    private final Map<Observer<? super T>, BoundObserver> mObservers = new LinkedHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Object mData = NOT_SET;
    private int mVersion = -1;

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || mObservers.containsKey(observer)) {
            return;
        }
        BoundObserver bound = new BoundObserver(owner, observer);
        mObservers.put(observer, bound);
        owner.getLifecycle().addObserver(bound);
    }

    public void removeObserver(Observer<? super T> observer) {
        BoundObserver bound = mObservers.remove(observer);
        if (bound != null) {
            bound.mOwner.getLifecycle().removeObserver(bound);
        }
    }

    public void removeObservers(LifecycleOwner owner) {
        for (BoundObserver bound : new ArrayList<>(mObservers.values())) {
            if (bound.mOwner == owner) {
                removeObserver(bound.mObserver);
            }
        }
    }

    /** Sets the value on the main thread and hands it to the active observers. */
    protected void setValue(T value) {
        mVersion++;
        mData = value;
        List<BoundObserver> observers = new ArrayList<>(mObservers.values());
        for (BoundObserver bound : observers) {
            bound.considerNotify();
        }
    }

    protected void postValue(final T value) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    private final class BoundObserver implements LifecycleEventObserver {
        final LifecycleOwner mOwner;
        final Observer<? super T> mObserver;
        int mLastVersion = -1;

        BoundObserver(LifecycleOwner owner, Observer<? super T> observer) {
            mOwner = owner;
            mObserver = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(mObserver);
                return;
            }
            considerNotify();
        }

        @SuppressWarnings("unchecked")
        void considerNotify() {
            if (!mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)
                    || mLastVersion >= mVersion || mData == NOT_SET) {
                return;
            }
            mLastVersion = mVersion;
            mObserver.onChanged((T) mData);
        }
    }
}
