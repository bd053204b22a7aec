package kr.co.callalin.npaccount.jnisupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Analytics logs, crashlytics and the device's locale as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = localserver.LocalServerApplication.class)
public class LogJNISupportTest extends Engine {

    @Test
    public void nxLog() {
        JsonObject result = json("NXPToyResultListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.sendNXLog(account, "stage", "{\"level\":3}", new NXPToyResultListenerJNISupport(1, 1)));
        assertEquals(0, result.get("errorCode").getAsInt());
    }

    @Test
    public void crashlyticsIsOffWhenTheAppsConfigLeavesItOff() {
        assertFalse(NPAccountJNISupport.setCrashlyticsUserID(account, "801"));
    }

    @Test
    public void locatedCountry() {
        JsonObject result = json("NXPListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.loadLocatedCountry(account, new NXPListenerJNISupport(2, 2)));
        assertEquals(0, result.get("errorCode").getAsInt());
        assertEquals(840, result.getAsJsonObject("result").get("countryCodeNumber").getAsInt());
        assertEquals("US", NPAccountJNISupport.getCountryLetterCode(account));
    }
}
