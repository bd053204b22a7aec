/*
 * Collects log entries as JSON records and uploads them with Volley POST requests to a collector
 * whose address comes from a system property or a built-in default. addLog filters by level, then
 * on the single scheduler thread masks personal data in the feature map, adds message, UTC time,
 * caller location, device, user and session fields, wraps the JSON in a request and keeps it in a
 * buffer. Entries whose level value is above DEBUG's go to the front of the buffer and are sent at
 * once, while a fixed-delay task on the same thread sends up to 200 unsent entries per pass. A
 * success response removes the entry from the buffer and an error marks it unsent, so a later pass
 * sends it again.
 */
package com.callalin.core.toylog.logger;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.model.NXToyLog;
import com.callalin.core.toylog.model.NXToyLogRequest;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.log.ToyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NXToyPlexLogger extends NXToyLogger {

    /**
     * New entries below INFO are dropped once the buffer holds more than this many, while entries
     * at INFO and above are still buffered.
     */
    private final int MAXIMUM_LOG_BUFFER_SIZE = 1000;

    /**
     * One thread builds every request, changes the buffer and runs the periodic pass, so that work
     * happens in submission order.
     */
    private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    /**
     * Entries stay here, sent or not, until a success response removes them, so it holds both
     * in-flight and pending requests.
     */
    private final LinkedList<NXToyLogRequest> logBuffer = new LinkedList<>();

    /**
     * Private Volley queue with no response cache; it sends nothing until started in the
     * constructor.
     */
    private final RequestQueue requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));

    private final int SCHEDULED_LOGGING_SECOND = 60;

    /**
     * Each POST gets 10 seconds with no Volley-level retries (count 0, multiplier 0), so a failed
     * entry goes out again only in a later periodic pass.
     */
    private final int TIME_OUT_MILLISECOND = 10 * 1000;

    private final int RETRY_COUNT = 0;

    private final float backoffMultiplier = 0;

    /**
     * Upper bound on requests handed to Volley in one periodic pass.
     */
    private final int MAXIMUM_SEND_LOG_COUNT = 200;

    private final String PLEX_SERVER_URL = "https://collector.example:6110";

    /**
     * System property that points the upload at another collector (e.g. "http://127.0.0.1:8080").
     */
    private static final String PLEX_SERVER_URL_PROPERTY = "com.callalin.core.toylog.host";

    /**
     * Off by default; only the periodic pass reads it, to decide whether entries below INFO are
     * uploaded.
     */
    private boolean sendToServer = false;

    public NXToyPlexLogger() {
        super();

        // 1분마다 버퍼의 미전송 로그를 서버에 전송한다. INFO 미만 로그는 sendToServer 가 켜진 경우에만 전송한다.
        scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Only entries actually handed to Volley count toward the cap; entries already
                // marked sent are skipped without counting.
                int sentCount = 0;
                Iterator<NXToyLogRequest> iterator = logBuffer.iterator();
                while(iterator.hasNext()) {
                    NXToyLogRequest logRequest = iterator.next();
                    if(sentCount >= MAXIMUM_SEND_LOG_COUNT) {
                        break;
                    }
                    // The flag is set when a request is queued and reset by the error listener, so
                    // in-flight entries are skipped and failed ones are picked up again.
                    if(logRequest.isSentLog()) {
                        continue;
                    }
                    if(logRequest.getToyLog().getLogLevel().getValue() >= NXToyLogLevel.INFO.getValue()) {
                        sentCount++;
                        sendLogToServer(logRequest);
                    } else {
                        // With the flag off, this pass ends at the first unsent entry below INFO.
                        if(!sendToServer) {
                            break;
                        }
                        sentCount++;
                        sendLogToServer(logRequest);
                    }
                }
            }
        }, SCHEDULED_LOGGING_SECOND, SCHEDULED_LOGGING_SECOND, TimeUnit.SECONDS);

        // Requests added before start wait in the queue; the first periodic pass runs 60 seconds
        // after construction, and each later one 60 seconds after the previous pass finishes.
        requestQueue.start();
    }

    @Override
    public void addLog(final NXToyLogLevel logLevel, final String integrationTestCode, final String message, final Map featureMap, final NXToyStackTraceInfo requestInfo) {
        // DEBUG 이상 로그만 처리하며, INFO 미만 로그는 버퍼가 가득 차면 버린다.
        if (logLevel.getValue() < NXToyLogLevel.DEBUG.getValue() || (logLevel.getValue() < NXToyLogLevel.INFO.getValue() && logBuffer.size() > MAXIMUM_LOG_BUFFER_SIZE)) {
            return;
        }
        // All building and buffering run on the scheduler thread, so addLog returns without
        // waiting, and the captured arguments are read later on that thread.
        scheduledExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                maskPersonalDataInObject(featureMap);
                // Masking a map returns a new LinkedHashMap with the same key order; the fixed
                // fields put below replace any feature entries that share their names.
                Map<String, Object> outputMap = new LinkedHashMap<>((Map) maskPersonalDataInObject(featureMap));

                outputMap.put("message", NXStringUtil.isNotNull(message) ? message : "");
                // The time is formatted in UTC with US locale, so the text does not depend on the
                // device's zone or locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                outputMap.put("createDate", dateFormat.format(Calendar.getInstance().getTime()));
                outputMap.put("logLevel", logLevel.toString());
                // The level picks one of three log_type values, and a level not listed here leaves
                // log_type out of the record.
                switch (logLevel) {
                    case DEVELOP:
                    case VERBOSE:
                        outputMap.put("log_type", "toy.sdk.aos-verbose");
                        break;
                    case INFO:
                    case DEBUG:
                        outputMap.put("log_type", "toy.sdk.aos-debug");
                        break;
                    case ERROR:
                        outputMap.put("log_type", "toy.sdk.aos-error");
                        break;
                    default:
                }
                outputMap.put("className", requestInfo.getClassName());
                outputMap.put("methodName", requestInfo.getMethodName());
                outputMap.put("lineNumber", requestInfo.getLineNumber());
                outputMap.put("instanceID", ToyLog.INSTANCE.getInstanceId());
                NXToyCommonPreferenceController toyCommonPrefMng = NXToyCommonPreferenceController.getInstance();
                SharedPreferences sp = toyCommonPrefMng.getPreference();
                // Both identifiers are empty strings when the common preferences are not
                // available.
                outputMap.put("uuid", sp != null ? toyCommonPrefMng.getUUID() : "");
                outputMap.put("uuid2", sp != null ? toyCommonPrefMng.getUUID2() : "");
                if (NXStringUtil.isNotNull(integrationTestCode)) {
                    outputMap.put("integrationTestCode", integrationTestCode);
                }
                NXToySession session = NXToySessionManager.getInstance().getSession();
                // Without a session serviceID is empty, and npsn falls back to "0" when there is
                // no session or its user id is empty.
                outputMap.put("serviceID", session != null ? NXPApplicationConfigManager.getInstance().getServiceId() : "");
                outputMap.put("npsn", session != null && !NXStringUtil.isNullOrEmpty(session.getUserId()) ? session.getUserId() : "0");
                outputMap.put("deviceModel", android.os.Build.MODEL);
                outputMap.put("systemVersion", android.os.Build.VERSION.RELEASE);
                outputMap.put("sdkVersion", "1.6.34");
                outputMap.put("userAgent", toyCommonPrefMng.getUserAgent());
                outputMap.put("os", toyCommonPrefMng.getOs());
                outputMap.put("oe", toyCommonPrefMng.getOe());
                outputMap.put("locale", toyCommonPrefMng.getLocale());
                outputMap.put("mk", NXPApplicationConfigManager.getInstance().getStoreType());
                // The JSON text is fixed at this point; getBody encodes the same string on every
                // send, including resends after an error.
                final String jsonLog = NXJsonUtil.toJsonString(outputMap);
                final NXToyLog toyLog = new NXToyLog(logLevel, jsonLog);
                final NXToyLogRequest toyLogRequest = new NXToyLogRequest();
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Clearing the flag lets the next periodic pass hand the same request
                        // object to Volley again.
                        toyLogRequest.setSentLog(false);
                    }
                };
                Response.Listener<byte[]> responseListener = new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        // Removal is handed back to the scheduler thread so it runs in order with
                        // the periodic pass and other buffer changes.
                        scheduledExecutorService.submit(new Runnable() {
                            @Override
                            public void run() {
                                logBuffer.remove(toyLogRequest);
                            }
                        });
                    }
                };
                NXToyByteArrayRequest volleyByteArrayRequest = new NXToyByteArrayRequest(Request.Method.POST, System.getProperty(PLEX_SERVER_URL_PROPERTY, PLEX_SERVER_URL), responseListener, errorListener) {

                    @Override
                    public byte[] getBody() {
                        // String.getBytes uses the platform default charset, which is UTF-8 on
                        // Android.
                        return jsonLog.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    public Priority getPriority() {
                        // Volley serves IMMEDIATE requests ahead of NORMAL ones, matching the
                        // entries sent at once below.
                        if (logLevel.getValue() > NXToyLogLevel.DEBUG.getValue()) {
                            return Priority.IMMEDIATE;
                        }
                        return Priority.NORMAL;
                    }
                };
                volleyByteArrayRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_MILLISECOND, RETRY_COUNT, backoffMultiplier));
                volleyByteArrayRequest.setShouldCache(false);
                toyLogRequest.setVolleyByteArrayRequest(volleyByteArrayRequest);
                toyLogRequest.setToyLog(toyLog);
                // Entries above DEBUG are put first and sent now, and being marked sent keeps the
                // periodic pass from sending them twice unless an error clears the flag; the rest
                // wait for the periodic pass.
                if (logLevel.getValue() > NXToyLogLevel.DEBUG.getValue()) {
                    logBuffer.offerFirst(toyLogRequest);
                    sendLogToServer(toyLogRequest);
                } else {
                    logBuffer.add(toyLogRequest);
                }
            }
        });
    }

    /**
     * Marks the entry sent before queuing it; an entry without a Volley request stays unsent and
     * is looked at again on each pass.
     */
    private void sendLogToServer(NXToyLogRequest logRequest) {
        if(logRequest == null) {
            return;
        }
        if(logRequest.getVolleyByteArrayRequest() != null) {
            logRequest.setSentLog(true);
            requestQueue.add(logRequest.getVolleyByteArrayRequest());
        }
    }

    /**
     * 로그에 들어가는 객체에서 개인정보를 마스킹하는 메소드
     *
     * @param inputValue 로그에 들어가는 객체
     */
    @SuppressWarnings("unchecked")
    private Object maskPersonalDataInObject(Object inputValue) {
        // Returns scalars and null as given, strings with e-mail addresses masked, and maps,
        // lists, bundles and NXClassInfo as new masked containers built by recursion; any other
        // object becomes its toString text.
        if (inputValue == null) {
            return inputValue;
        } else if (inputValue.getClass().isPrimitive()) {
            return inputValue;
        } else if (inputValue instanceof Byte) {
            return inputValue;
        } else if (inputValue instanceof Short) {
            return inputValue;
        } else if (inputValue instanceof Integer) {
            return inputValue;
        } else if (inputValue instanceof Long) {
            return inputValue;
        } else if (inputValue instanceof Float) {
            return inputValue;
        } else if (inputValue instanceof Double) {
            return inputValue;
        } else if (inputValue instanceof Character) {
            return inputValue;
        } else if (inputValue instanceof Boolean) {
            return inputValue;
        } else if (inputValue instanceof Void) {
            return inputValue;
        } else if (inputValue instanceof String) {
            String output = (String)inputValue;
            if (NXStringUtil.containsEmail(output)) {
                output = NXStringUtil.getMaskedEmail(output);
            }
            return output;
        } else if (inputValue instanceof NXClassInfo) {
            // NXClassInfo is converted to a map and then masked like any other map.
            return maskPersonalDataInObject(new LinkedHashMap<>(((NXClassInfo)inputValue).toMap()));
        } else if (inputValue instanceof Bundle) {
            Bundle bundle = (Bundle)inputValue;
            Map<Object, Object> map = new LinkedHashMap<>();
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                Object value = bundle.get(key);
                // Null bundle values are stored as the text "null"; the rest are masked when the
                // built map is passed through this method again.
                if (value == null) {
                    map.put(key, "null");
                } else {
                    map.put(key, value);
                }
            }
            return maskPersonalDataInObject(map);
        } else if (inputValue instanceof List) {
            List<Object> list = (List<Object>)inputValue;
            List<Object> outputList = new ArrayList<>();
            for (Object object : list) {
                outputList.add(maskPersonalDataInObject(object));
            }
            return outputList;
        } else if (inputValue instanceof Map) {
            // Keys match case-insensitively, so "PASSWORD" or "phonenumber" map to "hidden"
            // without the value being read, even when the value is a nested map.
            String[] keyArr = { "pw", "password", "pass_word", "passwd", "token", "thirdPartyToken", "accessToken", "key_accessToken",
                    "nptoken", "access_Token", "PhoneNumber", "Phone_Number" };
            Map<Object, Object> map = (Map<Object, Object>)inputValue;
            Map<Object, Object> outputMap = new LinkedHashMap<>();
            Set<Object> keySet = map.keySet();
            for (Object key : keySet) {
                boolean isHiddenKey = false;
                if (key instanceof String) {
                    for (String hiddenKey : keyArr) {
                        if (((String)key).equalsIgnoreCase(hiddenKey)) {
                            outputMap.put(key, "hidden");
                            isHiddenKey = true;
                            break;
                        }
                    }
                }
                if (isHiddenKey) {
                    continue;
                }
                Object value = map.get(key);
                Object outputValue = maskPersonalDataInObject(value);
                // A null value is written as the text "null" so the key still appears in the JSON
                // record.
                if (outputValue == null) {
                    outputMap.put(key, "null");
                } else {
                    outputMap.put(key, outputValue);
                }
            }
            return outputMap;
        } else {
            // Objects of other types are reduced to their toString text, so their fields are not
            // inspected for personal data.
            return inputValue.toString();
        }
    }

    /**
     * The new value takes effect on the next periodic pass; entries sent at once by addLog do not
     * depend on it.
     */
    public void setSendToServer(boolean sendToServer) {
        this.sendToServer = sendToServer;
    }
}
