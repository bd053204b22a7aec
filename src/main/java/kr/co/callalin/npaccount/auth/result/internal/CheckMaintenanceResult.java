package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.internal.model.ToyMaintenanceInfo;

/**
 * The answer of checkMaintenance: the maintenance info of the game server, absent when it is open.
 */
public class CheckMaintenanceResult extends NXToyResult {

	public CheckMaintenanceResult() {
		this(0, "");
	}

	public CheckMaintenanceResult(int errorCode, String errorText) {
		super(errorCode, errorText, errorText);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public ToyMaintenanceInfo maintenanceInfo;
	}
}
