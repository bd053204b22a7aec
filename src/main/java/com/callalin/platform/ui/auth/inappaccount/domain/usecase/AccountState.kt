package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.model.NXToyTerm

/**
 * Sealed, so a when over it is exhaustive. Only NeedsTermsAgreement carries data.
 */
sealed class AccountState {
    /**
     * 계정이 로그인 및 정책 동의를 완료하여 바로 사용 가능한 'Ready' 상태를 나타냅니다.
     */
    data object Ready : AccountState()

    /**
     * 계정이 성공적으로 로그인되었지만, 추가적인 약관 동의가 필요한 'NeedsTermsAgreement' 상태를 나타냅니다.
     * @param allTermsList 사용자가 동의해야 하는 최신 약관 목록을 포함합니다.
     */
    data class NeedsTermsAgreement(
        val allTermsList: List<NXToyTerm>
    ) : AccountState()
}
