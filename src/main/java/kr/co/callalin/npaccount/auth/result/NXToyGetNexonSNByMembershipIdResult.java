package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The Callalin account linked to a membership (a Google, Facebook, Naver or Apple id): its Callalin SN
 * as a string, its npSN and its member UUID.
 */
public class NXToyGetNexonSNByMembershipIdResult extends NXToyResult {

	public NXToyGetNexonSNByMembershipIdResult() {
		this(0, "", "");
	}

	public NXToyGetNexonSNByMembershipIdResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String nexonSN;
		public long npSN;
		public String memSNUuid;
	}
}
