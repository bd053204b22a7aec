package com.callalin.pub.bar;

/**
 * Services of the patch API; the path is the first segment of a service URL (NXRequest.makeUrl).
 */
enum NXService {
    PATCH("patch");

    private final String _path;

    NXService(String path) {
        _path = path;
    }

    String getPath() {
        return _path;
    }
}
