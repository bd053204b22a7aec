package com.callalin.pub.bar;

/**
 * APIs of the patch service.
 */
enum NXServiceAPIPatch implements NXServiceAPI {
    STATIC_VERSION_CEHCK("version"),
    GROUP("group"),
    SDK_CONFIG("sdk_config"),
    STATIC_RESOURCE("static_resource");

    private final String _path;

    NXServiceAPIPatch(String path) {
        _path = path;
    }

    @Override
    public String toString() {
        return _path;
    }
}
