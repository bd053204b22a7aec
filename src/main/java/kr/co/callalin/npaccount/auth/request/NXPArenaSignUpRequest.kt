package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaSignUpResponse

/**
 * Nexon Platform의 ARENA로 가입 요청 인터페이스 요청을 작성합니다.
 *
 * @param email 가입할 이메일 주소
 * @param encryptedPassword 암호화한 패스워드
 * @param locale 언어 로케일
 * @param uuid 디바이스 유니크 아이디
 */
internal class NXPArenaSignUpRequest(
    email: String,
    encryptedPassword: String,
    locale: String,
    uuid: String
) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/arena/signUp.nx")
        // Here uuid is non-null, so there is no empty-string fallback, and encryptedPassword is
        // sent unchanged under the "passwd" key.
        setMessageBody(
            hashMapOf<String, Any>(
                "email" to email,
                "passwd" to encryptedPassword,
                "language" to locale,
                "uuid" to uuid
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPArenaSignUpResponse::class.java
    }
}
