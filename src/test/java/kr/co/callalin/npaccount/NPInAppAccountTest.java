package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.auth.inappaccount.NXPInAppAccount;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.R;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kr.co.callalin.npaccount.auth.account.NPInAppAccountInfo;
import kr.co.callalin.npaccount.auth.inappaccount.NPInAppAccount;
import kr.co.callalin.npaccount.auth.result.NPInAppLoginResult;

/**
 * The in-app accounts as a game uses them: each sign-in is cached (the game turned auto caching
 * on), the signed-in one gets a display name, and the account dialog switches to another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = localserver.LocalServerApplication.class)
public class NPInAppAccountTest {
    private ActivityController<Activity> controller;

    @After
    public void tidy() {
        NXPInAppAccount.INSTANCE.removeAllCachedAccount();
        NXToySessionManager.getInstance().onUpdateUser(null);
        LoginManager.setTestAccount(null);
        controller.pause().stop().destroy();
    }

    @Test
    public void signInsAreCachedAndTheDialogSwitchesToAnother() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("EnableInAppLoginAutoCache", true);
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        NPAccount account = NPAccount.getInstance(activity);
        Await.result(listener -> account.initialize(activity, listener::onResult));

        List<String> guids = new ArrayList<>();
        for (String user : Arrays.asList("fb-in-1", "fb-in-2")) {
            LoginManager.setTestAccount(user);
            NXToyResult signedIn = Await.result(listener -> account.login(activity, NXToyLoginType.LoginTypeFaceBook.getValue(), listener));
            assertEquals(0, signedIn.errorCode);
            guids.add(0, NXToySessionManager.getInstance().getValidSession().getUserId());
        }
        List<String> cached = new ArrayList<>();
        for (NPInAppAccountInfo info : NPInAppAccount.getInstance().getInAppAccountInfoList()) {
            cached.add(info.getGuid());
        }
        assertEquals(guids, cached);
        assertTrue(account.setInAppAccountDisplayName("  Kim "));

        NPInAppLoginResult[] switched = {null};
        account.showInAppAccountDialog(activity, result -> switched[0] = result);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = activity.getFragmentManager().findFragmentByTag("NUIInAppAccountDialog").getView().findViewById(R.id.rvAccountList);
        // The signed-in account first, under its display name; then the other, which is chosen.
        assertEquals("Kim", ((TextView) list.getChildAt(0).findViewById(R.id.tvDisplayName)).getText().toString());
        list.getChildAt(1).performClick();
        long end = System.currentTimeMillis() + 10_000;
        while (switched[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        assertEquals(0, switched[0].errorCode);
        assertEquals(guids.get(1), NXToySessionManager.getInstance().getValidSession().getUserId());
    }

    /** Without auto caching no name is kept; a guest is asked to link first; only another cached account is switched to. */
    @Test
    public void aGuestIsAskedToLinkAndOnlyAnotherCachedAccountIsSwitchedTo() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        NPAccount account = NPAccount.getInstance(activity);
        Await.result(listener -> account.initialize(activity, listener::onResult));
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setUserId("guest-1").setNpToken("np")
                .setLoginType(NXToyLoginType.LoginTypeGuest.getValue()).build());
        assertFalse(account.setInAppAccountDisplayName("Kim"));

        NPInAppLoginResult[] closed = {null};
        account.showInAppAccountDialog(activity, result -> closed[0] = result);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_negative).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AuthErrorCode.InAppAccountUserCanceled.value, closed[0].errorCode);

        NXPInAppAccount.INSTANCE.saveInAppAccountCache(NXToySessionManager.getInstance().getValidSession());
        List<Integer> codes = new ArrayList<>();
        for (String guid : Arrays.asList("nobody", "guest-1")) {
            NPInAppAccount.getInstance().changeInAppAccount(activity, guid, result -> {
                codes.add(result.errorCode);
                return Unit.INSTANCE;
            });
        }
        assertEquals(Arrays.asList(NXToyErrorCode.INVALID_NPSN.getCode(), NXToyErrorCode.ALREADY_LOGIN.getCode()), codes);
    }
}
