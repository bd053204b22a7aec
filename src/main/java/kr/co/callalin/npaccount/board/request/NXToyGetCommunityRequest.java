/*
 * Builds a GET request that looks up a community by key and country, with NXToyGetCommunityResult
 * registered as its result type.
 */
package kr.co.callalin.npaccount.board.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;

/**
 * @deprecated 이 `NXToyGetCommunityRequest` 클래스는 deprecated되었습니다.
 */
@SuppressWarnings("deprecation")
@Deprecated
public class NXToyGetCommunityRequest extends NXToyCommunityRequest {
    public NXToyGetCommunityRequest(@NonNull String communityKey, @NonNull String countryCode){
        super.setMethod(NXToyRequestMethod.GET);
        // The key goes into the clientId query parameter; e.g. ("c9", "KR") appends
        // /api/v1/community?clientId=c9&countryCode=KR.
        super.addPathToHttpURL("/api/v1/community" + "?" + "clientId=" + communityKey + "&" + "countryCode=" + countryCode);
        super.setResultClass(NXToyGetCommunityResult.class);
    }
}
