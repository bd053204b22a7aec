// Stand-in for Naver ID login (com.navercorp.nid): the SDK's login state.
package com.navercorp.nid.oauth.domain.enum_

enum class NidOAuthLoginState {
    NEED_INIT,
    OAUTH_DATA_INITIALIZING,
    OK,
    NEED_REFRESH_TOKEN,
    NEED_LOGIN,
}
