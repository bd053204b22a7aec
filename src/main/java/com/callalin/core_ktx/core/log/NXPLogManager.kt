/*
 * Fans each log call out to every registered logger and attaches the caller's class, method and
 * line from the current thread's stack. A Plex logger is registered at initialization, and
 * setSendToServer and getInstanceId reach it. A Logcat logger is added only when setupLogcatLogger
 * finds the controller app signed with the expected certificate. Loggers are keyed by class, so
 * each type is held at most once.
 */
package com.callalin.core_ktx.core.log

import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.logger.NXPLogcatLogger
import com.callalin.core_ktx.core.log.logger.NXPLogger
import com.callalin.core_ktx.core.log.logger.NXPPlexLogger
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

internal object NXPLogManager {
    // not lazy
    private val loggers = ConcurrentHashMap<Class<out NXPLogger>, NXPLogger>().apply {
        this[NXPPlexLogger::class.java] = NXPPlexLogger
    }

    fun log(
        logLevel: NXPLogLevel,
        category: NXPLogCategory = DefaultCategory.NONE,
        integrationTestCode: NXPIntegrationTestCode,
        message: String,
        featureMap: Map<Any, Any> = mapOf(),
    ) {
        if (loggers.isEmpty()) {
            return
        }

        val testCase = integrationTestCode.name
        // The stack is read once here, and the same info goes to all loggers.
        val stackTraceInfo = extractStackTrace()

        loggers.forEach {
            it.value.addLog(logLevel, category, testCase, message, featureMap, stackTraceInfo)
        }
    }

    fun setSendToServer(sendToServer: Boolean) {
        (loggers[NXPPlexLogger::class.java] as NXPPlexLogger).setSendToServer(sendToServer)
    }

    fun getInstanceId(): String {
        return (loggers[NXPPlexLogger::class.java] as NXPPlexLogger).getInstanceID()
    }

    private fun extractStackTrace(): NXPStackTraceInfo {
        // Depth 5 is taken as the caller frame. When that frame is still inside ToyLog, the next
        // deeper frame is used instead, so the record names the code that called ToyLog.
        val elem = Thread.currentThread().stackTrace[5].let { elem ->
            if(elem.className == ToyLog::class.java.name) Thread.currentThread().stackTrace[6] else elem
        }

        return NXPStackTraceInfo(
            className = elem.className.substring(elem.className.lastIndexOf(".") + 1),
            methodName = elem.methodName,
            lineNumber = elem.lineNumber.toString(),
        )
    }

    // Pairs up consecutive arguments as key and value
    private fun parseVarargs(vararg varargs: Any): Map<String, Any> {
        return varargs.toList().chunked(2).associate {
            it[0].toString() to (if (1 < it.size) it[1] else "null value")
        }
    }

    fun setupLogcatLogger(packageManager: PackageManager) {
        if(loggers[NXPLogcatLogger::class.java] == null
            && isToyControllerAppInstalled(packageManager)) {
            loggers[NXPLogcatLogger::class.java] = NXPLogcatLogger()
        }
    }

    private fun isToyControllerAppInstalled(packageManager: PackageManager): Boolean {
        val targetPackageName = "com.callalin.platform.mobile.toycontroller"
        val targetSignature = "8bv6YOGFv0JgnF+aEwTIpKoHA3w=\n"

        try {
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageManager.getPackageInfo(targetPackageName, PackageManager.GET_SIGNING_CERTIFICATES)
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(targetPackageName, PackageManager.GET_SIGNATURES)
            }

            // Android P and later expose signers through signingInfo, and older releases through
            // the deprecated signatures field.
            val currentSigs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.signingInfo?.apkContentsSigners
            } else {
                @Suppress("DEPRECATION")
                packageInfo.signatures
            }

            if (currentSigs.isNullOrEmpty()) return false

            // digest() resets the MessageDigest, so each signer is hashed on its own, and a match
            // on any one of them returns true.
            MessageDigest.getInstance("SHA-1").apply {
                currentSigs.forEach {
                    update(it.toByteArray())
                    // Flag 0 is Base64 DEFAULT, which ends the output with a newline, matching the
                    // trailing newline in the target.
                    if (Base64.encodeToString(digest(), 0) == targetSignature) return true
                }
            }
        } catch (e: Exception) {
            // A missing package or any other failure lands here and is logged through this same
            // manager, and then the check reports false.
            ToyLog.d(message = "ToyControllerApp was not installed.")
        }
        return false
    }

}
