package com.callalin.datasdk.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One thread for writing log files and one for reading and deleting them.
 */
public enum NPAExecutorService {

    INSTANCE
    ;

    public static NPAExecutorService getInstance() {
        return INSTANCE;
    }

    private final ExecutorService inputDiskIoExecutorService = Executors.newSingleThreadExecutor();
    private final ExecutorService outputDiskIoExecutorService = Executors.newSingleThreadExecutor();

    public ExecutorService getInputDiskIoExecutorService() {
        return inputDiskIoExecutorService;
    }

    public ExecutorService getOutputDiskIoExecutorService() {
        return outputDiskIoExecutorService;
    }
}
