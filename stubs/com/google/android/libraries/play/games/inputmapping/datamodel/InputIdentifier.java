// Stand-in for the Play Games Input SDK (com.google.android.libraries.play.games.inputmapping.datamodel): a versioned id.
package com.google.android.libraries.play.games.inputmapping.datamodel;

public class InputIdentifier {
    private final String versionString;
    private final long uniqueId;

    private InputIdentifier(String versionString, long uniqueId) {
        this.versionString = versionString;
        this.uniqueId = uniqueId;
    }

    public static InputIdentifier create(String versionString, long uniqueId) {
        return new InputIdentifier(versionString, uniqueId);
    }

    public String versionString() {
        return versionString;
    }

    public long uniqueId() {
        return uniqueId;
    }
}
