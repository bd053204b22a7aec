// Stand-in for the Kakao Games SDK (com.kakaogame): receives a call's outcome.
package com.kakaogame;

public interface KGResultCallback<T> {
    void onResult(KGResult<T> result);
}
