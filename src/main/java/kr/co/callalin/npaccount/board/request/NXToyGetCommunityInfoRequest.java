/*
 * Builds a GET request for one community's info, choosing a board or thread path from the
 * community type. It registers NXToyGetCommunityResult as the result class.
 */
package kr.co.callalin.npaccount.board.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;

/**
 * @deprecated 이 `NXToyGetCommunityInfoRequest` 클래스는 deprecated되었습니다.
 */
@Deprecated
public class NXToyGetCommunityInfoRequest extends NXToyCommunityRequest {

    public static final String COMMUNITY_API_PATH = "/api/v1/";

    public NXToyGetCommunityInfoRequest(@NonNull String communityType, @NonNull String requestKey, @NonNull String countryCode){
        super.setMethod(NXToyRequestMethod.GET);
        // Any type other than exactly "board" takes the thread path; e.g. ("board", "k1", "KR")
        // appends /api/v1/board/k1/communityInfo?countryCode=KR.
        super.addPathToHttpURL(COMMUNITY_API_PATH + (communityType.equals("board") ? "board/" : "thread/") + requestKey+ "/communityInfo" + "?" + "countryCode=" + countryCode);
        super.setResultClass(NXToyGetCommunityResult.class);
    }
}
