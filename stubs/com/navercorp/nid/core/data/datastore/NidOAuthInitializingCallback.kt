// Stand-in for Naver ID login (com.navercorp.nid): the end of SDK initialisation.
package com.navercorp.nid.core.data.datastore

interface NidOAuthInitializingCallback {
    fun onSuccess()

    fun onFailure(e: Exception)
}
