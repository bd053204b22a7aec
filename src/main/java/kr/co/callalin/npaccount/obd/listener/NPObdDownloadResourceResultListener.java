package kr.co.callalin.npaccount.obd.listener;

import kr.co.callalin.npaccount.obd.result.NPObdDownloadResourceResult;

public interface NPObdDownloadResourceResultListener {
    void onResult(NPObdDownloadResourceResult result);
}
