package com.callalin.datasdk.core;

import com.callalin.datasdk.log.NXPLog;
import com.callalin.datasdk.util.NXDConvertUtil;
import com.callalin.datasdk.util.NXDFileManager;
import com.callalin.datasdk.util.NXDLogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Each stored log is one JSON file under filesDir/analytics_subdata/nxlog, written, read and
 * deleted on the given disk executor.
 */
public enum NPALogFileInteractor {

    INSTANCE
    ;

    private static final String LOG_FILE_DIRECTORY = "/analytics_subdata/nxlog";

    public boolean writeLogFileInSync(ExecutorService executorService, String fileName, NXPLog log) {
        try {
            return executorService.submit(() -> NXDFileManager.getInstance().writeFileByOverwrite(
                    NPAContextManager.getInstance().getContext(),
                    NXDConvertUtil.convertMapToString(log.getLog()),
                    LOG_FILE_DIRECTORY,
                    fileName)).get();
        } catch (Exception e) {
            NXDLogger.e("writeLogFileInSync(), " + e.getMessage());
            return false;
        }
    }

    public Map<String, Object> readLogFileInSync(ExecutorService executorService, String fileName) {
        try {
            return executorService.submit(() -> NXDConvertUtil.fromJson(NXDFileManager.getInstance().readFileByEntire(
                    NPAContextManager.getInstance().getContext(),
                    LOG_FILE_DIRECTORY + "/" + fileName))).get();
        } catch (Exception e) {
            NXDLogger.e("readLogFileInSync(), " + e.getMessage());
            return null;
        }
    }

    public void deleteLogFileInAsync(ExecutorService executorService, List<String> fileNames) {
        executorService.execute(() -> {
            for (String fileName : fileNames) {
                NXDFileManager.getInstance().deleteFile(NPAContextManager.getInstance().getContext(), LOG_FILE_DIRECTORY + "/" + fileName);
            }
        });
    }
}
