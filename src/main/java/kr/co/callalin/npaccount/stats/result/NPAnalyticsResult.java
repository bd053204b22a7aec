package kr.co.callalin.npaccount.stats.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The answer of an NX analytics log call: whether the log was taken.
 */
public class NPAnalyticsResult extends NXToyResult {

	public NPAnalyticsResult() {
		this(0, "", "");
	}

	public NPAnalyticsResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public boolean success;
	}
}
