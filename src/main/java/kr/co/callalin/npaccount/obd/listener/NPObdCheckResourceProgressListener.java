package kr.co.callalin.npaccount.obd.listener;

import kr.co.callalin.npaccount.obd.result.model.NPObdCheckResourceProgress;

public interface NPObdCheckResourceProgressListener {
    void onProgress(NPObdCheckResourceProgress progress);
}
