package com.callalin.platform.ui.support.input

/**
 * 마우스 및 키보드 컨트롤 정의를 나타내는 데이터 모델 클래스입니다.
 *
 * @property keycodes 키보드 키코드 목록 (기본값: 빈 목록)
 * @property mouseActions 마우스 액션 목록 (기본값: 빈 목록)
 */
data class NUIInputControlsModel(
    override val keycodes: List<Int> = emptyList(),
    override val mouseActions: List<Int> = emptyList(),
) : NUIGameInputControls
