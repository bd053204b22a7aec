// Stand-in for the Play Games Input SDK (com.google.android.libraries.play.games.inputmapping.datamodel): one game action and its controls.
package com.google.android.libraries.play.games.inputmapping.datamodel;

public class InputAction {
    private final String actionLabel;
    private final InputControls inputControls;
    private final InputIdentifier inputActionId;
    private final int inputRemappingOption;

    private InputAction(String actionLabel, InputControls inputControls, InputIdentifier inputActionId, int inputRemappingOption) {
        this.actionLabel = actionLabel;
        this.inputControls = inputControls;
        this.inputActionId = inputActionId;
        this.inputRemappingOption = inputRemappingOption;
    }

    public static InputAction create(String actionLabel, InputControls inputControls, InputIdentifier inputActionId, int inputRemappingOption) {
        return new InputAction(actionLabel, inputControls, inputActionId, inputRemappingOption);
    }

    public String actionLabel() {
        return actionLabel;
    }

    public InputIdentifier inputActionId() {
        return inputActionId;
    }

    public int inputRemappingOption() {
        return inputRemappingOption;
    }

    /** No remapping happens here, so these are the controls the game gave. */
    public InputControls remappedInputControls() {
        return inputControls;
    }
}
