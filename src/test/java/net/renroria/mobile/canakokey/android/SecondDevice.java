package net.renroria.mobile.canakokey.android;

import net.renroria.mobile.android.net.protocol.ProtocolUtil;
import net.renroria.mobile.android.net.protocol.Request;
import net.renroria.mobile.canakokey.core.configuration.Configuration;
import net.renroria.mobile.canakokey.core.net.request.LoginRequest;
import net.renroria.mobile.canakokey.core.util.CryptUtil;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Another player's device at the stand-ins: it logs in as the client does (the HTTP login, then the socket with the
 * client's own crypt and requests), sends what a test gives it and reads what the server answers.
 */
class SecondDevice {
    final String uid;
    private final Socket socket;
    private final BufferedReader in;
    private final AndroidCrypt crypt = new AndroidCrypt(null);

    /**
     * Logs in the guest account of this device id, or a new one for a new id.
     */
    SecondDevice(String deviceId) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(new Configuration().getLoginServiceUrl()).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("login_type=guest&uid=-1&device_type=android&device_id=" + deviceId + "&hash="
                    + ProtocolUtil.md5(deviceId + "LOGIN_HASH_SALT_PLACEHOLDER")).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject login = new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        uid = login.getJSONObject("user").getString("uid");
        JSONObject servers = login.getJSONObject("servers");
        socket = new Socket(servers.getJSONArray("hosts").getString(0), servers.getJSONArray("ports").getInt(0));
        socket.setSoTimeout(20000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        crypt.initialize(CryptUtil.getKey(new Configuration().getKey()));
        send(LoginRequest.createLoginRequest(deviceId, uid, "1", "1", login.getString("hash"), "en").serialize());
        await(1000);
    }

    void send(Request request) throws Exception {
        send(request.serialize());
    }

    void send(String json) throws Exception {
        socket.getOutputStream().write((crypt.encryptBase64(json) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads until the server sends this command, and returns it.
     */
    JSONObject await(int command) throws Exception {
        while (true) {
            JSONObject json = new JSONObject(crypt.decryptBase64(in.readLine()));
            if (json.getInt("command") == command) {
                return json;
            }
        }
    }

    void close() throws Exception {
        socket.close();
    }
}
