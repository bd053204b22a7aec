package com.callalin.core_ktx.core.networking.rpcs.obd.model

/**
 * OBD Sub group Model
 * @property name 그룹 명
 * @property paths 그룹에 속한 경로 리스트
 */
data class NXPSubGroup(
    val name: String,
    val paths: List<String>,
)
