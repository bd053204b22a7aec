package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXPSessionTerm
import com.callalin.core.session.model.NXPSessionTermAgree

// The answers to the terms requests of NXPTerms.

class NXToyTermsListResult : NXToyResult() {
    val result = ResultSet()

    class ResultSet : NXClassInfo() {
        var terms: List<NXPSessionTerm> = emptyList()
    }
}

class NXPTermsListByGameTokenResult : NXToyResult() {
    val result = ResultSet()

    class ResultSet : NXClassInfo() {
        var termsAgree: List<NXPSessionTermAgree> = emptyList()
    }
}

class NXToyAgreeTermResult @JvmOverloads constructor(errorCode: Int = 0, errorText: String? = null, errorDetail: String? = null) :
    NXToyResult(errorCode, errorText, errorDetail) {
    val result = ResultSet()

    class ResultSet : NXClassInfo() {
        var npToken: String? = null
    }
}

class NXPAgreeTermsWithoutUpdateToyTokenResult : NXToyResult() {
    val result = ResultSet()

    class ResultSet : NXClassInfo() {
        var npToken: String? = null
    }
}
