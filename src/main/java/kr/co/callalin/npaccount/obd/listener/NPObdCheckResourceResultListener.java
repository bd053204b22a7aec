package kr.co.callalin.npaccount.obd.listener;

import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceResult;

public interface NPObdCheckResourceResultListener {
    void onResult(NPObdCheckResourceResult result);
}
