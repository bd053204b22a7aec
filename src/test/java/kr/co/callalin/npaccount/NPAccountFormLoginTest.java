package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.x.NPTwitterAuthDialog;
import com.callalin.platform.ui.common.NUIInputEditView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;
import localserver.ProviderEndpoints;
import localserver.XEndpoints;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The sign-ins through the SDK's own dialogs (an id and password form, X's authorization page), as the game starts them by login type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = localserver.LocalServerApplication.class)
public class NPAccountFormLoginTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    private NPAccount account;
    private final NXToyResult[] out = {null};

    @Before
    public void start() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // The device is online (the forms check it before they send anything).
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        account = NPAccount.getInstance(activity);
        Await.result(listener -> account.initialize(activity, listener::onResult));
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
        NXToySessionManager.getInstance().onUpdateUser(null);
        XEndpoints.setAccount(null);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Starts the sign-in of the type and gives the view of its form once it takes clicks. */
    private View form(NXToyLoginType type, String tag) {
        out[0] = null;
        account.login(activity, type.getValue(), result -> out[0] = result);
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && activity.getFragmentManager().findFragmentByTag(tag).getView() != null);
        // The forms' buttons swallow clicks in the first moments of the clock.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity.getFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Signs in with the form's id and password, and closes the form of a second try: the SDK's cancel (90201). */
    private void signInThenCancel(NXToyLoginType type, String tag, int idField, int passwordField, int loginButton, String id) {
        View view = form(type, tag);
        ((NUIInputEditView) view.findViewById(idField)).setText(id);
        ((NUIInputEditView) view.findViewById(passwordField)).setText("secret-99");
        view.findViewById(loginButton).performClick();
        waitFor(() -> out[0] != null);
        assertEquals(0, out[0].errorCode);
        assertEquals(type.getValue(), account.getLoginType());
        Await.result(account::logout);

        form(type, tag).findViewById(R.id.closeBtn).performClick();
        waitFor(() -> out[0] != null);
        assertEquals(90201, out[0].errorCode);
    }

    @Test
    public void nexonComSignsInWithItsFormOrIsCancelled() {
        ProviderEndpoints.addAccount("nx-form-1", "secret-99");
        signInThenCancel(NXToyLoginType.LoginTypeNXCom, "NXPNXComSignInDialog", R.id.etIdInput, R.id.etPasswordInput, R.id.nplogin_login_btn, "nx-form-1");
    }

    @Test
    public void arenaSignsInWithItsFormOrIsCancelled() {
        ProviderEndpoints.addAccount("arena-form-1@arena.test", "secret-99");
        signInThenCancel(NXToyLoginType.LoginTypeNXArena, "NXPArenaLoginDialog", R.id.nexon_arena_login_id_input_edit_view,
                R.id.nexon_arena_login_password_input_edit_view, R.id.nexon_arena_login_button, "arena-form-1@arena.test");
    }

    /** X's sign-in: its dialog loads the authorization page of a request token; the page returns to the app's callback. */
    @Test
    public void xSignsInThroughItsAuthorizationPageOrIsCancelled() throws IOException {
        XEndpoints.registerApp("consumer-key", "http://127.0.0.1/twitter/callback");
        assertEquals(NXToyErrorCode.TWITTER_USER_CANCELED.getCode(), authorizeX().errorCode);
        XEndpoints.setAccount("7001");
        assertEquals(0, authorizeX().errorCode);
        assertEquals(NXToyLoginType.LoginTypeTwitter.getValue(), account.getLoginType());
        // The e-mail X gives for the account's credentials.
        assertEquals("x7001@x.test", NXToySessionManager.getInstance().getSession().getEmailId());
        // The friends X gives for the account.
        XEndpoints.setFriends("7001", "7002", "7003");
        NXToyFriendsResult friends = Await.result(listener -> account.getFriends(1, "[]", listener));
        assertEquals("7003", friends.result.friends.get(1).memID);
        assertEquals(2, friends.result.friends.size());
        Await.result(account::logout);
    }

    /** Starts X's sign-in and opens the page its web view loads, as the web view would (following its redirect). */
    private NXToyResult authorizeX() throws IOException {
        out[0] = null;
        account.login(activity, NXToyLoginType.LoginTypeTwitter.getValue(), result -> out[0] = result);
        WebView[] page = {null};
        waitFor(() -> (page[0] = authorizationPage()) != null && String.valueOf(shadowOf(page[0]).getLastLoadedUrl()).contains("/x/oauth/authorize"));
        try (Response authorize = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(shadowOf(page[0]).getLastLoadedUrl()).build()).execute()) {
            shadowOf(page[0]).getWebViewClient().onPageStarted(page[0], authorize.header("Location"), null);
        }
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /** The web view of the X dialog on screen. */
    private static WebView authorizationPage() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof NPTwitterAuthDialog && dialog.isShowing()) return webView(dialog.getWindow().getDecorView());
        }
        return null;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
