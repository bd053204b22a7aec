package com.callalin.core_ktx.auth

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
enum class NXPAuthProviderCode(val value: Int) {

  /**
   * 아이디
   */
  NXCom(1),

  /**
   * 네이버 채널.
   */
  NaverChannel(3),

  /**
   * 메이플 아이디.
   */
  MapleId(7),

  /**
   * 재팬 아이디.
   */
  NXJapan(9),

  /**
   * 페이스북.
   */
  FaceBook(101),

  /**
   * 트위터.
   */
  Twitter(102),

  /**
   * 구글.
   */
  Google(103),

  /**
   * 네이버 아이디.
   */
  Naver(104),

  /**
   * 아레나
   */
  NXArena(107),

  /**
   * PSN
   */
  PSN(108),

  /**
   * Steam
   */
  Steam(109),

  /**
   * Apple
   */
  Apple(110),

  /**
   * Xbox.
   */
  Xbox(111),

  /**
   * Nintendo.
   */
  Nintendo(112),

  /**
   * 플레이파크 아이디.
   */
  PlayPark(9002),

  /**
   * 라인
   */
  Line(9003),

  /**
   * Play Now
   */
  PlayNow(9996),

  /**
   * Game Center
   */
  GameCenter(9998),

  /**
   * 게스트 로그인.
   */
  Guest(9999);

  companion object {
    /**
     * Unknown codes count as main providers too: for example, 42 maps to null, and null is neither
     * Guest nor PlayNow, so the result is true.
     */
    fun isMainProviderType(loginType: Int): Boolean {
      val code = valueOrNullOf(loginType)

      return code != Guest && code != PlayNow
    }

    fun isValidLoginType(loginType: Int): Boolean {
      // True only for codes listed in this enum.
      return valueOrNullOf(loginType) != null
    }

    /**
     * Scans every constant on each call and returns null when no value matches, so invalid input
     * never throws.
     */
    fun valueOrNullOf(value: Int): NXPAuthProviderCode? {
      for (code in NXPAuthProviderCode.values()) {
        if (code.value == value) {
          return code
        }
      }
      return null
    }
  }
}
