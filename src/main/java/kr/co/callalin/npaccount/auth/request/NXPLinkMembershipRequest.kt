package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPLinkMembershipResponse

/**
 * 회원 계정 연동 인터페이스 요청을 작성합니다.
 *
 * @param prevMemberID 이전 계정 ID
 * @param prevGuid 이전 유니크 아이디
 * @param memberID 연동하려는 회원 계정 ID
 * @param memType 연동하려는 회원 계정 타입
 */
class NXPLinkMembershipRequest(
    memberID: String,
    memType: Int,
    prevGuid: String,
    prevMemberID: String
) : NXToyGWBoltRequest() {

    init {
        super.addPathToHttpURL("/sdk/linkMembership.nx")
        // The keys are spelled "memberId" and "prevMemberId" though the parameters end in "ID",
        // and memType stays an Int. Arguments are positional, memberID first and prevMemberID
        // last.
        setMessageBody(
            hashMapOf<String, Any>(
                "memberId" to memberID,
                "memType" to memType,
                "prevGuid" to prevGuid,
                "prevMemberId" to prevMemberID
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPLinkMembershipResponse::class.java
    }
}
