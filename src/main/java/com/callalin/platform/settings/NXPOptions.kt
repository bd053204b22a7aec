package com.callalin.platform.settings

import com.google.android.gms.common.internal.Objects

/**
 * Every option is nullable, and null means never set. That differs from Disabled in equals and the
 * get*Option getters, though the is* checks return false for both.
 */
data class NXPOptions constructor(
    private var _defaultLoginTypeList: List<Int>? = null,
    private var _googleSignInInsteadOfGcidLoginOption: OptionValue? = null,
    private var _ngsmOption: OptionValue? = null,
    private var _ngsxOption: OptionValue? = null,
    private var _nexonCIOption: OptionValue? = null
) {
    /**
     * 기본 로그인 방식을 설정하기위해 로그인 타입을 리스트 형태로 변경합니다.
     *
     * @param defaultTypeList 기본 로그인 방식으로 사용될 타입을 나타내는 값을 제공합니다.
     */
    var loginTypeList: List<Int>?
        get() {
            // Returns a copy, and the setter stores one, so callers never share the stored list.
            return _defaultLoginTypeList?.let {
                ArrayList(it)
            }
        }
        set(defaultTypeList) {
            when (defaultTypeList) {
                null -> _defaultLoginTypeList = null
                else -> _defaultLoginTypeList = ArrayList(defaultTypeList)
            }
        }

    /**
     * 게임로그인 버튼 없이 START_ACTIVITY 기능을 사용하실 경우,
     * GoogleLogin활성화가 GcId 로그인 권한을 얻기위함인지, 구글 로그인 타입으로 사용할 것인지를 결정합니다.
     *
     * @param enable true = 기존처럼 GcId권한을 얻기 위함, false = GoogleLogin타입으로 사용하기 기능을 선택
     */
    fun setGoogleSignInInsteadOfGcidLogin(enable: Boolean) {
        _googleSignInInsteadOfGcidLoginOption = OptionValue.fromBoolean(enable)
    }

    /**
     * 모바일 사전회원가입 엔진 사용 여부를 선택합니다.
     *
     * @param ngsmEnabled true = 사용, false = 사용하지 않음
     */
    fun setNgsmEnabled(ngsmEnabled: Boolean) {
        this._ngsmOption = OptionValue.fromBoolean(ngsmEnabled)
    }

    /**
     * 모바일 실명인증 엔진 사용 여부를 선택합니다.
     *
     * @param ngsxEnabled true = 사용, false = 사용하지 않음
     */
    fun setNgsxEnabled(ngsxEnabled: Boolean) {
        this._ngsxOption = OptionValue.fromBoolean(ngsxEnabled)
    }

    /**
     * 넥슨아이디 통합(NexonCI) 사용 여부를 설정합니다.
     *
     * @param isNexonCI true = 사용, false = 사용하지 않음
     */
    fun setUseNexonCI(isNexonCI: Boolean) {
        this._nexonCIOption = OptionValue.fromBoolean(isNexonCI)
    }

    /**
     * 구글 연동 로그인 재요청 활성화 / 비활성화 여부가 저장되어 있습니다.
     */
    fun isGoogleSignInInsteadOfGcidLogin(): Boolean {
        return _googleSignInInsteadOfGcidLoginOption == OptionValue.Enabled
    }

    /**
     * 모바일 사전 회원가입 엔진 활성화 / 비활성화 여부가 저장되어 있습니다.
     */
    fun isNgsmEnabled(): Boolean {
        return _ngsmOption == OptionValue.Enabled
    }

    /**
     * 모바일 실명인증 엔진 활성화 / 비활성화 여부가 저장되어 있습니다.
     */
    fun isNgsxEnabled(): Boolean {
        return _ngsxOption == OptionValue.Enabled
    }

    /**
     * 넥슨아이디 통합(NexonCI) 사용 여부를 반환합니다.
     */
    fun useNexonCI(): Boolean {
        return _nexonCIOption == OptionValue.Enabled
    }

    fun getGoogleSignInInsteadOfGcidLoginOption(): OptionValue? {
        return this._googleSignInInsteadOfGcidLoginOption
    }

    fun getNgsmOption(): OptionValue? {
        return this._ngsmOption
    }

    fun getNgsxOption(): OptionValue? {
        return this._ngsxOption
    }

    fun getNexonCIOption(): OptionValue? {
        return this._nexonCIOption
    }

    /**
     * loginTypeList already returns a copy, so the new instance gets its own list.
     */
    fun copy(): NXPOptions {
        return NXPOptions(
            loginTypeList,
            _googleSignInInsteadOfGcidLoginOption,
            _ngsmOption,
            _ngsxOption,
            _nexonCIOption,
        )
    }

    /**
     * 로그인 타입 목록은 순서와 중복에 관계없이 비교합니다.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is NXPOptions) {
            return false
        }
        // Login types compare as sets, with null counting as empty: [1, 2, 2] equals [2, 1].
        return _googleSignInInsteadOfGcidLoginOption == other._googleSignInInsteadOfGcidLoginOption &&
            _ngsmOption == other._ngsmOption &&
            _ngsxOption == other._ngsxOption &&
            _nexonCIOption == other._nexonCIOption &&
            (_defaultLoginTypeList ?: emptyList()).toSet() == (other._defaultLoginTypeList ?: emptyList()).toSet()
    }

    /**
     * Hashes the list as a set so reordered or duplicated login types hash alike, matching equals.
     */
    override fun hashCode(): Int {
        return Objects.hashCode(
            _defaultLoginTypeList?.toSet(),
            _googleSignInInsteadOfGcidLoginOption,
            _ngsmOption,
            _ngsxOption,
            _nexonCIOption
        )
    }

    /**
     * value is the numeric form. fromInt maps only 0 and 1 and returns null otherwise, so 2 gives
     * null.
     */
    enum class OptionValue(val value: Int) {
        Disabled(0),
        Enabled(1);

        companion object {
            @JvmStatic
            fun fromInt(value: Int): NXPOptions.OptionValue? =
                when (value) {
                    0 -> Disabled
                    1 -> Enabled
                    else -> null
                }

            /**
             * Never returns null: true gives Enabled, false gives Disabled.
             */
            fun fromBoolean(boolean: Boolean): OptionValue =
                if (boolean) Enabled else {
                    if (!boolean) {
                        Disabled
                    } else throw NoWhenBranchMatchedException()
                }
        }
    }
}
