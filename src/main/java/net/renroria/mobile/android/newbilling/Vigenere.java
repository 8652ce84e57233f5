package net.renroria.mobile.android.newbilling;

/**
 * The store's public key is kept encoded. No decoder ships here: the key is returned as it is,
 * so signatures made with the real key do not verify.
 */
public class Vigenere {

    public static String decodeKey(String encodedKey, int offset) {
        return encodedKey;
    }
}
