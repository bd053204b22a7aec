package kr.co.callalin.npaccount.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kr.co.callalin.npaccount.Await;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.TestAccount;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;
import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;
import kr.co.callalin.npaccount.security.ngsm.result.NPNgsResult;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;
import kr.co.callalin.npaccount.setting.NPOptions;
import localserver.LocalServer;
import localserver.PushEndpoints;

/** Game security and the trusted device, as the game asks NPAccount, for a signed-in player. */
@RunWith(RobolectricTestRunner.class)
public class NPAccountSecurityTest {
    private Activity activity;
    private NPAccount account;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        NXPApplicationManager.getInstance().onAttachBaseContext(RuntimeEnvironment.getApplication());
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        account = TestAccount.of(activity);
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setUserId("901").setNpToken("np-901")
                .setLoginType(NXToyLoginType.LoginTypeNXCom.getValue()).build());
    }

    @After
    public void tearDown() throws Exception {
        NXToySessionManager.getInstance().onUpdateUser(null);
        LocalServer.stop();
    }

    /** The engine starts and runs the module (NPNgsFactory's choice); the game then asks for its token. */
    @Test
    public void theNgsmTokenComesOnceTheSecurityModuleRuns() {
        NPOptions options = new NPOptions();
        options.setNgsmEnabled(true);
        account.setOptions(options);
        NPNexonGameSecurity security = NPNgsFactory.INSTANCE.createNexonGameSecurity();
        List<String> started = new ArrayList<>();
        security.initialize(activity, 12, (ok, code, message) -> {
            started.add("init " + ok + " " + code);
            return Unit.INSTANCE;
        });
        ShadowLooper.idleMainLooper();
        security.run("client", "char", (ok, code, message) -> {
            started.add("run " + ok + " " + code);
            return Unit.INSTANCE;
        });
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("init true 0", "run true 0"), started);

        NXPGetNgsmTokenResult token = Await.result(listener -> account.getNgsmToken(listener::onResult));
        options.setNgsmEnabled(false);
        account.setOptions(options);
        assertEquals(0, token.errorCode);
        assertFalse(token.result.ngsmToken.isEmpty());
    }

    /** Without a security module (both off, as by default) the game's listeners hear "unsupported", as authenticateOtp's does. */
    @Test
    public void withoutASecurityModuleTheGameIsToldItIsUnsupported() {
        NPNgsResult detect = Await.result(listener -> account.setNgsDetect(listener::onResult));
        NXPGetNgsmTokenResult token = Await.result(listener -> account.getNgsmToken(listener::onResult));
        assertEquals(NXToyErrorCode.UNSUPPORTED.getCode(), detect.errorCode);
        assertEquals(NXToyErrorCode.UNSUPPORTED.getCode(), token.errorCode);
    }

    @Test
    public void theTrustedDeviceStatusIsTheServersRecordOfThisDevice() {
        NXPTrustedDeviceStatusResult status = Await.result(listener -> account.getTrustedDeviceStatus(listener::onResult));
        assertEquals(0, status.errorCode);
        assertEquals(NXPTrustedDeviceStatus.NOT_REGISTERED_ANY_DEVICE, status.result.status);

        PushEndpoints.TRUSTED_DEVICES.put("np-901", Set.of(NXToyCommonPreferenceController.getInstance().getUUID()));
        status = Await.result(listener -> account.getTrustedDeviceStatus(listener::onResult));
        assertEquals(NXPTrustedDeviceStatus.REGISTERED, status.result.status);
    }
}
