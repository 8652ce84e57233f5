package net.renroria.mobile.android.newbilling;

import org.apache.commons.codec.binary.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed by the store's private key.
 */
public class Security {

    /**
     * @param base64PublicKey the store's X.509 RSA public key, base64
     * @return true only when the signature verifies; a key or signature that cannot be read fails
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (base64PublicKey == null || signedData == null || signature == null) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(base64PublicKey.getBytes("UTF-8"))));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decodeBase64(signature.getBytes("UTF-8")));
        } catch (Exception e) {
            return false;
        }
    }
}
