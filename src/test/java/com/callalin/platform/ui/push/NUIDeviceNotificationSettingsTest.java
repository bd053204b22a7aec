package com.callalin.platform.ui.push;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class NUIDeviceNotificationSettingsTest {

    @Test
    public void theStatusFollowsWhetherTheDeviceAllowsNotifications() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<NUIDeviceNotificationStatus> got = new ArrayList<>();

        Shadows.shadowOf(manager).setNotificationsEnabled(false);
        NUIDeviceNotificationSettings.INSTANCE.getDeviceNotificationStatus(activity, status -> {
            got.add(status);
            return Unit.INSTANCE;
        });
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(manager).setNotificationsEnabled(true);
        NUIDeviceNotificationSettings.INSTANCE.getDeviceNotificationStatus(activity, status -> {
            got.add(status);
            return Unit.INSTANCE;
        });
        ShadowLooper.idleMainLooper();

        assertEquals(List.of(NUIDeviceNotificationStatus.Denied, NUIDeviceNotificationStatus.Authorized), got);
    }
}
