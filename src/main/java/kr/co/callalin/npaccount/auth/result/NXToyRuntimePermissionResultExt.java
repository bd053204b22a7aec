package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The answer of a runtime permission request in one object: the request code, the permissions
 * asked and their grant results.
 */
public class NXToyRuntimePermissionResultExt extends NXToyResult {

	public NXToyRuntimePermissionResultExt() {
		this(0, "", "");
	}

	public NXToyRuntimePermissionResultExt(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public int requestCode;
		public String[] permissions;
		public int[] grantResults;
	}
}
