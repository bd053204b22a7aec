package com.callalin.platform.ui.support.input

/**
 * NUIGAMEs InputMap의 컨텍스트/그룹 정보입니다.
 */
public data class NUIInputContextModel(
    override val id: Long = 0L,
    override val label: String = "",
    override val activeGroupIds: List<Long> = emptyList()
) : NUIGameInputContext
