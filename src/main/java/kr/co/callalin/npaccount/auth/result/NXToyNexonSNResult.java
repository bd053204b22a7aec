package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyNexonSNResult extends NXToyResult {

	public NXToyNexonSNResult() {
		this(0, "", "");
	}

	public NXToyNexonSNResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXToyNexonSNResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public NXToyNexonSNResult(int errorCode, String errorText, String errorDetail, int requestTag) {
		super(errorCode, errorText, errorDetail, requestTag);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public long nexonSN;
		public String nexonSNString;
		public long npSN;
		public String memSNUuid;
		public String guid;
	}
}
