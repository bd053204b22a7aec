// Stand-in for the Kakao Games SDK (com.kakaogame): which Kakao login to offer.
package com.kakaogame;

public enum KGKakaoAuthType {
    KakaoAllType
}
