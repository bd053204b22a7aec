package kr.co.callalin.npaccount.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerItemBinding;
import com.callalin.platform.ui.push.NUIDeviceNotificationStatus;
import com.callalin.platform.ui.push.NUIFcmUtil;
import com.callalin.platform.ui.push.NUIFirebaseMessagingService;
import com.callalin.platform.ui.push.NUIPushErrorCode;
import com.callalin.platform.ui.push.NUIUserActivityDetection;
import com.callalin.platform.ui.push.NUIUserActivitySharedPreference;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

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
import java.util.Map;

import kotlin.Unit;
import kr.co.callalin.npaccount.Await;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.TestAccount;
import localserver.LocalServer;

/** Push as the game calls it through NPAccount, and as Android delivers it, against the local push server. */
@RunWith(RobolectricTestRunner.class)
public class NPAccountPushTest {
    private Application app;
    private Activity activity;
    private NPAccount account;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        NXPApplicationManager.getInstance().onCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        account = TestAccount.of(activity);
    }

    @After
    public void tearDown() throws Exception {
        NXToySessionManager.getInstance().onUpdateUser(null);
        LocalServer.stop();
    }

    private static void signIn(String userId) {
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setUserId(userId).setNpToken("np-" + userId).setLoginType(9999).build());
    }

    /** The notifications shown with that title, waiting up to 5 s for one. */
    private List<Notification> shown(String title) throws InterruptedException {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> found = new ArrayList<>();
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) found.add(notification);
            }
            if (found.isEmpty()) Thread.sleep(50);
        }
        return found;
    }

    @Test
    public void pushInitRegistersTheFcmTokenAndKeepsItUntilUnregisterPush() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        FirebaseMessaging.setTestToken("fcm-token-9");
        assertEquals(0, Await.result(listener -> account.pushInit(activity, listener::onResult)).errorCode);
        assertEquals("fcm-token-9", new NUIFcmUtil().getRegistrationToken(activity));

        // A kept token is registered again without asking Firebase.
        FirebaseMessaging.setTestToken(null);
        assertEquals(0, Await.result(account::registerPush).errorCode);

        // unregisterPush drops it with Firebase's (whose deletion runs in the background); the next pushInit registers a new one.
        FirebaseMessaging.setTestToken("fcm-token-10");
        assertEquals(0, Await.result(account::unregisterPush).errorCode);
        for (int i = 0; i < 200 && FirebaseMessaging.getInstance().getToken().isSuccessful(); i++) Thread.sleep(10);
        FirebaseMessaging.setTestToken("fcm-token-11");
        assertEquals(0, Await.result(listener -> account.pushInit(activity, listener::onResult)).errorCode);
        assertEquals("fcm-token-11", NXToyCommonPreferenceController.getInstance().getPushRegistrationConditionalValues().get("pushToken"));
    }

    @Test
    public void pushPoliciesAreSetAndReadBackAndNightPushNeedsAdPush() {
        signIn("811");
        NPPushPolicies policies = Await.<NPGetPushPolicyResult>result(account::getPushPolicy).result;
        assertFalse(policies.getAdPolicy().getEnable());
        assertEquals("guild", policies.getGamePolicyList().get(0).getName());

        policies.setEnableNightPolicy(true);
        assertEquals(NUIPushErrorCode.PushSettingNightPushViolation.getValue(), Await.result(l -> account.setPushPolicy(policies, l)).errorCode);
        policies.setEnableAdPolicy(true);
        assertEquals(0, Await.result(l -> account.setPushPolicy(policies, l)).errorCode);
        NPPushPolicies stored = Await.<NPGetPushPolicyResult>result(account::getPushPolicy).result;
        assertTrue(stored.getAdPolicy().getEnable());
        assertTrue(stored.getNightPolicy().getEnable());
        // A game policy the push server does not know: its refusal reaches the game.
        policies.setGamePolicyEnable("999", true);
        NXToyResult refused = Await.result(l -> account.setPushPolicy(policies, l));
        assertEquals("no policy 999", refused.errorDetail);
    }

    /** The push menu lists the user's policies (the toy server's policy list) and a switch sets its policy. */
    @Test
    public void thePushMenuListsThePoliciesAndItsAdSwitchSetsTheAdPolicy() throws InterruptedException {
        signIn("812");
        NXToyResult[] closed = {null};
        account.showPushMenu(activity, result -> closed[0] = result);
        RecyclerView list = null;
        for (int i = 0; i < 200 && (list == null || list.getChildCount() < 4); i++) {
            ShadowLooper.idleMainLooper();
            android.app.Fragment dialog = activity.getFragmentManager().findFragmentByTag("NUIAdInformationDialog");
            list = dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(R.id.simple_list_view);
            Thread.sleep(25);
        }
        List<String> titles = new ArrayList<>();
        NuiSimpleRecyclerItemBinding adPush = null;
        String adTitle = activity.getString(R.string.npres_push_receive_on_off_setting_title);
        for (int i = 0; i < list.getChildCount(); i++) {
            NuiSimpleRecyclerItemBinding row = NuiSimpleRecyclerItemBinding.bind(list.getChildAt(i));
            titles.add(row.title.getText().toString());
            if (adTitle.equals(row.title.getText().toString())) adPush = row;
        }
        // All agree, ad push, SMS (phone number) and e-mail collection, the exact alarm row.
        assertEquals(titles.toString(), 5, titles.size());
        assertFalse(adPush.onOffSwitch.isChecked());

        adPush.onOffSwitch.performClick();
        NPPushPolicies stored = null;
        for (int i = 0; i < 100 && (stored == null || !stored.getAdPolicy().getEnable()); i++) {
            stored = Await.<NPGetPushPolicyResult>result(account::getPushPolicy).result;
        }
        assertTrue(stored.getAdPolicy().getEnable());
        activity.getFragmentManager().beginTransaction().remove(activity.getFragmentManager().findFragmentByTag("NUIAdInformationDialog")).commitNow();
        assertEquals(0, closed[0].errorCode);
    }

    @Test
    public void theDeviceNotificationStatusFollowsTheDeviceSetting() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<NUIDeviceNotificationStatus> got = new ArrayList<>();
        shadowOf(manager).setNotificationsEnabled(false);
        account.getDeviceNotificationStatus(activity, got::add);
        ShadowLooper.idleMainLooper();
        shadowOf(manager).setNotificationsEnabled(true);
        account.getDeviceNotificationStatus(activity, got::add);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(NUIDeviceNotificationStatus.Denied, NUIDeviceNotificationStatus.Authorized), got);
    }

    /** A push marked useActivity waits until Play services reports an activity change (or an hour). */
    @Test
    public void aPushHeldForActivityDetectionIsShownWhenTheActivityChanges() throws Exception {
        // The service collects user activity (as enterToy tells NUIService); the player allowed it before.
        NUIUserActivitySharedPreference preference = new NUIUserActivitySharedPreference(app);
        preference.setEnableActivityDetection(true);
        preference.setFirstTimeAskingActivityDetection(true);
        preference.setGrantedActivityDetection(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        new NUIUserActivityDetection().requestActivityDetection(activity, "ALWAYS_CHANGE_POINT", "[]", () -> Unit.INSTANCE);
        ShadowLooper.idleMainLooper();

        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>());
        Robolectric.buildService(NUIFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage("m-2",
                Map.of("senderNPSN", "1001", "pushId", "push-9", "subject", "Walk event", "body", "Go", "useActivity", "1")));
        assertEquals(List.of(), shown("Walk event"));
        assertEquals(1, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        Intent transition = new Intent().putExtra(ActivityTransitionResult.EXTRA_RESULT, new ActivityTransitionResult(List.of(
                new ActivityTransitionEvent(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 0))));
        new NPUserActivityReceiver().onReceive(app, transition);
        assertEquals(1, shown("Walk event").size());
    }
}
