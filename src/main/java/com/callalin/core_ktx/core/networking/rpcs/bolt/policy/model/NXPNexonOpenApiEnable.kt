package com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 사용자 정책 설정 정보 조회/변경 응답 데이터 클래스
 *
 * @property state 넥슨 오픈 API 수신 여부 (2: 수신거부, 1: 수신동의, 0: 미설정)
 * */
@ExcludeFromDocs
data class NXPNexonOpenApiEnable(
  val state: Int
) {

  /**
   * Values of state; an Int outside 0..2 has no matching constant here.
   */
  companion object {
    const val STATE_NONE     = 0
    const val STATE_AGREE    = 1
    const val STATE_DISAGREE = 2
  }
}
