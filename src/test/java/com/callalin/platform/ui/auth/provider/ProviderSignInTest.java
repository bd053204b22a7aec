package com.callalin.platform.ui.auth.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.os.strictmode.Violation;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.provider.facebook.NPFacebook;
import com.callalin.platform.ui.auth.provider.kakao.NXPKakao;
import com.facebook.login.LoginManager;
import com.kakaogame.KGSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;


/**
 * Each provider's sign-in against its vendor stand-in: a session with a test account, the SDK's
 * cancel code without one.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderSignInTest {
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();

    @After
    public void resetAccounts() {
        // The process lifecycle is shared by the tests of this JVM: leave no activity resumed.
        controller.pause().stop().destroy();
        KGSession.setTestAccount(null, null);
        LoginManager.setTestAccount(null);
    }

    private static Object signIn(com.callalin.platform.auth.NXPSignIn plugin, Activity activity) {
        AtomicReference<Object> out = new AtomicReference<>();
        plugin.signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo info) {
                out.set(info);
            }

            @Override
            public void onFailure(NXPAuthError error) {
                out.set(error);
            }
        });
        for (int i = 0; i < 5; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return out.get();
    }

    @Test
    public void kakaoLogsInTestAccountAndCancels() {
        NXPKakao kakao = new NXPKakao(activity);
        AtomicReference<Object[]> out = new AtomicReference<>();
        kakao.initialize(activity, (code, message, result) -> {});
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        kakao.login(activity, (code, message, result) -> out.set(new Object[]{code, result}));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), out.get()[0]);
        assertNull(out.get()[1]);

        KGSession.setTestAccount("kakao-7", "nick");
        kakao.login(activity, (code, message, result) -> out.set(new Object[]{code, result}));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, out.get()[0]);
        assertEquals("kakao-7", ((Bundle) out.get()[1]).getString("KEY_ID"));
        kakao.logout(activity, (code, message, result) -> {});
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void facebookSignsInTestAccountAndCancels() {
        NXPAuthError error = (NXPAuthError) signIn(new NPFacebook(activity), activity);
        assertEquals(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), error.errorCode);

        LoginManager.setTestAccount("fb-3");
        NXPProviderAuthenticationInfo info = (NXPProviderAuthenticationInfo) signIn(new NPFacebook(activity), activity);
        assertEquals("fb-3", info.getId());
    }

    @Test
    public void facebookShareHandsTheImageAsAContentUriOfTheFile() throws Exception {
        // A device (apps targeting Android 7 on) throws at a file:// Uri handed to another app; here it is a violation.
        List<Violation> exposed = new ArrayList<>();
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyListener(Runnable::run, exposed::add).build());
        File image = new File(activity.getCacheDir(), "shot.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        try {
            new NPFacebook(activity).share(activity, null, "t", "c", "u", image.getPath(), (code, message, result) -> {});
        } finally {
            StrictMode.setVmPolicy(policy);
        }
        assertTrue(exposed.toString(), exposed.isEmpty());
        Uri stream = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        try (Cursor file = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("shot.png", file.getString(0));
            assertEquals(3, file.getLong(1));
        }
    }
}
