// Stand-in for androidx.work:work-runtime (ListenableWorker): the base of the workers WorkManager runs.
package androidx.work;

import android.app.NotificationManager;
import android.content.Context;

public abstract class ListenableWorker {
    private final Context mAppContext;
    private final WorkerParameters mWorkerParams;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        mAppContext = appContext;
        mWorkerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return mAppContext;
    }

    public final Data getInputData() {
        return mWorkerParams.getInputData();
    }

    /** Runs the work on WorkManager's background thread and gives its result. */
    public abstract Result startWork() throws Exception;

    public void onStopped() {
    }

    /** Shows the foreground notification while the work runs (the service that would carry it is not modelled). */
    final void showForeground(ForegroundInfo foregroundInfo) {
        NotificationManager manager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(foregroundInfo.getNotificationId(), foregroundInfo.getNotification());
    }

    public abstract static class Result {
        Result() {
        }

        public static Result success() {
            return new Success();
        }

        public static Result failure() {
            return new Failure();
        }

        static final class Success extends Result {
        }

        static final class Failure extends Result {
        }
    }
}
