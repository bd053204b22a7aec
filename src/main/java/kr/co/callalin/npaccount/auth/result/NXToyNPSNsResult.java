package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;
import java.util.Map;

/**
 * The npsns the server links to the given SNS member ids.
 */
public class NXToyNPSNsResult extends NXToyResult {

	public NXToyNPSNsResult() {
		this(0, "", "");
	}

	public NXToyNPSNsResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public Map<String, List<Long>> linkWithSNS;
		public List<Long> npSNs;
	}
}
