// Stand-in for androidx.work:work-runtime (WorkInfo): the state of an enqueued work request.
package androidx.work;

public final class WorkInfo {
    private final State mState;

    WorkInfo(State state) {
        mState = state;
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
