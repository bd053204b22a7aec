package kr.co.callalin.toy.listener;

import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The result listener the game and the SDK's screens hand to NPAccount's calls. It is also a
 * request listener, so a server result can be handed on as it is.
 */
public interface NPListener extends NXToyRequestListener {
    void onResult(NXToyResult result);

    @Override
    default void onComplete(NXToyResult result) {
        onResult(result);
    }
}
