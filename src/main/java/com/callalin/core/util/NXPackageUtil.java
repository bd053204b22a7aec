/*
 * Reads facts about the running app and other installed packages from PackageManager: version name
 * and code, target SDK, enabled state, granted runtime permissions, and SHA-1 digests of signing
 * certificates. Each method is static and queries the package manager anew, so nothing is cached
 * between calls. The private digest helper feeds both public encoders, which turn its bytes into
 * Base64 or colon-separated hex and return an empty string when it yields no bytes. The controller
 * check hashes another package's signers and compares each Base64 digest with a fixed constant.
 */
package com.callalin.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.callalin.core.toylog.ToyLog;

import java.security.MessageDigest;
import java.util.Arrays;

public class NXPackageUtil {

    /*********************************************************************
     * Get version of application
     *********************************************************************/
    public static String getAppVersion(Context context) {
        // Flag 0 asks for no extra fields, since versionName is filled in every PackageInfo.
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }

    public static int getAppVersionCode(Context context) {
        // Stays -1 when the package lookup throws, so a failed lookup can be told apart from a
        // real version code.
        int appVersionCode = -1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            appVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }

    /**
     * returns gradle.android.defaultConfig.applicationId
     * @param context
     * @return
     */
    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    public static String getBase64SHA1FromKeyStore(Context context) {
        byte[] bytePackageName = getSHA1FromKeyStore(context);

        // The helper returns a zero-length array when lookup or hashing fails, which maps here to
        // an empty string; NO_WRAP keeps the Base64 output on one line with no trailing newline.
        if (bytePackageName.length > 0) {
            return Base64.encodeToString(bytePackageName, Base64.NO_WRAP);
        }

        return "";
    }

    public static String getHexStringSHA1FromKeyStore(Context context) {
        byte[] bytePackageName = getSHA1FromKeyStore(context);

        if (bytePackageName.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < bytePackageName.length; i++) {
                // Masking with 0xFF turns the signed byte into 0-255 before formatting, so a byte
                // of -1 prints as FF rather than a sign-extended value; with the colons added
                // below, bytes {0x0A, 0xFF} give "0A:FF".
                String byteString = String.format("%02x", (0xFF & bytePackageName[i])).toUpperCase();
                stringBuilder.append(byteString);

                if (i < bytePackageName.length - 1) {
                    stringBuilder.append(":");
                }
            }

            String result = stringBuilder.toString();

            ToyLog.v("Get HexString SHA1 From KeyStore. SHA1 : " + result);

            return result;
        }

        return "";
    }

    private static byte[] getSHA1FromKeyStore(Context context) {
        // Starts as an empty array so failure paths return zero bytes rather than null, which the
        // two public encoders test with length.
        byte[] bytes = new byte[0];

        try {
            ToyLog.d("Get SHA1 From KeyStore with Package Name : " + context.getPackageName());

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (null == packageInfo) {
                return bytes;
            }

            Signature[] signatures = packageInfo.signatures;
            // Each pass overwrites bytes, so with several signers only the digest of the last one
            // is returned; "SHA" is the standard Java alias for SHA-1, giving 20 bytes.
            for (Signature signature : signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                bytes = messageDigest.digest();
            }
        } catch (Exception e) {
            // Any failure, including an unknown algorithm, is logged and the array as it stands
            // (empty or last computed) is returned.
            ToyLog.d(Arrays.toString(e.getStackTrace()));
        }

        return bytes;
    }

    public static int getTargetSdkVersion(Context context) {
        // Stays 0 when the lookup throws.
        int targetSdk = 0;

        final String packageName = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                targetSdk = applicationInfo.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return targetSdk;
    }

    public static boolean hasPermission(Context context, String... permissions) {
        // Every listed permission must be granted: the first denied one returns false, and an
        // empty argument list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Any exception, including NameNotFoundException for a package that is not installed, reports
     * false; the boxed Boolean comes from a primitive in both paths, so it is never null.
     */
    public static Boolean isAppEnabled(PackageManager packageManager, String packageName) {
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return applicationInfo.enabled;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isToyControllerAppInstalled(PackageManager packageManager) {
        try {
            PackageInfo pi;

            // OS 버전 별로 분기 처리
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and later GET_SIGNING_CERTIFICATES fills signingInfo, while earlier
                // versions fill only the signatures array, so the flag here and the field read
                // below must come from matching branches.
                pi = packageManager.getPackageInfo("com.callalin.platform.mobile.toycontroller", PackageManager.GET_SIGNING_CERTIFICATES);
            } else {
                pi = packageManager.getPackageInfo("com.callalin.platform.mobile.toycontroller", PackageManager.GET_SIGNATURES);
            }

            Signature[] controllerSignatures = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signingInfo = pi.signingInfo;
                if (signingInfo != null) {
                    // getApkContentsSigners returns the certificates that signed the APK's current
                    // contents.
                    controllerSignatures = signingInfo.getApkContentsSigners();
                }
            } else {
                controllerSignatures = pi.signatures;
            }

            // ToyController 앱 미설치 혹은 toyControllerSignatures가 없는 경우
            if (controllerSignatures == null || controllerSignatures.length == 0) {
                return false;
            }

            // digest() resets the MessageDigest, so each signer is hashed on its own instead of
            // being chained onto the previous one.
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            for (Signature signature : controllerSignatures) {
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which ends the output with a newline; the constant
                // compared below also ends in "\n", which equals needs for a match.
                String currentSignature = Base64.encodeToString(md.digest(), 0);

                // ToyController 앱 Signature와 비교
                if (TOY_CONTROLLER_SIGNATURES.equals(currentSignature)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A package that is not installed throws NameNotFoundException, which lands here and
            // yields false.
            ToyLog.d("ToyControllerApp was not installed.");
        }

        return false;
    }



    /**
     * Base64-encoded SHA-1 of the ToyController app's signing certificate.
     */
    private static final String TOY_CONTROLLER_SIGNATURES = "8bv6YOGFv0JgnF+aEwTIpKoHA3w=\n";
}
