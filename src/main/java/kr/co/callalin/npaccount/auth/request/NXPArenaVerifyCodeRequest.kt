package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaVerifyCodeResponse

/**
 * Nexon Platform의 ARENA로 가입 시 이메일로 전송된 인증 코드 검증 인터페이스 요청을 작성합니다.
 *
 * @param email 인증 코드가 전송된 이메일 주소
 * @param code 사용자가 입력한 인증 코드
 * @param uuid 디바이스 유니크 아이디
 */
internal class NXPArenaVerifyCodeRequest(email: String, code: String, uuid: String) : NXToyGWBoltRequest() {

    init {
        super.addPathToHttpURL("/sdk/arena/verifyCode.nx")
        // The user-entered code is sent unchanged under the "verificationCode" key, and all three
        // values are required, with none defaulted.
        setMessageBody(
            hashMapOf<String, Any>(
                "email" to email,
                "verificationCode" to code,
                "uuid" to uuid
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPArenaVerifyCodeResponse::class.java
    }

}
