/*
 * Symmetric string encryption with a single key. initialize builds paired DES encrypt and decrypt
 * ciphers, encryptBase64 turns UTF-8 text into Base64 ciphertext, and decryptBase64 reverses it.
 * initialize must run before either method, as both use the ciphers it creates. Decryption
 * failures are written to the session log and, on the last attempt, to Crashlytics, and the method
 * returns null instead of throwing.
 */
package net.renroria.mobile.canakokey.android;

import com.crashlytics.android.Crashlytics;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.inject.Inject;

import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.log.session.SessionLogger;

import org.apache.commons.codec.binary.Base64;

class AndroidCrypt implements CryptInterface {
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;
    private SessionLogger sessionLogger;

    @Inject
    public AndroidCrypt(SessionLogger sessionLogger) {
        this.sessionLogger = sessionLogger;
    }

    @Override
    public void initialize(SecretKey key) throws Exception {
        // Only the algorithm name is given, so the provider's default mode and padding apply.
        String transformation = "DES";

        try {
            encryptCipher = Cipher.getInstance(transformation);
            decryptCipher = Cipher.getInstance(transformation);
        }catch (Exception e) {
            Crashlytics.log("Security provider not found. " + e.getMessage() + " " + transformation);
            Crashlytics.logException(e);
        }

        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }

    @Override
    public String encryptBase64(String unencryptedString) throws Exception {
        byte[] unencryptedByteArray = unencryptedString.getBytes("UTF-8");
        byte[] encryptedBytes = encryptCipher.doFinal(unencryptedByteArray);
        return new String(Base64.encodeBase64(encryptedBytes), "UTF-8");
    }

    @Override
    public String decryptBase64(String encryptedString) throws Exception {
        // Up to four attempts on the same input: the body runs with tryLimit 3, 2, 1 and 0. The
        // post-decrement check then finds 0 > 0 false and the loop ends. Logged attempt numbers
        // are 3 - tryLimit + 1, that is 1 to 4.
        int tryLimit = 3;
        do {
            try {
                byte[] unencryptedByteArray = decryptCipher.doFinal(Base64.decodeBase64(encryptedString.getBytes()));
                String decryptedString = new String(unencryptedByteArray, "UTF-8");

                // Logs only when a retry, not the first attempt, succeeded.
                if (tryLimit != 3) {
                    sessionLogger.append("DECRYPT MESSAGE RESOLVED after " + (3 - tryLimit + 1) + " try  : " + encryptedString);
                }

                return decryptedString;

            } catch (Exception e) {
                sessionLogger.append("DECRYPT ERROR : TryCount " + (3 - tryLimit + 1) + " " + e.getMessage() + " : " + encryptedString);
                // Only the fourth failure is reported to Crashlytics.
                if (tryLimit == 0) {
                    Crashlytics.logException(e);
                }
            }

        } while (tryLimit-- > 0);

        sessionLogger.append("DECRYPT ERROR : Cannot decrypt message in 4 times :" + encryptedString);
        // Callers must handle a null result.
        return null;
    }
}
