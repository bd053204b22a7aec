/*
 * Sends debug messages to ToyLog's dd function through reflection. The init block finds the ToyLog
 * object instance and its first member function with the same name as this object's dd. If that
 * lookup throws, finds no instance or finds no such member, the stack trace is printed where there
 * is one and every later dd call logs nothing.
 */
package com.callalin.platform.inface.log

import com.callalin.core_ktx.core.log.ToyLog
import kotlin.reflect.KFunction
import kotlin.reflect.full.memberFunctions

object NXPInfaceLog {

    private var toyLogInstance: Any? = null

    private var ddLog: KFunction<*>? = null

    init {
        try {
            val toyLogClass = Class.forName(ToyLog.javaClass.name).kotlin
            toyLogInstance = toyLogClass.objectInstance
            ddLog = toyLogClass.memberFunctions.firstOrNull { member ->
                member.name == ::dd.name
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun dd(message: String) {
        toyLogInstance?.let {
            // Only one trailing newline is dropped, so "a\n" becomes "a" and "a\n\n" becomes
            // "a\n".
            val logMessage = when (message.lastOrNull()) {
                '\n' -> message.substring(0, message.length - 1)
                else -> message
            }

            // The object instance is passed as the receiver, followed by the message.
            ddLog?.call(it, logMessage)
        }
    }

}
