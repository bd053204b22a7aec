package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct;

/**
 * The store's products for the ids asked.
 */
public class NXToyRequestProductsResult extends NXToyResult {

	public NXToyRequestProductsResult() {
		this(0, "", "");
	}

	public NXToyRequestProductsResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public NXToyRequestProductsResult(int errorCode, String errorText, String errorDetail, int requestTag) {
		super(errorCode, errorText, errorDetail, requestTag);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public List<NXToyBillingProduct> products = new ArrayList<>();
	}
}
