package com.callalin.core.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core_ktx.core.networking.NXPCryptoType;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Bolt ciphers for the Kotlin stack (the same as NXCrypto's) and a plain AES-128 for local
 * storage. Every method answers null when the cipher fails.
 */
public class CipherUtil {

    @Nullable
    public static byte[] encrypt(@NonNull byte[] data, @NonNull NXPCryptoType type, long key) {
        try {
            return new NXCrypto().encrypt(data, toToyCryptoType(type), key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Nullable
    public static byte[] decrypt(@NonNull byte[] data, @NonNull NXPCryptoType type, long key) {
        try {
            return new NXCrypto().decrypt(data, toToyCryptoType(type), key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * AES-128-ECB: the same input gives the same output, so encrypted keys can be looked up. The
     * key is cut or zero-padded to 16 bytes.
     */
    @Nullable
    public static byte[] encryptWithAES128(@NonNull byte[] key, @NonNull byte[] data) {
        return aes128(Cipher.ENCRYPT_MODE, key, data);
    }

    @Nullable
    public static byte[] decryptWithAES128(@NonNull byte[] key, @NonNull byte[] data) {
        return aes128(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] aes128(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static NXToyCryptoType toToyCryptoType(NXPCryptoType type) {
        for (NXToyCryptoType toyType : NXToyCryptoType.values()) {
            if (toyType.getValue() == type.getValue()) {
                return toyType;
            }
        }
        return NXToyCryptoType.NONE;
    }
}
