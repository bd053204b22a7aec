// Stand-in for androidx.work:work-runtime (WorkerParameters): what WorkManager hands a worker it creates.
package androidx.work;

public final class WorkerParameters {
    private final Data mInputData;

    WorkerParameters(Data inputData) {
        mInputData = inputData;
    }

    public Data getInputData() {
        return mInputData;
    }
}
