package kr.co.callalin.npaccount.obd.listener;

import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadResourceProgress;

public interface NPObdDownloadResourceProgressListener {
    void onProgress(NPObdDownloadResourceProgress progress);
}
