// Stand-in for the Play Games Input SDK (com.google.android.libraries.play.games.inputmapping.datamodel): the groups active in one game situation.
package com.google.android.libraries.play.games.inputmapping.datamodel;

import java.util.List;

public class InputContext {
    private final String label;
    private final InputIdentifier inputContextId;
    private final List<InputGroup> inputGroups;

    private InputContext(String label, InputIdentifier inputContextId, List<InputGroup> inputGroups) {
        this.label = label;
        this.inputContextId = inputContextId;
        this.inputGroups = inputGroups;
    }

    public static InputContext create(String label, InputIdentifier inputContextId, List<InputGroup> inputGroups) {
        return new InputContext(label, inputContextId, inputGroups);
    }
}
