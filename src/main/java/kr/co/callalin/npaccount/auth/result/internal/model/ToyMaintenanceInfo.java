package kr.co.callalin.npaccount.auth.result.internal.model;

/**
 * Maintenance info as the server sends it; NXPToyServiceMaintenanceData is its public form.
 */
public class ToyMaintenanceInfo {

	public static class ExposureMessage {
		public String language;
		public String message;
	}

	public int category;
	public int detailType;
	public long startTime;
	public long finishTime;
	public boolean useExposureMessage;
	public ExposureMessage exposureMessage;
}
