/*
 * Bridges the NXPatcher library to native code through JNI. Public instance methods forward each
 * request to NXPatcher together with one of this object's handler fields, and each handler
 * flattens the library's result objects into primitives, string arrays and status codes before
 * calling a static notify method that passes them to its native counterpart. Two static fields are
 * shared by every instance. useNewMethod decides which download handler start, stop and resume
 * use; a check-version result sets it false and a check-resource result sets it true, so the check
 * that ran last decides the handler. prevDate limits how often new-style download progress reaches
 * native code.
 */
package com.callalin.patcher;

import android.content.Context;

import com.callalin.pub.bar.NXPatcher;
import com.callalin.pub.bar.NXPatcherDownloadSize;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java 내에서 NXPatcher 기능을 사용하기 위한 클래스입니다.
 */
public class JavaNXPatcher {

	/*
	 * 다운로드 진행 알림 간격 제한 및 사용할 다운로드 핸들러 선택용
	 */
	private static long prevDate = 0;
	/**
	 * Starts true, so downloads use downloadHandler until a check-version result arrives; the
	 * handlers below flip it.
	 */
	private static boolean useNewMethod = true;

	/*
	 * 각 메소드 호출 시 Native 쪽 메소드 호출 시 사용 (JNI)
	 */
	private static native void nativeCheckBuildResult(int build_status, int error_code, String error_message);

	private static native void nativeCheckResourceProgress(int numerator, int denominator);

	private static native void nativeCheckVersionOnError(int error_code, String error_message);

	private static native void nativeCheckVersionOnProgress(int numerator, int denominator);

	private static native void nativeDownloadOnComplete(String[] group_id, String[] file_path);

	private static native void nativeDownloadOnDownloaded(String group_id, String file_path);

	private static native void nativeDownloadOnError(int error_code, String error_message, int total_file_count, long total_file_size);

	/**
	 * The callers in this class pass the build-status code in the ninth slot and the patch-status
	 * code in the tenth.
	 */
	private static native void nativeDownloadOnProgress(long total_download_size, long downloaded_size, int total_file_count, int downloaded_file_count, long current_download_size, long current_downloaded_size, int current_total_file_count, int current_downloaded_file_count, int patch_status, int download_status);

	private static native void nativeDownloadOnStop();

	private static native void nativePatcherInitResult(boolean success, int error_code, String error_message);

	private static native void nativeValidateResourceProgress(int numerator, int denominator);

	private static native void nativeValidateResourceResult(int error_code, String error_message);

	private static native void nativeCheckPatchVersionResult(int patch_status, int error_code, String error_message);

	private static native void nativeCheckVersionOnResult(long total_download_size, long downloaded_size, int total_file_count, int downloaded_file_count, long current_download_size, long current_downloaded_size, int current_total_file_count, int current_downloaded_file_count, int patch_status, int download_status);

	/**
	 * group_id_list and file_size_list are parallel arrays and may both be null when no download
	 * group was reported.
	 */
	private static native void nativeCheckResourceResult(long total_download_size, long downloaded_size, int total_file_count, int downloaded_file_count, long current_download_size, long current_downloaded_size, int current_total_file_count, int current_downloaded_file_count, int patch_status, String[] group_id_list, int[] file_size_list,
	        int target_patch_version, int error_code, String error_message);

	/* New Check */
	private static native void nativeNewOnComplete(String[] groupId, String[] filePath, int patchStatus, int errorCode, String error_message);

	/**
	 * The four total values come first, then the four current values, in the same order as the
	 * older progress callback but without status codes.
	 */
	private static native void nativeNewOnDownloadProgress(long totalBytes, long downloadedBytes, int totalFiles, int downloadedFiles, long currentTotalBytes, long currentDownloadedBytes, int currentTotalFiles, int currentDownloadedFiles);

	private static native void nativeNewOnFileDownloaded(String fileName, String filePath);

	/*
	 * 각 클래스 별 Callback
	 */
	private NXPatcher.ICheckVersionResultHandler ICheckVersionResultHandler = new NXPatcher.ICheckVersionResultHandler() {

		@Override
		public void onError(NXPatcher.Error error) {
			notifyCheckVersionError(error.getCode(), error.getMessage());
		}

		@Override
		public void onProgress(int numerator, int denominator) {
			notifyCheckVersionProgress(numerator, denominator);
		}

		@Override
		public void onResult(NXPatcher.PatchInformation pInfo) {
			// Later startDownload, stopDownload and resumeDownload calls use
			// IDownloadResultHandler until a check-resource result sets the flag back.
			JavaNXPatcher.setUseNewMethod(false);

			// Total sizes fill the first four native arguments and current sizes the next four, in
			// the order total bytes, downloaded bytes, total files, downloaded files.
			NXPatcherDownloadSize cSize = pInfo.getCurrentDownloadSize();
			NXPatcherDownloadSize tSize = pInfo.getTotalDownloadSize();

			notifyCheckVersionResult(tSize.getTotalByte(), tSize.getDownloadedByte(), tSize.getTotalFileCount(), tSize.getDownloadedFileCount(), cSize.getTotalByte(), cSize.getDownloadedByte(), cSize.getTotalFileCount(), cSize.getDownloadedFileCount(), pInfo.getBuildStatus().getCode(), pInfo.getPatchStatus().getCode());
		}

	};

	private NXPatcher.IDownloadResultHandler IDownloadResultHandler = new NXPatcher.IDownloadResultHandler() {

		@Override
		public void onComplete(Map<String, String> resultPathMap) {
			// The native side gets two parallel arrays, both built from the same map's key and
			// value views and sized to the map.
			notifyDownloadComplete(resultPathMap.keySet().toArray(new String[resultPathMap.size()]), resultPathMap.values().toArray(new String[resultPathMap.size()]));
		}

		@Override
		public void onDownloaded(String groupId, String filePath) {
			notifyDownloadDownloaded(groupId, filePath);
		}

		@Override
		public void onError(NXPatcher.Error error, NXPatcher.FilesInfo filesInfo) {
			// With no file info, the native side receives a count and size of zero.
			int totalFileCount = 0;
			long totalFileSize = 0;
			if (filesInfo != null) {
				totalFileCount = filesInfo.getCount();
				totalFileSize = filesInfo.getSize();
			}

			// The error message is forwarded as given and may be null.
			notifyDownloadError(error.getCode(), error.getMessage(), totalFileCount, totalFileSize);

		}

		@Override
		public void onProgress(NXPatcher.PatchInformation pInfo) {
			NXPatcherDownloadSize cSize = pInfo.getCurrentDownloadSize();
			NXPatcherDownloadSize tSize = pInfo.getTotalDownloadSize();

			// Same flattening as the check-version result: the total block, then the current
			// block, then the build and patch status codes.
			notifyDownloadProgress(tSize.getTotalByte(), tSize.getDownloadedByte(), tSize.getTotalFileCount(), tSize.getDownloadedFileCount(), cSize.getTotalByte(), cSize.getDownloadedByte(), cSize.getTotalFileCount(), cSize.getDownloadedFileCount(), pInfo.getBuildStatus().getCode(), pInfo.getPatchStatus().getCode());
		}

		@Override
		public void onStop() {
			notifyDownloadStop();
		}
	};

	private NXPatcher.IPatcherInitHandler patcherInitHandler = new NXPatcher.IPatcherInitHandler() {

		@Override
		public void onInitResult(boolean success, NXPatcher.Error error) {
			// A missing error becomes code 0 with a null message, the convention every result
			// handler here uses for success.
			if (error != null) {
				notifyPatcherInitResult(success, error.getCode(), error.getMessage());
			} else {
				notifyPatcherInitResult(success, 0, null);
			}

		}
	};

	private NXPatcher.ICheckBuildHandler checkBuildHandler = new NXPatcher.ICheckBuildHandler() {

		@Override
		public void onCheckBuildResult(NXPatcher.BuildStatus buildStatus, NXPatcher.Error error) {
			if (error != null) {
				// buildStatus is read in both branches, so the build status code reaches native
				// code even when an error is reported.
				notifyCheckBuildResult(buildStatus.getStatus().getCode(), error.getCode(), error.getMessage());
			} else {
				notifyCheckBuildResult(buildStatus.getStatus().getCode(), 0, null);
			}
		}
	};

	private NXPatcher.ICheckResourceHandler checkResourceHandler = new NXPatcher.ICheckResourceHandler() {

		@Override
		public void onCheckResourceProgress(int numerator, int denominator) {
			notifyCheckResourceProgress(numerator, denominator);
		}

		@Override
		public void onCheckResourceResult(NXPatcher.PatchStatus patchStatus, NXPatcher.DownloadInformation dInfo, NXPatcher.Error error) {
			// Switches later download calls to downloadHandler, whether or not this check
			// succeeded.
			JavaNXPatcher.setUseNewMethod(true);
			String[] groupIdList = null;
			int[] sizeList = null;
			// The group arrays stay null when dInfo or its group map is missing or empty; a map
			// with entries "a"=10 and "b"=20 gives groupIdList {"a","b"} and sizeList {10,20}.
			if ((dInfo != null) && (dInfo.getDownloadGroup() != null) && (dInfo.getDownloadGroup().size() > 0)) {
				groupIdList = dInfo.getDownloadGroup().keySet().toArray(new String[dInfo.getDownloadGroup().keySet().size()]);
				// The sizes come from the map's value view, so they line up with the keys taken
				// from the key view.
				sizeList = toIntArray(dInfo.getDownloadGroup().values());
			}

			if (error != null) {
				// On error every size and count is 0, and -1 stands in both the patch status slot
				// and the target version slot; any group arrays found above are still passed.
				notifyCheckResourceResult(0, 0, 0, 0, 0, 0, 0, 0, -1, groupIdList, sizeList, -1, error.getCode(), error.getMessage());
			} else {
				// With no error, dInfo is read directly, so this branch relies on the library
				// supplying download information on success.
				NXPatcherDownloadSize cSize = dInfo.getCurrentDownloadSize();
				NXPatcherDownloadSize tSize = dInfo.getTotalDownloadSize();
				notifyCheckResourceResult(tSize.getTotalByte(), tSize.getDownloadedByte(), tSize.getTotalFileCount(), tSize.getDownloadedFileCount(), cSize.getTotalByte(), cSize.getDownloadedByte(), cSize.getTotalFileCount(), cSize.getDownloadedFileCount(), patchStatus.getStatus().getCode(), groupIdList, sizeList, dInfo.getTargetPatchVersion(), 0, null);
			}
		}
	};

	private NXPatcher.ICheckPatchVersionHandler checkPatchVersionHandler = new NXPatcher.ICheckPatchVersionHandler() {

		@Override
		public void onCheckPatchVersionResult(NXPatcher.PatchStatus patchStatus, NXPatcher.Error error) {
			// The patch status code is sent even when the check failed.
			if (error != null) {
				notifyCheckPatchVersionResult(patchStatus.getStatus().getCode(), error.getCode(), error.getMessage());
			} else {
				notifyCheckPatchVersionResult(patchStatus.getStatus().getCode(), 0, null);
			}
		}
	};

	private NXPatcher.IValidateResourceHandler validateResourceHandler = new NXPatcher.IValidateResourceHandler() {

		@Override
		public void onValidateResourceProgress(int numerator, int denominator) {
			notifyValidateResourceProgress(numerator, denominator);
		}

		@Override
		public void onValidateResourceResult(NXPatcher.Error error) {
			// A null error is sent as code 0 with a null message.
			if (error != null) {
				notifyValidateResourceResult(error.getCode(), error.getMessage());
			} else {
				notifyValidateResourceResult(0, null);
			}
		}
	};

	private NXPatcher.IDownloadHandler downloadHandler = new NXPatcher.IDownloadHandler() {

		@Override
		public void onComplete(Map<String, String> files, int patchStatus, NXPatcher.Error error) {
			if (error != null) {
				// On error the native side gets null group and path arrays, with the patch status
				// still passed through.
				notifyNewDownloadComplete(null, null, patchStatus, error.getCode(), error.getMessage());
			} else {
				// The key and value views of the same map give two parallel arrays of group ids
				// and file paths.
				notifyNewDownloadComplete(files.keySet().toArray(new String[files.size()]), files.values().toArray(new String[files.size()]), patchStatus, 0, null);
			}
		}

		@Override
		public void onDownloadProgress(NXPatcher.DownloadInformation dInfo) {
			// Progress reaches native code at most once per 100 ms: with prevDate 1000, a call at
			// 1050 is dropped and a call at 1101 is forwarded and moves prevDate to 1101; a gap of
			// exactly 100 is dropped because the test is strict.
			long currentTime = System.currentTimeMillis();
			if ((currentTime - prevDate) > 100) {
				setPrevDate(currentTime);
				NXPatcherDownloadSize cSize = dInfo.getCurrentDownloadSize();
				NXPatcherDownloadSize tSize = dInfo.getTotalDownloadSize();
				notifyNewDownloadProgress(tSize.getTotalByte(), tSize.getDownloadedByte(), tSize.getTotalFileCount(), tSize.getDownloadedFileCount(), cSize.getTotalByte(), cSize.getDownloadedByte(), cSize.getTotalFileCount(), cSize.getDownloadedFileCount());
			}
		}

		@Override
		public void onFileDownloaded(String groupId, String filePath) {
			// Each finished file is forwarded immediately, without the progress throttle.
			notifyNewFileDownloaded(groupId, filePath);
		}

	};

	/**
	 * NXPatcher.checkVersion 함수를 호출합니다.
	 */
	public void checkVersion(Context context) {
		// Every checkVersion and verifyResource overload shares ICheckVersionResultHandler, so all
		// their results reach native code through the same check-version callbacks and all switch
		// downloads to the old handler.
		NXPatcher.checkVersion(context, this.ICheckVersionResultHandler);
	}

	public void verifyResource(Context context) {
		// The result arrives through the check-version handler, so it also sets useNewMethod to
		// false.
		NXPatcher.verifyResource(context, this.ICheckVersionResultHandler);
	}

	public void checkVersion(Context context, String targetMarket) {
		NXPatcher.checkVersion(context, targetMarket, this.ICheckVersionResultHandler);
	}

	public void verifyResource(Context context, String targetMarket) {
		NXPatcher.verifyResource(context, targetMarket, this.ICheckVersionResultHandler);
	}

	public void checkVersion(Context context, boolean isRetry) {
		NXPatcher.checkVersion(context, isRetry, this.ICheckVersionResultHandler);
	}

	public void checkVersion(Context context, String targetMarket, boolean isRetry) {
		NXPatcher.checkVersion(context, targetMarket, isRetry, this.ICheckVersionResultHandler);
	}

	/**
	 * Integer 컬렉션을 Int Type의 배열로 바꿉니다.
	 */
	private int[] toIntArray(Collection<Integer> list) {
		// The collection is copied into a boxed array and unboxed one by one, so a null element
		// throws NullPointerException; an empty collection gives an empty array.
		Integer[] objects = list.toArray(new Integer[0]);
		int[] intsArray = new int[objects.length];
		for (int i = 0; i < intsArray.length; ++i) {
			intsArray[i] = objects[i];
		}
		return intsArray;
	}

	/**
	 * prevDate is static, so all instances share the progress throttle.
	 */
	static long getPrevDate() {
		return prevDate;
	}

	static void setPrevDate(long prevDate) {
		JavaNXPatcher.prevDate = prevDate;
	}

	/**
	 * Package-level access lets the anonymous handlers change the shared handler choice.
	 */
	static void setUseNewMethod(boolean useNewMethod) {
		JavaNXPatcher.useNewMethod = useNewMethod;
	}

	/**
	 * Each notify method only forwards its arguments unchanged to the matching native method.
	 */
	static void notifyCheckBuildResult(int build_status, int error_code, String error_message) {
		nativeCheckBuildResult(build_status, error_code, error_message);
	}

	static void notifyCheckPatchVersionResult(int patch_status, int error_code, String error_message) {
		nativeCheckPatchVersionResult(patch_status, error_code, error_message);
	}

	static void notifyCheckResourceProgress(int numerator, int denominator) {
		nativeCheckResourceProgress(numerator, denominator);
	}

	/**
	 * Argument order follows nativeCheckResourceResult exactly; the group and size arrays may be
	 * null.
	 */
	static void notifyCheckResourceResult(long total_download_size, long downloaded_size, int total_file_count, int downloaded_file_count, long current_download_size, long current_downloaded_size, int current_total_file_count, int current_downloaded_file_count, int patch_status, String[] group_id_list, int[] file_size_list,
	        int target_patch_version, int error_code, String error_message) {
		nativeCheckResourceResult(total_download_size, downloaded_size, total_file_count, downloaded_file_count, current_download_size, current_downloaded_size, current_total_file_count, current_downloaded_file_count,
		        patch_status, group_id_list, file_size_list, target_patch_version, error_code, error_message);
	}

	static void notifyCheckVersionError(int error_code, String error_message) {
		nativeCheckVersionOnError(error_code, error_message);
	}

	static void notifyCheckVersionProgress(int numerator, int denominator) {
		nativeCheckVersionOnProgress(numerator, denominator);
	}

	static void notifyCheckVersionResult(long total_download_size, long downloaded_size, int total_file_count, int downloaded_file_count, long current_download_size, long current_downloaded_size, int current_total_file_count, int current_downloaded_file_count, int patch_status, int download_status) {
		nativeCheckVersionOnResult(total_download_size, downloaded_size, total_file_count, downloaded_file_count, current_download_size, current_downloaded_size, current_total_file_count, current_downloaded_file_count,
		        patch_status, download_status);
	}

	/**
	 * group_id - file_path 매핑을 Native 함수로 넘겨줍니다. 아래 함수들도 이와 비슷합니다.
	 */
	static void notifyDownloadComplete(String[] group_id, String[] file_path) {
		nativeDownloadOnComplete(group_id, file_path);
	}

	static void notifyDownloadDownloaded(String group_id, String file_path) {
		nativeDownloadOnDownloaded(group_id, file_path);
	}

	static void notifyDownloadError(int error_code, String error_message, int total_file_count, long total_file_size) {
		nativeDownloadOnError(error_code, error_message, total_file_count, total_file_size);
	}

	static void notifyDownloadProgress(long total_download_size, long downloaded_size, int total_file_count, int downloaded_file_count, long current_download_size, long current_downloaded_size, int current_total_file_count, int current_downloaded_file_count, int patch_status, int download_status) {
		nativeDownloadOnProgress(total_download_size, downloaded_size, total_file_count, downloaded_file_count, current_download_size, current_downloaded_size, current_total_file_count, current_downloaded_file_count,
		        patch_status, download_status);
	}

	static void notifyDownloadStop() {
		nativeDownloadOnStop();
	}

	/**
	 * Used only by downloadHandler; groupId and filePath are null when an error is reported.
	 */
	static void notifyNewDownloadComplete(String[] groupId, String[] filePath, int patchStatus, int errorCode, String error_message) {
		nativeNewOnComplete(groupId, filePath, patchStatus, errorCode, error_message);
	}

	static void notifyNewDownloadProgress(long totalBytes, long downloadedBytes, int totalFiles, int downloadedFiles, long currentTotalBytes, long currentDownloadedBytes, int currentTotalFiles, int currentDownloadedFiles) {
		// Called only after the 100 ms throttle in downloadHandler has passed.
		nativeNewOnDownloadProgress(totalBytes, downloadedBytes, totalFiles, downloadedFiles, currentTotalBytes, currentDownloadedBytes, currentTotalFiles, currentDownloadedFiles);
	}

	static void notifyNewFileDownloaded(String groupId, String filePath) {
		nativeNewOnFileDownloaded(groupId, filePath);
	}

	static void notifyPatcherInitResult(boolean success, int error_code, String error_message) {
		nativePatcherInitResult(success, error_code, error_message);
	}

	static void notifyValidateResourceProgress(int numerator, int denominator) {
		nativeValidateResourceProgress(numerator, denominator);
	}

	static void notifyValidateResourceResult(int error_code, String error_message) {
		nativeValidateResourceResult(error_code, error_message);
	}

	public void checkBuild(Context context) {
		// The result comes back through checkBuildHandler, which reports the build status code
		// with error code 0 on success.
		NXPatcher.checkBuild(context, this.checkBuildHandler);
	}

	public void checkPatchVersion(Context context, String[] patchGroup) {
		// A null patchGroup selects the overload that takes no group list.
		if (patchGroup != null) {
			NXPatcher.checkPatchVersion(context, patchGroup, this.checkPatchVersionHandler);
		} else {
			NXPatcher.checkPatchVersion(context, this.checkPatchVersionHandler);
		}

	}

	public void checkResource(Context context, String[] groupName, boolean includePatchGroup) {
		// Its result sets useNewMethod to true, so a following startDownload uses downloadHandler.
		NXPatcher.checkResource(context, groupName, includePatchGroup, this.checkResourceHandler);
	}

	/**
	 * NXPatcher를 초기화합니다.
	 */
	public void init(Context context) {
		NXPatcher.init(context, this.patcherInitHandler);
	}

	public void resumeDownload(Context context) {
		// Picks the handler by the shared flag, so resuming uses the same callback family that the
		// last check selected.
		if (useNewMethod) {
			NXPatcher.resumeDownload(context, this.downloadHandler);
		} else {
			NXPatcher.resumeDownload(context, this.IDownloadResultHandler);
		}
	}

	/*
	 * 전달받은 값으로 NXPatcher.Config 객체를 만들어 적용합니다. 빈 문자열인 값은 설정하지 않습니다.
	 */
	public void setConfig(boolean init, String appId, boolean allowCellular, String downloadCompletedMessage, String downloadProgressMessage, String downloadFailedMessage, String fileRoot, boolean debugMode, String language, String resolution, int qualityLevel, float sdCardSize, boolean useOneStore, String oneStoreAppId) {
		// Each string argument is compared with "" by calling equals on it, so a null string
		// throws NullPointerException; empty strings and a qualityLevel of 0 leave the library's
		// values in place, while the boolean flags and the storage rate are always set.
		NXPatcher.Config config = NXPatcher.Config.make(init);
		if (!appId.equals("")) {
			config.setAppId(appId);
		}

		config.setAllowCellular(allowCellular);

		if (!downloadCompletedMessage.equals("")) {
			config.setDownloadCompletedMessage(downloadCompletedMessage);
		}

		if (!downloadProgressMessage.equals("")) {
			config.setDownloadProgressMessage(downloadProgressMessage);
		}

		if (!downloadFailedMessage.equals("")) {
			config.setDownloadFailedMessage(downloadFailedMessage);
		}

		if (!fileRoot.equals("")) {
			// The path string is wrapped in a File before it is stored.
			config.setFileRoot(new File(fileRoot));
		}

		config.setDebugMode(debugMode);

		if (!language.equals("")) {
			config.setLanguage(language);
		}

		if (!resolution.equals("")) {
			config.setTextureFormat(resolution);
		}

		if (qualityLevel != 0) {
			config.setQualityLevel(qualityLevel);
		}

		config.setStorageRate(sdCardSize);

		// useOneStore is stored through setUseNewApi and oneStoreAppId through setMarketUrl.
		config.setUseNewApi(useOneStore);

		if (!oneStoreAppId.equals("")) {
			config.setMarketUrl(oneStoreAppId);
		}

		// The built config is handed to NXPatcher.setConfig.
		NXPatcher.setConfig(config);
	}

	public String getConfig() {
		// Null string fields are left out of the JSON, while booleans, the quality level and the
		// storage rate are always written.
		NXPatcher.Config config = NXPatcher.getConfig();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("debugMode", config.isDebugMode());
			jsonObject.put("autoMoveToMarket", config.getAutoMoveToMarket());
			if (config.getAppId() != null) {
				jsonObject.put("appId", config.getAppId());
			}
			jsonObject.put("allowCellular", config.getAllowCellular());
			if (config.getDownloadCompletedMessage() != null) {
				jsonObject.put("downloadCompletedMessage", config.getDownloadCompletedMessage());
			}
			if (config.getDownloadProgressMessage() != null) {
				jsonObject.put("downloadProgressMessage", config.getDownloadProgressMessage());
			}
			if (config.getFileRoot() != null) {
				// The File object is stored, so the JSON carries its string form.
				jsonObject.put("fileRoot", config.getFileRoot());
			}
			if (config.getDownloadFailedMessage() != null) {
				jsonObject.put("downloadFailedMessage", config.getDownloadFailedMessage());
			}
			if (config.getLanguage() != null) {
				jsonObject.put("language", config.getLanguage());
			}
			if (config.getTextureFormat() != null) {
				jsonObject.put("textureFormat", config.getTextureFormat());
			}
			jsonObject.put("qualityLevel", config.getQualityLevel());
			jsonObject.put("storageRate", config.getStorageRate());
			jsonObject.put("useNewApi", config.getUseNewApi());
			if (config.getMarketUrl() != null) {
				jsonObject.put("marketUrl", config.getMarketUrl());
			}
		} catch (JSONException e) {
			// Any JSON failure turns the whole result into null instead of a partial object.
			e.printStackTrace();
			return null;
		}
		return jsonObject.toString();
	}

	public void startDownload(Context context) {
		// Resetting the throttle here drops progress reports that arrive within 100 ms of the
		// start.
		prevDate = System.currentTimeMillis();
		// The handler choice depends on whether a check-version or a check-resource result came
		// last.
		if (useNewMethod) {
			NXPatcher.startDownload(context, this.downloadHandler);
		} else {
			NXPatcher.startDownload(context, this.IDownloadResultHandler);
		}
	}

	public void stopDownload(Context context) {
		// Chooses the handler by the same flag as start, so stop goes to the handler family
		// currently selected.
		if (useNewMethod) {
			NXPatcher.stopDownload(context, this.downloadHandler);
		} else {
			NXPatcher.stopDownload(context, this.IDownloadResultHandler);
		}
	}

	/**
	 * 전달받은 값으로 만든 config로 리소스를 검증합니다.
	 */
	public void validateResource(Context context, boolean init, String appId, boolean allowCellular, String downloadCompletedMessage, String downloadProgressMessage, String downloadFailedMessage, String fileRoot, boolean debugMode, String language, String resolution, int qualityLevel, float sdCardSize, boolean useNewApi, String marketUrl) {
		// Builds the config with the same empty-string and zero rules as setConfig, but hands it
		// to validateResource instead of setting it through NXPatcher.setConfig.
		NXPatcher.Config config = NXPatcher.Config.make(init);
		if (!appId.equals("")) {
			config.setAppId(appId);
		}

		config.setAllowCellular(allowCellular);

		if (!downloadCompletedMessage.equals("")) {
			config.setDownloadCompletedMessage(downloadCompletedMessage);
		}

		if (!downloadProgressMessage.equals("")) {
			config.setDownloadProgressMessage(downloadProgressMessage);
		}

		if (!downloadFailedMessage.equals("")) {
			config.setDownloadFailedMessage(downloadFailedMessage);
		}

		if (!fileRoot.equals("")) {
			config.setFileRoot(new File(fileRoot));
		}

		config.setDebugMode(debugMode);

		if (!language.equals("")) {
			config.setLanguage(language);
		}

		if (!resolution.equals("")) {
			config.setTextureFormat(resolution);
		}

		if (qualityLevel != 0) {
			config.setQualityLevel(qualityLevel);
		}

		config.setStorageRate(sdCardSize);

		config.setUseNewApi(useNewApi);

		if (!marketUrl.equals("")) {
			config.setMarketUrl(marketUrl);
		}
		// Progress and the final result arrive through validateResourceHandler, with error code 0
		// and a null message on success.
		NXPatcher.validateResource(context, config, this.validateResourceHandler);
	}

}
