package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;

/**
 * The result of a payment, restore or finish: the transactions it touched.
 */
public class NXToyBillingResult extends NXToyResult {

	public NXToyBillingResult() {
		this(0, "", "");
	}

	public NXToyBillingResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public NXToyBillingResult(int errorCode, String errorText, String errorDetail, int requestTag) {
		super(errorCode, errorText, errorDetail, requestTag);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public List<NXToyBillingTransaction> billingTransactions = new ArrayList<>();
	}
}
