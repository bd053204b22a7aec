package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPConflictUserInfoResponse

/**
 * 충돌한 사용자 정보를 조회하는 인터페이스 요청을 작성합니다.
 *
 * @param prevMemType 이전 멤버 타입
 * @param prevGuid 이전 유니크 아이디
 * @param token 로그인 토큰
 */
class NXPConflictUserInfoRequest(prevMemType: Int, prevGuid: String, token: String) : NXToyGWBoltRequest() {

    init {
        super.addPathToHttpURL(
            "/sdk/conflictUserInfo.nx"
        )
        // prevMemberType stays an Int, so the body map mixes value types, and the key is
        // "prevMemberType" although the parameter is prevMemType.
        setMessageBody(
            hashMapOf<String, Any>(
                "token" to token,
                "prevGuid" to prevGuid,
                "prevMemberType" to prevMemType
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPConflictUserInfoResponse::class.java
    }
}
