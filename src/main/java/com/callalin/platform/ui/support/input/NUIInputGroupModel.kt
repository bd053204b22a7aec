package com.callalin.platform.ui.support.input

/**
 * 입력 액션들을 그룹화하는 데이터 모델 클래스입니다.
 * 입력 액션들 및 라벨 관련 데이터 모델 클래스를 포함합니다.
 *
 * @property id 입력 액션 그룹의 고유 ID
 * @property label 입력 액션 그룹의 라벨
 * @property actions 그룹에 속한 액션들의 목록
 * @property remap 그룹의 리메핑 여부 (기본값: true)
 */
data class NUIInputGroupModel(
    override val id: Long = 0L,
    override val label: String = "",
    override val actions: List<NUIInputActionModel> = emptyList(),
    override val remap: Boolean = true,
) : NUIGameInputGroup
