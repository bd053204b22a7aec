package com.callalin.pub.bar;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A delta (VCDIFF, ".xd3") that turns the installed file into the new one; an entry of a bdiff
 * list: {"resource_path", "size", "hash"}.
 */
class NXBDiffFile implements Serializable {
    private final String _path;
    private final String _hash;
    private final String _url;
    private final long _size;
    private long _downloaded;

    NXBDiffFile(String baseUrl, JSONObject data) {
        _path = data.optString("resource_path");
        _hash = data.optString("hash");
        _size = data.optLong("size");
        _url = baseUrl + "/" + _path;
    }

    String getPath() {
        return _path;
    }

    String getHash() {
        return _hash;
    }

    long getSize() {
        return _size;
    }

    String getUrl() {
        return _url;
    }

    String getTempFilePath() {
        return _path;
    }

    long getDownloaded() {
        return _downloaded;
    }

    void setDownloaded(long downloaded) {
        _downloaded = downloaded;
    }
}
