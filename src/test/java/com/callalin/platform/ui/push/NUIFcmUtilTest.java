package com.callalin.platform.ui.push;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.callalin.core.android.NXPApplicationManager;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class NUIFcmUtilTest {

    @Test
    public void pushInitKeepsTheFcmTokenForThisAppVersion() {
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        FirebaseMessaging.setTestToken("fcm-token-9");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();

        new NUIFcmUtil().initializeFCM(activity, true, (code, message) -> {
            results.add(code + message);
            return Unit.INSTANCE;
        });
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("0"), results);
        assertEquals("fcm-token-9", new NUIFcmUtil().getRegistrationToken(activity));

        // A kept token is answered without asking Firebase again.
        FirebaseMessaging.setTestToken(null);
        new NUIFcmUtil().initializeFCM(activity, true, (code, message) -> {
            results.add(code + message);
            return Unit.INSTANCE;
        });
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("0", "0"), results);
    }
}
