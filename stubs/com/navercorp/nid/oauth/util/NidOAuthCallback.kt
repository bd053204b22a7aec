// Stand-in for Naver ID login (com.navercorp.nid): the end of a login or logout.
package com.navercorp.nid.oauth.util

interface NidOAuthCallback {
    fun onSuccess()

    fun onFailure(errorCode: String, errorDesc: String)
}
