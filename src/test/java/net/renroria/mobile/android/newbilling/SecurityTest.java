/*
 * Checks purchase signature verification with a freshly generated RSA key pair. A SHA1withRSA
 * signature over the purchase JSON, Base64-encoded along with the public key, must verify only for
 * the exact data it signed and only with a key that decodes.
 */
package net.renroria.mobile.android.newbilling;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SecurityTest {

    @Test
    public void acceptsOnlyASignatureOfTheKeysPrivateHalf() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update("{\"orderId\":\"1\"}".getBytes("UTF-8"));
        String sig = Base64.encodeBase64String(signer.sign());
        String key = Base64.encodeBase64String(pair.getPublic().getEncoded());

        // The second call changes one character of the data, and the third passes a key that is
        // not an encoded key; both must return false rather than throw.
        assertTrue(Security.verifyPurchase(key, "{\"orderId\":\"1\"}", sig));
        assertFalse(Security.verifyPurchase(key, "{\"orderId\":\"2\"}", sig));
        assertFalse(Security.verifyPurchase("not a key", "{\"orderId\":\"1\"}", sig));
    }
}
