package com.callalin.platform.ui.auth.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPContextInterface;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.auth.playnow.NXPLocalCredential;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.arena.NUIArena;
import com.callalin.platform.ui.auth.provider.arena.view.NXPArenaResetPasswordDialog;
import com.callalin.platform.ui.auth.provider.arena.view.NXPArenaSendCodeDialog;
import com.callalin.platform.ui.auth.provider.kr.NPNexonCom;
import com.callalin.platform.ui.auth.provider.playnow.NXPPlayNow;
import com.callalin.platform.ui.common.NUIInputEditView;
import com.callalin.platform.ui.legacy.view.NXRightClickableEditTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kr.co.callalin.npaccount.auth.request.NXPValidateNXLoginRequest;
import localserver.LocalServer;
import localserver.ProviderEndpoints;

/** The sign-in jobs that go to the SDK's servers, from the providers' own entries. */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest {
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NXToyCommonPreferenceController.getInstance().initialize(app);
        NXToySessionManager.getInstance().initialize(app);
        NXPApplicationConfigManager.getInstance().initialize(new NXPContextInterface() {
            @Override public Context getApplicationContext() { return app; }
            @Override public Context getBaseContext() { return app; }
        });
        LocalServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // The device is online.
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        LocalServer.stop();
    }

    /** Runs the main looper until done holds (server answers come back on other threads). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static NXPProviderAuthenticationListener into(AtomicReference<Object> out) {
        return new NXPProviderAuthenticationListener() {
            @Override public void onSuccess(NXPProviderAuthenticationInfo info) { out.set(info); }
            @Override public void onFailure(NXPAuthError error) { out.set(error); }
        };
    }

    private View shown(String tag) throws InterruptedException {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        Fragment dialog = activity.getFragmentManager().findFragmentByTag(tag);
        // The dialogs' buttons swallow clicks in the first moments of the clock.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return dialog.getView();
    }

    private static void type(View root, int id, String text) {
        View field = root.findViewById(id);
        if (field instanceof NUIInputEditView) ((NUIInputEditView) field).setText(text);
        else ((NXRightClickableEditTextView) field).editText.setText(text);
    }

    /** The message shown under a field. */
    private static CharSequence message(View root, int id) {
        View field = root.findViewById(id);
        TextView area = field.findViewById(field instanceof NUIInputEditView ? R.id.tvMessageArea : R.id.nxp_common_edit_text_tvMessageArea);
        return area.getText();
    }

    @Test
    public void registryHoldsEachProviderUnderItsCode() throws Exception {
        NXPProviderManager manager = NXPProviderManager.getInstance();
        Field observers = NXPActivityLifecycleCallbackManager.class.getDeclaredField("activityLifecycleObserverList");
        observers.setAccessible(true);
        List<?> callbacks = (List<?>) observers.get(NXPActivityLifecycleCallbackManager.getInstance());
        List<?> before = new java.util.ArrayList<>(callbacks);
        try {
            manager.initialize(activity);
            ShadowLooper.idleMainLooper();
            assertTrue(manager.getProvider(NXToyLoginType.LoginTypePlayNow.getValue()) instanceof NXPPlayNow);
            assertTrue(manager.getProvider(NXToyLoginType.LoginTypeNXArena.getValue()) instanceof NUIArena);
            assertTrue(manager.getProvider(NXToyLoginType.LoginTypeNXCom.getValue()) == manager.getKrpcNexonAccountProvider());
        } finally {
            // Leave no registry and no provider's lifecycle callbacks to the other tests of this JVM.
            for (Field field : NXPProviderManager.class.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.get(manager) instanceof SparseArray) ((SparseArray<?>) field.get(manager)).clear();
                else if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) field.set(manager, null);
            }
            callbacks.retainAll(before);
        }
    }

    @Test
    public void playNowSignsInWithTheStoredCredentialAndForgetsAnInvalidOne() throws Exception {
        ProviderEndpoints.addAccount("pn-1", "device-key");
        NXPLocalCredential.generate(activity, c -> { c.playNowUserID = "pn-1"; c.identifier = "device-key"; }).saveLocalCredential();
        AtomicReference<Object> out = new AtomicReference<>();
        new NXPPlayNow(activity).signIn(activity, into(out));
        waitFor(() -> out.get() != null);
        assertNotNull(((NXPProviderAuthenticationInfo) out.get()).getTicket());

        // A credential the server refuses is deleted and reported as not found.
        NXPLocalCredential.generate(activity, c -> { c.playNowUserID = "pn-1"; c.identifier = "other"; }).saveLocalCredential();
        out.set(null);
        new NXPPlayNow(activity).signIn(activity, into(out));
        waitFor(() -> out.get() != null);
        assertEquals(AuthErrorCode.PlayNowLocalCredentialNotFound.value, ((NXPAuthError) out.get()).errorCode);
        assertNull(NXPLocalCredential.load(activity));
    }

    @Test
    public void nexonComSignInChecksTheIdAndPassword() throws Exception {
        ProviderEndpoints.addAccount("nx-user", "secret-99");
        NPNexonCom nexonCom = new NPNexonCom(activity);
        AtomicReference<Object> out = new AtomicReference<>();
        nexonCom.signIn(activity, true, into(out));
        View view = shown("NXPNXComSignInDialog");
        type(view, R.id.etIdInput, "nx-user");
        type(view, R.id.etPasswordInput, "wrong");
        view.findViewById(R.id.nplogin_login_btn).performClick();
        waitFor(() -> message(view, R.id.etPasswordInput).length() > 0);
        assertNull(out.get());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        type(view, R.id.etPasswordInput, "secret-99");
        view.findViewById(R.id.nplogin_login_btn).performClick();
        waitFor(() -> out.get() != null);
        assertEquals("nx-user", ((NXPProviderAuthenticationInfo) out.get()).getId());
    }

    @Test
    public void nexonComSignInHandsTheAccountOnWhenTheServerAsksForTurnstile() throws Exception {
        ProviderEndpoints.addAccount("nx-many", "secret-99");
        AtomicReference<Object> out = new AtomicReference<>();
        new NPNexonCom(activity).signIn(activity, true, into(out));
        View view = shown("NXPNXComSignInDialog");
        // Two wrong passwords are refused in the dialog; at the third the server wants a Turnstile check.
        for (int i = 0; i < 3 && out.get() == null; i++) {
            type(view, R.id.etIdInput, "nx-many");
            type(view, R.id.etPasswordInput, "wrong");
            ((NUIInputEditView) view.findViewById(R.id.etPasswordInput)).setErrorMessage("");
            view.findViewById(R.id.nplogin_login_btn).performClick();
            waitFor(() -> message(view, R.id.etPasswordInput).length() > 0 || out.get() != null);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        NXPAuthError error = (NXPAuthError) out.get();
        assertEquals(AuthErrorCode.NeedTurnstileVerification.value, error.errorCode);
        assertEquals("nx-many", ((NXPProviderAuthenticationInfo) error.dataSet.get(NXPAuthError.KEY_PROVIDER_AUTHENTICATION_INFO)).getId());
    }

    @Test
    public void arenaForgotPasswordMailsACodeThatSetsTheNewPassword() throws Exception {
        ProviderEndpoints.addAccount("a@arena.test", "old-password");
        AtomicReference<Bundle> out = new AtomicReference<>();
        NXPArenaSendCodeDialog sendCode = NXPArenaSendCodeDialog.newInstance(activity);
        sendCode.setResultListener((code, message, result) -> out.set(result));
        sendCode.showDialog(activity, NXPArenaSendCodeDialog.TAG);
        View first = shown(NXPArenaSendCodeDialog.TAG);
        type(first, R.id.nexon_arena_send_code_id_edit_text, "a@arena.test");
        first.findViewById(R.id.nexon_arena_send_code_send_code).performClick();

        View reset = shown(NXPArenaResetPasswordDialog.TAG);
        // A wrong code is refused (every answer empties the fields); the mailed one sets the password.
        type(reset, R.id.nexon_arena_reset_password_code_edit_text, "000000".equals(ProviderEndpoints.mailedCode("a@arena.test")) ? "111111" : "000000");
        type(reset, R.id.nexon_arena_reset_password_password_edit_text, "new-password");
        type(reset, R.id.nexon_arena_reset_password_confirm_edit_text, "new-password");
        reset.findViewById(R.id.nexon_arena_reset_password_reset).performClick();
        waitFor(() -> message(reset, R.id.nexon_arena_reset_password_code_edit_text).length() > 0);
        assertNull(out.get());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        type(reset, R.id.nexon_arena_reset_password_code_edit_text, ProviderEndpoints.mailedCode("a@arena.test"));
        type(reset, R.id.nexon_arena_reset_password_password_edit_text, "new-password");
        type(reset, R.id.nexon_arena_reset_password_confirm_edit_text, "new-password");
        reset.findViewById(R.id.nexon_arena_reset_password_reset).performClick();
        waitFor(() -> out.get() != null);
        assertEquals("a@arena.test", out.get().getString("KEY_EMAIL_ID"));
        // The server took the new password itself (not its wiped characters).
        AtomicReference<NXToyResult> check = new AtomicReference<>();
        NXToyRequestPostman.getInstance().postRequest(new NXPValidateNXLoginRequest("a@arena.test", "new-password".toCharArray()), check::set);
        waitFor(() -> check.get() != null);
        assertEquals(0, check.get().errorCode);
    }
}
