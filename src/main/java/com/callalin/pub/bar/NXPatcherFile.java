package com.callalin.pub.bar;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One file of a patch list entry: {"resource_path", "size", "hash", "group"}. The file is fetched
 * from baseUrl + "/" + resource_path and lands at resource_path under the file root.
 */
abstract class NXPatcherFile implements Serializable {

    enum FileState {
        NeedResourceDownload,
        NeedBDiffDownload,
        NeedDecodingPatch,
        Completed,
        DownloadFail
    }

    private final String _path;
    private final String _groupName;
    private final String _hash;
    private final String _url;
    private final long _size;
    private long _downloaded;
    private NXBDiffFile _bdiffFile;
    private FileState _fileState = FileState.NeedResourceDownload;

    /**
     * A missing group puts the file in the default group.
     */
    NXPatcherFile(String baseUrl, JSONObject data) {
        _path = data.optString("resource_path");
        _groupName = data.optString("group", NXPatcher.DEFAULT_GROUP_NAME);
        _hash = data.optString("hash");
        _size = data.optLong("size");
        _url = baseUrl + "/" + _path;
    }

    String getPath() {
        return _path;
    }

    String getGroupName() {
        return _groupName;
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

    /**
     * Path of the file below its group's temp folder.
     */
    String getTempFilePath() {
        return _path;
    }

    long getDownloaded() {
        return _downloaded;
    }

    void setDownloaded(long downloaded) {
        _downloaded = downloaded;
    }

    NXBDiffFile getBDiffFile() {
        return _bdiffFile;
    }

    void setBDiffFile(NXBDiffFile bdiffFile) {
        _bdiffFile = bdiffFile;
    }

    FileState getFileState() {
        return _fileState;
    }

    void setFileState(FileState fileState) {
        _fileState = fileState;
    }
}
