package com.callalin.core.concurrent;

import androidx.annotation.WorkerThread;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyLogFeature;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Simple serial task; run() blocks until onComplete() is called.
 */
public abstract class NXPSimpleSerialTask implements Runnable
{
    /**
     * Count of one: the first onComplete() releases run(); extra calls do nothing.
     */
    private final CountDownLatch countDownLatch = new CountDownLatch(1);

    /**
     * startTask() will be executed in worker thread queue
     */
    @WorkerThread
    abstract public void startTask();

    /**
     * Worker thread queue will be waiting until onComplete() is called
     */
    public void onComplete()
    {
        countDownLatch.countDown();
    }

    @Override
    public void run()
    {
        try
        {
            startTask();
            // Blocks the worker until onComplete(); if startTask() throws, the wait is skipped and
            // the exception is only logged.
            countDownLatch.await();
        }
        catch (Exception e)
        {
            Map<NXToyLogFeature, String> stackTraceData = new HashMap<>();
            stackTraceData.put(NXToyLogFeature.StackTrace, Arrays.toString(e.getStackTrace()));

            ToyLog.e("SerialTask exception [" + e.getLocalizedMessage() + "]", stackTraceData);
        }
    }
}
