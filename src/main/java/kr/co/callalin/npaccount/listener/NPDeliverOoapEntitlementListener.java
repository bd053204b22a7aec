/*
 * Callback through which the result of delivering an OOAP entitlement is handed back as one
 * non-null result object.
 */
package kr.co.callalin.npaccount.listener;

import androidx.annotation.NonNull;

import kr.co.callalin.npaccount.auth.result.NPDeliverOoapEntitlementResult;

public interface NPDeliverOoapEntitlementListener {

	void onResult(@NonNull NPDeliverOoapEntitlementResult result);
}
