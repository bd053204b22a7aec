package kr.co.callalin.npaccount.obd.listener;

import kr.co.callalin.npaccount.obd.result.NPObdGetExecutionInfoResult;

public interface NPObdGetExecutionInfoResultListener {
    void onResult(NPObdGetExecutionInfoResult result);
}
