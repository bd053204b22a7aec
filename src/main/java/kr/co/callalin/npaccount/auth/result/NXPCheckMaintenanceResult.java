package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData;

/**
 * The result of NPAccount.checkMaintenance: the maintenance data, null when the server is open.
 */
public class NXPCheckMaintenanceResult extends NXToyResult {

	public NXPCheckMaintenanceResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		@Nullable
		public NXPToyServiceMaintenanceData maintenanceData;
	}
}
