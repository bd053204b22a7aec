package kr.co.callalin.npaccount.obd.listener;

import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadResourceDownloaded;

public interface NPObdDownloadResourceDownloadedListener {
    void onDownloaded(NPObdDownloadResourceDownloaded downloaded);
}
