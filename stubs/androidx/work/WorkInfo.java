// Stand-in for androidx.work:work-runtime (WorkInfo): the state of an enqueued work request.
package androidx.work;

import java.util.UUID;

public final class WorkInfo {
    private final UUID mId;
    private final State mState;

    WorkInfo(UUID id, State state) {
        mId = id;
        mState = state;
    }

    public UUID getId() {
        return mId;
    }

    public State getState() {
        return mState;
    }

    public enum State {
        ENQUEUED, RUNNING, SUCCEEDED, FAILED, CANCELLED;

        public boolean isFinished() {
            return this == SUCCEEDED || this == FAILED || this == CANCELLED;
        }
    }
}
