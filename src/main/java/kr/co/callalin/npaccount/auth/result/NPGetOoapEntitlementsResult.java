package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NPOoapEntitlement;

public class NPGetOoapEntitlementsResult extends NXToyResult {

	public NPGetOoapEntitlementsResult() {
		this(0, "", "");
	}

	public NPGetOoapEntitlementsResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public List<NPOoapEntitlement> entitlements = new ArrayList<>();
	}
}
