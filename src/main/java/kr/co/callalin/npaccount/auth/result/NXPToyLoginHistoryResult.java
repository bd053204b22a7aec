package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

/**
 * The user's recent logins, newest first.
 */
public class NXPToyLoginHistoryResult extends NXToyResult {

	public NXPToyLoginHistoryResult() {
		this(0, "", "");
	}

	public NXPToyLoginHistoryResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public List<NXPToyLoginHistory> histories;
	}
}
