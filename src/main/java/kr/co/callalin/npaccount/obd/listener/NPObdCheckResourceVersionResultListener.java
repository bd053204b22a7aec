package kr.co.callalin.npaccount.obd.listener;

import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceVersionResult;

public interface NPObdCheckResourceVersionResultListener {
    void onResult(NPObdCheckResourceVersionResult result);
}
