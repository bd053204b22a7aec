package com.callalin.core.android;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXPToyApplicationPreferences;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * The Class to manage the application instance.
 *
 * @hide
 * @suppress
 */
@ExcludeFromDocs
public class NXPApplicationManager implements NXPContextInterface {

    /**
     * Singleton class for NXPApplicationManager.
     *
     * @suppress
     */
    private static class Singleton {
        /**
         * Built when getInstance first loads this holder; class initialization keeps it to one
         * instance.
         */
        private static final NXPApplicationManager instance = new NXPApplicationManager();

        static NXPApplicationManager getInstance() {
            return instance;
        }
    }

    /**
     * WeakReference for the application instance.
     */
    private WeakReference<Application> weakApplication;
    /**
     * Held weakly so this manager never keeps a Context alive; getBaseContext may return null once
     * it is collected.
     */
    private WeakReference<Context> weakBaseContext;

    private NXPApplicationManager() {}

    /**
     * This method is to set a base context for applicationManager.
     *
     * @param application Application that will be called at attachBaseContext.
     */
    public void onAttachBaseContext(@NonNull Application application) {
        onAttachBaseContext(application, null);
    }

    /**
     * This method is to set a base context for applicationManager.
     *
     * @param application Application that will be called at attachBaseContext.
     * @param baseContext Base context that will be called at attachBaseContext.
     */
    public void onAttachBaseContext(@NonNull Application application, @Nullable Context baseContext) {
        ToyLog.d("onAttachBaseContext(). baseContext: " + baseContext);
        // A null base context leaves any previously stored one in place rather than clearing it.
        if (baseContext != null) {
            weakBaseContext = new WeakReference<>(baseContext);
        }
        ToyLog.setupLogcatLogger(application.getPackageManager());
        // A missing livestream class stops startup: the failure is rethrown unchecked and
        // loadClasses is not reached.
        try {
            checkInfaceLibrary();
        } catch (Throwable throwable) {
            ToyLog.e("Failed load inface library. " + throwable.getMessage());
            throw new RuntimeException(throwable);
        }
        loadClasses();
    }

    private void checkInfaceLibrary() throws Throwable {
        try {
            // Passing false only checks that the class can be found; its static initializers do
            // not run here.
            Class.forName("com.callalin.platform.inface.livestream.NXPLivestreamAndroid", false, this.getClass().getClassLoader());
        } catch (Exception e) {
            throw new Throwable(e);
        }
    }

    /**
     * To get the instance of NXPApplicationManager.
     *
     * @return NXPApplicationManager instance
     */
    public static NXPApplicationManager getInstance() {
        return NXPApplicationManager.Singleton.getInstance();
    }

    /**
     * Initializes the preferences, the application config and the session manager.
     *
     * @param application target Application instance
     */
    private void initialize(Application application) {
        // Runs on every onCreate call, not only the first.
        Context applicationContext = application.getApplicationContext();

        NXPToyApplicationPreferences.getInstance().initialize(applicationContext);
        // The config manager receives this manager as its context source; onCreate stores the
        // Application before calling initialize, so getApplicationContext can already answer.
        NXPApplicationConfigManager.getInstance().initialize(this);
        NXToyCommonPreferenceController.getInstance().initialize(applicationContext);
        NXToySessionManager.getInstance().initialize(applicationContext);
    }

    /**
     * to load classes.
     */
    private void loadClasses() {
        // Every listed class is optional. Each one that is present gets initialized, so its static
        // block can register itself before onCreate dispatches. For example,
        // NXPProcessLifecycleCallbackManager adds its application callback this way.
        List<String> loadClassNameList = Arrays.asList(
                "com.callalin.platform.test_support.NXPTestHelper",

                "com.callalin.platform.ui.GameScaleSDKInitializer",
                "kr.co.callalin.npaccount.stats.NPNXLogForMTK",
                "com.callalin.platform.stat.NXPNXLog",

                "com.callalin.platform.ui.analytics.eventkeys.NUIEventKeys",

                NXPActivityLifecycleCallbackManager.class.getName(),
                NXPProcessLifecycleCallbackManager.class.getName(),

                "kr.co.callalin.npaccount.security.NPNgsFactory",

                "com.callalin.platform.ui.store.NUIStoreOutOfAppPurchasesProcessor",

                "com.callalin.platform.ui.obd.NUIObd",
                "com.callalin.platform.ui.board.NUIEventBuilder"
        );

        for (String loadClassName : loadClassNameList) {
            try {
                // Unlike the check above, this initializes the class. ClassNotFoundException is
                // caught and logged so absent classes are skipped, but an Error thrown by a static
                // initializer is not caught and propagates.
                Class.forName(loadClassName);
            } catch (Exception exception) {
                ToyLog.d("failed loadClasses. className:" + loadClassName + ", exceptionMessage:" + exception.getMessage());
            }
        }
    }

    /**
     * This method is to return Application instance.
     * It returns null if onCreate has not been called from Application.
     *
     * It is not recommended to hold context as static or member variables.
     *
     * @return Application instance
     */
    @Nullable
    public Application getApplication() {
        if (weakApplication == null) {
            ToyLog.dd("weakApplication is null in getApplication()");
            return null;
        }
        return weakApplication.get();
    }

    /**
     * This method is to return the application context of current process.
     * It returns null if onCreate has not been called from Application.
     *
     * It is not recommended to hold context as static or member variables.
     *
     * @return applicationContext.
     */
    @Nullable
    @Override
    public Context getApplicationContext() {
        Application application = getApplication();
        if (application == null) {
            ToyLog.dd("application is null in getApplicationContext()");
            return null;
        }
        Context applicationContext = application.getApplicationContext();
        if (applicationContext == null) {
            ToyLog.dd("applicationContext is null in getApplicationContext()");
        }
        return applicationContext;
    }

    /**
     * This method is to return Context instance passed to onAttachBaseContext().
     * It returns null if no base context has been passed to onAttachBaseContext().
     *
     * It is not recommended to hold context as static or member variables.
     *
     * @return Context instance passed at onAttachBaseContext.
     */
    @Nullable
    @Override
    public Context getBaseContext() {
        ToyLog.dd("getBaseContext()");
        if (weakBaseContext == null) {
            ToyLog.dd("baseContext is null in getBaseContext()");
            return null;
        }
        Context baseContext = weakBaseContext.get();
        if (baseContext == null) {
            ToyLog.dd("baseContext is null in getBaseContext()");
        }
        return baseContext;
    }

    /**
     * This method initializes NXPApplicationManager.
     * This should be called on onCreate() of the game application.
     * In order to use NXPApplicationManager, it must be initialized before accessing the method.
     *
     * @param application target Application instance
     */
    public void onCreate(@NonNull Application application) {
        ToyLog.d("application onCreate()");

        // The reference is replaced only for a different Application instance; a repeat call with
        // the same instance keeps the existing one.
        if (weakApplication == null || weakApplication.get() != application) {
            if (weakApplication != null) {
                weakApplication.clear();
            }
            this.weakApplication = new WeakReference<>(application);
        }

        // Order matters: the Application is stored and services are initialized before the
        // lifecycle callbacks below run, so callbacks see both in place.
        initialize(application);

        com.callalin.core_ktx.core.log.ToyLog.INSTANCE.setupLogcatLogger(application.getPackageManager());

        NXPApplicationLifeCycleManager.getInstance().onCreateApplication(application);
    }

}
