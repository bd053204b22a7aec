// Stand-in for the Play Games Input SDK (com.google.android.libraries.play.games.inputmapping.datamodel): keys and mouse actions bound to an action.
package com.google.android.libraries.play.games.inputmapping.datamodel;

import java.util.List;

public class InputControls {
    private final List<Integer> keycodes;
    private final List<Integer> mouseActions;

    private InputControls(List<Integer> keycodes, List<Integer> mouseActions) {
        this.keycodes = keycodes;
        this.mouseActions = mouseActions;
    }

    public static InputControls create(List<Integer> keycodes, List<Integer> mouseActions) {
        return new InputControls(keycodes, mouseActions);
    }

    public List<Integer> keycodes() {
        return keycodes;
    }

    public List<Integer> mouseActions() {
        return mouseActions;
    }
}
