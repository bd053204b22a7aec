package kr.co.callalin.npaccount.obd.listener;

import kr.co.callalin.npaccount.obd.result.NPObdCheckBuildVersionResult;

public interface NPObdCheckBuildVersionResultListener {
    void onResult(NPObdCheckBuildVersionResult result);
}
