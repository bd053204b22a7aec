/*
 * Holds one patch's manifest and works out what still has to be downloaded. The constructor reads
 * the patch version, the manifest URL and the binary-diff manifest URLs, keyed by the installed
 * version each diff starts from. downloadPatchData then fetches the manifest. It filters the
 * resources by the configured language, texture format and quality level, and files them into
 * _files by group. When xdelta is available, it also fetches diff manifests for groups whose
 * installed patch version has one. downloadEveResourceData adds one more group from a separate
 * service call, analyze compares the grouped entries with local files to fill _downloadTargetFiles
 * and the counters, and validate rechecks installed resources.
 */
package com.callalin.pub.bar;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked") abstract class NXPatcherPatch implements Serializable {
    private static final String NXPatchPatchKeyBinaryDiffDataUrl = "bdiff_path";
    private static final String NXPatchPatchKeyCount = "count";
    private static final String NXPatchPatchKeyPatchDataUrl = "resource_path";
    private static final String NXPatchPatchKeyPatchVersion = "patch_version";
    private static final String NXPatchPatchKeyResources = "resources";
    private static final String NXPatchPatchKeySize = "size";

    private static final String CATEGORY_GROUP = "group";
    private static final String CATEGORY_LANG = "lang";
    private static final String CATEGORY_ENCODING_TYPE = "texture_encode_type";
    private static final String CATEGORY_QUALITY_LEVEL = "texture_quality_level";

    /**
     * Suffix stripped from diff resource paths so that they match the path keys of the full files
     * they patch.
     */
    private static final String XD3EXETENSION = ".xd3";

    private int _evePatchVersion;

    /**
     * Maps a group name to that group's files, keyed by each file's path; setPatchData rebuilds
     * it, and analyze and validate walk it.
     */
    private Map<String, Map<String, NXPatcherFile>> _files = new HashMap<>();
    /**
     * Filled by analyze with every checked file whose state is not Completed, keyed by path.
     */
    private Map<String, NXPatcherFile> _downloadTargetFiles = new HashMap<>();

    private List<String> _sortedDownloadFiles = new ArrayList<>();

    /**
     * Names accepted by hasGroup; the default and EVE group names are added on the first
     * setGroupCategoryList call, then the manifest's own groups.
     */
    private List<String> _groupList = new ArrayList<>();

    /**
     * _totalSize and _fileCount are set twice: setPatchData counts only the default group, then
     * analyze recounts them over the groups it is given.
     */
    private long _totalSize = 0;

    private int _fileCount = 0;

    private int _downloadedFileCount = 0;
    private long _downloadedSize  = 0;

    private int _patchVersion;
    private String _patchDataUrl;
    private String _patchFileBaseUrl;

    /**
     * Both maps are keyed by the installed patch version a diff applies to; the second holds each
     * diff URL cut at its last '/'.
     */
    private Map<Integer, String> _bdiffDataUrl = new HashMap<>();
    private Map<Integer, String> _bdiffFileBaseUrl = new HashMap<>();

    /**
     * A missing key throws JSONException, which is printed and leaves the later fields unset; for
     * example, with no bdiff_path key no diff URL is stored.
     */
    NXPatcherPatch(Context context,  JSONObject data) {
        try {
            _patchVersion = data.getInt(NXPatchPatchKeyPatchVersion);
            _patchDataUrl = data.getString(NXPatchPatchKeyPatchDataUrl);

            if (_patchDataUrl != null && _patchDataUrl.length() > 0) {
                // The base URL is everything before the last '/', e.g. "a/b/patch.json" gives
                // "a/b"; a URL with no '/' makes substring throw an unchecked exception that this
                // catch does not handle.
                _patchFileBaseUrl = _patchDataUrl.substring(0, _patchDataUrl.lastIndexOf("/"));
            }

            JSONArray bdiffArray = data.getJSONArray(NXPatchPatchKeyBinaryDiffDataUrl);
            if (bdiffArray != null){
                for (int j = 0; j < bdiffArray.length(); j++) {
                    JSONObject bdiffObject = bdiffArray.getJSONObject(j);
                    // Each object maps version strings to diff manifest URLs, e.g. {"98":
                    // "c/d/98.json"} stores 98 with that URL and base "c/d"; a non-numeric key
                    // makes parseInt throw NumberFormatException.
                    Iterator<?> keys = bdiffObject.keys();

                    while ((keys != null) && keys.hasNext()){
                        String nextKey = keys.next().toString();
                        String bdiffDataUrlValue = bdiffObject.getString(nextKey);
                        String bdiffFileBaseUrlValue =  bdiffDataUrlValue.substring(0, bdiffDataUrlValue.lastIndexOf("/"));

                        _bdiffDataUrl.put(Integer.parseInt(nextKey), bdiffDataUrlValue);
                        _bdiffFileBaseUrl.put(Integer.parseInt(nextKey), bdiffFileBaseUrlValue);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public String toString(){
        return _patchVersion + " : " + _patchDataUrl;
    }

    /**
     * Returns null for null input; otherwise each element is converted with optString, in order.
     */
    private List<String> fromJsonArrayToStringArray(JSONArray JsonArray){
        if (JsonArray == null) {
            return null;
        }

        List<String> array = new ArrayList<>();

        for(int i = 0; i < JsonArray.length(); i++) {
            array.add(JsonArray.optString(i));
        }
        return array;
    }

    /**
     * Returns whether any version in the map has a diff URL. It also marks every version without
     * one as finished (true), so the completion check in setBDiffData waits only for versions that
     * send a request. Example: {97:false, 98:false} with a URL only for 98 becomes {97:true,
     * 98:false} and returns true.
     */
    private boolean hasBDiffURL(Map<Integer, Boolean> map) {
        boolean hasBDiffUrl = false;
        Set<Integer> keys = map.keySet();

        for (Integer key : keys) {
            if (_bdiffDataUrl.containsKey(key)) {
                hasBDiffUrl = true;
                continue;
            }
            map.put(key, true);
        }

        return hasBDiffUrl;
    }

    /**
     * Adds to the group's existing map or creates one; a second file with the same path in the
     * same group replaces the first.
     */
    private void putFileIntoGroup(NXPatcherFile file, String groupName){
        Map<String, NXPatcherFile> groupFileMap = _files.get(groupName);

        if (groupFileMap == null){
            groupFileMap = new HashMap<>();
        }
        groupFileMap.put(file.getPath(), file);
        _files.put(groupName, groupFileMap);
    }

    /**
     * Both names are resolved inside the group's temp download folder, so the file only changes
     * name and stays in place.
     */
    private void renameTempFile(Context context, String groupName, String oldName, String newName) {
        NXFileManager.renameFile(NXFileManager.getTempFileDownloadPath(context, NXFileManager.pathCombine(groupName, oldName)).getAbsolutePath(),
                NXFileManager.getTempFileDownloadPath(context, NXFileManager.pathCombine(groupName, newName)).getAbsolutePath());
    }

    /**
     * Collects the installed patch version of each group in _files, skipping versions of 0 or
     * less. It requests the diff manifest for each version that has a URL and calls the handler
     * when every such request has answered.
     */
    private void setBDiffData(final Context context, final CompleteDownloadBDiffDataHandler handler) {
        Map<Integer, Boolean> versionMap = new HashMap<Integer, Boolean>();
        Set<String> keys = _files.keySet();

        for (String key : keys) {
            int patchVersion = NXSystemInfo.getPatchVersion(context, key);

            if(patchVersion > 0){
                versionMap.put(patchVersion, false);
            }
        }

        // With no diff URL at all the handler is called at once; the loop below then finds no
        // version with a URL and sends nothing.
        if (hasBDiffURL(versionMap) == false) {
            handler.onComplete(null);
        }

        for (final Integer version : versionMap.keySet()) {

            if (_bdiffDataUrl.containsKey(version)) {
                NXNetwork.sendRequest(context, NXNetwork.Methods.GET, _bdiffDataUrl.get(version), null, new NXNetwork.CompleteHandler() {
                    @Override
                    public void onResult(NXResponse response) {
                        NXPatcher.Error error = NXPatcher.Error.build(context,  response.getStatus(), response.getError());
                        JSONObject result = response.getData();

                        // Diff data is applied only on a successful response; files of a version
                        // whose request failed stay plain full downloads.
                        if (error == null){
                            setBDiffDataToFiles(context, version, result);
                        }

                        // 403 error 일경우 사용할 수 없는 상태가 아니기 때문에 오류로 처리 하지 않습니다.
                        if (response.getStatus() == 403){
                            error = null;
                        }

                        // The handler fires only once every entry in versionMap is true; the error
                        // it gets is that of the response completing last.
                        synchronized (this) {
                            versionMap.put(version, true);

                            boolean isDone = true;
                            for (boolean value : versionMap.values()) {
                                if(value == false || isDone == false){
                                    isDone = false;
                                    break;
                                }
                            }
                            if(isDone){
                                handler.onComplete(error);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Attaches a diff to each file whose path, with ".xd3" removed, appears in the diff resources,
     * in every group whose installed patch version equals version. It sets that file to
     * NeedBDiffDownload so analyze takes the diff branch for it.
     */
    private void setBDiffDataToFiles(Context context, Integer version, JSONObject JsonBDiffData) {
        try {
            JSONArray resources = JsonBDiffData.getJSONArray(NXPatchPatchKeyResources);
            String bdiffBaseUrl = _bdiffFileBaseUrl.get(version);
            Set<String> keys = _files.keySet();
            for (String key : keys) {
                int patchVersion = NXSystemInfo.getPatchVersion(context, key);

                if (version == patchVersion) {
                    Map<String, NXPatcherFile> groupFileMap = _files.get(key);

                    if (resources != null){
                        for(int resourcesCount = 0; resourcesCount < resources.length(); ++resourcesCount){
                            JSONObject resource = resources.getJSONObject(resourcesCount);
                            // e.g. "img/a.png.xd3" becomes "img/a.png", the key used in the group
                            // map; replace removes every occurrence of the suffix.
                            String resourcePath = resource.getString("resource_path").replace(XD3EXETENSION, "");
                            if (groupFileMap.get(resourcePath) != null){
                                NXBDiffFile file = new NXBDiffFile(bdiffBaseUrl, resource);
                                NXPatcherFile result = groupFileMap.get(resourcePath);
                                result.setBDiffFile(file);
                                result.setFileState(NXPatcherFile.FileState.NeedBDiffDownload);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Group names from category.group are appended without removing duplicates, and other category
     * keys are ignored.
     */
    private void setGroupCategoryList(JSONObject data) {
        if (_groupList.isEmpty()){
            _groupList.add(NXPatcher.DEFAULT_GROUP_NAME);
            _groupList.add(NXPatcher.EVE_RESOURCE_GROUP_NAME);
        }

        JSONObject category = data.optJSONObject("category");
        if (category != null) {
            Iterator<String> keys = category.keys();

            while(keys.hasNext()) {
                String key = keys.next();

                if (key.equals(CATEGORY_GROUP)) {
                    JSONArray arrayGroupList = category.optJSONArray(key);

                    if (arrayGroupList != null && arrayGroupList.length() > 0) {
                        List<String> groupList = fromJsonArrayToStringArray(arrayGroupList);
                        _groupList.addAll(groupList);
                    }
                }
            }
        }
    }

    /**
     * Returns true only if the manifest's patch_version, read as a string and parsed, equals the
     * constructor's version. On a mismatch the stored patch data is deleted and false is returned,
     * which downloadPatchData reports as a failure.
     */
    private boolean setPatchData(Context context, JSONObject JsonPatchData) {
        try {
            // 패치 정보와 패치 버전이 일치하는지 확인.
            int checkPatchVersion = Integer.parseInt(JsonPatchData.getString(NXPatchPatchKeyPatchVersion));
            if (checkPatchVersion == _patchVersion) {
                _fileCount = 0;
                _totalSize = 0;

                JSONArray array = JsonPatchData.getJSONArray(NXPatchPatchKeyResources);

                setGroupCategoryList(JsonPatchData);

                // Clearing drops every group, the EVE group included, so entries from
                // downloadEveResourceData remain only if it runs after this.
                _files.clear();

                NXPatcher.Config config = NXPatcher.getConfig();

                String nationCode = config.getLanguage();
                String textureType = config.getTextureFormat();
                int textureQualityLevel = config.getQualityLevel();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject dataJSON = array.getJSONObject(i);

                    // A resource is kept only if each category it declares matches the config. A
                    // missing lang or encode type, or a quality level of 0, means it applies to
                    // all. Example: with config quality 2, levels 0 and 2 are kept and level 3 is
                    // skipped.
                    String binaryCode = dataJSON.optString(CATEGORY_LANG, null);
                    if (binaryCode != null && !binaryCode.equals(nationCode)) {
                        continue;
                    }

                    String encodingType = dataJSON.optString(CATEGORY_ENCODING_TYPE, null);
                    if (encodingType != null && !encodingType.equals(textureType)) {
                        continue;
                    }

                    int qualityLevel = dataJSON.optInt(CATEGORY_QUALITY_LEVEL, 0);
                    if (qualityLevel != 0 && qualityLevel != textureQualityLevel) {
                        continue;
                    }

                    NXPatcher.File file = new NXPatcher.File(_patchFileBaseUrl, dataJSON);

                    String groupName = file.getGroupName();
                    // Only default-group files add to the totals here; analyze later recounts over
                    // the requested groups.
                    if (groupName.equals(NXPatcher.DEFAULT_GROUP_NAME)) {
                        _fileCount++;
                        _totalSize += file.getSize();
                    }
                    putFileIntoGroup(file, groupName);
                }
                return true;
            } else {
                NXFileManager.deletePatchData(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * These getters return the live collections rather than copies, so callers see later changes
     * made by setPatchData and analyze.
     */
    Map getFiles(){
        return _files;
    }

    List<String> getSortedDownloadFiles(){
        return _sortedDownloadFiles;
    }

    Map getDownloadTargetFiles(){
        return _downloadTargetFiles;
    }

    int getDownloadedFileCount(){
        return _downloadedFileCount;
    }

    long getDownloadedSize(){
        return _downloadedSize;
    }

    int getTotalCount(){
        return _fileCount;
    }

    long getTotalSize(){
        return _totalSize;
    }

    int getPatchVersion(){
        return _patchVersion;
    }

    int getEvePatchVersion(){
        return _evePatchVersion;
    }

    String getPatchFileBaseUrl(){
        return _patchFileBaseUrl;
    }

    /**
     * Resets the counters and targets, then classifies every file of each requested group. A file
     * is either already present, a diff to resume or apply, or a full download to resume. Progress
     * is reported per file against the total across requested groups, and onComplete receives the
     * bytes already on disk.
     */
    void analyze(Context context, Set<String> patchGroupSet, boolean checkHash, IAnalyzeProgressHandler handler){
        _downloadTargetFiles.clear();

        _downloadedFileCount = 0;
        _downloadedSize = 0;

        Map<String, String> resourceDataHash = NXFileManager.loadPatchFilesHash(context);
        _fileCount = 0;
        _totalSize = 0;

        int totalCheckFileCount = 0;
        for (String groupName : patchGroupSet) {
            if (_files.containsKey(groupName)) {
                totalCheckFileCount += _files.get(groupName).size();
            }
        }

        for (String groupName : patchGroupSet) {
            NXLog.i("Analyze group: " + groupName);

            Map<String, NXPatcherFile> groupFiles = _files.get(groupName);
            if (groupFiles == null || groupFiles.isEmpty()){
                continue;
            }

            for (String key : groupFiles.keySet()) {
                NXPatcherFile newFile = groupFiles.get(key);
                String oldFileHash = resourceDataHash.get(key);

                if (newFile != null) {
                    _fileCount++;
                    _totalSize += newFile.getSize();

                    // Because && binds tighter than ||, a file counts as done in two cases. Either
                    // hash checking is off, the stored hash matches and the file exists, or the
                    // file passes the hash-checked existence test.
                    if (!checkHash && newFile.getHash().equals(oldFileHash) && NXFileManager.fileExistsOnLocal(context, newFile, false)
                            || NXFileManager.fileExistsOnLocal(context, newFile, true)) {
                        _downloadedSize += newFile.getSize();
                        _downloadedFileCount++;
                        newFile.setFileState(NXPatcherFile.FileState.Completed);
                    } else {
                        // The diff branch also needs the old file in the resource folder, since
                        // the diff is decoded against it.
                        if (newFile.getFileState() == NXPatcherFile.FileState.NeedBDiffDownload
                                && NXFileManager.fileExistsOnResourcePath(context, newFile, false)) {
                            // Swaps the full size added above for the diff size: a 10,000-byte
                            // file with a 1,200-byte diff adds 10,000, then -8,800, a net 1,200.
                            _totalSize += (newFile.getBDiffFile().getSize() - newFile.getSize());

                            String newFileHash = newFile.getBDiffFile().getTempFilePath() + ".nx";
                            // A partial download saved under the hash name is renamed to the name
                            // getFileSizeInTemp reads, so its saved bytes count as downloaded and
                            // the download can resume.
                            renameTempFile(context, newFile.getGroupName(), newFile.getBDiffFile().getHash() + ".nx", newFileHash);
                            long fileSize = NXFileManager.getFileSizeInTemp(context, newFile.getGroupName(), newFileHash);

                            newFile.getBDiffFile().setDownloaded(fileSize);
                            _downloadedSize += newFile.getBDiffFile().getDownloaded();

                            // Only a fully downloaded diff is decoded; a partial one stays in the
                            // target list.
                            if (((newFile.getBDiffFile().getSize() - newFile.getBDiffFile().getDownloaded()) == 0)) {
                                // 파일의 다운로드가 완료되었다면 temp 영역에 nx파일이 존재하는지 확인한다.
                                if (NXFileManager.xd3FileExists(context, newFile)) {
                                    // xd3 파일을 디코딩 하기 위해서 temp 영역에 존재하는 파일을 지음니다.
                                    NXFileManager.deleteTempFile(context, NXFileManager.pathCombine(newFile.getGroupName(), newFile.getPath()));

                                    // 디코딩에 성공했다면 해당 파일을 resource 영역으로 이동해줍니다.
                                    if (NXFileManager.xdelta3Decoding(context, newFile)) {
                                        newFile.setFileState(NXPatcherFile.FileState.Completed);
                                        _downloadedFileCount++;

                                        NXFileManager.moveTempFileToResource(context, newFile.getGroupName(), newFile.getPath());
                                    } else {
                                        // If decoding fails, the diff's bytes are taken back out
                                        // of the downloaded total and both temp files are deleted,
                                        // so the diff downloads again from zero.
                                        _downloadedSize = _downloadedSize - newFile.getBDiffFile().getDownloaded();
                                        newFile.getBDiffFile().setDownloaded(0);

                                        NXFileManager.deleteTempFile(context, NXFileManager.pathCombine(newFile.getGroupName(), newFile.getBDiffFile().getPath()));
                                        NXFileManager.deleteTempFile(context, NXFileManager.pathCombine(newFile.getGroupName(), newFile.getPath()));
                                    }
                                }
                            }
                        } else {
                            String newFileHash = newFile.getTempFilePath() + ".nx";
                            renameTempFile(context, newFile.getGroupName(), newFile.getHash() + ".nx", newFileHash);
                            long fileSize = NXFileManager.getFileSizeInTemp(context, newFile.getGroupName(), newFileHash);

                            NXLog.d("getFileSizeInTemp = " + fileSize);

                            newFile.setDownloaded(fileSize);
                            _downloadedSize += newFile.getDownloaded();

                            // Every file reaching this branch becomes a full download, and its
                            // diff is dropped so later steps ignore it.
                            newFile.setFileState(NXPatcherFile.FileState.NeedResourceDownload);
                            newFile.setBDiffFile(null);
                        }
                        if (newFile.getFileState() != NXPatcherFile.FileState.Completed) {
                            _downloadTargetFiles.put(key, newFile);
                        }
                    }
                }

                // current is _fileCount, which advances once per non-null file checked.
                if(handler != null){
                    handler.onProgress(_fileCount, totalCheckFileCount);
                }
            }
        }

        if(handler != null){
            handler.onComplete(_downloadedSize);
        }
    }

    /**
     * Returns false for a null or empty set, or for any group missing from _groupList; both passes
     * check this. With checkHash, a present file that fails the hash check is deleted and the
     * result becomes false. Without checkHash, a missing file makes it false. With checkHash on, a
     * missing file leaves the result unchanged.
     */
    boolean validate(@NonNull Context context, Set<String> patchGroupSet, boolean checkHash, IValidateProgressHandler handler){
        if (patchGroupSet == null || patchGroupSet.isEmpty()) {
            return false;
        }

        int totalCount = 0;
        int checkedCount = 0;
        boolean isValidate = true;

        for (String group : patchGroupSet) {
            if (hasGroup(group) == false) {
                return false;
            }
            Map<String, NXPatcherFile> groupFiles = _files.get(group);
            if (groupFiles != null && !groupFiles.isEmpty()) {
                totalCount += groupFiles.size();
            }
        }

        for (String groupName : patchGroupSet) {
            if(hasGroup(groupName) == false){
                return false;
            }
            Map<String, NXPatcherFile> groupFiles = _files.get(groupName);
            if (groupFiles == null || groupFiles.isEmpty()){
                continue;
            }

            for (String key : groupFiles.keySet()) {
                NXPatcherFile newFile = groupFiles.get(key);

                if (NXFileManager.fileExistsOnResourcePath(context, newFile, false)) {
                    if(checkHash) {
                        if (NXFileManager.fileExistsOnResourcePath(context, newFile, true) == false){
                            NXFileManager.deleteResourceFile(context, newFile.getPath());
                            isValidate = false;
                        }
                    }
                } else if (!checkHash) {
                    isValidate = false;
                }
                if(handler != null){
                    handler.onProgress(++checkedCount, totalCount);
                }
            }
        }
        return isValidate;
    }

    /**
     * Requests static resources from the patch service, tags each one with the EVE group name and
     * adds it to _files. The handler gets the built error, or null when resource_path is JSON
     * null.
     */
    public void downloadEveResourceData(final Context context, final CompleteDownloadPatchDataHandler handler) {
        final NXPatcherPatch patcherPatch = this;
        NXRequest request = new NXRequest<>(context, NXService.PATCH, NXServiceAPIPatch.STATIC_RESOURCE, NXNetwork.Methods.POST, new NXRequest.EveResourceDownloadBody(), response -> {
            NXPatcher.Error error = NXPatcher.Error.build(context, response.getStatus(), response.getError());
            if (error == null){
                JSONObject result = response.getData();

                try {
                    // resources is read before resource_path is checked, so a response without it
                    // throws; the catch then lets the handler run with a null error.
                    JSONArray resources = result.getJSONArray(NXPatchPatchKeyResources);

                    String evePatchFileBaseUrl;
                    if (result.isNull(NXPatchPatchKeyPatchDataUrl)) {
                        NXLog.e("Not found download url for EVE resource!");
                        handler.onComplete(null);
                        return;
                    }

                    patcherPatch._evePatchVersion = result.getInt(NXPatchPatchKeyPatchVersion);

                    final String resourcePath = result.getString(NXPatchPatchKeyPatchDataUrl);

                    // A trailing '/' is dropped, e.g. "x/y/" becomes "x/y", before it is used as
                    // the base URL.
                    if (resourcePath.charAt(resourcePath.length() - 1) == '/') {
                        evePatchFileBaseUrl = resourcePath.substring(0, resourcePath.length() - 1);
                    } else {
                        evePatchFileBaseUrl = resourcePath;
                    }

                    for (int i = 0; i < resources.length(); i++) {
                        JSONObject resource = resources.getJSONObject(i);

                        // The group is written into the JSON before the File is built, so
                        // getGroupName matches the group the file is filed under.
                        resource.put(CATEGORY_GROUP, NXPatcher.EVE_RESOURCE_GROUP_NAME);
                        NXPatcher.File file = new NXPatcher.File(evePatchFileBaseUrl, resource);
                        patcherPatch.putFileIntoGroup(file, NXPatcher.EVE_RESOURCE_GROUP_NAME);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            handler.onComplete(error);
        });
        request.execute(context.getApplicationContext());
    }

    /**
     * Calls run in a fixed order: fetch the manifest, apply it with setPatchData, then run
     * setBDiffData only when xdelta is available. The handler gets the first failure of this
     * chain, or the diff step's result.
     */
    void downloadPatchData(final Context context,  final CompleteDownloadPatchDataHandler handler) {
        NXNetwork.sendRequest(context, NXNetwork.Methods.GET, _patchDataUrl, null, new NXNetwork.CompleteHandler() {
            @Override
            public void onResult(NXResponse response) {
                NXPatcher.Error error = NXPatcher.Error.build(context, response.getStatus(), response.getError());

                if (error == null){
                    JSONObject result = response.getData();

                    if(setPatchData(context, result) == false){
                        handler.onComplete(NXPatcher.Error.createPatchDataFailed());
                        return;
                    }
                    if (NXPatcher.isXDeltaAvailable()) {
                        setBDiffData(context, new CompleteDownloadBDiffDataHandler() {
                            @Override
                            public void onComplete(NXPatcher.Error e) {
                                NXLog.d("Set BDiff Data Complete.");
                                handler.onComplete(e);
                            }
                        });
                    } else {
                        handler.onComplete(null);
                    }
                }else {
                    handler.onComplete(error);
                }
            }
        });
    }

    /**
     * A linear scan of _groupList that returns false until setGroupCategoryList has filled the
     * list.
     */
    boolean hasGroup(String groupName){
        if (_groupList.isEmpty() != true) {
            for (String key : _groupList) {
                if (groupName.equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    interface CompleteDownloadPatchDataHandler {
        void onComplete(NXPatcher.Error error);
    }

    interface CompleteDownloadBDiffDataHandler {
        void onComplete(NXPatcher.Error error);
    }

    /**
     * onProgress receives the files checked so far and the total across the requested groups;
     * onComplete receives the bytes already present.
     */
    interface IAnalyzeProgressHandler{
        void onProgress(int current, int total);
        void onComplete(long downloadedSize);
    }

    interface IValidateProgressHandler{
        void onProgress(int current, int total);
    }
}
