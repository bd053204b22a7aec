// Stand-in for the Play Games Input SDK (com.google.android.libraries.play.games.inputmapping): the entry point (also probed by Class.forName).
package com.google.android.libraries.play.games.inputmapping;

import android.app.Activity;

public final class Input {
    private static final InputMappingClient CLIENT = new InputMappingClient();

    private Input() {
    }

    public static InputMappingClient getInputMappingClient(Activity activity) {
        return CLIENT;
    }
}
