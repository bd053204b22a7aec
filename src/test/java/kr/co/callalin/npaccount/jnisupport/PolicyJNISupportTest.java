package kr.co.callalin.npaccount.jnisupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Push, local push, permissions, trusted device and maintenance as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = localserver.LocalServerApplication.class)
public class PolicyJNISupportTest extends Engine {

    @Test
    public void pushPolicy() {
        signInAsGuest();
        JsonObject result = json("NXPListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.getPushPolicy(account, new NXPListenerJNISupport(1, 1)));
        assertEquals(0, result.get("errorCode").getAsInt());
    }

    @Test
    public void localPush() {
        NPAccountJNISupport.dispatchLocalPush(account, activity, "{\"notificationID\":3,\"title\":\"UmFpZA==\",\"message\":\"U3RhcnRz\",\"delay\":60}");
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void requestPermissions() {
        JsonObject result = json("NXPRuntimePermissionListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.requestPermissions(account, activity, "{\"permissions\":[\"android.permission.CAMERA\"]}", 7,
                        new NXPRuntimePermissionListenerJNISupport(2)));
        assertEquals(0, result.get("errorCode").getAsInt());
    }

    @Test
    public void trustedDeviceStatus() {
        signInAsGuest();
        JsonObject result = json("NXPToyResultListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.getTrustedDeviceStatus(account, new NXPToyResultListenerJNISupport(3, 3)));
        assertEquals(9302, result.get("errorCode").getAsInt());
    }

    @Test
    public void maintenance() {
        signInAsGuest();
        JsonObject result = json("NXPToyResultListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.checkMaintenance(account, activity, "world1", new NXPToyResultListenerJNISupport(4, 4)));
        assertEquals(0, result.get("errorCode").getAsInt());
    }
}
