package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The encrypted token of the signed-in member.
 */
public class NXPGetEncryptTokenByNexonSNResult extends NXToyResult {

	public NXPGetEncryptTokenByNexonSNResult() {
		this(0, "", "");
	}

	public NXPGetEncryptTokenByNexonSNResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String encrypt;
	}
}
