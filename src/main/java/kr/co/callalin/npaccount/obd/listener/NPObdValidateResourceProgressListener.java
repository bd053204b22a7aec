package kr.co.callalin.npaccount.obd.listener;

import kr.co.callalin.npaccount.obd.result.model.NPObdValidateResourceProgress;

public interface NPObdValidateResourceProgressListener {
    void onProgress(NPObdValidateResourceProgress progress);
}
