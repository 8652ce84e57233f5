/*
 * Builds a DES secret key from a string's UTF-8 bytes through the standard key factory.
 */
package net.renroria.mobile.canakokey.core.util;

import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptUtil {
    public static SecretKey getKey(String keyString) throws Exception {
        // DESKeySpec reads the first 8 bytes and throws InvalidKeyException when fewer are given.
        KeySpec keySpec = new DESKeySpec(keyString.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(keySpec);
        return key;
    }
}
