/*
 * Runs a task on the thread that calls run() and holds that thread until the subclass reports a
 * result, then delivers the result to the stored callback on the main thread. A subclass
 * implements startTask() to begin its work and calls onComplete() once, which posts
 * dispatchResult() to the main handler and releases the waiting run(). If startTask() throws or
 * the wait is interrupted, the exception is logged and run() returns without any dispatch.
 */
package com.callalin.core.concurrent;

import androidx.annotation.WorkerThread;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyLogFeature;
import com.callalin.core_ktx.core.utils.NXPActivityUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Serial task whose result is dispatched to the callback on the main thread.
 *
 * @param <T> Callback
 * @param <R> ResultType
 */
public abstract class NXPToySerialTask<T, R> implements Runnable
{
    private final T callback;
    private final CountDownLatch countDownLatch = new CountDownLatch(1);

    public NXPToySerialTask(T callback)
    {
        this.callback = callback;
    }

    @WorkerThread
    public abstract void startTask();

    public abstract void dispatchResult(T callback, R result);

    @Override
    public void run()
    {
        try
        {
            startTask();
            // Blocks until onComplete() counts the latch down; if onComplete() is never called,
            // run() does not return.
            countDownLatch.await();
        }
        catch (Exception e)
        {
            Map<NXToyLogFeature, String> stackTraceData = new HashMap<>();
            stackTraceData.put(NXToyLogFeature.StackTrace, Arrays.toString(e.getStackTrace()));

            ToyLog.e("SerialTask exception [" + e.getLocalizedMessage() + "]", stackTraceData);
        }
    }

    /**
     * Worker thread queue will be waiting until onComplete() is called
     */
    public void onComplete(R result)
    {
        NXPActivityUtil.INSTANCE
                .getMainHandler()
                .post(
                        () ->
                                dispatchResult(callback, result)
                );
        // The latch is released as soon as the dispatch is queued, so the worker may move on
        // before dispatchResult() has run on the main thread.
        countDownLatch.countDown();
    }
}
