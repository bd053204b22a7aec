package kr.co.callalin.npaccount.web.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPToyWebResult extends NXToyResult {

	public NXPToyWebResult() {
		super();
	}

	public NXPToyWebResult(int errorCode, String errorText, String errorDetail, int requestTag) {
		super(errorCode, errorText, errorDetail, requestTag);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String url;
	}
}
