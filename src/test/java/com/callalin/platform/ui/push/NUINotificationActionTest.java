package com.callalin.platform.ui.push;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.platform.ui.push.model.NUINotificationActionInfo;
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo;
import com.callalin.platform.ui.push.model.NUINotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NUINotificationActionTest {

    @Test
    public void tappingAWebLinkButtonOpensItsUrl() {
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        Bundle data = new Bundle();
        data.putString("senderNPSN", "1001");
        data.putString("pushId", "push-8");
        NUINotificationMessage message = NUINotificationMessage.from(RuntimeEnvironment.getApplication(), data);
        NUINotificationButtonInfo button = new NUINotificationButtonInfo("Open", 0,
                new NUINotificationActionInfo(NUINotificationActionInfo.Action.WebLink,
                        NUINotificationActionInfo.ActionType.NOTI, "http://127.0.0.1/event"));
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), NUINotificationOpenActivity.class)
                .putExtra("NOTIFICATION_MESSAGE", message)
                .putExtra("BUTTON_INFO", button);

        Robolectric.buildActivity(NUINotificationOpenActivity.class, tap).create();

        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/event", opened.getDataString());
    }
}
