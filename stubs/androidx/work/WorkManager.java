// Stand-in for androidx.work:work-runtime (WorkManager): runs enqueued workers in this process once their delay and constraints allow, and keeps their state.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkManager {
    /** How long a due request whose constraints are unmet waits before it looks again. */
    private static final long CONSTRAINT_RECHECK_MILLIS = 60_000L;

    private static WorkManager sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Map<String, Work> mUniqueWork = new HashMap<>();
    private final Map<UUID, Work> mWork = new HashMap<>();

    private WorkManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WorkManager(context);
        }
        return sInstance;
    }

    public static synchronized boolean isInitialized() {
        return sInstance != null;
    }

    /** KEEP leaves unfinished work of the same name alone; REPLACE cancels it and enqueues the request. */
    public synchronized void enqueueUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        Work existing = mUniqueWork.get(uniqueWorkName);
        if (existing != null && !existing.mState.isFinished()) {
            if (policy == ExistingWorkPolicy.KEEP) {
                return;
            }
            existing.cancel();
        }
        Work work = new Work(request);
        mUniqueWork.put(uniqueWorkName, work);
        mWork.put(request.getId(), work);
        mMainHandler.postDelayed(work, request.mInitialDelayMillis);
    }

    public synchronized void cancelUniqueWork(String uniqueWorkName) {
        Work work = mUniqueWork.get(uniqueWorkName);
        if (work != null) {
            work.cancel();
        }
    }

    public synchronized LiveData<WorkInfo> getWorkInfoByIdLiveData(UUID id) {
        Work work = mWork.get(id);
        return work == null ? new WorkInfoLiveData() : work.mLiveData;
    }

    private static final class WorkInfoLiveData extends LiveData<WorkInfo> {
        void post(WorkInfo info) {
            postValue(info);
        }
    }

    private final class Work implements Runnable {
        final OneTimeWorkRequest mRequest;
        final WorkInfoLiveData mLiveData = new WorkInfoLiveData();
        volatile WorkInfo.State mState;
        ListenableWorker mWorker;

        Work(OneTimeWorkRequest request) {
            mRequest = request;
            setState(WorkInfo.State.ENQUEUED);
        }

        void setState(WorkInfo.State state) {
            mState = state;
            mLiveData.post(new WorkInfo(state));
        }

        /** Due: waits for the constraints, then runs the worker on a background thread. */
        @Override
        public void run() {
            synchronized (WorkManager.this) {
                if (mState != WorkInfo.State.ENQUEUED) {
                    return;
                }
                if (!mRequest.mConstraints.areMet(mContext)) {
                    mMainHandler.postDelayed(this, CONSTRAINT_RECHECK_MILLIS);
                    return;
                }
                try {
                    mWorker = mRequest.mWorkerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(mContext, new WorkerParameters(mRequest.mInputData));
                } catch (ReflectiveOperationException e) {
                    setState(WorkInfo.State.FAILED);
                    return;
                }
                setState(WorkInfo.State.RUNNING);
            }
            final ListenableWorker worker = mWorker;
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ListenableWorker.Result result;
                    try {
                        result = worker.startWork();
                    } catch (Throwable e) { // a worker that throws anything fails its work
                        result = ListenableWorker.Result.failure();
                    }
                    synchronized (WorkManager.this) {
                        if (mState == WorkInfo.State.RUNNING) {
                            setState(result instanceof ListenableWorker.Result.Success
                                    ? WorkInfo.State.SUCCEEDED : WorkInfo.State.FAILED);
                        }
                    }
                }
            });
        }

        void cancel() {
            if (mState.isFinished()) {
                return;
            }
            mMainHandler.removeCallbacks(this);
            WorkInfo.State previous = mState;
            setState(WorkInfo.State.CANCELLED);
            if (previous == WorkInfo.State.RUNNING && mWorker != null) {
                mWorker.onStopped();
            }
        }
    }
}
