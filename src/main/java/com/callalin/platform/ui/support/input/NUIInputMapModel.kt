package com.callalin.platform.ui.support.input

/**
 * 입력 방법을 정의하는 데이터 모델 클래스입니다.
 * 입력 그룹 및 입력 문맥 관련 데이터 모델 클래스를 포함한 입력 맵을 정의합니다.
 *
 * @property version 스키마의 버전
 * @property inputMapId 입력 맵의 고유 식별자
 * @property mouseSettings 마우스 설정 모델
 * @property reservedControls 예약된 컨트롤 목록
 * @property groups 입력 맵 그룹 목록
 * @property contexts 입력 문맥 목록
 * @property remap 리메핑 가능한 상태 여부
 */
data class NUIInputMapModel(
    override val version: String = "1.0.0",
    override val inputMapId: Long = 0L,
    override val mouseSettings: NUIInputMouseSettingsModel? = null,
    override val reservedControls: List<NUIInputControlsModel> = emptyList(),
    override val groups: List<NUIInputGroupModel> = emptyList(),
    override val contexts: List<NUIInputContextModel> = emptyList(),
    override val remap: Boolean = true,
) : NUIGameInputMap
