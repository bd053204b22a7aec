package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The funds settlement policy (type 3), whether the user is subscribed (1), and the item it was asked for.
 */
public class NXToyFundsSettlementPolicyResult extends NXToyResult {

	public NXToyFundsSettlementPolicyResult() {
		this(0, "", "");
	}

	public NXToyFundsSettlementPolicyResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public NXPPolicy policy;
		public int isSubscription;
		public String itemName;
		public String itemPrice;
		public String productId;
	}
}
