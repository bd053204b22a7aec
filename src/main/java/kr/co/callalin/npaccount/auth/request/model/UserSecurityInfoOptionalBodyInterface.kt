package kr.co.callalin.npaccount.auth.request.model

/** A body of the getUserSecurityInfo request, one kind for each account system. */
internal interface UserSecurityInfoOptionalBodyInterface {
    fun getUserSecurityInfoBody(): HashMap<String, Any>
}
