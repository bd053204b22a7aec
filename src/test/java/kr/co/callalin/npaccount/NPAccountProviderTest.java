package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyShareType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.ui.R;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.ui.auth.provider.kr.view.NPGetNexonSNDialog;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.gson.JsonParser;
import com.kakaogame.KGSession;
import com.kakaogame.KGSessionForCustomUI;
import com.navercorp.nid.NidOAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;
import kr.co.callalin.toy.listener.NPListener;
import localserver.ProviderEndpoints;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The sign-in providers' jobs as the game starts them through NPAccount, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = localserver.LocalServerApplication.class)
public class NPAccountProviderTest {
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
        controller.pause().stop().destroy();
        ProviderEndpoints.setOAuthAccount(null);
        LoginManager.setTestAccount(null);
        GraphRequest.setTestFriends(new LinkedHashMap<>());
        GoogleSignIn.setTestAccount(null);
        NidOAuth.setTestAccount(null, "");
        KGSession.setTestAccount(null, null);
        KGSession.setTestFriends(null);
        KGSession.setTestUiAnswer(null);
        KGSessionForCustomUI.logout(activity, result -> { });
        account.getKakaoOptions().getConnectPopupOptions().setEnabled(true);
        PlayGames.setTestAccount(null);
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    /** The result of a call; a sign-in screen it starts is closed (RESULT_OK) as it comes. */
    private NXToyResult call(Consumer<NPListener> call) {
        NXToyResult[] out = {null};
        call.accept(result -> out[0] = result);
        waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) account.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, started.intent);
            return out[0] != null;
        });
        return out[0];
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Each provider with a vendor stand-in, by its login type: the SDK's cancel code while nobody
     * is signed in there, a session of that type with the stand-in's test account.
     */
    @Test
    public void eachProviderSignsInByItsLoginTypeOrReportsTheCancel() {
        Object[][] providers = {
                {NXToyLoginType.LoginTypeFaceBook, NXToyErrorCode.FACEBOOK_USER_CANCEL, (Runnable) () -> LoginManager.setTestAccount("fb-1")},
                {NXToyLoginType.LoginTypeGoogle, NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL,
                        (Runnable) () -> GoogleSignIn.setTestAccount(new GoogleSignInAccount("g-1", "g@test", "G", "id-token"))},
                {NXToyLoginType.LoginTypeNaver, NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED, (Runnable) () -> NidOAuth.setTestAccount("n-1", "n@test")},
                {NXToyLoginType.LoginTypeKakao, NXToyErrorCode.KAKAO_LOGIN_CANCELED, (Runnable) () -> KGSession.setTestAccount("k-1", "nick")},
        };
        for (Object[] provider : providers) {
            int type = ((NXToyLoginType) provider[0]).getValue();
            assertEquals(provider[0].toString(), ((NXToyErrorCode) provider[1]).getCode(), call(l -> account.login(activity, type, l)).errorCode);
            ((Runnable) provider[2]).run();
            assertEquals(provider[0].toString(), 0, call(l -> account.login(activity, type, l)).errorCode);
            assertEquals(type, account.getLoginType());
            call(account::logout);
        }
        // A guest signs in with no vendor.
        assertEquals(0, call(l -> account.login(activity, NXToyLoginType.LoginTypeGuest.getValue(), l)).errorCode);
    }

    /** The account menu names the player as the provider gave them at the sign-in. */
    @Test
    public void theAccountMenuNamesThePlayerTheProviderGave() {
        GoogleSignIn.setTestAccount(new GoogleSignInAccount("g-7", "g@test", "Gina", "id-token"));
        call(l -> account.login(activity, NXToyLoginType.LoginTypeGoogle.getValue(), l));
        account.showAccountMenu(activity, result -> { });
        TextView[] text = {null};
        waitFor(() -> {
            DialogFragment menu = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NUIAccountMenuDialog");
            return menu != null && menu.getDialog() != null && (text[0] = menu.getDialog().findViewById(R.id.account_menu_desc)) != null;
        });
        assertEquals("Signed in with Google as Gina", text[0].getText().toString());
    }

    /** The view of the dialog of the tag once it is shown (its buttons take clicks after a moment). */
    private View shown(String tag) {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null && activity.getFragmentManager().findFragmentByTag(tag).getView() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity.getFragmentManager().findFragmentByTag(tag).getView();
    }

    /** An SNS connected gives its user's profile until it is disconnected. */
    @Test
    public void anSnsConnectedGivesItsProfileUntilDisconnected() {
        LoginManager.setTestAccount("fb-2");
        GoogleSignIn.setTestAccount(new GoogleSignInAccount("g-2", "g@test", "G", "id-token"));
        NidOAuth.setTestAccount("n-2", "n@test");
        KGSession.setTestAccount("k-2", "nick");
        Object[][] snss = {{NXToyLoginType.LoginTypeFaceBook, "fb-2"}, {NXToyLoginType.LoginTypeGoogle, "g-2"},
                {NXToyLoginType.LoginTypeNaver, "n-2"}, {NXToyLoginType.LoginTypeKakao, "k-2"}};
        for (Object[] sns : snss) {
            int type = ((NXToyLoginType) sns[0]).getValue();
            assertEquals(sns[0].toString(), 0, call(l -> account.snsConnect(activity, type, l)).errorCode);
            assertTrue(sns[0].toString(), call(l -> account.getSnsUserInfo(type, activity, l)).errorDetail.contains("\"" + sns[1] + "\""));
            assertEquals(sns[0].toString(), 0, call(l -> account.snsDisconnect(activity, type, l)).errorCode);
            assertNotEquals(sns[0].toString(), 0, call(l -> account.getSnsUserInfo(type, activity, l)).errorCode);
        }
    }

    /** The friends of the SNS the user signed in with (the Kakao stand-in's player has none). */
    @Test
    public void theFriendsComeFromTheSnsOfTheSignIn() {
        KGSession.setTestAccount("k-3", "nick");
        call(l -> account.login(activity, NXToyLoginType.LoginTypeKakao.getValue(), l));
        NXToyResult friends = call(l -> account.getFriends(1, "[]", l));
        assertEquals(0, friends.errorCode);
        assertTrue(((NXToyFriendsResult) friends).result.friends.isEmpty());
        call(account::logout);
    }

    @Test
    public void playGamesCallsAnswerForASignedInPlayerOnly() {
        assertEquals(NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode(), call(l -> account.connectGamePlatform(activity, l)).errorCode);
        assertEquals(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), call(l -> account.unlockAchievementImmediate(activity, "a-1", l)).errorCode);

        PlayGames.setTestAccount(new Player("p-1", "Player One"));
        PlayGames.setTestAchievement("a-1", "First", 0);
        PlayGames.setTestAchievement("a-2", "Tenth", 10);
        assertEquals(0, call(l -> account.connectGamePlatform(activity, l)).errorCode);
        assertEquals(0, call(l -> account.unlockAchievementImmediate(activity, "a-1", l)).errorCode);
        assertEquals(0, call(l -> account.incrementAchievementImmediate(activity, "a-2", 2, l)).errorCode);
        assertEquals(0, call(l -> account.setStepsAchievementImmediate(activity, "a-2", 5, l)).errorCode);
        assertEquals(0, call(l -> account.submitScoreImmediate(activity, "board-1", 120, l)).errorCode);
        account.recordPlayerGameEvent(activity, "boss-beaten", null);

        // Each load answers what the game sent: a-1 unlocked (state 0), a-2 revealed at its 5 steps.
        String achievements = detail(call(l -> account.loadAchievementData(activity, true, l)), "KEY_ACH_LIST");
        assertTrue(achievements, achievements.contains("\"a-1\",\"name\":\"First\",\"type\":0,\"state\":0")
                && achievements.contains("\"state\":1,\"currentSteps\":5,\"totalSteps\":10"));
        assertEquals(120, ((NXToyLeaderboardScoreResult) call(l -> account.loadCurrentPlayerLeaderboardScore(activity, "board-1", 0, 2, l))).result.rawScore);
        assertTrue(detail(call(l -> account.getPlayerStats(activity, true, l)), "KEY_PLAYER_STATS").contains("\"numberOfSessions\":1"));
        assertEquals(1, PlayGames.getTestEventCount("boss-beaten"));
    }

    private static String detail(NXToyResult result, String key) {
        assertEquals(0, result.errorCode);
        return JsonParser.parseString(result.errorDetail).getAsJsonObject().get(key).getAsString();
    }

    /** Kakao's screens answer what the user did there, once Kakao is connected to the game's account. */
    @Test
    @Config(qualifiers = "ko-rKR")
    public void kakaoScreensAnswerWhatTheUserDid() {
        GoogleSignIn.setTestAccount(new GoogleSignInAccount("g-6", "g@test", "G", "id-token"));
        KGSession.setTestAccount("k-6", "nick");
        KGSession.setTestFriends(Collections.singletonMap("k-7", "Friend"));
        account.getKakaoOptions().getConnectPopupOptions().setEnabled(false);
        call(l -> account.login(activity, NXToyLoginType.LoginTypeGoogle.getValue(), l));
        assertEquals(0, call(l -> account.connectKakao(activity, null, null, null, null, l::onResult)).errorCode);

        assertEquals(NXToyErrorCode.KAKAO_SEND_INVITE_MESSAGE_CANCELED.getCode(),
                call(l -> account.sendKakaoInviteMessage(activity, "t", Collections.emptyMap(), l)).errorCode);
        KGSession.setTestUiAnswer("k-7");
        assertEquals(0, call(l -> account.sendKakaoInviteMessage(activity, "t", Collections.emptyMap(), l)).errorCode);
        KGSession.setTestUiAnswer("true");
        assertTrue(((NXPKakaoMessageSettingsResult) call(l -> account.showKakaoMessageSettings(activity, l::onResult))).result.isAllowedMessage);
        assertEquals(0, call(l -> account.openKakaoTalkChattingTab(activity, l)).errorCode);
    }

    @Test
    public void facebookCallsAnswerFromItsSdk() {
        assertEquals(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), call(l -> account.fbAddPermission(activity, null, 0, l)).errorCode);
        LoginManager.setTestAccount("fb-4");
        assertEquals(0, call(l -> account.fbAddPermission(activity, null, 0, l)).errorCode);
        assertEquals(NXToyErrorCode.SHARE_NOT_INSTALLED.getCode(), call(l -> account.fbShare(activity, "/sdcard/a.png", "t", "d", "", l)).errorCode);
        // With the Facebook app there, the image goes to it as a content Uri, not a file:// one.
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.applicationInfo = new ApplicationInfo();
        facebook.activityInfo.packageName = facebook.activityInfo.applicationInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.facebook.katana"), facebook);
        assertEquals(0, call(l -> account.fbShare(activity, new File(activity.getCacheDir(), "a.png").getPath(), "t", "d", "", l)).errorCode);
        assertEquals("content", ((Uri) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertEquals("", call(l -> account.fbFetchDeferredAppLink(activity, l)).errorDetail);
    }

    /** The Facebook user's friends, a page at a time, from NPAccount's getFriends and fbGetFriends alike. */
    @Test
    public void facebookFriendsComePageByPage() {
        Map<String, String> friends = new LinkedHashMap<>();
        for (int i = 1; i <= 25; i++) friends.put("fb-f" + i, "Friend " + i);
        GraphRequest.setTestFriends(friends);
        LoginManager.setTestAccount("fb-5");
        call(l -> account.login(activity, NXToyLoginType.LoginTypeFaceBook.getValue(), l));
        NXToyFriendsResult first = (NXToyFriendsResult) call(l -> account.getFriends(1, "[]", l));
        NXToyFriendsResult second = (NXToyFriendsResult) call(l -> account.fbGetFriends(1, l));
        assertEquals(0, first.errorCode);
        assertTrue(first.result.hasNext);
        assertEquals(20, first.result.friends.size());
        assertEquals("fb-f1", first.result.friends.get(0).memID);
        assertFalse(second.result.hasNext);
        assertEquals("Friend 25", second.result.friends.get(4).name);
        call(account::logout);
    }

    @Test
    public void aShareThroughFacebookThatTheUserBacksOutOfIsCancelled() {
        Intent facebook = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(NXToyShareType.FACEBOOK.getPackageName());
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(facebook, new ResolveInfo());
        NXToyResult[] out = {null};
        account.commonShare(activity, 0, "subject", "message", "https://link", result -> out[0] = result);
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("NPShareDialog") != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        GridView grid = activity.getFragmentManager().findFragmentByTag("NPShareDialog").getView().findViewById(R.id.share_type_Info);
        // The buttons stand in the order of their share types: Facebook first.
        grid.getAdapter().getView(0, null, grid).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("message\nhttps://link", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        account.onActivityResult(activity, started.requestCode, Activity.RESULT_CANCELED, null);
        waitFor(() -> out[0] != null);
        assertEquals(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), out[0].errorCode);
        assertEquals(NXToyShareType.FACEBOOK.getType(), ((NXToyShareResult) out[0]).result.shareAppNo);
    }

    /** SMS on a device with no messaging app (a Wi-Fi tablet): not installed, as for e-mail. */
    @Test
    public void anSmsShareWithNoMessagingAppIsNotInstalled() {
        // An intent no activity takes fails to start, as on a device.
        shadowOf(activity.getApplication()).checkActivities(true);
        NXToyResult[] out = {null};
        account.commonShare(activity, 0, "subject", "message", "https://link", result -> out[0] = result);
        GridView grid = shown("NPShareDialog").findViewById(R.id.share_type_Info);
        // The fifth button is SMS.
        grid.getAdapter().getView(4, null, grid).performClick();
        waitFor(() -> out[0] != null);
        assertEquals(NXToyErrorCode.SHARE_NOT_INSTALLED.getCode(), out[0].errorCode);
        assertEquals(NXToyShareType.SMS.getType(), ((NXToyShareResult) out[0]).result.shareAppNo);
    }

    @Test
    public void theNexonSNOfAGoogleAccountComesThroughItsOAuthSignIn() throws Exception {
        ProviderEndpoints.setOAuthAccount("google-user-5");
        NXToyResult[] out = {null};
        account.getNexonSN(activity, true, result -> out[0] = result);
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(NPGetNexonSNDialog.TAG) != null);
        ((NPGetNexonSNDialog) activity.getFragmentManager().findFragmentByTag(NPGetNexonSNDialog.TAG))
                .onClick(String.valueOf(NXToyLoginType.LoginTypeGoogle.getValue()));

        // The browser: the authorize page sends the signed-in account's code to the redirect URL.
        ShadowActivity.IntentForResult[] browser = {null};
        waitFor(() -> (browser[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        try (Response page = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(browser[0].intent.getData().toString()).build()).execute()) {
            account.onActivityResult(activity, browser[0].requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse(page.header("Location"))));
        }
        waitFor(() -> out[0] != null);

        NXToyNexonSNResult result = (NXToyNexonSNResult) out[0];
        assertEquals(0, result.errorCode);
        assertEquals(Long.toString(result.result.nexonSN), result.result.nexonSNString);
        assertNotNull(result.result.memSNUuid);
    }
}
