package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPGetGlobalUserNoByArenaLoginResponse

/**
 * Arena 로그인을 위한 인터페이스 요청을 작성합니다.
 *
 * @param userID 로그인할 아이디
 * @param encryptedPassword 암호화한 패스워드
 * @param uuid Nexon Platform UUID
 * @param uuid2 보조 UUID (없으면 빈 문자열로 전송)
 */
internal class NXPGetGlobalUserNoByArenaLoginRequest(
    userID: String,
    encryptedPassword: String,
    uuid: String,
    uuid2: String? = null
) : NXToyGWBoltRequest() {

    init {
        super.addPathToHttpURL("/sdk/getGlobalUserNoByArenaLogin.nx")
        // "os" is always "A", and a null uuid2 becomes an empty string so its key is always sent,
        // while uuid has no such fallback.
        setMessageBody(
            hashMapOf<String, Any>(
                "userID" to userID,
                "passwd" to encryptedPassword,
                "os" to "A",
                "uuid" to uuid,
                "uuid2" to (uuid2 ?: "")
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPGetGlobalUserNoByArenaLoginResponse::class.java
    }
}
