// Stand-in for the HTTP backends: service.example and backend.example over HTTPS (and their dev hosts over HTTP), answering the endpoints the client calls from the game server's state.
package net.renroria.standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import static net.renroria.standin.server.GameServer.j;

/**
 * Serves the backend endpoints over HTTPS on the loopback address, plus plain HTTP when a port is
 * given. It answers from the shared GameServer's users and from its own concurrent maps of issued
 * web tokens, ad tokens, pins, push ids and used promotion codes. makeKeystore has to run first,
 * because start loads keystore.p12 from that same directory, and writeHostsFile makes the served
 * host names resolve to 127.0.0.1. Every request enters handle, which merges query, form and
 * multipart fields into one map and passes it to answer, which dispatches on the Host header and
 * then on the path. Several handlers hold the GameServer's monitor while they read or change its
 * users. Optional behaviour comes from standin.* system properties, which are read at each
 * request.
 */
public class HttpBackend {
    public static final String GAME_HOST = "game.service.example";
    public static final String[] HOST_NAMES = {"service.example", "dev.service.example", "backend.example", "dev.backend.example",
            GAME_HOST, "graph.facebook.com", "localhost"};
    /** The names served over HTTPS, which its certificate names. */
    static final String[] CERTIFIED = {"service.example", "backend.example", GAME_HOST, "graph.facebook.com", "localhost"};
    public static final String PASSWORD = "standin";
    static final int ADS_PER_DAY = 5;
    static final long AD_PRIZE = 200, AD_WAIT_SECONDS = 600;
    static final long WELCOME_BACK_DAYS = 7, WELCOME_BACK_BONUS = 5000, PROMO_PRIZE = 2500;
    static final List<String> GDPR_STATES = Arrays.asList("on", "to_be_deleted", "suspended");

    private final GameServer game;
    private final int gamePort;
    private final List<HttpServer> servers = new ArrayList<>();
    private final Map<String, byte[]> screenshots = new ConcurrentHashMap<>();
    private final Map<String, List<String>> devicesByGoogleId = new ConcurrentHashMap<>();
    private final Map<Long, JSONObject> lastAd = new ConcurrentHashMap<>();
    private final Map<Long, Integer> adsWatched = new ConcurrentHashMap<>();
    private final Map<Long, Boolean> loyaltySeen = new ConcurrentHashMap<>();
    // Facebook's side: each access token a login made belongs to one Facebook user, whose id is the game's uid.
    private final Map<String, Long> facebookTokens = new ConcurrentHashMap<>();
    private final Map<Long, JSONObject> dailyBonusAds = new ConcurrentHashMap<>();
    private final Map<String, Long> webTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> pins = new ConcurrentHashMap<>();
    private final Set<Long> optedOut = ConcurrentHashMap.newKeySet();
    private final Map<Long, Long> autoCampaignStarts = new ConcurrentHashMap<>();
    private final Set<String> usedPromoCodes = ConcurrentHashMap.newKeySet();
    private long adDay = GameServer.day();
    /** The push ids (GCM registration id, OneSignal player id) of each user's device, as its last login carried them. */
    public final Map<Long, List<String>> pushIds = new ConcurrentHashMap<>();
    /** The category of each report on a player, by the reported player's uid, as the last report gave it. */
    public final Map<String, String> reports = new ConcurrentHashMap<>();

    public HttpBackend(GameServer game, int gamePort) {
        this.game = game;
        this.gamePort = gamePort;
    }

    /** Writes a hosts file (for -Djdk.net.hosts.file) that points every backend name at this machine. */
    public static File writeHostsFile(File file) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("127.0.0.1 " + String.join(" ", HOST_NAMES) + "\n").getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    /**
     * Makes a fresh self-signed certificate for the backend names with keytool: dir/keystore.p12 for the server and
     * dir/truststore.p12 (its certificate only) for the client's javax.net.ssl.trustStore. Returns the trust store.
     */
    public static File makeKeystore(File dir) throws IOException, InterruptedException {
        dir.mkdirs();
        File keystore = new File(dir, "keystore.p12");
        File cert = new File(dir, "standin.cer");
        File truststore = new File(dir, "truststore.p12");
        // A JVM loads its trust store once, so a second start in the same JVM keeps the certificate it trusts; one made
        // before for fewer names is made again.
        if (keystore.exists() && truststore.exists() && namesAll(truststore)) {
            return truststore;
        }
        keystore.delete();
        cert.delete();
        truststore.delete();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        keytool(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=service.example", "-ext", "SAN=dns:" + String.join(",dns:", CERTIFIED),
                "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool(keytool, "-exportcert", "-alias", "standin", "-keystore", keystore.getPath(), "-storepass", PASSWORD, "-file", cert.getPath());
        // The trust store holds no secret, so it is written unprotected: it then loads with or without a password.
        keytool(keytool, "-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE",
                "-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", truststore.getPath(), "-storepass", PASSWORD);
        return truststore;
    }

    /** Whether the trust store's certificate names every host served over HTTPS. */
    private static boolean namesAll(File truststore) {
        try (InputStream in = new FileInputStream(truststore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, null);
            Collection<List<?>> names = ((X509Certificate) store.getCertificate("standin")).getSubjectAlternativeNames();
            return Arrays.stream(CERTIFIED).allMatch(name -> names.contains(Arrays.asList(2, name)));
        } catch (Exception e) {
            return false;
        }
    }

    private static void keytool(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    /** httpsPort serves the https:// URLs, httpPort (or -1 for none) the http:// dev hosts and pictures. */
    public void start(File keystoreDir, int httpsPort, int httpPort) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(keystoreDir, "keystore.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        servers.add(https);
        if (httpPort >= 0) {
            servers.add(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 50));
        }
        for (HttpServer server : servers) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "standin-http");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
    }

    public int getHttpsPort() {
        return servers.get(0).getAddress().getPort();
    }

    public int getHttpPort() {
        return servers.size() > 1 ? servers.get(1).getAddress().getPort() : -1;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] upload = null;
            if (type.startsWith("multipart/")) {
                upload = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
            } else if (!type.contains("json")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            answer(exchange, host, path, params, upload);
        } catch (Exception e) {
            System.err.println("[http] " + exchange.getRequestURI() + " failed: " + e);
            e.printStackTrace();
            reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answer(HttpExchange exchange, String host, String path, Map<String, String> params, byte[] upload) throws Exception {
        // A request without a uid is the user's whose web token it carries.
        String token = exchange.getRequestHeaders().getFirst("token");
        GameServer.User user = user(params.getOrDefault("uid", token == null ? null : String.valueOf(webTokens.get(token))));
        if (host.equals("graph.facebook.com") && path.endsWith("/picture")) {
            // By default the Graph API answers a picture request with a redirect to the image.
            // This one sends a one-colour square PNG itself, taking its side from the width
            // parameter (50 when absent, clamped to 1–512) and ignoring height and type.
            int size = (int) Math.max(1, Math.min(512, GameServer.parseLong(params.get("width"), 50)));
            png(exchange, size, size, 0);
            return;
        }
        if (host.equals("graph.facebook.com")) {
            graph(exchange, path, params.getOrDefault("access_token", ""));
            return;
        }
        if (host.endsWith("backend.example")) {
            if (path.equals("/npe/mobile_callback.php")) {
                // Billing stays unpaid: no purchase is ever verified.
                json(exchange, j("status", "0", "message", "Purchase could not be verified."));
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        switch (path) {
            case "/mobile_login.php":
                login(exchange, params);
                break;
            case "/npe/mobile_products.php":
                json(exchange, products(user));
                break;
            case "/campaign.php":
                campaignPage(exchange);
                break;
            case "/loyalty/service.php":
                if (user == null || !signed(params.get("hash"), params.get("uid") + params.get("time") + "LOYALTY_HASH_SALT_PLACEHOLDER")) {
                    reply(exchange, 403, "text/plain", new byte[0]);
                } else {
                    json(exchange, loyalty(user));
                }
                break;
            case "/isUserPaid.php":
                json(exchange, j("uid", params.get("uid"), "status", 1, "isPaid", false));
                break;
            case "/payment_info.php":
                if (user == null || !signed(params.get("hash"), params.get("uid") + "PAYMENT_INFO_SALT_PLACEHOLDER" + params.get("time"))) {
                    json(exchange, j("error", "unknown user"));
                } else {
                    json(exchange, j("last_purchase_date", 0, "user_create_date", user.createDate));
                }
                break;
            case "/npe/campaign_status.php":
                // The chip offer is for players at or below its threshold.
                boolean offered = user != null && user.chips <= GameServer.parseLong(setting("chipOffer"), -1);
                json(exchange, j("isAvailable", offered, "shouldRetry", false, "message", offered ? "" : "no offer"));
                break;
            case "/get_partner_event_data.php":
                json(exchange, j("left", partner("kazandirio", !remainingPromoCodes().isEmpty()), "right", partner("standin", true)));
                break;
            case "/partner_image.php":
                png(exchange, 120, 100, "1".equals(params.get("hover")) ? 0xffcc00 : 0x3366ff);
                break;
            case "/partner.php":
                partnerPage(exchange, params.getOrDefault("partner", ""));
                break;
            case "/top25Chips.php":
                top25(exchange);
                break;
            case "/bugReport.php":
                text(exchange, user != null && signed(params.get("hash"), params.get("uid") + params.get("time") + "FEEDBACK_HASH_SALT_PLACEHOLDER") ? "1" : "0");
                break;
            case "/image.php":
                if (upload == null) {
                    reply(exchange, 400, "text/plain", new byte[0]);
                } else {
                    screenshots.put(params.get("path") + "/" + params.get("filename"), upload);
                    text(exchange, "1");
                }
                break;
            case "/profileReport.php":
                boolean valid = user(params.get("myUserId")) != null
                        && signed(params.get("hash"), params.get("myUserId") + "HASH_SALT_PLACEHOLDER" + params.get("t"));
                if (valid) {
                    reports.put(params.get("userId"), params.get("categoryId"));
                }
                reply(exchange, valid ? 200 : 403, "text/plain", "1".getBytes(StandardCharsets.UTF_8));
                break;
            case "/pepsi/api.php":
                promoCode(exchange, params.getOrDefault("ticket", ""), user);
                break;
            case "/fraud_check.php":
                json(exchange, j("uid", params.get("uid"), "status", 1, "allowed", user != null));
                break;
            case "/get_user_info_by_device_id.php":
                deviceUsers(exchange, params.getOrDefault("device_ids", ""));
                break;
            case "/device_information.php":
                deviceInformation(exchange, params, user);
                break;
            case "/track_events.php":
                reply(exchange, 204, "text/plain", null);
                break;
            case "/eos/experiments.php":
                // With -Dstandin.ccpa=on the privacy option is offered; opting out is the player's choice on its page.
                json(exchange, j("experiments", j("ccpa", j("show_option", setting("ccpa").equals("on") ? "1" : "0",
                        "opted_out", optedOut.contains(GameServer.parseLong(params.get("zid"), 0)) ? "1" : "0",
                        "service_url", "https://service.example/ccpa.php"))));
                break;
            case "/pin":
                pin(exchange, user(params.get("zid")), params.get("ztoken"));
                break;
            case "/gdpr.php":
            case "/ccpa.php":
                privacyPage(exchange, path, params);
                break;
            case "/legal_redirect.php":
                text(exchange, "Terms and privacy (" + params.get("type") + ", " + params.get("lang") + ")");
                break;
            default:
                if (path.startsWith("/admob_ads.php")) {
                    ads(exchange, exchange.getRequestMethod().equals("POST"), params, user);
                } else if (path.startsWith("/scr/") && screenshots.containsKey(path.substring(5))) {
                    reply(exchange, 200, "image/png", screenshots.get(path.substring(5)));
                } else {
                    reply(exchange, 404, "text/plain", new byte[0]);
                }
        }
    }

    private GameServer.User user(String uid) {
        return uid == null ? null : game.findUser(GameServer.parseLong(uid, 0));
    }

    private void login(HttpExchange exchange, Map<String, String> params) throws Exception {
        String deviceId = params.getOrDefault("device_id", "");
        boolean guest = !"facebook".equals(params.get("login_type"));
        if (!signed(params.get("hash"), deviceId + "LOGIN_HASH_SALT_PLACEHOLDER")
                || (!guest && !String.valueOf(facebookTokens.get(params.getOrDefault("access_token", ""))).equals(params.get("uid")))) {
            json(exchange, j("status", false, "error", "Login refused."));
            return;
        }
        GameServer.User user = game.issueLogin(params.getOrDefault("uid", "-1"), deviceId, guest);
        if (!guest) {
            addFacebookFriends(user);
        }
        pushIds.put(user.uid, Arrays.asList(params.get("device_token"), params.get("onesignal_player_id")));
        long bonus = game.takeDailyBonus(user);
        JSONArray hosts = new JSONArray();
        hosts.put(HttpBackend.GAME_HOST);
        JSONArray ports = new JSONArray();
        ports.put(gamePort);
        long b = GameServer.DAILY_BONUS;
        JSONObject everyDay = j("1", b, "2", b, "3", b, "4", b, "5", b);
        String webToken = Long.toHexString(user.secret.hashCode() * 31L + System.nanoTime());
        webTokens.put(webToken, user.uid);
        // The daily bonus's own rewarded video, which doubles the bonus once it has played.
        JSONObject bonusAd = ad(1, 1, bonus, 0);
        if (bonus > 0) {
            dailyBonusAds.put(user.uid, bonusAd);
        }
        // -Dstandin.gdpr=on turns GDPR on; to_be_deleted or suspended also hold every account in that state.
        int gdpr = GDPR_STATES.indexOf(setting("gdpr"));
        json(exchange, j("status", true, "hash", user.secret, "error", "", "welcome_bonus", welcomeBack(user),
                "web_token", webToken, "campaign_popup_url", setting("campaign").isEmpty() ? null : "https://service.example/campaign.php?lang=%s",
                "user", j("uid", user.uid), "servers", j("hosts", hosts, "ports", ports),
                "zynga", j("zid", user.uid, "app_id", 1, "ztoken", user.secret, "cs_site_url", "https://service.example/support",
                        "privacy_site_url", "https://service.example/legal_redirect.php?type=pp", "pin_generate_url", "https://service.example/pin"),
                "gdpr", j("popup_url", "https://service.example/gdpr.php", "current_status", Math.max(0, gdpr), "enabled", gdpr >= 0),
                "daily_bonus", bonus == 0 ? null : j("sequence", 1, "total_bonus", bonus, "bonus_rate", 100, "admob_min_level", 1,
                        "total_bonus_admob", bonus * 2, "total_bonus_everday", everyDay, "admob", bonusAd)));
    }

    /**
     * The Graph API's me and me/friends. A token first seen here is a new Facebook user's, who gets a game account;
     * a Facebook user's friends are the other Facebook users known here.
     */
    private void graph(HttpExchange exchange, String path, String token) throws IOException {
        // A Graph API error object also carries a type and a numeric code; this body has only the
        // message.
        if (token.isEmpty()) {
            reply(exchange, 400, "application/json", j("error", j("message", "An access token is required.")).toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The Graph API rejects a token it did not issue. Here any non-empty token is accepted:
        // the first request with it calls issueLogin as a non-guest login and keeps that account's
        // uid as the token's user from then on.
        GameServer.User me = game.findUser(facebookTokens.computeIfAbsent(token, t -> game.issueLogin("-1", "", false).uid));
        // The Graph API's /me gives only id and name unless the fields parameter asks for more.
        // Here fields is ignored and first_name and last_name are always included.
        if (path.endsWith("/me")) {
            json(exchange, facebookProfile(me));
        } else if (path.endsWith("/me/friends")) {
            JSONArray data = new JSONArray();
            for (GameServer.User friend : facebookFriends(me)) {
                data.put(facebookProfile(friend));
            }
            json(exchange, j("data", data));
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static JSONObject facebookProfile(GameServer.User user) {
        int space = user.name.indexOf(' ');
        return j("id", String.valueOf(user.uid), "name", user.name, "first_name", user.name.substring(0, Math.max(0, space)),
                "last_name", user.name.substring(space + 1));
    }

    /** A Facebook user's friends there: the other Facebook users known here (guests have negative ids). */
    private List<GameServer.User> facebookFriends(GameServer.User user) {
        List<GameServer.User> friends = game.usersSnapshot();
        friends.removeIf(friend -> friend == user || friend.uid < 0);
        return friends;
    }

    /** What the real backend learns from Facebook at a login: the user's friends there become game friends. */
    private void addFacebookFriends(GameServer.User user) {
        synchronized (game) {
            for (GameServer.User friend : facebookFriends(user)) {
                user.friends.add(friend.uid);
                user.facebookFriends.add(friend.uid);
                friend.friends.add(user.uid);
                friend.facebookFriends.add(user.uid);
            }
        }
    }

    /**
     * A player back after WELCOME_BACK_DAYS or more gets the welcome-back bonus, credited here. With -Dstandin.away=N an
     * account new to the stand-in comes as a returning player, made and last seen N days ago.
     */
    private long welcomeBack(GameServer.User user) {
        synchronized (game) {
            long now = System.currentTimeMillis() / 1000;
            if (user.lastSeen == 0) {
                user.createDate = user.lastSeen = now - GameServer.parseLong(setting("away"), 0) * 86400;
            }
            boolean back = now - user.lastSeen >= WELCOME_BACK_DAYS * 86400;
            user.lastSeen = now;
            if (back) {
                game.addChips(user, WELCOME_BACK_BONUS);
            }
            return back ? WELCOME_BACK_BONUS : 0;
        }
    }

    /**
     * The shop. Every DEFAULT product is the campaign's that -Dstandin.campaign names (FEAST, NEWYEAR, VALENTINE_DAY), with
     * half as many chips again. -Dstandin.autoCampaign=M gives each player an auto campaign of M minutes from their first
     * look at the shop, and -Dstandin.chipOffer=C a chip offer to players with C chips or fewer.
     */
    private JSONObject products(GameServer.User user) {
        String campaign = setting("campaign");
        // As many products as the shop has slots: six of chips, four of diamonds.
        JSONObject shop = j("DEFAULT", j("products", products("chips", new long[]{5000, 10000, 25000, 50000, 100000, 500000},
                        campaign.isEmpty() ? "DEFAULT" : campaign)),
                "DIAMONDS", j("products", products("diamonds", new long[]{10, 25, 50, 200}, "DEFAULT")));
        long minutes = GameServer.parseLong(setting("autoCampaign"), 0);
        long left = user == null || minutes <= 0 ? 0 : minutes * 60 - (System.currentTimeMillis()
                - autoCampaignStarts.computeIfAbsent(user.uid, uid -> System.currentTimeMillis())) / 1000;
        if (left > 0) {
            JSONArray offer = products("auto", new long[]{50000}, "AUTO_CAMPAIGN");
            GameServer.put(offer.optJSONObject(0), "campaign", j("id", "1", "game_id", "1", "group_id", "1",
                    "product_id", offer.optJSONObject(0).optString("id"), "countdown", left, "full_time", minutes * 60));
            GameServer.put(shop, "AUTO_CAMPAIGN", j("products", offer, "ab_test_group", 1));
        }
        long threshold = GameServer.parseLong(setting("chipOffer"), -1);
        if (threshold >= 0) {
            GameServer.put(shop, "CHIP_OFFER", j("products", products("offer", new long[]{15000, 40000, 150000}, "CHIP_OFFER"),
                    "rules", j("threshold", threshold, "count_down", 180), "ab_test_group", 1));
        }
        return shop;
    }

    private JSONArray products(String kind, long[] amounts, String campaign) {
        JSONArray products = new JSONArray();
        for (long amount : amounts) {
            boolean more = !campaign.equals("DEFAULT");
            products.put(j("id", "net.renroria.standin." + kind + "." + amount, "title", amount + " " + kind, "description", "",
                    "discount", 0, "interval", more ? amount * 3 / 2 : amount, "old_interval", more ? amount : 0, "campaign", campaign));
        }
        return products;
    }

    private JSONObject loyalty(GameServer.User user) {
        JSONArray types = new JSONArray();
        types.put(j("type", 1, "name", "Plus", "min", 0));
        types.put(j("type", 13, "name", "Elite", "min", 500));
        types.put(j("type", 17, "name", "VIP", "min", 2000));
        JSONArray prizes = new JSONArray();
        prizes.put(j("bonus", 5, "chips", 10000));
        prizes.put(j("bonus", 10, "chips", 50000));
        JSONArray purchase = new JSONArray();
        for (int type : new int[]{1, 13, 17}) {
            JSONObject data = new JSONObject();
            int i = 1;
            for (String level : new String[]{"50000", "225000", "675000", "1500000", "5000000", "25000000", "100000000"}) {
                GameServer.put(data, level, i++ * (type == 1 ? 1 : type == 13 ? 2 : 3));
            }
            purchase.put(j("type", type, "data", data));
        }
        boolean seen = loyaltySeen.put(user.uid, true) != null;
        // Nothing is ever paid here, so the member stays at the first type with no amount.
        return j("loyalty_info", j("user_types", types, "prize_chip_packages", prizes, "bonus_values", j("purchase", purchase)),
                "user_info", j("type", 1, "bonus", 0, "total_amount", 0, "type_change", false, "seen_info_popup", seen));
    }

    private void top25(HttpExchange exchange) throws IOException {
        JSONArray list = new JSONArray();
        synchronized (game) {
            List<GameServer.User> users = game.usersSnapshot();
            users.sort((a, b) -> Long.compare(b.chips, a.chips));
            for (int i = 0; i < users.size() && i < 25; i++) {
                JSONObject entry = game.commonPlayer(users.get(i));
                GameServer.put(entry, "rank", i + 1);
                list.put(entry);
            }
        }
        reply(exchange, 200, "application/json", list.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void deviceUsers(HttpExchange exchange, String deviceIds) throws IOException {
        JSONArray list = new JSONArray();
        synchronized (game) {
            for (String deviceId : deviceIds.split(",")) {
                for (GameServer.User u : game.usersSnapshot()) {
                    if (!deviceId.isEmpty() && deviceId.equals(u.deviceId)) {
                        JSONObject entry = game.commonPlayer(u);
                        GameServer.put(entry, "device_id", deviceId);
                        list.put(entry);
                    }
                }
            }
        }
        reply(exchange, 200, "application/json", list.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void deviceInformation(HttpExchange exchange, Map<String, String> params, GameServer.User user) throws IOException {
        String googleId = params.getOrDefault("google_id", "");
        if ("save_google_id".equals(params.get("action")) && user != null && !googleId.isEmpty()) {
            user.googleId = googleId;
            List<String> devices = devicesByGoogleId.computeIfAbsent(googleId, k -> new ArrayList<>());
            synchronized (devices) {
                if (!devices.contains(user.deviceId)) {
                    devices.add(user.deviceId);
                }
            }
            json(exchange, j("status", 1));
        } else if ("get_by_google_id".equals(params.get("action"))) {
            List<String> devices = devicesByGoogleId.computeIfAbsent(googleId, this::earlierDevices);
            synchronized (devices) {
                json(exchange, j("device_ids", new JSONArray(devices)));
            }
        } else {
            reply(exchange, 400, "text/plain", new byte[0]);
        }
    }

    private List<String> earlierDevices(String googleId) {
        List<String> devices = new ArrayList<>();
        // With -Dstandin.earlierGuest=on each Google account that signs in has a guest account of an earlier device.
        if (setting("earlierGuest").equals("on")) {
            GameServer.User guest = game.issueLogin("-1", "earlier-device-" + googleId, true);
            guest.googleId = googleId;
            devices.add(guest.deviceId);
        }
        return devices;
    }

    /**
     * GET hands out the next rewarded ad if the daily limit allows; POST verifies the last one handed out and pays it. The
     * daily bonus's video is the one its login handed out, outside the daily limit.
     */
    private synchronized void ads(HttpExchange exchange, boolean verify, Map<String, String> params, GameServer.User user) throws IOException {
        if (adDay != GameServer.day()) {
            adDay = GameServer.day();
            adsWatched.clear();
        }
        if (user == null) {
            json(exchange, j("ERROR", "UNKNOWN_USER"));
            return;
        }
        int watched = adsWatched.getOrDefault(user.uid, 0);
        boolean dailyBonus = "1".equals(params.get("daily_bonus"));
        Map<Long, JSONObject> handedOut = dailyBonus ? dailyBonusAds : lastAd;
        JSONObject ad = handedOut.get(user.uid);
        if (!verify) {
            ad = ad(watched + 1, ADS_PER_DAY - watched, AD_PRIZE, watched >= ADS_PER_DAY ? AD_WAIT_SECONDS : 0);
            lastAd.put(user.uid, ad);
            json(exchange, ad);
        } else if (!dailyBonus && watched >= ADS_PER_DAY) {
            json(exchange, j("ERROR", "DAILY_LIMIT_EXCEEDED"));
        } else if (ad == null || !ad.optString("token").equals(params.get("token"))
                || !String.valueOf(ad.optLong("created_at")).equals(params.get("created_at"))) {
            json(exchange, j("ERROR", "INVALID_TOKEN"));
        } else {
            handedOut.remove(user.uid);
            if (!dailyBonus) {
                adsWatched.put(user.uid, watched + 1);
            }
            game.addChips(user, ad.optLong("prize"));
            json(exchange, j("STATUS", "1"));
        }
    }

    private static JSONObject ad(int id, int remaining, long prize, long waitingTime) {
        return j("id", id, "remaining", remaining, "token", Long.toHexString(System.nanoTime()),
                "created_at", System.currentTimeMillis() / 1000, "prize", prize, "waiting_time", waitingTime);
    }

    /** The HTML campaign page of the campaign that -Dstandin.campaign names, with the links the app's web view handles. */
    private void campaignPage(HttpExchange exchange) throws IOException {
        if (setting("campaign").isEmpty()) {
            reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        JSONArray products = products(null).optJSONObject("DEFAULT").optJSONArray("products");
        StringBuilder page = new StringBuilder("<h1>" + setting("campaign") + "</h1><ul>");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            page.append("<li>").append(product.optLong("old_interval")).append(" &rarr; ").append(product.optLong("interval")).append(" chips</li>");
        }
        html(exchange, page + "</ul><a href=\"?openBuyCoins\">Buy chips</a> <a href=\"?closePopup\">Close</a>");
    }

    /** A partner's side of the shop; the promotion codes' partner shows while codes are left. An inactive side has no name. */
    private static JSONObject partner(String name, boolean active) {
        String image = "https://service.example/partner_image.php?partner=" + name;
        return j("partner", active ? name : "", "image_url", image, "image_hover_url", image + "&hover=1",
                "target_url", "https://service.example/partner.php?partner=" + name);
    }

    /** A partner's page, with the links the app's web view handles: ?close, ?close_success and redirect_url=. */
    private void partnerPage(HttpExchange exchange, String name) throws IOException {
        String codes = name.equals("kazandirio") ? "<p>" + remainingPromoCodes().size() + " codes wait to be found; each pays " + PROMO_PRIZE + " chips.</p>" : "";
        html(exchange, "<h1>" + name + "</h1>" + codes + "<a href=\"?close_success\">Join</a> <a href=\"?redirect_url=https://service.example/partner.php?partner="
                + name + "\">More</a> <a href=\"?close\">Close</a>");
    }

    /** Promotion codes: -Dstandin.promoCodes lists the valid ones, comma separated. Each pays PROMO_PRIZE chips once. */
    private void promoCode(HttpExchange exchange, String code, GameServer.User user) throws IOException {
        if (user == null || !remainingPromoCodes().contains(code) || !usedPromoCodes.add(code)) {
            json(exchange, j("status", 0, "message", usedPromoCodes.contains(code) ? "This code has already been used." : "Invalid code."));
            return;
        }
        synchronized (game) {
            game.addChips(user, PROMO_PRIZE);
            game.send(user, j("command", 1020, "error_code", 0, "user", game.player(user, -1)));
        }
        json(exchange, j("status", 1, "message", "You won " + PROMO_PRIZE + " chips!"));
    }

    private List<String> remainingPromoCodes() {
        List<String> codes = new ArrayList<>(Arrays.asList(setting("promoCodes").split(",")));
        codes.remove("");
        codes.removeAll(usedPromoCodes);
        return codes;
    }

    /** The pin service: a pin for the player whose zid and ztoken it gets, by which the privacy pages know the player. */
    private void pin(HttpExchange exchange, GameServer.User user, String ztoken) throws IOException {
        if (user == null || !user.secret.equals(ztoken)) {
            reply(exchange, 403, "text/plain", new byte[0]);
            return;
        }
        String pin = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        pins.put(pin, user.uid);
        json(exchange, j("pin", pin));
    }

    /** The GDPR portal shows the player's data and the state asked for; the CCPA page the player's choice, which its link changes. */
    private void privacyPage(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        String pin = params.getOrDefault("pin", "");
        GameServer.User user = user(String.valueOf(pins.get(pin)));
        if (user == null) {
            reply(exchange, 403, "text/plain", "This link has expired.".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/gdpr.php")) {
            html(exchange, "<h1>" + user.name + "</h1><p>" + params.getOrDefault("state", "data") + "</p><p>" + user.chips + " chips, level "
                    + user.level + ", a player since " + new Date(user.createDate * 1000) + "</p>");
        } else {
            if (params.containsKey("opt_out")) {
                if (params.get("opt_out").equals("1")) {
                    optedOut.add(user.uid);
                } else {
                    optedOut.remove(user.uid);
                }
            }
            boolean out = optedOut.contains(user.uid);
            html(exchange, "<p>" + user.name + (out ? " has opted out of" : " allows") + " the sale of personal information.</p><a href=\"?pin="
                    + pin + "&opt_out=" + (out ? "0\">Opt in" : "1\">Opt out") + "</a>");
        }
    }

    // ---------------------------------------------------------------- plumbing

    /** A setting of the stand-ins: the system property standin.&lt;name&gt;, read at each request ("" when unset). */
    static String setting(String name) {
        return System.getProperty("standin." + name, "");
    }

    static boolean signed(String hash, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(hash);
        } catch (Exception e) {
            return false;
        }
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // A '?' inside the query (a URL that had one already) separates parameters too.
        for (String pair : text.split("[&?]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Fills params from the plain parts and returns the bytes of the file part (its name goes to "filename"). */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            int filename = headers.indexOf("filename=\"");
            if (filename >= 0) {
                params.put("filename", headers.substring(filename + 10, headers.indexOf('"', filename + 10)));
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (headers.contains("form-urlencoded")) {
                parseForm(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), params);
            } else if (headers.contains("name=\"")) {
                int name = headers.indexOf("name=\"") + 6;
                params.put(headers.substring(name, headers.indexOf('"', name)), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static void json(HttpExchange exchange, JSONObject json) throws IOException {
        reply(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange exchange, String body) throws IOException {
        reply(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** A plain picture of one colour. */
    private static void png(HttpExchange exchange, int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        reply(exchange, 200, "image/png", png.toByteArray());
    }

    private static void text(HttpExchange exchange, String text) throws IOException {
        reply(exchange, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
