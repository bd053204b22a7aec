package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NPDeliverOoapEntitlementResult extends NXToyResult {

	public NPDeliverOoapEntitlementResult() {
		this(0, "", "");
	}

	public NPDeliverOoapEntitlementResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
