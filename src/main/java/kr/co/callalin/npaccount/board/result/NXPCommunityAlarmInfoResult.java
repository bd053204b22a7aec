package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPCommunityAlarmInfoResult extends NXToyResult {

	public NXPCommunityAlarmInfoResult() {
		this(0, "", "");
	}

	public NXPCommunityAlarmInfoResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public int newRecordNum;
	}
}
