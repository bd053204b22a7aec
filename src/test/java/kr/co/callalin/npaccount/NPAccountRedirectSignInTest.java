package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsService;

import com.callalin.core.auth.AuthErrorCode;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.ui.auth.provider.jp.NUIJppcPasskeyCallbackActivity;
import com.callalin.platform.ui.auth.provider.nexonplay.NUINexonPlayLoginActivity;
import com.callalin.platform.ui.web.NUIWebDialogBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.ProviderEndpoints;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sign-ins that leave the app (a web page, another app) and come back with the answer, as the game
 * starts them through NPAccount's login by type, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = localserver.LocalServerApplication.class)
public class NPAccountRedirectSignInTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    private NPAccount account;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        account = NPAccount.getInstance(activity);
        Await.result(listener -> account.initialize(activity, listener::onResult));
    }

    @After
    public void finish() {
        ProviderEndpoints.setOAuthAccount(null);
        Await.result(account::logout);
        controller.pause().stop().destroy();
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Follows a page's redirects (LINE's host stands on the local server) to the app's scheme. */
    private static String browse(String url) throws Exception {
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        url = url.replace("https://access.line.me", System.getProperty("callalin.server.url"));
        while (url.startsWith("http")) {
            try (Response page = browser.newCall(new Request.Builder().url(url).build()).execute()) {
                url = page.header("Location");
            }
        }
        return url;
    }

    /**
     * A sign-in of [type] through its page in the SDK's web view (the dialog tagged [tag]): the user
     * declines or cancels there (null), signs in as [user], or closes the page ("").
     */
    private NXToyResult signInThroughPage(NXToyLoginType type, String tag, String user) throws Exception {
        ProviderEndpoints.setOAuthAccount(user);
        NXToyResult[] out = {null};
        account.login(activity, type.getValue(), result -> out[0] = result);
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        NUIWebDialogBase dialog = (NUIWebDialogBase) activity.getFragmentManager().findFragmentByTag(tag);
        WebView page = dialog.getCurrentWebView().getWebView();
        if ("".equals(user)) {
            dialog.getCloseButton().performClick();
        } else {
            page.getWebViewClient().shouldOverrideUrlLoading(page, browse(shadowOf(page).getLastLoadedUrl()));
        }
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /** LINE's page in the SDK's web view: the user declines there, signs in, or closes the page (""). */
    @Test
    public void lineSignsInThroughItsPageOrFails() throws Exception {
        for (String user : new String[] {null, "line-user-1", ""}) {
            NXToyResult result = signInThroughPage(NXToyLoginType.LoginTypeLine, "LineLogin", user);
            assertEquals(user == null ? NXToyErrorCode.LINE_LOGIN_FAILED.getCode() : user.isEmpty() ? NXToyErrorCode.LINE_LOGIN_USER_CANCELED.getCode() : 0,
                    result.errorCode);
            if (result.errorCode == 0) assertEquals(NXToyLoginType.LoginTypeLine.getValue(), account.getLoginType());
        }
    }

    /** Apple's page in the SDK's web view: the user cancels there, signs in, or closes the page (""). */
    @Test
    public void appleSignsInThroughItsPageOrIsCancelled() throws Exception {
        for (String user : new String[] {null, "apple-user-1", ""}) {
            NXToyResult result = signInThroughPage(NXToyLoginType.LoginTypeApple, "NUIWebDialog", user);
            // The page goes (and tells its close) only when its removal runs, as before the user's next tap.
            waitFor(() -> activity.getFragmentManager().findFragmentByTag("NUIWebDialog") == null);
            assertEquals(user == null || user.isEmpty() ? NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode() : 0, result.errorCode);
            if (result.errorCode == 0) assertEquals(NXToyLoginType.LoginTypeApple.getValue(), account.getLoginType());
        }
    }

    /** The beanfun app answers with its user's access token, or the user backs out of it. */
    @Test
    public void beanfunSignsInThroughItsAppOrIsCancelled() {
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("beanfunapp://gameLogin"));
        ResolveInfo beanfun = new ResolveInfo();
        beanfun.activityInfo = new ActivityInfo();
        beanfun.activityInfo.applicationInfo = new ApplicationInfo();
        beanfun.activityInfo.packageName = beanfun.activityInfo.applicationInfo.packageName = "tw.beanfun.app";
        beanfun.activityInfo.name = "GameLogin";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(app, beanfun);
        Intent token = new Intent().putExtra("openid_result_data", "{\"AccessToken\":\"bf-token-1\",\"ResultCode\":\"0\"}");
        for (int answer : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            NXToyResult[] out = {null};
            account.login(activity, NXToyLoginType.LoginTypeBeanfun.getValue(), result -> out[0] = result);
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("beanfunapp://gameLogin", started.intent.getDataString());
            account.onActivityResult(activity, started.requestCode, answer, token);
            waitFor(() -> out[0] != null);
            assertEquals(answer == Activity.RESULT_OK ? 0 : AuthErrorCode.UserCancel.value, out[0].errorCode);
        }
        assertEquals(NXToyLoginType.LoginTypeBeanfun.getValue(), account.getLoginType());
    }

    /** The Callalin Japan sign-in page in a Custom Tab returns the member SN, or nothing when declined. */
    @Test
    public void nexonJapanSignsInThroughItsPasskeyPageOrIsCancelled() throws Exception {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("com.browser", "Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        ResolveInfo tabs = new ResolveInfo();
        tabs.serviceInfo = new ServiceInfo();
        tabs.serviceInfo.packageName = "com.browser";
        packages.addResolveInfoForIntent(new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.browser"), tabs);
        for (String user : new String[] {null, "jp-member-1"}) {
            ProviderEndpoints.setOAuthAccount(user);
            NXToyResult[] out = {null};
            account.login(activity, NXToyLoginType.LoginTypeNXJapan.getValue(), result -> out[0] = result);
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            ActivityController<NUIJppcPasskeyCallbackActivity> passkey = Robolectric.buildActivity(NUIJppcPasskeyCallbackActivity.class, started.intent).setup();
            String back = browse(shadowOf(passkey.get()).getNextStartedActivity().getDataString());
            passkey.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
            account.onActivityResult(activity, started.requestCode, shadowOf(passkey.get()).getResultCode(), shadowOf(passkey.get()).getResultIntent());
            passkey.pause().stop().destroy();
            waitFor(() -> out[0] != null);
            assertEquals(user == null ? 90201 : 0, out[0].errorCode);
        }
        assertEquals(NXToyLoginType.LoginTypeNXJapan.getValue(), account.getLoginType());
    }

    /**
     * The Callalin Play app answers on the game's callback scheme; the SDK's activity there hands the
     * answer to the waiting sign-in by local broadcast.
     */
    @Test
    public void nexonPlaySignsInThroughItsAppOrIsCancelled() {
        for (String app : new String[] {"nexonplay://game", "nxappauth://game"}) {
            ResolveInfo nexonPlay = new ResolveInfo();
            nexonPlay.activityInfo = new ActivityInfo();
            nexonPlay.activityInfo.packageName = "com.callalin.nxplay";
            nexonPlay.activityInfo.name = "Main";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(app)), nexonPlay);
        }
        for (String answer : new String[] {"error=true", "requestId=np-user-1&token=np-token&loginType=1&email=np%40test"}) {
            NXToyResult[] out = {null};
            account.login(activity, NXToyLoginType.LoginTypeNexonPlay.getValue(), result -> out[0] = result);
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Uri request = shadowOf(activity).getNextStartedActivity().getData();
            assertEquals("nxappauth", request.getScheme());
            Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getQueryParameter("callbackScheme") + "://login?" + answer));
            Robolectric.buildActivity(NUINexonPlayLoginActivity.class, callback).create().destroy();
            waitFor(() -> out[0] != null);
            assertEquals(answer.startsWith("error") ? AuthErrorCode.UserCancel.value : 0, out[0].errorCode);
        }
        assertEquals(NXToyLoginType.LoginTypeNexonPlay.getValue(), account.getLoginType());
    }
}
