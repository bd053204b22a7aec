/*
 * Adapts the SDK's init listener to a three-argument Kotlin function, handing each result and the
 * stored callback to NXPNgsm.onInitCompleted.
 */
package kr.co.callalin.npaccount.security;

import com.callalin.ngsm.Ngsm;
import com.callalin.ngsm.NgsmResult;

import kotlin.jvm.functions.Function3;



public final class NgsmInitListenerAdapter implements Ngsm.OnInitListener {
    public final Function3 callback;

    public NgsmInitListenerAdapter(Function3 callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(NgsmResult result) {
        NXPNgsm.onInitCompleted(callback, result);
    }
}
