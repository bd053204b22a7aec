/*
 * Bridges the account layer's game security interface to the Ngsm SDK. Construction fails unless
 * the SDK class can be found. initialize, onPause, onResume and run forward to the SDK singleton,
 * and init and run results come back through the listener adapter classes into onInitCompleted and
 * onRunCompleted. getNgsToken checks the current session and fetches a token by reflection. It
 * turns the SDK's reserved error strings, or any exception, into an error code and a localized
 * message on the result it passes to the listener.
 */
package kr.co.callalin.npaccount.security;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.ngsm.Ngsm;
import com.callalin.ngsm.NgsmResult;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function3;

import kr.co.callalin.npaccount.listener.NPNgsListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;

/**
 * Nexon Game Security 모듈 입니다.
 */
@ExcludeFromDocs
public class NXPNgsm implements NPNexonGameSecurity {

    /**
     * Reserved replies from the SDK's token call: a returned string equal to one of these is an
     * error, not a token.
     */
    private final String ERROR_NGSM_TOKEN_INVALID_USER;
    private final String ERROR_NGSM_TOKEN_NOT_EXIST;
    private final String ERROR_NGSM_TOKEN_VERIFY_NOT_COMPLETED;

    public NXPNgsm() {
        // Ngsm SDK 클래스가 없으면 예외를 그대로 던짐
        try {
            // Passing false loads the class without running its static initializer, so this checks
            // that the SDK is present without starting it.
            Class.forName("com.callalin.ngsm.Ngsm", false, getClass().getClassLoader());
        } catch (Throwable e) {
            // A missing class surfaces as the original checked exception, not wrapped, from a
            // constructor that declares none.
            throw rethrow(e);
        }

        ERROR_NGSM_TOKEN_INVALID_USER = "E5000";
        ERROR_NGSM_TOKEN_NOT_EXIST = "E5001";
        ERROR_NGSM_TOKEN_VERIFY_NOT_COMPLETED = "E5002";
    }

    @Override
    public void setNgsDetect(@NonNull NPNgsListener listener) {
    }

    @Override
    public void getNgsToken(@NonNull Context context, @NonNull final NXPGetNgsmTokenListener listener) {
        NXPGetNgsmTokenResult nxpGetNgsmTokenResult = new NXPGetNgsmTokenResult();

        try {
            NXToySession nxToySession = NXToySessionManager.getInstance().getSession();

            // With nobody logged in, the SDK is never called: the listener gets an auth error, and
            // the method returns before the final onResult.
            if (nxToySession.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
                nxpGetNgsmTokenResult.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                nxpGetNgsmTokenResult.errorDetail = NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail);
                listener.onResult(nxpGetNgsmTokenResult);
                return;
            }

            //get method from ngsm sdk
            Class<?> ngsm = Class.forName("com.callalin.ngsm.Ngsm");
            // Looks up GetNgsmToken(String, String) by name at run time; if it is absent,
            // getMethod throws NoSuchMethodException and the catch below reports the feature as
            // unsupported.
            Method getNgsmToken = ngsm.getMethod("GetNgsmToken", String.class, String.class);

            String ngsmToken = (String) getNgsmToken.invoke(Ngsm.getInst(), nxToySession.getNpaCode(), NXStringUtil.getOrEmpty(nxToySession.getUserId()));

            if (ERROR_NGSM_TOKEN_INVALID_USER.equals(ngsmToken)) {
                nxpGetNgsmTokenResult.errorCode = NXToyErrorCode.NGSM_INVALID_USER.getCode();
                nxpGetNgsmTokenResult.errorDetail = NUILocaleManager.localizedContext(context).getString(R.string.ngsm_invalid_user);

            } else if (ERROR_NGSM_TOKEN_NOT_EXIST.equals(ngsmToken)) {
                nxpGetNgsmTokenResult.errorCode = NXToyErrorCode.NGSM_TOKEN_NOT_EXIST.getCode();
                nxpGetNgsmTokenResult.errorDetail = NUILocaleManager.localizedContext(context).getString(R.string.ngsm_token_not_exist);

            } else if (ERROR_NGSM_TOKEN_VERIFY_NOT_COMPLETED.equals(ngsmToken)) {
                nxpGetNgsmTokenResult.errorCode = NXToyErrorCode.NGSM_TOKEN_VERIFY_NOT_COMPLETED.getCode();
                nxpGetNgsmTokenResult.errorDetail = NUILocaleManager.localizedContext(context).getString(R.string.ngsm_token_verify_not_completed);

            } else {
                // Any reply other than the three reserved strings, null included, is handed back
                // as the token.
                nxpGetNgsmTokenResult.result.ngsmToken = ngsmToken;
            }
        } catch (Exception e) {
            ToyLog.dd("getNgsmToken exception : " + e.toString());
            nxpGetNgsmTokenResult.errorCode = NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.getCode();
            nxpGetNgsmTokenResult.errorDetail = NUILocaleManager.localizedContext(context).getString(R.string.ngsm_feature_not_supported);
        }

        listener.onResult(nxpGetNgsmTokenResult);
    }

    @Override
    public void initialize(@NonNull Activity activity, int gameId, @NonNull Function3 callback) {
        ToyLog.it(NXToyIntegrationTestCode.UseNGSM, "initialize ngsm. native version:" + Ngsm.getInst().getNativeVersion());
        // The SDK later reports through NgsmInitListenerAdapter, which passes the result to
        // onInitCompleted.
        Ngsm.getInst().ngsmInit(activity, gameId, new NgsmInitListenerAdapter(callback));
    }

    @Override
    public void onPause() {
        Ngsm.getInst().ngsmPause();
    }

    @Override
    public void onResume() {
        Ngsm.getInst().ngsmResume();
    }

    @Override
    public void run(@NonNull String clientStatus, @NonNull String charInfo, @NonNull Function3 callback) {
        Ngsm.getInst().ngsmRun(clientStatus, charInfo, new NgsmRunListenerAdapter(callback));
    }

    /**
     * Package-private so the adapters can call it; it logs the result, then passes the success
     * flag, response and message to the callback as its three arguments in that order.
     */
    static void onInitCompleted(Function3 callback, NgsmResult ngsmResult) {
        ToyLog.d("ngsmInit completed. response:" + ngsmResult.getResponse() + ", message:" + ngsmResult.getMessage());
        callback.invoke(ngsmResult.isSuccess(), ngsmResult.getResponse(), ngsmResult.getMessage());
    }

    static void onRunCompleted(Function3 callback, NgsmResult ngsmResult) {
        ToyLog.d("ngsmRun completed. response:" + ngsmResult.getResponse() + ", message:" + ngsmResult.getMessage());
        callback.invoke(ngsmResult.isSuccess(), ngsmResult.getResponse(), ngsmResult.getMessage());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
