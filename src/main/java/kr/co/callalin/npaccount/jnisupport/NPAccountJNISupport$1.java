/*
 * Gson type token that captures the generic type ArrayList<Integer>, so Gson can read it at
 * runtime.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class NPAccountJNISupport$1
    extends TypeToken<ArrayList<Integer>>
{
    
    NPAccountJNISupport$1()
    {
    }
}
