package com.callalin.datasdk.feature.sendresult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts of this process: logs handed to the store, logs sent and send failures.
 */
public class NPALogProcessingResult {
    private static final NPALogProcessingResult INSTANCE = new NPALogProcessingResult();

    private final AtomicLong totalInputLogCount = new AtomicLong();
    private final AtomicLong totalSentLogCount = new AtomicLong();
    private final AtomicLong totalSendFailCount = new AtomicLong();

    public static NPALogProcessingResult getInstance() {
        return INSTANCE;
    }

    public void addTotalInputLogCount() {
        totalInputLogCount.incrementAndGet();
    }

    public void addTotalSentLogCount(int count) {
        totalSentLogCount.addAndGet(count);
    }

    public void addTotalSendFailCount() {
        totalSendFailCount.incrementAndGet();
    }

    public Map<String, Object> getProcessingResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("totalinputlogcount", totalInputLogCount.get());
        result.put("totalsentlogcount", totalSentLogCount.get());
        result.put("totalsendfailcount", totalSendFailCount.get());
        return result;
    }
}
