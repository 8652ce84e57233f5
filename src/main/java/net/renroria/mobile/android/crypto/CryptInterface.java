package net.renroria.mobile.android.crypto;

import javax.crypto.SecretKey;

/**
 * Contract of the classes that do the crypting/decrypting of strings.
 * It's not platform specific.
 */
public interface CryptInterface {

    /**
     * Encrypts the given string using inner cipher object and returns base64 string of the output.
     *
     * @param rawString String to encrypt.
     * @return Base64 string of encrypted bytes.
     * @throws Exception In case of a platform specific exception.
     */
    String encryptBase64(String rawString) throws Exception;

    /**
     * Decrypts the given string using inner cipher object and returns a string of decrypted output.
     *
     * @param base64String Base64 encoded string to decrypt.
     * @return Decrypted string.
     * @throws Exception In case of a platform specific exception.
     */
    String decryptBase64(String base64String) throws Exception;

    /**
     * Initialize the underlying cipher by the given secret key.
     *
     * @param secretKey SecretKey object to initialize cipher with.
     * @throws Exception In case of invalid key.
     */
    void initialize(SecretKey secretKey) throws Exception;

}
