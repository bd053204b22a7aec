package com.callalin.platform.ui.auth.history;

/**
 * The screens of the login-history dialog: the request to agree, the list, the exposure on/off and
 * delete confirmations, and the exposure hint. The value travels in the dialog's arguments.
 */
public enum NXPLoginHistoryAlertType {
    AGREE(0),
    LIST(1),
    TURNON(2),
    TURNOFF(3),
    DELETE(4),
    QUESTION(5);

    private final int value;

    NXPLoginHistoryAlertType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NXPLoginHistoryAlertType convertIntAlertTypeToEnumAlertType(int value) {
        for (NXPLoginHistoryAlertType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return AGREE;
    }
}
