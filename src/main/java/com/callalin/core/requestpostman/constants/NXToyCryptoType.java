package com.callalin.core.requestpostman.constants;

/**
 * Body/npparams cipher of a Bolt request; the values follow
 * {@code com.callalin.core_ktx.core.networking.NXPCryptoType}.
 */
public enum NXToyCryptoType {
    NONE(0),
    COMMON(1),
    PRIVATE(2),
    NXCOMSIGNUP(3);

    private final int value;

    NXToyCryptoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
