package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.policy.result.NPNexonOpenApiPolicyResult;

public interface NPGetNexonOpenApiPolicyListener {

	void onResult(NPNexonOpenApiPolicyResult result);
}
