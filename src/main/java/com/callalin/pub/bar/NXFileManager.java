package com.callalin.pub.bar;

import android.content.Context;
import android.content.SharedPreferences;

import com.davidehrmann.vcdiff.VCDiffDecoderBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Files of the patcher. Resources live at their path under the file root (Config.getFileRoot, else
 * the app's files folder); downloads go to "<root>/.nxtemp/<group>/<path>" (".nx" while partial)
 * and move to the root once their MD5 hash matches. Patch versions, file hashes and the download
 * state are kept in the preference file "nxpub_patch"; the list of files to download in the temp
 * folder.
 */
class NXFileManager {
    private static final String TEMP_FOLDER = ".nxtemp";
    private static final String DOWNLOAD_FILES = "download_files";
    private static final String PREFERENCE = "nxpub_patch";
    private static final String KEY_PATCH_VERSION = "patch_version_";
    private static final String KEY_TEMP_PATCH_VERSION = "temp_patch_version_";
    private static final String KEY_FILES_HASH = "files_hash";

    static String pathCombine(String path1, String path2) {
        return new File(path1, path2).getPath();
    }

    private static File getRoot(Context context) {
        File root = NXPatcher.getConfig().getFileRoot();
        return root != null ? root : context.getApplicationContext().getFilesDir();
    }

    private static File getTempRoot(Context context) {
        return new File(getRoot(context), TEMP_FOLDER);
    }

    private static SharedPreferences getPreferences(Context context) {
        return NXSystemInfo.getPreferences(context, PREFERENCE);
    }

    static File getTempFileDownloadPath(Context context, String relativePath) {
        return new File(getTempRoot(context), relativePath);
    }

    static File getResourceFilePath(Context context, String path) {
        return new File(getRoot(context), path);
    }

    static String getFilePath(Context context, String path) {
        return getResourceFilePath(context, path).getAbsolutePath();
    }

    static long getFileSizeInTemp(Context context, String groupName, String path) {
        File file = getTempFileDownloadPath(context, pathCombine(groupName, path));
        return file.exists() ? file.length() : 0;
    }

    static void deleteTempFile(Context context, String relativePath) {
        getTempFileDownloadPath(context, relativePath).delete();
    }

    static void deleteResourceFile(Context context, String path) {
        getResourceFilePath(context, path).delete();
    }

    static void renameFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (oldFile.exists()) {
            oldFile.renameTo(new File(newPath));
        }
    }

    static void moveTempFileToResource(Context context, String groupName, String path) {
        File temp = getTempFileDownloadPath(context, pathCombine(groupName, path));
        if (!temp.exists()) {
            return;
        }
        File resource = getResourceFilePath(context, path);
        resource.getParentFile().mkdirs();
        resource.delete();
        if (!temp.renameTo(resource)) {
            NXLog.e("Can't move " + temp + " to " + resource);
        }
    }

    static boolean fileExistsOnResourcePath(Context context, NXPatcherFile file, boolean checkHash) {
        return fileExists(getResourceFilePath(context, file.getPath()), file, checkHash);
    }

    static boolean fileExistsOnLocal(Context context, NXPatcherFile file, boolean checkHash) {
        return fileExistsOnResourcePath(context, file, checkHash);
    }

    /**
     * The downloaded temp file, else the resource file.
     */
    static boolean fileExistsOnTempAndResourcePath(Context context, NXPatcherFile file, boolean checkHash) {
        File temp = getTempFileDownloadPath(context, pathCombine(file.getGroupName(), file.getPath()));
        return fileExists(temp, file, checkHash) || fileExistsOnResourcePath(context, file, checkHash);
    }

    static boolean xd3FileExists(Context context, NXPatcherFile file) {
        return file.getBDiffFile() != null
                && getTempFileDownloadPath(context, pathCombine(file.getGroupName(), file.getBDiffFile().getPath())).exists();
    }

    /**
     * Applies the downloaded delta to the resource file; the result goes to the file's temp path and
     * counts only when its hash matches. The delta is deleted once applied.
     */
    static boolean xdelta3Decoding(Context context, NXPatcherFile file) {
        if (file.getBDiffFile() == null) {
            return false;
        }
        File source = getResourceFilePath(context, file.getPath());
        File delta = getTempFileDownloadPath(context, pathCombine(file.getGroupName(), file.getBDiffFile().getPath()));
        File target = getTempFileDownloadPath(context, pathCombine(file.getGroupName(), file.getPath()));
        try {
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                VCDiffDecoderBuilder.builder().buildSimple().decode(Files.readAllBytes(source.toPath()), Files.readAllBytes(delta.toPath()), out);
            }
        } catch (IOException e) {
            NXLog.e("Decoding failed: " + delta + " (" + e + ")");
            target.delete();
            return false;
        }
        if (!fileExists(target, file, true)) {
            NXLog.e("Decoded file has a wrong hash: " + target);
            target.delete();
            return false;
        }
        delta.delete();
        return true;
    }

    private static boolean fileExists(File file, NXPatcherFile patcherFile, boolean checkHash) {
        if (!file.isFile()) {
            return false;
        }
        return !checkHash || patcherFile.getHash().equalsIgnoreCase(md5(file));
    }

    static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static int loadPatchVersion(Context context) {
        return loadPatchVersion(context, NXPatcher.DEFAULT_GROUP_NAME);
    }

    static int loadPatchVersion(Context context, String groupName) {
        return getPreferences(context).getInt(KEY_PATCH_VERSION + groupName, 0);
    }

    static int loadTempPatchVersion(Context context) {
        return loadTempPatchVersion(context, NXPatcher.DEFAULT_GROUP_NAME);
    }

    static int loadTempPatchVersion(Context context, String groupName) {
        return getPreferences(context).getInt(KEY_TEMP_PATCH_VERSION + groupName, 0);
    }

    static boolean saveTempPatchVersion(Context context, int version) {
        return saveTempPatchVersion(context, version, NXPatcher.DEFAULT_GROUP_NAME);
    }

    static boolean saveTempPatchVersion(Context context, int version, String groupName) {
        return getPreferences(context).edit().putInt(KEY_TEMP_PATCH_VERSION + groupName, version).commit();
    }

    /**
     * Starts the downloading versions from the installed ones, so committing them keeps the groups
     * this download does not touch.
     */
    static void setTempPatchVersionAlreadyExistInPatch(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(KEY_PATCH_VERSION)) {
                String tempKey = KEY_TEMP_PATCH_VERSION + entry.getKey().substring(KEY_PATCH_VERSION.length());
                if (!preferences.contains(tempKey)) {
                    editor.putInt(tempKey, (Integer) entry.getValue());
                }
            }
        }
        editor.commit();
    }

    /**
     * The downloading versions become the installed ones.
     */
    static void commitTempPatchVersion(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(KEY_TEMP_PATCH_VERSION)) {
                editor.putInt(KEY_PATCH_VERSION + entry.getKey().substring(KEY_TEMP_PATCH_VERSION.length()), (Integer) entry.getValue());
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    /**
     * Path -> hash of the files installed by earlier patches.
     */
    static Map<String, String> loadPatchFilesHash(Context context) {
        Map<String, String> hashes = new HashMap<>();
        try {
            JSONObject json = new JSONObject(getPreferences(context).getString(KEY_FILES_HASH, "{}"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                hashes.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashes;
    }

    static void savePatchFilesHash(Context context, Map<String, String> newHashes) {
        Map<String, String> hashes = loadPatchFilesHash(context);
        hashes.putAll(newHashes);
        getPreferences(context).edit().putString(KEY_FILES_HASH, new JSONObject(hashes).toString()).commit();
    }

    /**
     * Keeps what a download run needs: the files to fetch and the sizes and count done before it.
     */
    static boolean saveDownloadFilesInfo(Context context, List<NXPatcher.File> files, long totalSize, long downloadedSize, int downloadedCount) {
        File list = getTempFileDownloadPath(context, DOWNLOAD_FILES);
        list.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(list))) {
            out.writeObject(new ArrayList<>(files));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return getPreferences(context).edit()
                .putLong(NXPatcherDownloadService.PATCH_SIZE_TOTAL, totalSize)
                .putLong(NXPatcherDownloadService.PREV_DOWNLOADED_SIZE, downloadedSize)
                .putInt(NXPatcherDownloadService.PREV_DOWNLOADED_COUNT, downloadedCount)
                .commit();
    }

    @SuppressWarnings("unchecked")
    static List<NXPatcher.File> loadDownloadFilesInfo(Context context) {
        File list = getTempFileDownloadPath(context, DOWNLOAD_FILES);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(list))) {
            return (List<NXPatcher.File>) in.readObject();
        } catch (Exception e) {
            NXLog.e("Can't load download files: " + e);
            return null;
        }
    }

    static Map<String, Object> loadPrevPatchInformation(Context context) {
        SharedPreferences preferences = getPreferences(context);
        Map<String, Object> information = new HashMap<>();
        information.put(NXPatcherDownloadService.PATCH_SIZE_TOTAL, preferences.getLong(NXPatcherDownloadService.PATCH_SIZE_TOTAL, 0));
        information.put(NXPatcherDownloadService.PREV_DOWNLOADED_SIZE, preferences.getLong(NXPatcherDownloadService.PREV_DOWNLOADED_SIZE, 0));
        information.put(NXPatcherDownloadService.PREV_DOWNLOADED_COUNT, preferences.getInt(NXPatcherDownloadService.PREV_DOWNLOADED_COUNT, 0));
        return information;
    }

    /**
     * Drops the temp files and the download state; installed resources stay.
     */
    static void deletePatchData(Context context) {
        deleteRecursive(getTempRoot(context));
        getPreferences(context).edit()
                .remove(NXPatcherDownloadService.PATCH_SIZE_TOTAL)
                .remove(NXPatcherDownloadService.PREV_DOWNLOADED_SIZE)
                .remove(NXPatcherDownloadService.PREV_DOWNLOADED_COUNT)
                .commit();
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
