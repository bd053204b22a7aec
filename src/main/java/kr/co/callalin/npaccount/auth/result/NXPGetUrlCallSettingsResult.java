package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettings;

public class NXPGetUrlCallSettingsResult extends NXToyResult {

	public NXPGetUrlCallSettingsResult() {
		this(0, "", "");
	}

	public NXPGetUrlCallSettingsResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPGetUrlCallSettingsResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public List<NXPUrlCallSettings> urlCallSettings = new ArrayList<>();
	}
}
