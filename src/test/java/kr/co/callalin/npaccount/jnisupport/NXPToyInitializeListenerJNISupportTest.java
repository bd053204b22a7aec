package kr.co.callalin.npaccount.jnisupport;

import static org.junit.Assert.assertEquals;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import kr.co.callalin.npaccount.NPAccountGame;
import kr.co.callalin.npaccount.auth.result.NXPToyInitialInfoResult;

@RunWith(RobolectricTestRunner.class)
public class NXPToyInitializeListenerJNISupportTest {

    @Test
    public void theInitializeResultReachesTheEngineOnceAsJson() {
        NPAccountGame.received("NXPToyInitializeListenerJNISupport.OnResult");
        NXPToyInitializeListenerJNISupport listener = new NXPToyInitializeListenerJNISupport(7);
        listener.setIsNeedFree(true);

        listener.onResult(new NXPToyInitialInfoResult(5002, "invalid service", "missing x-toy-service-id"));
        listener.onResult(new NXPToyInitialInfoResult(0, "", ""));

        assertEquals(Collections.singletonList("NXPToyInitializeListenerJNISupport.OnResult 7 "
                        + "{\"errorCode\":5002,\"errorText\":\"invalid service\",\"errorDetail\":\"missing x-toy-service-id\",\"requestTag\":"
                        + NXToyRequestTag.EnterToy.getValue() + "}"),
                NPAccountGame.received("NXPToyInitializeListenerJNISupport.OnResult"));
    }
}
