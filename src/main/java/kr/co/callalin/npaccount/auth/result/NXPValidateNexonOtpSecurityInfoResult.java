package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The security token an OTP/2FA validation gives, and the user's security state.
 */
public class NXPValidateNexonOtpSecurityInfoResult extends NXToyResult {

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String toySecurityToken;
		public int securityState;
	}
}
