package com.callalin.platform.ui.auth.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.provider.facebook.NPFacebook;
import com.callalin.platform.ui.auth.provider.google.NPGoogleSignIn;
import com.callalin.platform.ui.auth.provider.kakao.NXPKakao;
import com.callalin.platform.ui.auth.provider.naver.NUINaver;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.kakaogame.KGSession;
import com.navercorp.nid.NidOAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

/**
 * Each provider's sign-in against its vendor stand-in: a session with a test account, the SDK's
 * cancel code without one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = localserver.LocalServerApplication.class)
public class ProviderSignInTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void resetAccounts() {
        NidOAuth.setTestAccount(null, "");
        KGSession.setTestAccount(null, null);
        LoginManager.setTestAccount(null);
        GoogleSignIn.setTestAccount(null);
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
    public void naverSignsInTestAccountAndCancels() {
        NidOAuth.setTestAccount("naver-1", "a@b.c");
        NXPProviderAuthenticationInfo info = (NXPProviderAuthenticationInfo) signIn(new NUINaver(activity), activity);
        assertEquals("naver-1", info.getId());

        NUINaver naver = new NUINaver(activity);
        naver.logout(activity, null);
        NidOAuth.setTestAccount(null, "");
        NXPAuthError error = (NXPAuthError) signIn(naver, activity);
        assertEquals(NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode(), error.errorCode);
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
    public void googleSignInResultArrivesThroughActivityResultManager() {
        NPGoogleSignIn google = new NPGoogleSignIn(activity);
        NXPAuthError error = (NXPAuthError) signInWithResult(google, 9001);
        assertEquals(NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode(), error.errorCode);

        GoogleSignIn.setTestAccount(new GoogleSignInAccount("g-5", "g@x.y", "G", "id-token"));
        NXPProviderAuthenticationInfo info = (NXPProviderAuthenticationInfo) signInWithResult(google, 9001);
        assertEquals("g-5", info.getId());
    }

    private Object signInWithResult(NPGoogleSignIn google, int requestCode) {
        AtomicReference<Object> out = new AtomicReference<>();
        google.signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo info) {
                out.set(info);
            }

            @Override
            public void onFailure(NXPAuthError error) {
                out.set(error);
            }
        });
        NPActivityResultManager.getInstance().onActivityResult(requestCode, Activity.RESULT_OK, null);
        return out.get();
    }
}
