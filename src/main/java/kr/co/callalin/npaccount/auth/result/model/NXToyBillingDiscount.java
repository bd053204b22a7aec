package kr.co.callalin.npaccount.auth.result.model;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * An introductory offer: its period, how many cycles it lasts and its price (null when free).
 */
public class NXToyBillingDiscount extends NXClassInfo {

	public NXToyBillingPeriod period;
	public int cycles;
	@Nullable
	public NXToyBillingPrice price;

	public NXToyBillingDiscount(NXToyBillingPeriod period, int cycles, @Nullable NXToyBillingPrice price) {
		this.period = period;
		this.cycles = cycles;
		this.price = price;
	}
}
