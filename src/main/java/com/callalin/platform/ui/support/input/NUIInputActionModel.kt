package com.callalin.platform.ui.support.input

/**
 * 단일 입력 액션 매핑 정보입니다.
 */
public data class NUIInputActionModel(
    override val id: Long = 0,
    override val label: String = "",
    override val keycodes: List<Int> = emptyList(),
    override val mouseActions: List<Int> = emptyList(),
    override val remap: Boolean = true
) : NUIGameInputAction
