// Stand-in for androidx.lifecycle:lifecycle-runtime (LifecycleRegistry): a Lifecycle that moves its observers through each event up or down to its state.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private final Map<LifecycleObserver, ObserverWithState> mObservers = new LinkedHashMap<>();
    private final LifecycleOwner mOwner;
    private State mState = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        mOwner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (mObservers.containsKey(observer)) {
            return;
        }
        ObserverWithState entry = new ObserverWithState(observer);
        mObservers.put(observer, entry);
        entry.sync(mState);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return mState;
    }

    public void handleLifecycleEvent(Event event) {
        mState = event.getTargetState();
        List<ObserverWithState> entries = new ArrayList<>(mObservers.values());
        for (ObserverWithState entry : entries) {
            if (mObservers.containsValue(entry)) {
                entry.sync(mState);
            }
        }
    }

    private final class ObserverWithState {
        private final LifecycleEventObserver mObserver;
        private State mObserverState = State.INITIALIZED;

        ObserverWithState(LifecycleObserver observer) {
            mObserver = Lifecycling.lifecycleEventObserver(observer);
        }

        void sync(State target) {
            while (mObserverState.compareTo(target) < 0) {
                dispatch(Event.upFrom(mObserverState));
            }
            while (mObserverState.compareTo(target) > 0) {
                dispatch(Event.downFrom(mObserverState));
            }
        }

        private void dispatch(Event event) {
            mObserverState = event.getTargetState();
            mObserver.onStateChanged(mOwner, event);
        }
    }
}
