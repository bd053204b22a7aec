package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The country the server places the device in, and its calling code.
 */
public class NXToyLocatedCountryResult extends NXToyResult {

	public NXToyLocatedCountryResult() {
		this(0, "", "");
	}

	public NXToyLocatedCountryResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public String country;
		public int countryCodeNumber;
	}
}
