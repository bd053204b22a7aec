/*
 * Builds and holds the auth plugins for the login providers in a single instance, keyed by
 * provider code. initialize posts an InitializationTask to the UI thread. The task probes for each
 * optional third-party SDK class and registers that provider only if the class is found, then
 * registers the remaining providers without a probe. Lookups go through getProvider or typed
 * getters, which give null for providers that were not registered. getDecoratedAuthPlugin and
 * getOtpProvider pick a second-factor provider from the current authentication environment.
 */
package com.callalin.platform.ui.auth.provider;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.auth.provider.apple.NXPAppleSignIn;
import com.callalin.platform.ui.auth.provider.arena.NUIArena;
import com.callalin.platform.ui.auth.provider.beanfun.NUIBeanfun;
import com.callalin.platform.ui.auth.provider.facebook.NPFacebook;
import com.callalin.platform.ui.auth.provider.google.NPGoogleGame;
import com.callalin.platform.ui.auth.provider.google.NPGoogleSignIn;
import com.callalin.platform.ui.auth.provider.guest.NXPGuest;
import com.callalin.platform.ui.auth.provider.jp.NXPNexonJapan;
import com.callalin.platform.ui.auth.provider.kakao.NXPKakao;
import com.callalin.platform.ui.auth.provider.kr.NPNexonCom;
import com.callalin.platform.ui.auth.provider.line.NUILineLogin;
import com.callalin.platform.ui.auth.provider.naver.NUINaver;
import com.callalin.platform.ui.auth.provider.naver.NXPNaverChannel;
import com.callalin.platform.ui.auth.provider.nexonplay.NUINexonPlay;
import com.callalin.platform.ui.auth.provider.playnow.NXPPlayNow;
import com.callalin.platform.ui.auth.provider.x.NPTwitter;
import com.callalin.platform.ui.security.otp.NUIJPPC2FAProvider;
import com.callalin.platform.ui.security.otp.NXPArena2FAProvider;
import com.callalin.platform.ui.security.otp.NXPNexonPlayOtpProvider;
import com.callalin.platform.ui.security.otp.OtpProvider;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthPlugin;

public class NXPProviderManager {
    /**
     * The JVM creates instance only when this holder is first used, so creation is lazy and
     * happens once.
     */
    private static class Singleton {
        private static final NXPProviderManager instance = new NXPProviderManager();

        static NXPProviderManager getInstance() {
            return instance;
        }
    }

    /**
     * Set by initialize and passed to every decorated plugin; it is null until initialize has been
     * called.
     */
    private Context applicationContext;

    /**
     * Keyed by getProviderCode(); a later put with the same code replaces the earlier plugin.
     */
    private final SparseArray<NPAuthPlugin> providerMap = new SparseArray<>();

    // sdk
    private NPFacebook facebookProvider;
    /**
     * These fields, like facebookProvider above, keep their plugins outside providerMap as well,
     * for the typed getters and getAllSNSList. The SDK-probed ones stay null when their SDK is
     * absent.
     */
    private NPTwitter twitterProvider;
    private NPGoogleGame googleGameProvider;
    private NXPKakao kakaoProvider;
    private NPNexonCom krpcNexonAccountProvider;

    public static NXPProviderManager getInstance() {
        return Singleton.getInstance();
    }

    /**
     * When called off the UI thread, this returns before the task runs, so an immediate
     * getProvider may find nothing. On the UI thread, runOnUiThread runs the task before
     * returning.
     */
    public void initialize(@NonNull Activity mainActivity) {
        applicationContext = mainActivity.getApplicationContext();

        mainActivity.runOnUiThread(new InitializationTask(mainActivity));
    }

    /**
     * Holds the activity only until run finishes.
     */
    private class InitializationTask implements Runnable {
        private Activity activity;

        public InitializationTask(@NonNull Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            ClassLoader classLoader = activity.getApplicationContext().getClassLoader();

            try {
                // With initialize=false, Class.forName only checks that the SDK class is loadable
                // and does not run its static initializers. A missing class throws
                // ClassNotFoundException, which is caught below, so the provider is skipped.
                Class.forName("com.facebook.FacebookSdk", false, classLoader);

                facebookProvider = new NPFacebook(activity);
                providerMap.put(facebookProvider.getProviderCode(), facebookProvider);
            } catch (Exception e) {
                ToyLog.d("Facebook sdk not found :"+e);
            }

            try {
                Class.forName("twitter4j.Twitter", false, classLoader);

                twitterProvider = new NPTwitter(activity);
                providerMap.put(twitterProvider.getProviderCode(), twitterProvider);
            } catch (Exception e) {
                ToyLog.d("Twitter sdk not found :"+e);
            }

            try {
                Class.forName("com.google.android.gms.games.PlayGamesSdk", false, classLoader);

                googleGameProvider = new NPGoogleGame(activity);
                providerMap.put(googleGameProvider.getProviderCode(), googleGameProvider);
            } catch (Exception e) {
                ToyLog.d("PlayGamesSdk not found :"+e);
            }

            try {
                Class.forName("com.google.android.gms.auth.api.Auth", false, classLoader);

                // This plugin is kept only in providerMap and has no typed getter.
                NPAuthPlugin googleSignInProvider = new NPGoogleSignIn(activity);
                providerMap.put(googleSignInProvider.getProviderCode(), googleSignInProvider);
            } catch (Exception e) {
                ToyLog.d("com.google.android.gms.auth.api.Auth class not found :"+e);
            }

            try {
                Class.forName("com.navercorp.nid.NidOAuth", false, classLoader);

                // Both Naver plugins share one NUINaver instance: the channel plugin wraps it, and
                // each is registered under its own code.
                NUINaver naverProvider = new NUINaver(activity);
                NPAuthPlugin naverChannelProvider = new NXPNaverChannel(activity, naverProvider);
                providerMap.put(naverProvider.getProviderCode(), naverProvider);
                providerMap.put(naverChannelProvider.getProviderCode(), naverChannelProvider);
            } catch (Exception e) {
                ToyLog.d("Naver sdk not found :"+e);
            }

            try {
                Class.forName("com.kakaogame.KGSession", false, classLoader);

                kakaoProvider = new NXPKakao(activity);
                // Of the probed providers, only Kakao gets an initialize call before registration,
                // with null as the second argument.
                kakaoProvider.initialize(activity, null);
                providerMap.put(kakaoProvider.getProviderCode(), kakaoProvider);
            } catch (Exception e) {
                ToyLog.d("Kakao sdk not found :"+e);
            }

            // The providers from here on need no SDK probe and are registered in this order; if
            // two shared a code, the later one would replace the earlier.
            krpcNexonAccountProvider = new NPNexonCom(activity);
            providerMap.put(krpcNexonAccountProvider.getProviderCode(), krpcNexonAccountProvider);

            NPAuthPlugin arenaProvider = new NUIArena(activity);
            providerMap.put(arenaProvider.getProviderCode(), arenaProvider);

            NPAuthPlugin appleProvider = new NXPAppleSignIn(activity);
            providerMap.put(appleProvider.getProviderCode(), appleProvider);

            NPAuthPlugin nexonJapanProvider = new NXPNexonJapan(activity);
            providerMap.put(nexonJapanProvider.getProviderCode(), nexonJapanProvider);

            NPAuthPlugin guestProvider = new NXPGuest(activity);
            providerMap.put(guestProvider.getProviderCode(), guestProvider);

            NPAuthPlugin playNowProvider = new NXPPlayNow(activity);
            providerMap.put(playNowProvider.getProviderCode(), playNowProvider);

            NPAuthPlugin beanfunProvider = new NUIBeanfun(activity);
            providerMap.put(beanfunProvider.getProviderCode(), beanfunProvider);

            NPAuthPlugin lineLoginProvider = new NUILineLogin(activity);
            providerMap.put(lineLoginProvider.getProviderCode(), lineLoginProvider);

            NPAuthPlugin nexonPlayProvider = new NUINexonPlay(activity);
            providerMap.put(nexonPlayProvider.getProviderCode(), nexonPlayProvider);

            // Drops the activity reference so the finished task does not keep it.
            this.activity = null;
        }
    }

    @Nullable
    public NPAuthPlugin getProvider(int providerCode) {
        // Returns null for an unknown code, for a provider whose SDK was absent, or before the
        // task has run.
        return providerMap.get(providerCode);
    }

    @NonNull
    public List<NPAuthPlugin> getAllSNSList() {
        // Only the Facebook and Twitter plugins count here, in that order and each only if its SDK
        // was found; a new list is built on each call.
        List<NPAuthPlugin> snsProviderList = new ArrayList<>();
        if(facebookProvider != null) {
            snsProviderList.add(facebookProvider);
        }

        if(twitterProvider != null) {
            snsProviderList.add(twitterProvider);
        }

        return snsProviderList;
    }

    @NonNull
    public NPAuthPlugin getDecoratedAuthPlugin(@NonNull NPAuthPlugin authPlugin) {
        NXPAuthenticationEnvironment environment = NXPService.INSTANCE.getAuthenticationEnvironment();

        // TPA and KRPC share NXPNexonPlayOtpProvider, while JPPC and ARENA each get their own 2FA
        // provider. A new decorator and a new OTP provider are made per call, and any other
        // environment gets the plugin back undecorated.
        switch (environment) {
            case TPA:
            case KRPC:
                return new NXPDecoratedAuthPlugin(applicationContext,
                        authPlugin,
                        new NXPNexonPlayOtpProvider());
            case JPPC:
                return new NXPDecoratedAuthPlugin(applicationContext,
                        authPlugin,
                        new NUIJPPC2FAProvider());
            case ARENA:
                return new NXPDecoratedAuthPlugin(applicationContext,
                        authPlugin,
                        new NXPArena2FAProvider());
        }

        return authPlugin;
    }

    @NonNull
    public OtpProvider getOtpProvider() {
        NXPAuthenticationEnvironment environment = NXPService.INSTANCE.getAuthenticationEnvironment();
        // Uses the same mapping as getDecoratedAuthPlugin, but any other environment falls back to
        // NXPNexonPlayOtpProvider instead of none. A new instance is created per call.
        switch (environment) {
            case TPA:
            case KRPC:
                return new NXPNexonPlayOtpProvider();
            case JPPC:
                return new NUIJPPC2FAProvider();
            case ARENA:
                return new NXPArena2FAProvider();
        }

        return new NXPNexonPlayOtpProvider();
    }

    /**
     * The typed getters return the same objects stored in providerMap, or null when the SDK probe
     * failed or initialization has not yet run.
     */
    @Nullable
    public NPFacebook getFacebookProvider() {
        return facebookProvider;
    }

    @Nullable
    public NPTwitter getTwitterProvider() {
        return twitterProvider;
    }

    @Nullable
    public NPGoogleGame getGoogleGameProvider() {
        return googleGameProvider;
    }

    @Nullable
    public NXPKakao getKakaoProvider() {
        return kakaoProvider;
    }

    @Nullable
    public NPNexonCom getKrpcNexonAccountProvider() {
        return krpcNexonAccountProvider;
    }
}
