package com.callalin.core.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NXToyCommonPreferenceControllerTest {

    @Test
    public void valuesAreKeptInTheFileUnderTheRawKeys() {
        Application app = RuntimeEnvironment.getApplication();
        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
        controller.initialize(app);
        String uuid = controller.getUUID();
        controller.setLocale("ko_KR");
        controller.setPhoneNumberFlag("77", true);
        Map<String, Object> doNotShow = controller.getEventBuilderDoNotShowToday();
        doNotShow.put("slug-a", "20261215");
        controller.setEventBuilderDoNotShowToday(doNotShow.toString());

        controller.initialize(app);

        SharedPreferences file = controller.getPreference();
        assertEquals("ko_KR", file.getString("locale", ""));
        assertEquals(uuid, file.getString("uuid", ""));
        assertFalse(uuid.equals(controller.getUUID2()));
        assertEquals(true, controller.hasPhoneNumberFlag("77"));
        assertEquals("20261215", controller.getEventBuilderDoNotShowToday().get("slug-a"));
    }
}
