// Stand-in for Naver ID login (com.navercorp.nid): the logged-in user's profile.
package com.navercorp.nid.profile.domain.vo

class NidProfile(
    val isValid: Boolean,
    val error: Error,
    val errorDescription: String,
    val profile: Profile,
) {
    class Error(val code: String)

    class Profile(val id: String, val email: String)
}
