// Stand-in for Naver ID login (com.navercorp.nid): the answer to a profile request.
package com.navercorp.nid.profile.util

interface NidProfileCallback<T> {
    fun onSuccess(result: T)

    fun onFailure(errorCode: String, errorDesc: String)
}
