package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A subscription period: numberOfPeriods units (the unit's name, e.g. "Month").
 */
public class NXToyBillingPeriod extends NXClassInfo {

	public int numberOfPeriods;
	public String unit;

	public NXToyBillingPeriod(int numberOfPeriods, String unit) {
		this.numberOfPeriods = numberOfPeriods;
		this.unit = unit;
	}
}
