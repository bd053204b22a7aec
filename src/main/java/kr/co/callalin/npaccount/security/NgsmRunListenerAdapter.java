/*
 * Adapts the SDK's run listener to a three-argument Kotlin function, handing each result and the
 * stored callback to NXPNgsm.onRunCompleted.
 */
package kr.co.callalin.npaccount.security;

import com.callalin.ngsm.Ngsm;
import com.callalin.ngsm.NgsmResult;

import kotlin.jvm.functions.Function3;



public final class NgsmRunListenerAdapter implements Ngsm.OnRunListener {
    public final Function3 callback;

    public NgsmRunListenerAdapter(Function3 callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(NgsmResult result) {
        NXPNgsm.onRunCompleted(callback, result);
    }
}
