/*
 * Callback through which the result of fetching OOAP entitlements is handed back as one non-null
 * result object.
 */
package kr.co.callalin.npaccount.listener;

import androidx.annotation.NonNull;

import kr.co.callalin.npaccount.auth.result.NPGetOoapEntitlementsResult;

public interface NPGetOoapEntitlementsListener {

	void onResult(@NonNull NPGetOoapEntitlementsResult result);
}
