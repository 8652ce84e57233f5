/*
 * Builds and recognizes encrypted ping messages. getPingMessage encrypts a small JSON object with
 * command 3010 and the current time in milliseconds to Base64 through the CryptInterface.
 * isPingResponse decrypts an incoming message and looks for that command marker.
 */
package net.renroria.mobile.canakokey.core.net;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.net.protocol.PingInterface;

public class SecurePingInterface implements PingInterface {
    private CryptInterface cryptInterface;

    public SecurePingInterface(CryptInterface cryptInterface) {
        this.cryptInterface = cryptInterface;
    }

    @Override
    public String getPingMessage() {
        String message;

        try {
            String ping = String.format("{\"command\":%d, \"t\":%d}", 3010, System.currentTimeMillis());
            message = cryptInterface.encryptBase64(ping);
        } catch (Exception e) {
            Gdx.app.log("CanakOkey", "Failed to create ping message." + e.getMessage());
            // If encryption fails, the ping falls back to the bare millisecond timestamp, sent
            // unencrypted.
            message = String.valueOf(System.currentTimeMillis());
        }

        return message;
    }

    @Override
    public boolean isPingResponse(String message) {
        boolean isPingMessage = false;
        try {
            message = cryptInterface.decryptBase64(message);
            // Plain text match with no space after the colon, as getPingMessage formats it; a
            // decrypt failure leaves the result false.
            if (message != null && message.contains("\"command\":3010")) {
                isPingMessage = true;
            }
        } catch (Exception e) {
            Gdx.app.log("CanakOkey", "Failed to decrypt ping message." + e.getMessage());
        }

        return isPingMessage;
    }
}
