package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Whether the user's login history is shown: exposure 1 on, 0 off.
 */
public class NXPGetExposureLoginHistoryResult extends NXToyResult {

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public int exposure;
	}
}
