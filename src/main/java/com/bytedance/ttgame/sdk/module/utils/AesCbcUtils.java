package com.bytedance.ttgame.sdk.module.utils;

import android.util.Base64;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC (PKCS5 padding) of the RN requests' tokens and the invitation links' ids, as Base64
 * (URL-safe, no wrap). The key is the MD5 of the app id, the IV its first 16 bytes reversed.
 */
public class AesCbcUtils {
    public static String encrypt(String plain) throws Exception {
        // Throws on a null plain text; callers must handle Exception.
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** The plain text, or null when the text is not one that encrypt made. */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.URL_SAFE | Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, a different key or bad padding all end here as null.
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // The key depends on the app id at call time, so a text made under one app id does not
        // decrypt under another.
        String appId = SdkCoreData.getInstance().getConfig() != null ? SdkCoreData.getInstance().getConfig().appId : "";
        // MD5 gives 16 bytes, so this is AES-128.
        byte[] key = MessageDigest.getInstance("MD5").digest(String.valueOf(appId).getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        for (int i = 0; i < 16; i++) {
            // iv[0] is key[15] and iv[15] is key[0]. The same plain text and app id therefore
            // always give the same output.
            iv[i] = key[15 - i];
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
