@file:JvmName("NUIAdInformationListAdapterKt")

package com.callalin.platform.ui.push

import android.text.Spannable

/**
 * Spannable 확장함수
 *
 * @param word 탐색할 문자열 (대소문자 무시)
 * @return 마지막에 위치한 인덱스 (없으면 -1)
 */
fun Spannable.findLastIndexOfWord(
    word: String,
): Int {
    var index = -1
    var localIndex = 0
    // Advances one past each match, so overlapping matches count: "aaa" in "aaaa" gives 1, and an
    // empty word gives length.
    while (localIndex <= length - word.length) {
        val foundIndex = indexOf(word, localIndex, true)
        if (foundIndex == -1) {
            break
        }
        index = foundIndex
        localIndex = foundIndex + 1
    }
    return index
}
