package kr.co.callalin.npaccount.crashlytics;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

/**
 * Firebase Crashlytics와 관련된 기능을 제공한다.
 *
 */
public class NXPCrashlytics {
    /**
     * These names drive the reflection probes and debug text only. The real calls go straight to
     * FirebaseCrashlytics.
     */
    private final String CRASHLYTICS_CLASS_NAME = "com.google.firebase.crashlytics.FirebaseCrashlytics";
    private final String FIREBASE_APP_CLASS_NAME = "com.google.firebase.FirebaseApp";
    private final String METHOD_NAME_GET_INSTANCE = "getInstance";
    private final String METHOD_NAME_LOG = "log";
    private final String METHOD_NAME_SET_USER_ID = "setUserId";
    private final String METHOD_NAME_SET_CUSTOM_KEY = "setCustomKey";
    private final String METHOD_NAME_RECORD_EXCEPTION = "recordException";

    /**
     * Fixed once in the constructor. When false, every public method returns false without
     * touching Firebase.
     */
    private boolean isCrashlyticsEnabled;
    /**
     * Set by the first forced setUserID. After that, non-forced calls are refused for the
     * singleton's lifetime.
     */
    private boolean isUserIDForceSetBefore;

    /**
     * The holder class creates the instance on first call. Class initialization runs the
     * constructor once, even across threads.
     */
    public static NXPCrashlytics getInstance() {
        return NXPCrashlytics.LazyHolder.getInstance();
    }

    private NXPCrashlytics() {
        // Either flag enables Crashlytics. Config is read only here, so later config changes do
        // not affect this instance.
        boolean isEnabledConfig = NXPApplicationConfigManager.getInstance().getCrashlyticsEnabled() || NXPApplicationConfigManager.getInstance().getFirebaseEnabled();
        // Evaluation stops at the first false, so FirebaseApp is probed only when config allows it
        // and the Crashlytics class was found.
        isCrashlyticsEnabled = isEnabledConfig && isCrashlyticsClassExist() && isFirebaseAppInitialized();
        isUserIDForceSetBefore = false;
    }

    private boolean isCrashlyticsClassExist() {
        boolean rv = true;
        try {
            // A null lookup result or any thrown Exception both count as the class being absent.
            if(NXPCrashlyticsReflectionUtil.forName(CRASHLYTICS_CLASS_NAME) == null) {
                rv = false;
            }
        }
        catch (Exception e) {
            rv = false;
        }
        return rv;
    }

    private boolean isFirebaseAppInitialized() {
        boolean rv = true;
        try {
            // FirebaseApp.getInstance throws when no default app is initialized. The catch turns
            // that into false.
            Object firebaseInstance = NXPCrashlyticsReflectionUtil.invokeStaticMethod(FIREBASE_APP_CLASS_NAME, METHOD_NAME_GET_INSTANCE, null);
            if(firebaseInstance == null) {
                rv = false;
            }
        }
        catch (Exception e) {
            rv = false;
        }
        return rv;
    }

    /**
     * 사전에 정의된 로그 출력에 메시지를 덧붙인다.
     * @param text 로그에 표시할 텍스트
     */
    @SuppressWarnings("unchecked")
    public boolean log(@NonNull String text) {
        if (!isCrashlyticsEnabled) {
            return false;
        }
        // Empty text is refused. A false return covers both this case and the disabled case.
        if(NXStringUtil.isEmpty(text)) {
            return false;
        }

        ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_LOG + " with message " + text);
        FirebaseCrashlytics.getInstance().log(text);
        return true;
    }

    /**
     * Handled 또는 Unhandled Throwable을 기록한다.
     *
     * @param   exception 기록할 예외
     */
    public boolean recordException(@NonNull Throwable exception) {
        if (!isCrashlyticsEnabled) {
            return false;
        }
        // getMessage may be null, which concatenation prints as "null".
        ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_RECORD_EXCEPTION + " with throwable " + exception.getMessage());
        FirebaseCrashlytics.getInstance().recordException(exception);
        return true;
    }

    /**
     * 사용자 ID를 설정한다
     *
     * @param identifier 사용자 식별자
     *
     * @param isForceSetBefore 강제 설정 여부. 강제로 설정된 뒤에는 강제가 아닌 설정이 무시된다.
     *
     * @return 만약 실행에 성공하면 `true` 를 반환한다.
     */
    public boolean setUserID(@NonNull String identifier, boolean isForceSetBefore) {
        if (!isCrashlyticsEnabled) {
            return false;
        }
        if(NXStringUtil.isEmpty(identifier)) {
            return false;
        }
        // Only non-forced calls can be refused here. Forced calls always pass and may replace an
        // earlier forced ID.
        if(!isForceSetBefore && this.isUserIDForceSetBefore) {
            return false;
        }

        // Once true, this never returns to false. Only forced calls get past the check after that,
        // and they write true again.
        this.isUserIDForceSetBefore = isForceSetBefore;

        ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_USER_ID +" with identifier " + identifier);
        FirebaseCrashlytics.getInstance().setUserId(identifier);
        return true;
    }

    /**
     * 지정된 커스텀 키/값 쌍을 설정한다.
     * SetCustomKey 요청을 지정된 key-value 인수를 사용하여 FirebaseCrashlytics에 전달한다.
     *
     * @param   key    설정할 키.
     * @param   value  "key"와 연관된 값
     * @return Boolean - 만약 실행에 성공하면 `true` 를 반환한다.
     */
    public boolean setCustomKey(@NonNull String key, @NonNull String value) {
        if (!isCrashlyticsEnabled) {
            return false;
        }
        // Only the String overload rejects empty values. The numeric and boolean overloads accept
        // any value, including 0 and false.
        if(NXStringUtil.isEmpty(key) || NXStringUtil.isEmpty(value)) {
            return false;
        }

        // Key and value appear verbatim in the debug log.
        ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY +" with key " + key + " with value " + value);
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        return true;
    }

    /**
     * 지정된 커스텀 키/값 쌍을 설정한다.
     * SetCustomKey 요청을 지정된 key-value 인수를 사용하여 FirebaseCrashlytics에 전달한다.
     *
     * @param   key    설정할 키.
     * @param   value  "key"와 연관된 값
     * @return Boolean - 만약 실행에 성공하면 `true` 를 반환한다.
     */
    public boolean setCustomKey(@NonNull String key, long value) {
        if (!isCrashlyticsEnabled) {
            return false;
        }
        if(NXStringUtil.isEmpty(key)) {
            return false;
        }

        ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY +" with key " + key + " with value " + value);
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        return true;
    }

    /**
     * 지정된 커스텀 키/값 쌍을 설정한다.
     * SetCustomKey 요청을 지정된 key-value 인수를 사용하여 FirebaseCrashlytics에 전달한다.
     *
     * @param   key    설정할 키.
     * @param   value  "key"와 연관된 값
     * @return Boolean - 만약 실행에 성공하면 `true` 를 반환한다.
     */
    public boolean setCustomKey(@NonNull String key, int value) {
        if (!isCrashlyticsEnabled) {
            return false;
        }
        if(NXStringUtil.isEmpty(key)) {
            return false;
        }

        ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY +" with key " + key + " with value " + value);
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        return true;
    }

    /**
     * 지정된 커스텀 키/값 쌍을 설정한다.
     * SetCustomKey 요청을 지정된 key-value 인수를 사용하여 FirebaseCrashlytics에 전달한다.
     *
     * @param   key    설정할 키.
     * @param   value  "key"와 연관된 값
     * @return Boolean - 만약 실행에 성공하면 `true` 를 반환한다.
     */
    public boolean setCustomKey(@NonNull String key, float value) {
        if (!isCrashlyticsEnabled) {
            return false;
        }
        if(NXStringUtil.isEmpty(key)) {
            return false;
        }

        ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY +" with key " + key + " with value " + value);
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        return true;
    }

    /**
     * 지정된 커스텀 키/값 쌍을 설정한다.
     * SetCustomKey 요청을 지정된 key-value 인수를 사용하여 FirebaseCrashlytics에 전달한다.
     *
     * @param   key    설정할 키.
     * @param   value  "key"와 연관된 값
     * @return Boolean - 만약 실행에 성공하면 `true` 를 반환한다.
     */
    public boolean setCustomKey(@NonNull String key, double value) {
        if (!isCrashlyticsEnabled) {
            return false;
        }
        if(NXStringUtil.isEmpty(key)) {
            return false;
        }

        ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY +" with key " + key + " with value " + value);
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        return true;
    }

    /**
     * 지정된 커스텀 키/값 쌍을 설정한다.
     * SetCustomKey 요청을 지정된 key-value 인수를 사용하여 FirebaseCrashlytics에 전달한다.
     *
     * @param   key    설정할 키.
     * @param   value  "key"와 연관된 값
     * @return Boolean - 만약 실행에 성공하면 `true` 를 반환한다.
     */
    public boolean setCustomKey(@NonNull String key, boolean value) {
        if (!isCrashlyticsEnabled) {
            return false;
        }
        if(NXStringUtil.isEmpty(key)) {
            return false;
        }

        ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY +" with key " + key + " with value " + value);
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        return true;
    }

    private static class LazyHolder {
        private static final NXPCrashlytics INSTANCE = new NXPCrashlytics();

        static NXPCrashlytics getInstance() {
            return INSTANCE;
        }
    }
}
