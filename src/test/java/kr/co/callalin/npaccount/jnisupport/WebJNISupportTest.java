package kr.co.callalin.npaccount.jnisupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import kr.co.callalin.npaccount.NPAccountGame;
import kr.co.callalin.toy.android.web.jsinterface.NXPPlayNowInterface;

/** PlayNow, board web, custom web, PLCC, banners and community as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = localserver.LocalServerApplication.class)
public class WebJNISupportTest extends Engine {

    @Test
    public void noticeClosed() {
        signInAsGuest();
        JsonObject result = json("NPCloseListenerJNISupport.OnClose", () -> {
            NPAccountJNISupport.showNotice(account, activity, new NPCloseListenerJNISupport(1));
            ShadowLooper.idleMainLooper();
            NPAccountJNISupport.closeWeb(account, activity);
        });
        assertEquals("webview", result.get("screenName").getAsString());
    }

    @Test
    public void customWeb() {
        JsonObject result = json("NXPListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.showCustomWeb(account, activity, "10 20 10 20", new NXPListenerJNISupport(2, 2)));
        assertEquals(0, result.get("errorCode").getAsInt());
    }

    @Test
    public void plccInfo() {
        signInAsGuest();
        JsonObject result = json("NXPToyResultListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.getPLCCInfo(account, activity, "[\"shop\"]", new NXPToyResultListenerJNISupport(3, 3)));
        assertEquals(0, result.get("errorCode").getAsInt());
    }

    @Test
    public void banners() {
        signInAsGuest();
        JsonObject result = json("NXPListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.getBanners(account, 1, new NXPListenerJNISupport(4, 4)));
        assertEquals(0, result.get("errorCode").getAsInt());
    }

    @Test
    public void aOneShotBannerClickWithoutAKeyIsTheOnlyOneTheEngineGets() {
        NXPBannerClickListenerJNISupport listener = new NXPBannerClickListenerJNISupport(7);
        listener.setIsNeedFree(true);
        received("NXPBannerClickListenerJNISupport.OnClickBanner", () -> listener.onClickBanner(null));
        listener.onClickBanner("ad-1");
        assertEquals(0, NPAccountGame.received("NXPBannerClickListenerJNISupport.OnClickBanner").size());
    }

    @Test
    public void communityAlarm() {
        signInAsGuest();
        JsonObject result = json("NXPToyResultListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.getCommunityAlarmInfo(account, new NXPToyResultListenerJNISupport(5, 5)));
        assertEquals(0, result.get("errorCode").getAsInt());
    }

    @Test
    public void playNowCodeClosedByItsPage() {
        JsonObject result = json("NPCloseListenerJNISupport.OnClose", () -> {
            NPAccountJNISupport.showPlayNowCode(account, activity, new NPCloseListenerJNISupport(6));
            ShadowLooper.idleMainLooper();
            WebView page = webViewIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            ((NXPPlayNowInterface) shadowOf(page).getJavascriptInterface("ToyNative")).onClose("{}");
        });
        assertEquals(0, result.get("errorCode").getAsInt());
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
