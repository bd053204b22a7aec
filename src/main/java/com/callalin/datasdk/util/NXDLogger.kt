/*
 * Gates all SDK logcat output behind one flag, which initLogcatLevel sets from the device's
 * installed packages. The flag is true only when the package named by PACKAGE_NAME_TOY_CONTROLLER
 * is installed and one of its signing certificates hashes to the expected SHA-1 value. When the
 * flag is true, d, e, i, v and w write under the NXLog tag; otherwise they drop the message. Until
 * initLogcatLevel runs, the flag stays false, so earlier calls log nothing.
 */
package com.callalin.datasdk.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import android.util.Log
import java.security.MessageDigest

internal object NXDLogger {
    private const val NXLOG_TAG = "[NXLog]"
    /**
     * Written only by initLogcatLevel; calling it again re-runs the package check and overwrites
     * the value.
     */
    private var debugFlag: Boolean = false

    private const val PACKAGE_NAME_TOY_CONTROLLER = "com.callalin.platform.mobile.toycontroller"

    /**
     * log.d()
     */
    @JvmStatic
    fun d(message: String) {
        if (debugFlag) {
            Log.d(NXLOG_TAG, message)
        }
    }

    /**
     * log.e()
     */
    @JvmStatic
    fun e(message: String) {
        if (debugFlag) {
            Log.e(NXLOG_TAG, message)
        }
    }

    /**
     * log.i()
     */
    @JvmStatic
    fun i(message: String) {
        if (debugFlag) {
            Log.i(NXLOG_TAG, message)
        }
    }

    /**
     * ToyController 앱이 설치되어 있다면 SDK 에서 Logcat 을 출력하도록 한다.
     */
    @JvmStatic
    fun initLogcatLevel(context: Context) {
        val pm = context.packageManager
        debugFlag = isToyControllerAppInstalled(pm)
        // Logged without checking the flag, so the outcome shows even when logging ends up
        // disabled.
        Log.d(NXLOG_TAG, "DebugFlag is set to $debugFlag")
    }

    private fun isToyControllerAppInstalled(pm: PackageManager): Boolean {
        try {
            // API 28 and above reads certificates through signingInfo, which may be null; older
            // versions read the signatures array. A missing package makes getPackageInfo throw,
            // which the catch below handles.
            val foundSignatures: Array<Signature>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(
                    PACKAGE_NAME_TOY_CONTROLLER,
                    PackageManager.GET_SIGNING_CERTIFICATES
                ).signingInfo?.apkContentsSigners
            } else {
                pm.getPackageInfo(
                    PACKAGE_NAME_TOY_CONTROLLER,
                    PackageManager.GET_SIGNATURES
                ).signatures
            }

            if (foundSignatures != null && foundSignatures.isNotEmpty()) {
                // Base64 (with trailing newline) of the SHA-1 digest of the expected signing certificate
                val targetSignature = "8bv6YOGFv0JgnF+aEwTIpKoHA3w=\n"
                var result = false
                for (signature in foundSignatures) {
                    // A new digest for each certificate, so no bytes carry over from the previous
                    // one.
                    val md = MessageDigest.getInstance("SHA-1")
                    md.update(signature.toByteArray())
                    // Flag 0 is Base64.DEFAULT, which appends a newline; that is why the target
                    // ends in one.
                    val signatureBase64 = Base64.encodeToString(md.digest(), 0)
                    if (signatureBase64 == targetSignature) {
                        result = true
                        break
                    }
                }
                return result
            }
            return false
        } catch (e: Exception) {
            // Any exception, including a package that is not found, counts as not installed.
            Log.d(NXLOG_TAG, "ToyControllerApp was not installed.")
            return false
        }
    }

    /**
     * log.v()
     */
    @JvmStatic
    fun v(message: String) {
        if (debugFlag) {
            Log.v(NXLOG_TAG, message)
        }
    }

    /**
     * log.w()
     */
    @JvmStatic
    fun w(message: String) {
        if (debugFlag) {
            Log.w(NXLOG_TAG, message)
        }
    }
}
