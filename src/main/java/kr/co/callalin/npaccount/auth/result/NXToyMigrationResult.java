package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The guest account a backup code restored: its token and user id.
 */
public class NXToyMigrationResult extends NXToyResult {

	public NXToyMigrationResult() {
		this(0, "", "");
	}

	public NXToyMigrationResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String npToken;
		public String guid;
	}
}
