package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaSendCodeByEmailResponse

/**
 * Nexon Platform의 ARENA로 가입 이메일 인증을 위한 인증 코드 전송 인터페이스 요청을 작성합니다.
 * 성공 시 해당 메일로 인증 코드가 발송됩니다.
 *
 * @param email 인증하고자 하는 이메일 주소
 * @param locale 언어 로케일
 * @param uuid 디바이스 유니크 아이디
 */
internal class NXPArenaSendCodeByEmailRequest(email: String, locale: String, uuid: String? = null) :
    NXToyGWBoltRequest() {

    init {
        // A null uuid is sent as an empty string, so the "uuid" key is always present in the body.
        super.addPathToHttpURL("/sdk/arena/sendCodeByEmail.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "email" to email,
                "language" to locale,
                "uuid" to (uuid ?: "")
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPArenaSendCodeByEmailResponse::class.java
    }
}
