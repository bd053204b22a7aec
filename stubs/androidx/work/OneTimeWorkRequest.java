// Stand-in for androidx.work:work-runtime (OneTimeWorkRequest): a worker class to run once, with its input, delay and constraints.
package androidx.work;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class OneTimeWorkRequest {
    private final UUID mId = UUID.randomUUID();
    final Class<? extends ListenableWorker> mWorkerClass;
    final Data mInputData;
    final long mInitialDelayMillis;
    final Constraints mConstraints;

    private OneTimeWorkRequest(Builder builder) {
        mWorkerClass = builder.mWorkerClass;
        mInputData = builder.mInputData;
        mInitialDelayMillis = builder.mInitialDelayMillis;
        mConstraints = builder.mConstraints;
    }

    public UUID getId() {
        return mId;
    }

    public static final class Builder {
        private final Class<? extends ListenableWorker> mWorkerClass;
        private Data mInputData = Data.EMPTY;
        private long mInitialDelayMillis;
        private Constraints mConstraints = Constraints.NONE;

        public Builder(Class<? extends ListenableWorker> workerClass) {
            mWorkerClass = workerClass;
        }

        public Builder setInputData(Data inputData) {
            mInputData = inputData;
            return this;
        }

        /** A tag finds work by tag, which nothing here asks for, so it is not kept. */
        public Builder addTag(String tag) {
            return this;
        }

        public Builder setInitialDelay(long duration, TimeUnit timeUnit) {
            mInitialDelayMillis = timeUnit.toMillis(duration);
            return this;
        }

        public Builder setConstraints(Constraints constraints) {
            mConstraints = constraints;
            return this;
        }

        /** The delay before a retry; the workers here never ask for one, so it is not kept. */
        public Builder setBackoffCriteria(BackoffPolicy backoffPolicy, long backoffDelay, TimeUnit timeUnit) {
            return this;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(this);
        }
    }
}
