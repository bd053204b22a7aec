package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.NXToySession
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository

/**
 * Use Case for retrieving current session information
 */
internal class GetCurrentSessionUseCase(
    private val sessionRepository: SessionRepository,
) {

    /**
     * Gets current session info
     *
     * @return The current session or null if not available
     */
    fun execute(): NXToySession? {
        // Nothing is cached here. Each call reads the repository's current state.
        return sessionRepository.getCurrentSession()
    }
}
