package com.callalin.platform.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.platform.ui.push.model.NUINotificationMessage;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.NPAccountGame;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class NUIPushReceiveTest {

    private static List<Notification> waitForNotifications(NotificationManager manager, int count) throws InterruptedException {
        for (int i = 0; i < 100 && Shadows.shadowOf(manager).getAllNotifications().size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    @After
    public void tearDown() throws Exception {
        LocalServer.stop();
    }

    @Test
    public void aRemotePushArrivingInTheBackgroundIsShownWithItsTitleAndButtons() throws Exception {
        LocalServer.start();
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        Map<String, String> data = new HashMap<>();
        data.put("senderNPSN", "1001");
        data.put("pushId", "push-7");
        data.put("subject", "Season pass");
        data.put("body", "Ends <b>today</b>");
        data.put("buttons", "[{\"title\":\"Open\",\"action\":0,\"urls\":{\"webUrl\":\"http://127.0.0.1/event\"}},{\"title\":\"None\"}]");

        Context context = RuntimeEnvironment.getApplication();
        // The game is in the background: no process of it is in the foreground.
        Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        NUIFirebaseMessagingService service = Robolectric.buildService(NUIFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("m-1", data));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = waitForNotifications(manager, 1);
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Season pass", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ends today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The button without an action is left out.
        assertEquals(1, notification.actions.length);
        assertEquals("Open", notification.actions[0].title.toString());
        assertTrue(notification.getChannelId() != null && !notification.getChannelId().isEmpty());
    }

    /** An Unreal game gets the pushes that arrive in the foreground once the engine turns that on. */
    @Test
    public void anUnrealGameGetsForegroundPushesOnceItTurnsThemOn() {
        Bundle data = new Bundle();
        data.putString("subject", "Raid");
        data.putString("body", "starts now");
        Context context = RuntimeEnvironment.getApplication();
        // The engine's delegate of the push service, as the service picks it in an engine game.
        NUIFcmEngineImpl engine = new NUIFcmEngineImpl(new NUIBaseFcmMessagingServiceImpl());
        NPAccountGame.received("NUIUnreal.OnReceivePushNotification");
        engine.notifyNotification(context, NUINotificationMessage.from(context, data), data);
        assertEquals(List.of(), NPAccountGame.received("NUIUnreal.OnReceivePushNotification"));

        NUIUnreal.INSTANCE.setEnableReceivePushNotificationForForeground(true);
        try {
            engine.notifyNotification(context, NUINotificationMessage.from(context, data), data);
        } finally {
            NUIUnreal.INSTANCE.setEnableReceivePushNotificationForForeground(false);
        }
        assertEquals(List.of("NUIUnreal.OnReceivePushNotification {\"title\":\"Raid\",\"message\":\"starts now\",\"meta\":\"\"}"),
                NPAccountGame.received("NUIUnreal.OnReceivePushNotification"));
    }

    /** A push the game wants shown in the foreground ("isForeground" 1) is shown once even when the engine cannot take it. */
    @Test
    public void aForegroundPushTheEngineCannotTakeIsShownOnce() throws Exception {
        LocalServer.start();
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        Bundle data = new Bundle();
        data.putString("subject", "Raid");
        data.putString("isForeground", "1");
        Context context = RuntimeEnvironment.getApplication();
        NUINotificationMessage message = NUINotificationMessage.from(context, data);
        // Its extension is no JSON, so handing it to the engine fails.
        message.setOriginalJson("{\"extension\":\"{\"}");
        new NUIFcmEngineImpl(new NUIBaseFcmMessagingServiceImpl()).notifyNotification(context, message, data);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, waitForNotifications(manager, 2).size());
    }

    /** Each group's summary id is kept (as JSON) and read back, so a second group gets a summary of its own. */
    @Test
    public void twoGroupsOfPushesGetASummaryEach() throws Exception {
        LocalServer.start();
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NUIFirebaseMessagingService service = Robolectric.buildService(NUIFirebaseMessagingService.class).create().get();
        // Shown after each: the messages, and a group's summary once it has two.
        int[] shown = {1, 3, 4, 6};
        for (int i = 0; i < 4; i++) {
            Map<String, String> data = new HashMap<>();
            data.put("senderNPSN", "1001");
            data.put("pushId", "p-" + i);
            data.put("subject", "Push " + i);
            data.put("group", i < 2 ? "raid" : "event");
            service.onMessageReceived(new RemoteMessage("m-g-" + i, data));
            assertEquals(shown[i], waitForNotifications(manager, shown[i]).size());
        }
        assertEquals("raid", Shadows.shadowOf(manager).getNotification(1).getGroup());
        assertEquals("event", Shadows.shadowOf(manager).getNotification(2).getGroup());
    }
}
