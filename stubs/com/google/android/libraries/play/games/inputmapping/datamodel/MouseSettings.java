// Stand-in for the Play Games Input SDK (com.google.android.libraries.play.games.inputmapping.datamodel): mouse options.
package com.google.android.libraries.play.games.inputmapping.datamodel;

public class MouseSettings {
    private final boolean allowMouseSensitivityAdjustment;
    private final boolean invertMouseMovement;

    private MouseSettings(boolean allowMouseSensitivityAdjustment, boolean invertMouseMovement) {
        this.allowMouseSensitivityAdjustment = allowMouseSensitivityAdjustment;
        this.invertMouseMovement = invertMouseMovement;
    }

    public static MouseSettings create(boolean allowMouseSensitivityAdjustment, boolean invertMouseMovement) {
        return new MouseSettings(allowMouseSensitivityAdjustment, invertMouseMovement);
    }
}
