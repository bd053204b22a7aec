/*
 * Collects each log call once and passes it to every registered logger. The single shared instance
 * starts with only a Plex logger, and setupLogcatLogger can add a Logcat logger later. For each
 * call, log turns the test code into a function label, pairs the varargs into an ordered key/value
 * map, and reads the caller's class, method and line from the thread stack. It then hands those
 * same three results to each logger in turn.
 */
package com.callalin.core.toylog;

import android.content.pm.PackageManager;

import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.logger.NXToyLogcatLogger;
import com.callalin.core.toylog.logger.NXToyLogger;
import com.callalin.core.toylog.logger.NXToyPlexLogger;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;
import com.callalin.core.util.NXPackageUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class NXToyLogManager {
    /**
     * Keyed by logger class, so there is at most one logger per class; the concurrent map lets log
     * iterate while setupLogcatLogger adds an entry.
     */
    private final Map<Class<? extends NXToyLogger>, NXToyLogger> loggers = new ConcurrentHashMap<>();

    private NXToyLogManager() {
        loggers.put(NXToyPlexLogger.class, new NXToyPlexLogger());
    }

    public static NXToyLogManager getInstance() {
        return Singleton.getInstance();
    }

    public void log(NXToyLogLevel logLevel, NXToyIntegrationTestCode testCode, String message, Object... args) {
        if(loggers.size() == 0)
            return;

        String function = testCode.getName();
        Map<Object, Object> keyValues = parseVarargs(args);
        NXToyStackTraceInfo srackTraceInfo = extractStackTrace();

        // A ConcurrentHashMap key-set iterator does not throw on concurrent change, so a logger
        // added during the loop may or may not receive this entry.
        Iterator<Class<? extends NXToyLogger>> iter = loggers.keySet().iterator();
        while(iter.hasNext()) {
            NXToyLogger logger = loggers.get(iter.next());
            if(logger == null)
                continue;

            logger.addLog(logLevel, function, message, keyValues, srackTraceInfo);
        }
    }

    public void setSendToServer(boolean send) {
        NXToyPlexLogger plexLogger = (NXToyPlexLogger) loggers.get(NXToyPlexLogger.class);
        if (plexLogger == null)
            return;
        plexLogger.setSendToServer(send);
    }

    public void setupLogcatLogger(PackageManager packageManager) {
        if (loggers.get(NXToyLogcatLogger.class) != null)
            return;

        if (NXPackageUtil.isToyControllerAppInstalled(packageManager))
            loggers.put(NXToyLogcatLogger.class, new NXToyLogcatLogger());
    }

    /**
     * Pairs args as key, value, key, value. For ("a", 1, "b") the odd length is padded with null,
     * giving {a=1, b=null value}. Null keys are skipped. A repeated key keeps its first position
     * but takes the later value. A null first element yields an empty map even if later pairs
     * exist.
     */
    private Map<Object, Object> parseVarargs(Object... args) {
        if (args == null || args.length == 0 || args[0] == null)
            return new LinkedHashMap<>();

        int size = args.length;
        if (args.length % 2 != 0) {
            Object[] temp = new Object[args.length + 1];
            System.arraycopy(args, 0, temp, 0, args.length);
            temp[args.length] = null;
            args = temp;
            size = args.length;
        }
        Map<Object, Object> output = new LinkedHashMap<>();
        for (int i = 0; i < size; i += 2) {
            Object key = args[i];
            if (key == null)
                continue;

            String keyString = (key instanceof String) ? (String) key : key.toString();

            Object value = args[i + 1];
            output.put(keyString, (value != null) ? value.toString() : "null value");
        }
        return output;
    }

    /**
     * The fixed index assumes a ToyLog method calls log, which calls this method, so any wrapper
     * added in between shifts the reported frame. The class name is cut after its last dot, so
     * com.x.Foo becomes Foo. The line number becomes text and is negative when the stack element
     * has none.
     */
    private NXToyStackTraceInfo extractStackTrace() {
        // Skip one more frame when the caller is a ToyLog overload delegating to another
        StackTraceElement caller = Thread.currentThread().getStackTrace()[5];
        if (caller.getClassName().equals(ToyLog.class.getName())) {
            caller = Thread.currentThread().getStackTrace()[6];
        }
        int callLine = caller.getLineNumber();
        String callClass = caller.getClassName();
        String callMethod = caller.getMethodName();
        callClass = callClass.substring(callClass.lastIndexOf(".") + 1);
        return new NXToyStackTraceInfo(callClass, callMethod, callLine + "");
    }

    private static class Singleton {
        /**
         * Built when Singleton is first touched, which only getInstance does; class initialization
         * runs once, so every caller shares this instance without locking.
         */
        private final static NXToyLogManager instance = new NXToyLogManager();

        static NXToyLogManager getInstance() {
            return instance;
        }
    }
}
