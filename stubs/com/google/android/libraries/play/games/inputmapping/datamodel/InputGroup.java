// Stand-in for the Play Games Input SDK (com.google.android.libraries.play.games.inputmapping.datamodel): a labelled group of actions.
package com.google.android.libraries.play.games.inputmapping.datamodel;

import java.util.List;

public class InputGroup {
    private final String groupLabel;
    private final List<InputAction> inputActions;
    private final InputIdentifier inputGroupId;
    private final int inputRemappingOption;

    private InputGroup(String groupLabel, List<InputAction> inputActions, InputIdentifier inputGroupId, int inputRemappingOption) {
        this.groupLabel = groupLabel;
        this.inputActions = inputActions;
        this.inputGroupId = inputGroupId;
        this.inputRemappingOption = inputRemappingOption;
    }

    public static InputGroup create(String groupLabel, List<InputAction> inputActions, InputIdentifier inputGroupId, int inputRemappingOption) {
        return new InputGroup(groupLabel, inputActions, inputGroupId, inputRemappingOption);
    }

    public String groupLabel() {
        return groupLabel;
    }

    public List<InputAction> inputActions() {
        return inputActions;
    }

    public InputIdentifier inputGroupId() {
        return inputGroupId;
    }

    public int inputRemappingOption() {
        return inputRemappingOption;
    }
}
