package com.callalin.platform.ui.auth.inappaccount.presentation.viewmodel

import android.app.Activity
import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.inappaccount.domain.model.InAppAccountError
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.CachedAccountsResult
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.ChangeAccountFlowUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.GetCachedAccountsUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.GetCurrentSessionUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.GetMaxCacheableCountUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.RemoveCachedAccountUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.SaveValidSessionUseCase
import com.callalin.platform.ui.auth.inappaccount.presentation.model.NUIAccountState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * In-App 계정 관리 ViewModel.
 *
 * coroutine은 SupervisorJob + Dispatchers.Main.immediate로 관리된다.
 */
internal class NUIInAppAccountViewModel(
    private val getCachedAccountsUseCase: GetCachedAccountsUseCase,
    private val changeAccountFlowUseCaseFactory: (NUILoginViewDelegate, Activity) -> ChangeAccountFlowUseCase,
    private val removeCachedAccountUseCase: RemoveCachedAccountUseCase,
    private val getMaxCacheableCountUseCase: GetMaxCacheableCountUseCase,
    private val saveValidSessionUseCase: SaveValidSessionUseCase,
    private val getCurrentSessionUseCase: GetCurrentSessionUseCase
) {
    
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later changeAccount calls
     * can still launch. Main.immediate runs the launched block at once, up to its first
     * suspension, when called on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    
    private val _accountListState = MutableStateFlow<NUIAccountState<CachedAccountsResult>>(NUIAccountState.Idle)
    val accountListState: StateFlow<NUIAccountState<CachedAccountsResult>> = _accountListState.asStateFlow()
    
    private val _changeState = MutableStateFlow<NUIAccountState<NXToySession>>(NUIAccountState.Idle)
    val changeState: StateFlow<NUIAccountState<NXToySession>> = _changeState.asStateFlow()
    
    /**
     * 현재 유효한 세션을 캐시에 저장한다.
     */
    fun saveValidSession() {
        saveValidSessionUseCase.execute()
    }
    
    /**
     * 현재 세션을 반환한다.
     */
    val currentSession: NXToySession? get() = getCurrentSessionUseCase.execute()
    
    /**
     * 캐시 최대 개수를 반환한다.
     */
    val maxCacheableCount: Int get() = getMaxCacheableCountUseCase.execute()
    
    /**
     * 캐시된 계정 목록을 로드한다.
     *
     * 로딩 상태와 결과는 accountListState를 통해 전달된다.
     */
    fun loadAccounts() {
        // The use case returns a Result synchronously, so Loading is replaced within this same
        // call. StateFlow conflates values, so collectors may only ever see the final Success or
        // Error.
        _accountListState.value = NUIAccountState.Loading
        
        getCachedAccountsUseCase.execute()
            .onSuccess { result ->
                _accountListState.value = NUIAccountState.Success(result)
            }
            .onFailure { throwable ->
                val error = InAppAccountError.fromThrowable(throwable)
                ToyLog.dd("loadAccounts:failed | code=${error.code}, message=${error.message}")
                _accountListState.value = NUIAccountState.Error(error)
            }
    }
    
    /**
     * 지정된 세션을 캐시 목록에서 제거한다.
     * 제거 후 accountListState를 재로드한다.
     *
     * @param session 제거할 세션
     * @param expireServerToken 서버 토큰 만료 처리 여부
     */
    fun removeAccount(session: NXToySession, expireServerToken: Boolean = true) {
        removeCachedAccountUseCase.execute(session, expireServerToken)
        // Reloads so accountListState matches the cache after removal. This also moves the list
        // state through Loading again.
        loadAccounts()
    }
    
    /**
     * 지정한 세션으로 계정 전환 플로우를 시작한다.
     *
     * 진행 중 상태와 결과는 changeState로 전달된다.
     * 동시 호출 방지: 이미 Loading 상태이면 무시한다.
     *
     * @param session 전환할 세션
     * @param loginViewDelegate 인증 플로우를 위한 UI 델리게이트
     * @param activity 현재 Activity 컨텍스트
     */
    fun changeAccount(
        session: NXToySession,
        loginViewDelegate: NUILoginViewDelegate,
        activity: Activity
    ) {
        // The guard only blocks while Loading. After Success or Error, a new call is accepted
        // without resetChangeState. Setting Loading before launch makes a second call in the same
        // frame see it.
        if (_changeState.value is NUIAccountState.Loading) {
            ToyLog.dd("changeAccount:ignored | reason=alreadyLoading")
            return
        }
        _changeState.value = NUIAccountState.Loading
        
        // A new use case is built per call because it is tied to this call's delegate and
        // activity.
        val useCase = changeAccountFlowUseCaseFactory(loginViewDelegate, activity)
        
        scope.launch {
            useCase.execute(session)
                .onSuccess { result ->
                    _changeState.value = NUIAccountState.Success(result.finalSession)
                }
                .onFailure { throwable ->
                    val error = InAppAccountError.fromThrowable(throwable)
                    ToyLog.dd("changeAccount:failed | code=${error.code}, message=${error.message}")
                    _changeState.value = NUIAccountState.Error(error)
                }
        }
    }
    
    /**
     * changeState를 Idle로 초기화한다.
     */
    fun resetChangeState() {
        // StateFlow replays its current value to new collectors. Without this reset, a later
        // observer would handle the old Success or Error again.
        _changeState.value = NUIAccountState.Idle
    }
    
    /**
     * 이 ViewModel이 더 이상 사용되지 않을 때 호출한다.
     * coroutine 스코프를 취소한다.
     */
    fun clear() {
        // A cancelled scope starts no new coroutines. A later changeAccount would set Loading and
        // never reach Success or Error.
        scope.cancel()
    }
}
