package com.callalin.core.util.NXCrypto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXByteUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ciphers and digests of the Toy stack.
 * <p>
 * The Bolt ciphers (COMMON, PRIVATE, NXCOMSIGNUP) are AES-128-CBC here. COMMON uses one key for
 * everybody; PRIVATE and NXCOMSIGNUP derive the key from the user's npsn. Key and IV are the halves
 * of SHA-256("&lt;type&gt;:&lt;npsn&gt;") (npsn 0 for COMMON). NONE passes the bytes through. The Bolt
 * server stand-in uses this class too, so both sides agree.
 */
public class NXCrypto {

    @NonNull
    public byte[] encrypt(@NonNull byte[] data, @NonNull NXToyCryptoType type, long npsn) {
        return run(Cipher.ENCRYPT_MODE, data, type, npsn);
    }

    @NonNull
    public byte[] decrypt(@NonNull byte[] data, @NonNull NXToyCryptoType type, long npsn) {
        return run(Cipher.DECRYPT_MODE, data, type, npsn);
    }

    private static byte[] run(int mode, byte[] data, NXToyCryptoType type, long npsn) {
        if (type == NXToyCryptoType.NONE) {
            return data;
        }
        long keySeed = type == NXToyCryptoType.COMMON ? 0L : npsn;
        byte[] digest = sha256((type.name() + ":" + keySeed).getBytes(StandardCharsets.UTF_8));
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Toy cipher failed: " + e.getMessage(), e);
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @NonNull
    public static byte[] encodeHmacSha256(@NonNull String key, @NonNull String message) {
        return encodeHmacSha256(key, message.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] encodeHmacSha256(String key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @NonNull
    public static String encodeHmacSha256ToHexString(@NonNull String key, @NonNull String data) {
        return NXByteUtil.bytesToHexString(encodeHmacSha256(key, data));
    }

    @NonNull
    public static String encodeHmacSha256ToHexString(@NonNull String key, @NonNull byte[] data) {
        return NXByteUtil.bytesToHexString(encodeHmacSha256(key, data));
    }

    /**
     * SHA-512 of the bytes as hex.
     */
    @NonNull
    public static String sha512(@NonNull byte[] data) {
        try {
            return NXByteUtil.bytesToHexString(MessageDigest.getInstance("SHA-512").digest(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @NonNull
    public static String sha256HexString(@NonNull String data) {
        return NXByteUtil.bytesToHexString(sha256(data.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * AES-256 decryption with the given transformation (GCM or an IV mode); null when it fails.
     */
    @Nullable
    public static byte[] decryptWithAES256(@NonNull byte[] cipherText, @NonNull byte[] key, @NonNull byte[] iv, @NonNull String transformation) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            if (transformation.contains("GCM")) {
                cipher.init(Cipher.DECRYPT_MODE, keySpec, new GCMParameterSpec(128, iv));
            } else {
                cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            }
            return cipher.doFinal(cipherText);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
