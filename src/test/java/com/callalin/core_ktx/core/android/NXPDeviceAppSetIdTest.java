package com.callalin.core_ktx.core.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callalin.core.android.NXPDeviceListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The App Set ID (sent by Bolt requests as appset-id/appset-scope) is fetched once from Play
 * services, then answered from the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class NXPDeviceAppSetIdTest {
    @Test
    public void fetchesOnceThenAnswersFromTheCache() {
        NXPDevice.INSTANCE.setAppSetIdInfo(-1, "");
        List<String> answers = new ArrayList<>();
        NXPDeviceListener listener = new NXPDeviceListener() {
            @Override public void onSuccessGetAppSetId(int scope, String id) { answers.add(scope + ":" + id); }
            @Override public void onFailureGetAppSetId(int code, String message) { answers.add("failed " + code); }
        };

        NXPDevice.queryAppSetId(RuntimeEnvironment.getApplication(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        NXPDevice.queryAppSetId(RuntimeEnvironment.getApplication(), listener);

        assertEquals(2, answers.size());
        assertFalse(NXPDevice.INSTANCE.getAppSetId().isEmpty());
        assertEquals("1:" + NXPDevice.INSTANCE.getAppSetId(), answers.get(0));
        assertEquals(answers.get(0), answers.get(1));
    }
}
