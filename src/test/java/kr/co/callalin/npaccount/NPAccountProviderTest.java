package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.GridView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyShareType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.kr.view.NPGetNexonSNDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;
import localserver.ProviderEndpoints;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The sign-in providers' jobs as the game starts them through NPAccount, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = localserver.LocalServerApplication.class)
public class NPAccountProviderTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    private NPAccount account;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        account = NPAccount.getInstance(activity);
        Await.result(listener -> account.initialize(activity, listener::onResult));
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
        ProviderEndpoints.setOAuthAccount(null);
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void aShareThroughFacebookThatTheUserBacksOutOfIsCancelled() {
        Intent facebook = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(NXToyShareType.FACEBOOK.getPackageName());
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(facebook, new ResolveInfo());
        NXToyResult[] out = {null};
        account.commonShare(activity, 0, "subject", "message", "https://link", result -> out[0] = result);
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("NPShareDialog") != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        GridView grid = activity.getFragmentManager().findFragmentByTag("NPShareDialog").getView().findViewById(R.id.share_type_Info);
        // The buttons stand in the order of their share types: Facebook first.
        grid.getAdapter().getView(0, null, grid).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("message\nhttps://link", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        account.onActivityResult(activity, started.requestCode, Activity.RESULT_CANCELED, null);
        waitFor(() -> out[0] != null);
        assertEquals(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), out[0].errorCode);
        assertEquals(NXToyShareType.FACEBOOK.getType(), ((NXToyShareResult) out[0]).result.shareAppNo);
    }

    @Test
    public void theNexonSNOfAGoogleAccountComesThroughItsOAuthSignIn() throws Exception {
        ProviderEndpoints.setOAuthAccount("google-user-5");
        NXToyResult[] out = {null};
        account.getNexonSN(activity, true, result -> out[0] = result);
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(NPGetNexonSNDialog.TAG) != null);
        ((NPGetNexonSNDialog) activity.getFragmentManager().findFragmentByTag(NPGetNexonSNDialog.TAG))
                .onClick(String.valueOf(NXToyLoginType.LoginTypeGoogle.getValue()));

        // The browser: the authorize page sends the signed-in account's code to the redirect URL.
        ShadowActivity.IntentForResult[] browser = {null};
        waitFor(() -> (browser[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        try (Response page = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(browser[0].intent.getData().toString()).build()).execute()) {
            account.onActivityResult(activity, browser[0].requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse(page.header("Location"))));
        }
        waitFor(() -> out[0] != null);

        NXToyNexonSNResult result = (NXToyNexonSNResult) out[0];
        assertEquals(0, result.errorCode);
        assertEquals(Long.toString(result.result.nexonSN), result.result.nexonSNString);
        assertNotNull(result.result.memSNUuid);
    }
}
