package kr.co.callalin.npaccount.jnisupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.auth.inappaccount.NXPInAppAccount;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.callalin.platform.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The account jobs (start, sign-in, guest backup, NX SN, login options) as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = localserver.LocalServerApplication.class)
public class AccountJNISupportTest extends Engine {

    @Test
    public void initializeWithNoUserTellsTheEngineToSignIn() {
        JsonObject result = json("NXPToyInitializeListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.initialize(account, activity, new NXPToyInitializeListenerJNISupport(1)));
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), result.get("errorCode").getAsInt());
        assertEquals(NXToyRequestTag.EnterToy.getValue(), result.get("requestTag").getAsInt());
    }

    @Test
    public void guestSignInThenLogout() {
        signInAsGuest();
        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), NPAccountJNISupport.getLoginType(account));
        JsonObject logout = json("NXPListenerJNISupport.OnResult", () -> NPAccountJNISupport.logout(account, new NXPListenerJNISupport(3, 2)));
        assertEquals(0, logout.get("errorCode").getAsInt());
        assertEquals(NXToyLoginType.LoginTypeNotLogined.getValue(), NPAccountJNISupport.getLoginType(account));
    }

    @Test
    public void guestBackupCode() {
        signInAsGuest();
        JsonObject result = json("NXPToyResultListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.getGuestBackupCode(account, activity, new NXPToyResultListenerJNISupport(4, 3)));
        assertEquals(0, result.get("errorCode").getAsInt());
        assertTrue(result.toString(), result.getAsJsonObject("result").get("mgToken").getAsString().length() > 0);
    }

    @Test
    public void nexonSNOfAThirdPartyTokenReachesTheEngineQuoted() {
        JsonObject result = json("NXPListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.getNexonSN(account, activity, "tpa-token", "state", false, new NXPListenerJNISupport(5, 4)));
        assertEquals(0, result.get("errorCode").getAsInt());
        assertTrue(result.toString(), result.getAsJsonObject("result").getAsJsonPrimitive("nexonSN").isString());
    }

    @Test
    public void disabledLoginTypesLeaveTheOthersInTheOptions() {
        NPAccountJNISupport.setOptions(account, "{\"defaultLoginTypeList\":[" + NXToyLoginType.LoginTypeGuest.getValue() + ","
                + NXToyLoginType.LoginTypeGoogle.getValue() + "]}");
        NPAccountJNISupport.setDisableLoginTypes(account, new int[] {NXToyLoginType.LoginTypeGuest.getValue()});
        JsonObject options = JsonParser.parseString(NPAccountJNISupport.getOptions(account)).getAsJsonObject();
        assertEquals("[" + NXToyLoginType.LoginTypeGoogle.getValue() + "]", options.get("defaultLoginTypeList").toString());
        NPAccountJNISupport.setOptions(account, "{}");
    }

    @Test
    public void inAppAccountsAskAGuestToLinkAndTheCloseCancels() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("EnableInAppLoginAutoCache", true);
        signInAsGuest();
        assertTrue(NPAccountJNISupport.setInAppAccountDisplayName(account, "Kim"));
        JsonObject result = json("NXPToyResultListenerJNISupport.OnResult", () -> {
            NPAccountJNISupport.showInAppAccountDialog(account, activity, new NXPToyResultListenerJNISupport(6, 5));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_negative).performClick();
        });
        assertEquals(AuthErrorCode.InAppAccountUserCanceled.value, result.get("errorCode").getAsInt());
        NXPInAppAccount.INSTANCE.removeAllCachedAccount();
    }
}
