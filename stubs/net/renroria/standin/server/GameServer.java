// Stand-in game server: speaks the client's socket protocol (one line of base64 DES-encrypted JSON per message) and answers from a small in-memory state.
package net.renroria.standin.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    // roomId, mincost, maxcost, minchips
    static final long[][] ROOMS = {{1, 50, 1000, 100}, {2, 1000, 25000, 2000}, {3, 25000, 1000000, 50000}};
    static final String[] ROOM_NAMES = {"Acemi", "Usta", "Kral"};
    // Time chests by bonusType: seconds to wait, chips; type 0 means all are collected for today.
    static final long[][] TIME_CHESTS = {{0, 0}, {300, 100}, {600, 250}, {1200, 500}, {2700, 1000}, {5400, 2500}, {7200, 5000}};
    static final long DAILY_BONUS = 500;
    static final long BOT_WAIT_MS = 5000, START_WAIT_MS = 3000, BOT_MOVE_MS = 1200, MATCH_REVEAL_MS = 7000;
    static final long TRN_ROOM = 1, TRN_FEE_CHIPS = 1000, TRN_FEE_DIAMONDS = 2, TRN_LIVES = 3, TRN_WINS = 3;
    static final long TRN_PRIZE_CHIPS = 10000, TRN_PRIZE_DIAMONDS = 50000, TRN_LIFE_PRICE = 500, TRN_LIFE_DIAMONDS = 2;
    // Achievements by code: the wins they ask for and the chips they pay, as the client's achievement list names them.
    static final int[][] ACHIEVEMENTS = {{1, 1, 1000}, {2, 10, 5000}, {3, 100, 50000}};
    // Gift prices by gift id, as the client's gift list has them.
    static final long[] GIFT_PRICES = {0, 100, 200, 300, 400, 50, 0};

    private final SecretKey key;
    private final ServerSocket serverSocket;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "standin-game-timer");
        thread.setDaemon(true);
        return thread;
    });
    private final Random random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Table> tables = new LinkedHashMap<>();
    private long nextUserId = 100001, nextTableId = 1, nextGameId = 1;
    private long roundEnds, restartAt;
    private boolean tournamentOpen = true;

    static class User {
        // lastSeen is in seconds; the client reads last_seen in milliseconds.
        long uid, chips = 10000, diamonds = 5, lastSeen, createDate = System.currentTimeMillis() / 1000;
        String name, deviceId, secret = "", googleId, message = "";
        int level = 1, exp, status, gameCount, winCount, safeCount, trnJoined, trnWins, trnGoldWins;
        long biggestWin, biggestSafe, roomId;
        final Set<Long> friends = new HashSet<>(), friendRequests = new HashSet<>(), blocked = new HashSet<>();
        // Friends from Facebook, whom the friends list shows without a remove button.
        final Set<Long> facebookFriends = new HashSet<>();
        final Map<Integer, Long> achievements = new LinkedHashMap<>();
        final List<JSONObject> notices = new ArrayList<>();
        JSONObject settings = new JSONObject();
        boolean tosAccepted;
        Conn conn;
        Table table;
        int chestType = 1;
        long chestStart = System.currentTimeMillis(), chestDay = day(), dailyBonusDay;
        JSONObject trn, expiredTrn;
        boolean matchmaking;
    }

    static class Table {
        long id, roomId, bet, safe, owner, dealer;
        boolean isDouble, tournament;
        final String[] seats = new String[4];
        final List<Long> spectators = new ArrayList<>();
        String state = "OPEN";
        OkeyGame game;
        ScheduledFuture<?> pending;
        final int[] giftIds = new int[4];
    }

    public GameServer(String key, int port) throws Exception {
        this.key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes()));
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void start() {
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Conn conn = new Conn(serverSocket.accept());
                    Thread reader = new Thread(conn, "standin-game-conn");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "standin-game-accept");
        accept.setDaemon(true);
        accept.start();
        // The tournament runs in daily rounds; a new round is announced to everyone online. With standin.tournamentRound
        // (seconds) a round lasts that long, and the tournament then stays closed as long before the next one.
        long now = System.currentTimeMillis(), round = Long.getLong("standin.tournamentRound", 0) * 1000;
        long period = round > 0 ? round : 86400000L;
        roundEnds = round > 0 ? now + round : now + 86400000L - now % 86400000L;
        timer.scheduleAtFixedRate(() -> {
            synchronized (GameServer.this) {
                nextRound(round > 0, period);
            }
        }, roundEnds - now, period, TimeUnit.MILLISECONDS);
    }

    private void nextRound(boolean closes, long period) {
        roundEnds += period;
        tournamentOpen = !closes || !tournamentOpen;
        for (User user : users.values()) {
            // A closed round ends the places in it that have no prize to claim; the next login tells of them.
            JSONObject trn = user.trn;
            if (!tournamentOpen && trn != null && !trn.optBoolean("trnProgressCompleted") && !trn.optBoolean("needToClaimTrnWin")) {
                user.expiredTrn = trn;
                user.trn = null;
            }
            send(user, j("command", 5010, "error_code", 0, "trnRoomInfo", tournamentInfo(), "notifTypeId", tournamentOpen ? 1 : 2));
        }
    }

    public void stop() throws IOException {
        timer.shutdownNow();
        serverSocket.close();
    }

    /** Called by the HTTP login: finds or makes the account and hands out a fresh secret for the socket login. */
    synchronized User issueLogin(String uid, String deviceId, boolean guest) {
        long id = parseLong(uid, -1);
        User user = users.get(id);
        if (guest && (user == null || !deviceId.equals(user.deviceId))) {
            // A guest without a known id gets the account this device already has, if any.
            user = null;
            for (User u : users.values()) {
                user = user == null && deviceId.equals(u.deviceId) ? u : user;
            }
        }
        if (user == null) {
            user = new User();
            while (users.containsKey(nextUserId)) {
                nextUserId++;
            }
            // The client tells a guest by a negative id (-1 to -4 are bots).
            user.uid = guest ? -nextUserId++ : id <= 0 ? nextUserId++ : id;
            user.name = (guest ? "Misafir " : "Oyuncu ") + Math.abs(user.uid);
            user.deviceId = deviceId;
            users.put(user.uid, user);
        }
        user.secret = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        return user;
    }

    /** The daily bonus is handed out by the HTTP login once a day; returns the chips or 0. */
    synchronized long takeDailyBonus(User user) {
        if (user.dailyBonusDay == day()) {
            return 0;
        }
        user.dailyBonusDay = day();
        user.chips += DAILY_BONUS;
        return DAILY_BONUS;
    }

    /** The client asks for the new count itself (1021) once it has shown the reward. */
    synchronized void addChips(User user, long chips) {
        user.chips += chips;
    }

    synchronized User findUser(long uid) {
        return users.get(uid);
    }

    synchronized List<User> usersSnapshot() {
        return new ArrayList<>(users.values());
    }

    // A turn lasts 30 seconds, or standin.turnSeconds.
    static long turnSeconds() {
        return Long.getLong("standin.turnSeconds", 30);
    }

    static long day() {
        return System.currentTimeMillis() / 86400000L;
    }

    // ---------------------------------------------------------------- connection

    class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        User user;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public void run() {
            try (InputStream in = new BufferedInputStream(socket.getInputStream())) {
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    if (b != '\n' && b != 0) {
                        line.write(b);
                        continue;
                    }
                    String raw = line.toString("UTF-8").trim();
                    line.reset();
                    if (!raw.isEmpty()) {
                        received(this, raw);
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                closed(this);
            }
        }

        synchronized void sendRaw(String raw) {
            try {
                out.write((raw + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    String decrypt(String raw) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(raw)), StandardCharsets.UTF_8);
    }

    private void received(Conn conn, String raw) {
        String text;
        try {
            text = decrypt(raw);
        } catch (Exception e) {
            System.err.println("[game] undecryptable line dropped: " + raw);
            return;
        }
        try {
            JSONObject json = new JSONObject(text.substring(text.indexOf('{')));
            int command = json.getInt("command");
            if (command == 3010) {
                conn.sendRaw(raw);
                return;
            }
            synchronized (this) {
                handle(conn, command, json);
            }
        } catch (Exception e) {
            System.err.println("[game] request failed: " + text + " " + e);
        }
    }

    private synchronized void closed(Conn conn) {
        User user = conn.user;
        if (user == null || user.conn != conn) {
            return;
        }
        user.conn = null;
        user.lastSeen = System.currentTimeMillis() / 1000;
        Table table = user.table;
        // A seat at a running game is kept for the reconnect; the turn timer plays for the user meanwhile.
        if (table != null && (table.game == null || seatOf(table, user.uid) < 0)) {
            leaveTable(user, false);
        }
        user.roomId = 0;
        notifyFriends(user);
    }

    void send(User user, JSONObject json) {
        if (user != null && user.conn != null) {
            send(user.conn, json);
        }
    }

    void send(Conn conn, JSONObject json) {
        try {
            conn.sendRaw(encrypt(json.toString()));
        } catch (Exception e) {
            System.err.println("[game] cannot encrypt " + e);
        }
    }

    static JSONObject j(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    static long parseLong(Object value, long fallback) {
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- requests

    private void handle(Conn conn, int command, JSONObject json) throws JSONException {
        if (command == 1000) {
            login(conn, json);
            return;
        }
        User user = conn.user;
        if (user == null || user.conn != conn) {
            return;
        }
        switch (command) {
            case 1043:
                send(user, settings(user));
                break;
            case 1042:
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String name = it.next();
                    if (!name.equals("command")) {
                        user.settings.put(name, json.get(name));
                    }
                }
                break;
            case 9000:
                user.tosAccepted = true;
                send(user, j("command", 9000, "error_code", 0));
                break;
            case 1035:
                joinRoom(user, roomFor(user.chips)[0]);
                break;
            case 1001:
                joinRoom(user, json.optLong("room"));
                break;
            case 1002:
                user.roomId = 0;
                send(user, j("command", 1002, "error_code", 0));
                break;
            case 1005:
                tableList(user);
                break;
            case 1016:
                lobbyUpdate(user);
                if (!user.notices.isEmpty()) {
                    send(user, user.notices.remove(0));
                }
                break;
            case 1022:
                quickPlay(user);
                break;
            case 2000:
                createTable(user, json.optLong("bet"), json.optBoolean("isDouble"));
                break;
            case 2001:
                joinTable(user, tables.get(json.optLong("tableId")), json.optInt("position", -1));
                break;
            case 2002:
                leaveTable(user, false);
                break;
            case 2010:
                sitTable(user, json.optLong("tableId"), json.optInt("position", -1));
                break;
            case 4002:
                pick(user, json.optInt("from"), json.optLong("gameId"));
                break;
            case 4008:
                throwTile(user, json.optInt("tile", -1), json.optLong("gameId"));
                break;
            case 2014:
                showIndicator(user, json.optInt("tileId", -1));
                break;
            case 2007:
                finish(user, json.optJSONArray("board"), json.optInt("lastThrown", -1), json.optLong("gameId"));
                break;
            case 2013:
                goDouble(user);
                break;
            case 2015:
                revealHand(user, json.optJSONArray("deck"));
                break;
            case 1011:
                chat(user, json.optString("message", ""));
                break;
            case 3006:
                addFriend(user, users.get(json.optLong("userId")));
                break;
            case 3007:
                removeFriend(user, users.get(json.optLong("userId")));
                break;
            case 3008:
                replyFriend(user, users.get(json.optLong("userId")), json.optInt("result") == 1);
                break;
            case 2011:
                gift(user, json.optJSONArray("receivers"), json.optInt("giftId"));
                break;
            case 1995:
                sendChips(user, users.get(parseLong(json.opt("userId"), 0)), json.optLong("chips"));
                break;
            case 2004:
                usersForInvite(user);
                break;
            case 2005:
                invite(user, users.get(json.optLong("userId")));
                break;
            case 2006: {
                JSONArray ids = json.optJSONArray("userIdsList");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    invite(user, users.get(parseLong(ids.opt(i), 0)));
                }
                break;
            }
            case 2012:
                joinFriend(user, users.get(json.optLong("userId")));
                break;
            case 1100:
                profile(user, users.get(parseLong(json.opt("userId"), 0)));
                break;
            case 1102:
                ban(user, json.optLong("userId"), json.optInt("ban") == 1);
                break;
            case 6969:
                timeBonus(user);
                break;
            case 1021:
                send(user, j("command", 1020, "error_code", 0, "user", player(user, -1)));
                break;
            case 5000:
                joinTournament(user, json.optLong("trnRoomId"), json.optInt("paymentTypeId"));
                break;
            case 5001:
                matchmaking(user);
                break;
            case 5002:
                user.matchmaking = false;
                send(user, j("command", 5002, "error_code", 0));
                break;
            case 5004:
                offerUser(user, json.optInt("lifeCountToBuy"), json.optBoolean("rejectedByUser"));
                break;
            case 5007:
                claimPrize(user);
                break;
            default:
                System.err.println("[game] unknown command " + command);
        }
    }

    private void login(Conn conn, JSONObject json) throws JSONException {
        User user = users.get(parseLong(json.opt("uid"), 0));
        if (user == null || user.secret.isEmpty() || !user.secret.equals(json.optString("secret"))) {
            send(conn, j("command", 1985, "message", j("text", "Login failed", "buttons", new JSONArray(), "forceDisconnect", true)));
            conn.close();
            return;
        }
        // standin.ban names a ban on every account: a chat ban is told at login and stops the chat; any other is told
        // instead of the login (1984 for the bans that message knows, else 1983), and keeps the player out.
        String ban = System.getProperty("standin.ban", "");
        JSONObject banParams = j("reason", "complaint_reason_2", "suspend_till",
                new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() + 86400000L)));
        JSONObject banNotice = j("command", ban.equals("temporary_ban") || ban.contains("chat") || ban.equals("permanent_ban") ? 1984 : 1983,
                "error_code", 0, "messageKey", ban, "params", banParams);
        if (!ban.isEmpty() && !ban.contains("chat")) {
            send(conn, banNotice);
            if (banNotice.optInt("command") == 1983) {
                // The client shows this notice without leaving, so the server closes the connection a little later.
                later(3000, conn::close);
            }
            return;
        }
        if (user.conn != null && user.conn != conn) {
            // The older connection is told (1990), served no more, and closed once the client has shown it.
            Conn old = user.conn;
            send(old, j("command", 1990));
            old.user = null;
            later(3000, old::close);
        }
        conn.user = user;
        user.conn = conn;
        user.lastSeen = System.currentTimeMillis() / 1000;
        JSONArray rooms = new JSONArray();
        for (long[] room : ROOMS) {
            rooms.put(roomInfo(room));
        }
        JSONArray friends = new JSONArray();
        for (long id : user.friends) {
            JSONObject friend = friend(users.get(id));
            put(friend, "fType", user.facebookFriends.contains(id));
            friends.put(friend);
        }
        String lang = json.optString("locale", "tr");
        JSONObject legal = j("tosLink", "https://service.example/legal_redirect.php?type=tos&lang=" + lang,
                "ppLink", "https://service.example/legal_redirect.php?type=pp&lang=" + lang,
                "helpLink", "https://service.example/legal_redirect.php?type=help&lang=" + lang,
                // With -Dstandin.legal=mandatory a user who has not accepted the current terms must accept them to play.
                "type", "mandatory".equals(System.getProperty("standin.legal")) && !user.tosAccepted ? "MANDATORY" : "OPTIONAL",
                "tosUpdated", !user.tosAccepted, "ppUpdated", !user.tosAccepted,
                "text", j("title", "WELCOME!", "message", user.tosAccepted ? "You have accepted our Terms of Service and Privacy Policy."
                                : "Our Terms of Service and Privacy Policy have changed. Please read them; to go on playing, accept them.",
                        "footerMessage", "Questions? Tap ? for help.", "tosButton", "Terms of Service", "ppButton", "Privacy Policy", "button", "Accept"));
        JSONObject reply = j("command", 1000, "user", fullUser(user), "rooms", rooms, "legal", legal, "friends", friends,
                "trnRoomInfo", tournamentInfo(), "userTrnState", user.trn, "userExpiredTrnState", user.expiredTrn,
                "dailyBonusAbuseDetected", false);
        user.expiredTrn = null;
        send(user, reply);
        // The notices below wait for the menu's calls (1016), one a call, so that each shows on it in turn.
        user.notices.clear();
        if (!ban.isEmpty()) {
            user.notices.add(banNotice);
        }
        // standin.message is a message to every player, once, at login (1985): a key of the client's strings, then up to two
        // buttons as key=link and "disconnect", which has the client drop the connection once it has shown it.
        String message = System.getProperty("standin.message", "");
        if (!message.isEmpty() && !message.equals(user.message)) {
            user.message = message;
            String[] parts = message.split(",");
            JSONArray buttons = new JSONArray();
            for (String part : parts) {
                if (part.contains("=")) {
                    buttons.put(j("text", part.substring(0, part.indexOf('=')), "link", part.substring(part.indexOf('=') + 1)));
                }
            }
            user.notices.add(j("command", 1985, "message", j("text", parts[0], "buttons", buttons,
                    "forceDisconnect", Arrays.asList(parts).contains("disconnect"))));
        }
        // standin.restartAfter (seconds): that long after the first login the server restarts, dropping every
        // connection; until then each login is told when (1983).
        long restartAfter = Long.getLong("standin.restartAfter", 0) * 1000;
        if (restartAfter > 0 && restartAt == 0) {
            restartAt = System.currentTimeMillis() + restartAfter;
            later(restartAfter, this::restart);
        }
        if (restartAt > System.currentTimeMillis()) {
            user.notices.add(j("command", 1983, "messageKey", "server_restart",
                    "params", j("time", new SimpleDateFormat("HH:mm:ss").format(new Date(restartAt)))));
        }
        for (long from : user.friendRequests) {
            send(user, j("command", 3006, "user", friend(users.get(from))));
        }
        notifyFriends(user);
        Table table = user.table;
        if (table != null) {
            send(user, joinTableReply(user, table));
        }
    }

    private void restart() {
        for (User user : users.values()) {
            if (user.conn != null) {
                user.conn.close();
            }
        }
    }

    private JSONObject settings(User user) {
        JSONObject reply = j("command", 1043, "friendRequest", true, "tableInvitation", true, "sound", true, "vibrate", true,
                "chat", true, "loyalty", true, "language", "tr", "quickPlayRoomPref", 0, "quickPlayTableTypePref", 0);
        for (Iterator<String> it = user.settings.keys(); it.hasNext(); ) {
            String name = it.next();
            put(reply, name, user.settings.opt(name));
        }
        return reply;
    }

    // ---------------------------------------------------------------- rooms and tables

    private long[] roomFor(long chips) {
        long[] best = ROOMS[0];
        for (long[] room : ROOMS) {
            if (chips >= room[3]) {
                best = room;
            }
        }
        return best;
    }

    private long[] room(long roomId) {
        for (long[] room : ROOMS) {
            if (room[0] == roomId) {
                return room;
            }
        }
        return null;
    }

    private JSONObject roomInfo(long[] room) {
        int count = 0;
        for (User u : users.values()) {
            if (u.conn != null && u.roomId == room[0]) {
                count++;
            }
        }
        return j("roomId", room[0], "users", count, "mincost", room[1], "maxcost", room[2], "minchips", room[3],
                "name", ROOM_NAMES[(int) room[0] - 1]);
    }

    private void joinRoom(User user, long roomId) {
        long[] room = room(roomId);
        if (room == null || user.chips < room[3]) {
            send(user, j("command", 1001, "error_code", room == null ? 2 : 3));
            return;
        }
        user.roomId = roomId;
        send(user, j("command", 1001, "error_code", 0, "roomId", roomId));
    }

    private void tableList(User user) {
        if (user.roomId == 0) {
            send(user, j("command", 1005, "error_code", 1));
            return;
        }
        JSONArray list = new JSONArray();
        for (Table table : tables.values()) {
            if (table.roomId == user.roomId && !table.tournament) {
                JSONObject entry = tableInfo(table);
                JSONArray players = new JSONArray();
                for (String seat : table.seats) {
                    players.put(seat == null || isBot(seat) ? JSONObject.NULL : commonPlayer(users.get(Long.parseLong(seat))));
                }
                try {
                    entry.put("players", players);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                list.put(entry);
            }
        }
        send(user, j("command", 1005, "error_code", 0, "tableList", list, "userCount", roomInfo(room(user.roomId)).optInt("users")));
    }

    private void lobbyUpdate(User user) {
        JSONArray counts = new JSONArray();
        int total = 0;
        for (long[] room : ROOMS) {
            counts.put(j("roomId", room[0], "users", roomInfo(room).optInt("users")));
        }
        for (User u : users.values()) {
            total += u.conn != null ? 1 : 0;
        }
        send(user, j("command", 1016, "error_code", 0, "totalUsers", total, "roomUserCount", counts));
    }

    private void quickPlay(User user) {
        long[] room = roomFor(user.chips);
        if (user.chips < room[1]) {
            send(user, j("command", 2001, "error_code", 3));
            return;
        }
        user.roomId = room[0];
        for (Table table : tables.values()) {
            if (table.roomId == room[0] && !table.tournament && table.game == null && table.bet <= user.chips && freeSeat(table) >= 0) {
                joinTable(user, table, freeSeat(table));
                return;
            }
        }
        createTable(user, Math.max(room[1], Math.min(room[2], user.chips / 10 / room[1] * room[1])), false);
    }

    private void createTable(User user, long bet, boolean isDouble) {
        long[] room = user.roomId != 0 ? room(user.roomId) : null;
        if (room == null || bet < room[1] || bet > room[2]) {
            room = null;
            for (long[] r : ROOMS) {
                room = room == null && bet >= r[1] && bet <= r[2] ? r : room;
            }
        }
        if (room == null) {
            send(user, j("command", 2000, "error_code", 6));
            return;
        }
        if (user.chips < bet || user.chips < room[3]) {
            send(user, j("command", 2000, "error_code", 4));
            return;
        }
        Table table = new Table();
        table.id = nextTableId++;
        table.roomId = room[0];
        table.bet = bet;
        table.isDouble = isDouble;
        table.owner = user.uid;
        tables.put(table.id, table);
        user.roomId = room[0];
        joinTable(user, table, 0);
    }

    private int freeSeat(Table table) {
        for (int i = 0; i < 4; i++) {
            if (table.seats[i] == null) {
                return i;
            }
        }
        return -1;
    }

    static boolean isBot(String uid) {
        long id = Long.parseLong(uid);
        return id < 0 && id >= -4;
    }

    int seatOf(Table table, long uid) {
        for (int i = 0; i < 4; i++) {
            if (String.valueOf(uid).equals(table.seats[i])) {
                return i;
            }
        }
        return -1;
    }

    /** position < 0 joins as a spectator. */
    private void joinTable(User user, Table table, int position) {
        if (table == null) {
            send(user, j("command", 2001, "error_code", 2));
            return;
        }
        if (user.table != null && user.table != table) {
            leaveTable(user, true);
        }
        if (position >= 0 && seatOf(table, user.uid) < 0) {
            if (position > 3 || table.seats[position] != null) {
                send(user, j("command", 2001, "error_code", 11));
                return;
            }
            if (table.game != null) {
                send(user, j("command", 2001, "error_code", 5));
                return;
            }
            if (user.chips < table.bet) {
                send(user, j("command", 2001, "error_code", 3));
                return;
            }
            table.spectators.remove(user.uid);
            table.seats[position] = String.valueOf(user.uid);
        } else if (seatOf(table, user.uid) < 0 && !table.spectators.contains(user.uid)) {
            table.spectators.add(user.uid);
        }
        user.table = table;
        user.roomId = table.roomId;
        if (table.owner == 0 || users.get(table.owner) == null || users.get(table.owner).table != table) {
            table.owner = user.uid;
        }
        send(user, joinTableReply(user, table));
        broadcast(table, j("command", 2009, "error_code", 0, "player", player(user, seatOf(table, user.uid))), user.uid);
        notifyFriends(user);
        tableChanged(table);
    }

    private void sitTable(User user, long tableId, int position) {
        Table table = tables.get(tableId);
        int error = user.table == null ? 1 : table == null || table != user.table ? 2 : user.chips < table.bet ? 3
                : table.game != null ? 5 : position < 0 || position > 3 || table.seats[position] != null ? 6 : 0;
        if (error != 0) {
            send(user, j("command", 2010, "error_code", error));
            return;
        }
        table.spectators.remove(user.uid);
        table.seats[position] = String.valueOf(user.uid);
        send(user, j("command", 2010, "error_code", 0, "position", position, "tableId", table.id));
        // The sitter learns its seat from this notice too.
        broadcast(table, j("command", 2009, "error_code", 0, "player", player(user, position)), 0);
        tableChanged(table);
    }

    private void leaveTable(User user, boolean silently) {
        Table table = user.table;
        if (table == null) {
            send(user, j("command", 2002, "error_code", 1, "noChips", false, "autoKick", false));
            return;
        }
        removeFromTable(user, table, false, silently);
    }

    private void removeFromTable(User user, Table table, boolean noChips, boolean silently) {
        int seat = seatOf(table, user.uid);
        JSONObject leaver = player(user, seat);
        table.spectators.remove(user.uid);
        user.table = null;
        if (seat >= 0 && table.tournament && table.game != null) {
            // Leaving a tournament game loses it.
            tournamentGameEnded(user, false);
        }
        if (seat >= 0) {
            // A running game goes on with a bot in the seat.
            table.seats[seat] = table.game != null ? String.valueOf(-(seat + 1)) : null;
        }
        if (!silently) {
            send(user, j("command", 2002, "error_code", 0, "noChips", noChips, "autoKick", noChips));
        }
        boolean ownerChanged = false;
        if (table.owner == user.uid) {
            table.owner = 0;
            for (String s : table.seats) {
                if (s != null && !isBot(s) && table.owner == 0) {
                    table.owner = Long.parseLong(s);
                }
            }
            ownerChanged = table.owner != 0;
        }
        JSONObject left = j("command", 2008, "error_code", 0, "player", leaver);
        if (ownerChanged) {
            User owner = users.get(table.owner);
            put(left, "owner", j("uid", String.valueOf(owner.uid), "name", owner.name));
        }
        broadcast(table, left, user.uid);
        if (seat >= 0 && table.game != null) {
            broadcast(table, j("command", 1986, "error_code", 0, "botId", -(seat + 1), "position", seat), 0);
            scheduleTurn(table);
        }
        notifyFriends(user);
        tableChanged(table);
    }

    private boolean hasHumans(Table table, boolean seatedOnly) {
        for (String s : table.seats) {
            if (s != null && !isBot(s)) {
                return true;
            }
        }
        return !seatedOnly && !table.spectators.isEmpty();
    }

    /** Open tables get bots after a short wait and start once all four seats are taken. */
    private void tableChanged(Table table) {
        if (!hasHumans(table, false)) {
            if (table.pending != null) {
                table.pending.cancel(false);
            }
            tables.remove(table.id);
            return;
        }
        if (table.game != null || table.tournament) {
            return;
        }
        if (table.pending != null) {
            table.pending.cancel(false);
            table.pending = null;
        }
        if (!hasHumans(table, true)) {
            return;
        }
        if (freeSeat(table) < 0) {
            table.pending = later(START_WAIT_MS, () -> startGame(table));
        } else {
            table.pending = later(BOT_WAIT_MS, () -> {
                for (int i = 0; i < 4; i++) {
                    if (table.seats[i] == null) {
                        table.seats[i] = String.valueOf(-(i + 1));
                        broadcast(table, j("command", 1986, "error_code", 0, "botId", -(i + 1), "position", i), 0);
                    }
                }
                tableChanged(table);
            });
        }
    }

    private ScheduledFuture<?> later(long ms, Runnable task) {
        return timer.schedule(() -> {
            synchronized (GameServer.this) {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    System.err.println("[game] timer task failed: " + e);
                    e.printStackTrace();
                }
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    void broadcast(Table table, JSONObject json, long except) {
        for (String s : table.seats) {
            if (s != null && !isBot(s) && Long.parseLong(s) != except) {
                send(users.get(Long.parseLong(s)), json);
            }
        }
        for (long id : table.spectators) {
            if (id != except) {
                send(users.get(id), json);
            }
        }
    }

    // ---------------------------------------------------------------- JSON shapes

    static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    JSONObject stats(User user) {
        return j("trnJC", user.trnJoined, "trnWC", user.trnWins, "trnWCChip", user.trnWins - user.trnGoldWins, "trnWCDiamond", user.trnGoldWins);
    }

    JSONObject commonPlayer(User user) {
        return j("uid", String.valueOf(user.uid), "name", user.name, "chips", user.chips, "diamonds", user.diamonds,
                "level", user.level, "status", user.status, "statusVisibility", statusVisibility(user), "userStats", stats(user));
    }

    // The loyalty setting shows or hides the player's loyalty status to others.
    int statusVisibility(User user) {
        return settings(user).optBoolean("loyalty", true) ? 1 : 0;
    }

    JSONObject fullUser(User user) {
        JSONObject json = commonPlayer(user);
        put(json, "levelGroup", levelGroup(user));
        // The client shows exp as the percentage of the way to the next level.
        put(json, "exp", user.exp % 100);
        put(json, "last_seen", user.lastSeen * 1000);
        return json;
    }

    static String levelGroup(User user) {
        return user.level < 10 ? "bronze" : user.level < 30 ? "silver" : "gold";
    }

    JSONObject player(User user, int position) {
        JSONObject json = fullUser(user);
        put(json, "position", position);
        Table table = user.table;
        put(json, "giftId", table != null && position >= 0 ? table.giftIds[position] : 0);
        put(json, "goingDouble", table != null && table.game != null && position >= 0 && table.game.goingDouble[position]);
        return json;
    }

    JSONObject friend(User user) {
        JSONObject json = commonPlayer(user);
        put(json, "online", user.conn != null);
        put(json, "isInTable", user.table != null);
        put(json, "last_seen", user.lastSeen * 1000);
        put(json, "fType", false);
        return json;
    }

    JSONObject tableInfo(Table table) {
        return j("tableId", table.id, "bet", table.bet, "safe", table.safe, "state", table.state, "dealer", table.dealer,
                "remainingSeconds", table.game == null ? 0 : Math.max(0, turnSeconds() - (System.currentTimeMillis() - table.game.turnStarted) / 1000),
                "isDouble", table.isDouble);
    }

    private JSONObject joinTableReply(User user, Table table) {
        JSONArray players = new JSONArray();
        for (int i = 0; i < 4; i++) {
            String s = table.seats[i];
            if (s != null) {
                players.put(isBot(s) ? j("uid", s, "name", "", "chips", 0, "level", 1, "position", i) : player(users.get(Long.parseLong(s)), i));
            }
        }
        JSONArray spectators = new JSONArray();
        for (long id : table.spectators) {
            spectators.put(player(users.get(id), -1));
        }
        User owner = users.get(table.owner);
        int seat = seatOf(table, user.uid);
        JSONObject reply = j("command", 2001, "error_code", 0, "players", players, "spectators", spectators,
                "tableInfo", tableInfo(table), "roomId", table.roomId, "position", seat,
                "owner", owner == null ? null : j("uid", String.valueOf(owner.uid), "name", owner.name), "timeBonus", timeBonusState(user));
        OkeyGame game = table.game;
        if (game != null) {
            // The history holds each seat's discards, which lie on the next seat's pile.
            JSONArray piles = new JSONArray();
            for (int i = 0; i < 4; i++) {
                piles.put(OkeyGame.toJson(game.piles.get((i + 1) % 4)));
            }
            String current = table.seats[game.turn];
            put(reply, "game", j("gameId", game.gameId, "gosterge", game.indicator, "stackCount", game.pool.size(),
                    "turnInfo", j("remainingTime", Math.max(0, turnSeconds() - (System.currentTimeMillis() - game.turnStarted) / 1000),
                            "currentPlayerId", Long.parseLong(current)),
                    "tileHistory", j("tiles", piles), "deck", seat >= 0 ? j("tiles", OkeyGame.toJson(game.racks.get(seat))) : null));
        }
        return reply;
    }

    private JSONObject timeBonusState(User user) {
        if (user.chestDay != day()) {
            user.chestDay = day();
            user.chestType = 1;
            user.chestStart = System.currentTimeMillis();
        }
        long remaining = user.chestType == 0 ? 0 : Math.max(0, TIME_CHESTS[user.chestType][0] * 1000 - (System.currentTimeMillis() - user.chestStart));
        return j("bonusType", user.chestType, "isReadyToCollect", user.chestType != 0 && remaining == 0, "remainingTimeToCollect", remaining);
    }

    // ---------------------------------------------------------------- the game

    private void startGame(Table table) {
        table.pending = null;
        if (table.game != null || freeSeat(table) >= 0) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            String s = table.seats[i];
            if (s != null && !isBot(s) && users.get(Long.parseLong(s)).chips < table.bet) {
                removeFromTable(users.get(Long.parseLong(s)), table, true, false);
            }
        }
        if (freeSeat(table) >= 0) {
            return;
        }
        int previous = table.dealer == 0 ? -1 : seatOf(table, table.dealer);
        int dealer = previous < 0 ? random.nextInt(4) : (previous + 1) % 4;
        int human = 0;
        while (human < 3 && isBot(table.seats[human])) {
            human++;
        }
        OkeyGame game = new OkeyGame(nextGameId++, dealer, Boolean.getBoolean("standin.nearFinish") ? human : -1, random);
        if (Boolean.getBoolean("standin.indicator")) {
            game.dealIndicatorTwin(human);
        }
        dealer = game.turn;
        table.game = game;
        table.state = "GAME_STARTED";
        table.dealer = Long.parseLong(table.seats[dealer]);
        long safeChip = table.bet / 2;
        table.safe += safeChip;
        for (int i = 0; i < 4; i++) {
            String s = table.seats[i];
            if (!isBot(s)) {
                User u = users.get(Long.parseLong(s));
                u.chips -= table.bet + (i == dealer ? safeChip : 0);
            }
        }
        for (int i = 0; i < 4; i++) {
            String s = table.seats[i];
            if (!isBot(s)) {
                send(users.get(Long.parseLong(s)), gameStart(table, game, j("tiles", OkeyGame.toJson(game.racks.get(i))), safeChip));
            }
        }
        for (long id : table.spectators) {
            send(users.get(id), gameStart(table, game, null, safeChip));
        }
        scheduleTurn(table);
    }

    private JSONObject gameStart(Table table, OkeyGame game, JSONObject deck, long safeChip) {
        JSONArray dealers = new JSONArray();
        dealers.put(table.seats[game.turn]);
        return j("command", 4000, "error_code", 0, "stackCount", game.pool.size(), "deck", deck, "dealer", table.seats[game.turn],
                "gosterge", game.indicator, "safeChips", table.safe, "safeUsers", j("dealers", dealers, "safeChip", safeChip),
                "gameId", game.gameId);
    }

    /** Bots move after a short pause; a human who lets the turn run out is played for. */
    private void scheduleTurn(Table table) {
        OkeyGame game = table.game;
        if (game == null) {
            return;
        }
        int moves = game.moves;
        boolean bot = isBot(table.seats[game.turn]);
        long wait = bot ? BOT_MOVE_MS : Math.max(0, turnSeconds() * 1000L - (System.currentTimeMillis() - game.turnStarted));
        later(wait, () -> {
            if (table.game == game && game.moves == moves) {
                autoMove(table, game, !bot);
            }
        });
    }

    private void autoMove(Table table, OkeyGame game, boolean autoPlay) {
        int seat = game.turn;
        if (!game.drawn) {
            boolean fromPile = !autoPlay && !game.piles.get(seat).isEmpty() && random.nextInt(3) == 0;
            Integer tile = game.pick(seat, fromPile ? 1 : 0);
            if (tile == null) {
                drawGame(table);
                return;
            }
            pickBroadcast(table, seat, tile, autoPlay);
        }
        Object[] finish = autoPlay ? null : game.findFinish(seat);
        if (finish != null) {
            win(table, seat, (JSONArray) finish[0], (int) finish[1]);
            return;
        }
        int tile = autoPlay ? game.racks.get(seat).get(game.racks.get(seat).size() - 1) : game.botChoice(seat);
        game.throwTile(seat, tile);
        throwBroadcast(table, tile, autoPlay);
    }

    private int mySeatInGame(User user, long gameId) {
        Table table = user.table;
        if (table == null || table.game == null || table.game.gameId != gameId) {
            return -1;
        }
        return seatOf(table, user.uid);
    }

    private void pick(User user, int from, long gameId) {
        int seat = mySeatInGame(user, gameId);
        Integer tile = seat < 0 ? null : user.table.game.pick(seat, from);
        if (tile == null) {
            send(user, j("command", 4002, "error_code", 1));
            return;
        }
        pickBroadcast(user.table, seat, tile, false);
        // The turn's time runs on: a player who does not throw is thrown for.
        scheduleTurn(user.table);
    }

    private void pickBroadcast(Table table, int seat, int tile, boolean autoPlay) {
        OkeyGame game = table.game;
        String uid = table.seats[seat];
        JSONObject others = j("command", 4002, "error_code", 0, "uid", uid, "stackCount", game.pool.size(), "autoPlay", autoPlay,
                "gameId", game.gameId);
        if (!isBot(uid)) {
            User picker = users.get(Long.parseLong(uid));
            JSONObject mine = j("command", 4002, "error_code", 0, "uid", uid, "tile", j("tileId", tile), "stackCount", game.pool.size(),
                    "autoPlay", autoPlay, "gameId", game.gameId);
            send(picker, mine);
            broadcast(table, others, picker.uid);
        } else {
            broadcast(table, others, 0);
        }
    }

    private void throwTile(User user, int tile, long gameId) {
        int seat = mySeatInGame(user, gameId);
        Table table = user.table;
        if (seat < 0 || !table.game.throwTile(seat, tile)) {
            send(user, j("command", 4008, "error_code", 1, "tile", j("tileId", tile), "isAutoMove", false, "nextUser", "0", "gameId", gameId));
            return;
        }
        throwBroadcast(table, tile, false);
    }

    private void throwBroadcast(Table table, int tile, boolean autoMove) {
        OkeyGame game = table.game;
        broadcast(table, j("command", 4008, "error_code", 0, "tile", j("tileId", tile), "isAutoMove", autoMove,
                "nextUser", table.seats[game.turn], "gameId", game.gameId), 0);
        if (game.pool.isEmpty()) {
            drawGame(table);
        } else {
            scheduleTurn(table);
        }
    }

    private void showIndicator(User user, int tileId) {
        Table table = user.table;
        int seat = table == null || table.game == null ? -1 : seatOf(table, user.uid);
        OkeyGame game = seat < 0 ? null : table.game;
        if (game == null || game.hasThrown[seat] || game.shownIndicator[seat] || game.turn != seat || tileId % 52 != game.indicator % 52
                || !game.racks.get(seat).contains(tileId)) {
            send(user, j("command", 2014, "error_code", 1));
            return;
        }
        game.shownIndicator[seat] = true;
        send(user, j("command", 2014, "error_code", 0, "userId", String.valueOf(user.uid)));
        broadcast(table, j("command", 1989, "error_code", 0, "userId", String.valueOf(user.uid)), user.uid);
    }

    private void goDouble(User user) {
        Table table = user.table;
        int seat = table == null || table.game == null ? -1 : seatOf(table, user.uid);
        if (seat < 0) {
            return;
        }
        table.game.goingDouble[seat] = true;
        broadcast(table, j("command", 2013, "userId", String.valueOf(user.uid)), 0);
    }

    private void revealHand(User user, JSONArray deck) {
        Table table = user.table;
        int seat = table == null || table.game == null ? -1 : seatOf(table, user.uid);
        if (seat < 0 || deck == null) {
            return;
        }
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < deck.length(); i++) {
            if (deck.optInt(i, -1) >= 0) {
                shown.add(deck.optInt(i));
            }
        }
        List<Integer> rack = new ArrayList<>(table.game.racks.get(seat));
        shown.sort(null);
        rack.sort(null);
        if (!shown.equals(rack)) {
            System.err.println("[game] hand of " + user.uid + " differs: client " + shown + ", server " + rack);
        }
    }

    private void finish(User user, JSONArray board, int lastThrown, long gameId) {
        int seat = mySeatInGame(user, gameId);
        Table table = user.table;
        if (seat < 0 || !table.game.canFinish(seat, board, lastThrown)) {
            send(user, j("command", 2007, "error_code", 1));
            // The server asks for the hand to compare it with its own.
            send(user, j("command", 2015));
            return;
        }
        win(table, seat, board, lastThrown);
    }

    /** The seat finished with these sets: it takes the pot, and the safe as well when it threw an okey. */
    private void win(Table table, int seat, JSONArray board, int lastThrown) {
        OkeyGame game = table.game;
        boolean winSafe = game.isOkey(lastThrown);
        long pot = table.bet * 4 * (winSafe || game.goingDouble[seat] ? 2 : 1);
        long safe = winSafe ? table.safe : 0;
        if (winSafe) {
            table.safe = 0;
        }
        User user = isBot(table.seats[seat]) ? null : users.get(Long.parseLong(table.seats[seat]));
        if (user != null) {
            user.chips += pot + safe;
            user.winCount++;
            user.biggestWin = Math.max(user.biggestWin, pot);
            if (winSafe) {
                user.safeCount++;
                user.biggestSafe = Math.max(user.biggestSafe, safe);
            }
            awardAchievements(user);
        }
        endGame(table, table.seats[seat], pot, winSafe ? safe : table.safe, winSafe, board, lastThrown);
    }

    /** The pool ran out: nobody wins and the bets go back. */
    private void drawGame(Table table) {
        for (String s : table.seats) {
            if (s != null && !isBot(s)) {
                users.get(Long.parseLong(s)).chips += table.bet;
            }
        }
        endGame(table, "0", 0, table.safe, false, null, -1);
    }

    /** safeAmount is what the winner took from the safe, or else what the safe holds. */
    private void endGame(Table table, String winner, long winAmount, long safeAmount, boolean winSafe, JSONArray winnerDeck, int lastThrown) {
        OkeyGame game = table.game;
        JSONArray players = new JSONArray();
        for (int i = 0; i < 4; i++) {
            String s = table.seats[i];
            if (s == null || isBot(s)) {
                players.put(j("experience", null));
                continue;
            }
            User u = users.get(Long.parseLong(s));
            u.gameCount++;
            u.exp += s.equals(winner) ? 30 : 10;
            int level = 1 + u.exp / 100;
            if (level > u.level) {
                long reward = level * 100L;
                u.level = level;
                u.chips += reward;
                send(u, j("command", 1988, "error_code", 0, "userId", s, "chip", reward, "eventType", 17, "level", level));
            }
            players.put(j("experience", player(u, i)));
            if (table.tournament) {
                tournamentGameEnded(u, s.equals(winner));
            }
        }
        table.game = null;
        table.state = "OPEN";
        broadcast(table, j("command", 4010, "error_code", 0, "winnerUid", winner, "players", players, "winAmount", winAmount,
                "safeAmount", safeAmount, "lastThrown", lastThrown, "winSafe", winSafe, "winnerDeck", winnerDeck,
                "newDealer", String.valueOf(table.dealer), "gameId", game.gameId, "secondWinner", "0"), 0);
        // The client drops the bots at the game end; the server does the same and fills again later.
        // Players who went away during the hand lose their seat now; a tournament game's players all leave (2002),
        // which takes the client to the tournament's win or lose screen.
        for (int i = 0; i < 4; i++) {
            String s = table.seats[i];
            if (s != null && isBot(s)) {
                table.seats[i] = null;
            } else if (s != null && (table.tournament || users.get(Long.parseLong(s)).conn == null)) {
                User u = users.get(Long.parseLong(s));
                removeFromTable(u, table, false, u.conn == null);
            }
        }
        tableChanged(table);
    }

    // ---------------------------------------------------------------- social

    private void chat(User user, String message) {
        if (System.getProperty("standin.ban", "").contains("chat")) {
            send(user, j("command", 1984, "error_code", 0, "messageKey", "chat_disabled", "params", j("reason", "complaint_reason_2")));
            return;
        }
        if (user.table == null) {
            send(user, j("command", 1011, "error_code", 1));
            return;
        }
        broadcast(user.table, j("command", 1011, "error_code", 0, "message", message, "fromUser", commonPlayer(user)), 0);
    }

    private void notifyFriends(User user) {
        for (long id : user.friends) {
            send(users.get(id), j("command", 3005, "userId", String.valueOf(user.uid), "online", user.conn != null, "isInTable", user.table != null));
        }
    }

    // Guests, whose ids the client tells by their sign, have no friends: the client lets no guest ask for one.
    static boolean isGuest(User user) {
        return user.uid <= 0;
    }

    private void addFriend(User user, User target) {
        if (target == null || target == user || user.friends.contains(target.uid) || target.blocked.contains(user.uid)) {
            return;
        }
        if (isGuest(user) || isGuest(target)) {
            send(user, j("command", 3008, "result", 0, "user", friend(target)));
            return;
        }
        if (user.friendRequests.remove(target.uid)) {
            replyFriend(user, target, true);
            return;
        }
        target.friendRequests.add(user.uid);
        send(target, j("command", 3006, "user", friend(user)));
    }

    private void replyFriend(User user, User requester, boolean accepted) {
        if (requester == null) {
            return;
        }
        user.friendRequests.remove(requester.uid);
        accepted &= !isGuest(user) && !isGuest(requester);
        if (accepted) {
            user.friends.add(requester.uid);
            requester.friends.add(user.uid);
            send(user, j("command", 3008, "result", 1, "user", friend(requester)));
        }
        send(requester, j("command", 3008, "result", accepted ? 1 : 0, "user", friend(user)));
    }

    private void removeFriend(User user, User other) {
        if (other == null) {
            return;
        }
        user.friends.remove(other.uid);
        if (other.friends.remove(user.uid)) {
            send(other, j("command", 3007, "userId", String.valueOf(user.uid)));
        }
    }

    /** Each receiver at the table costs the sender the gift's price. */
    private void gift(User user, JSONArray receivers, int giftId) {
        Table table = user.table;
        if (table == null || receivers == null || giftId < 0 || giftId >= GIFT_PRICES.length) {
            return;
        }
        List<Integer> seats = new ArrayList<>();
        for (int i = 0; i < receivers.length(); i++) {
            int seat = seatOf(table, parseLong(receivers.opt(i), 0));
            if (seat >= 0) {
                seats.add(seat);
            }
        }
        long price = GIFT_PRICES[giftId] * seats.size();
        if (price > user.chips) {
            return;
        }
        user.chips -= price;
        for (int seat : seats) {
            table.giftIds[seat] = giftId;
        }
        broadcast(table, j("command", 2011, "giftId", giftId, "error_code", 0, "senderId", String.valueOf(user.uid), "receivers", receivers), 0);
        send(user, j("command", 1020, "error_code", 0, "user", player(user, seatOf(table, user.uid))));
    }

    /** A seated player gives chips to another at the same table (the client shows it, 1995); both get their new count. */
    private void sendChips(User user, User receiver, long chips) {
        Table table = user.table;
        if (table == null || receiver == null || receiver == user || receiver.table != table || seatOf(table, user.uid) < 0
                || seatOf(table, receiver.uid) < 0 || chips <= 0 || chips > user.chips) {
            return;
        }
        user.chips -= chips;
        receiver.chips += chips;
        broadcast(table, j("command", 1995, "fromUser", commonPlayer(user), "toUser", commonPlayer(receiver), "chips", chips), 0);
        for (User changed : new User[]{user, receiver}) {
            send(changed, j("command", 1020, "error_code", 0, "user", player(changed, seatOf(table, changed.uid))));
        }
    }

    private void usersForInvite(User user) {
        JSONArray list = new JSONArray();
        for (User u : users.values()) {
            if (u != user && u.conn != null && u.table == null && !u.blocked.contains(user.uid) && !user.blocked.contains(u.uid)
                    && settings(u).optBoolean("tableInvitation", true)) {
                list.put(commonPlayer(u));
            }
        }
        send(user, j("command", 2004, "error_code", 0, "users", list));
    }

    private void invite(User user, User target) {
        Table table = user.table;
        if (table == null || target == null || target.conn == null || target.blocked.contains(user.uid)) {
            return;
        }
        JSONArray players = new JSONArray();
        for (String s : table.seats) {
            players.put(s == null || isBot(s) ? JSONObject.NULL : fullUser(users.get(Long.parseLong(s))));
        }
        send(target, j("command", 2005, "error_code", 0, "table", tableInfo(table), "invitingUser", j("uid", user.uid), "players", players));
    }

    private void joinFriend(User user, User friend) {
        Table table = friend == null ? null : friend.table;
        if (table == null) {
            send(user, j("command", 2001, "error_code", 2));
            return;
        }
        user.roomId = table.roomId;
        send(user, j("command", 1001, "error_code", 0, "roomId", table.roomId));
        joinTable(user, table, table.game == null ? freeSeat(table) : -1);
    }

    private void profile(User user, User target) {
        if (target == null) {
            send(user, j("command", 1100, "error_code", 1));
            return;
        }
        JSONObject json = fullUser(target);
        put(json, "gameCount", target.gameCount);
        put(json, "biggestWin", target.biggestWin);
        put(json, "biggestSafe", target.biggestSafe);
        put(json, "safeCount", target.safeCount);
        put(json, "winCount", target.winCount);
        put(json, "create_date", target.createDate * 1000); // the profile reads it in milliseconds
        JSONArray done = new JSONArray(), waiting = new JSONArray();
        for (int[] achievement : ACHIEVEMENTS) {
            Long date = target.achievements.get(achievement[0]);
            int count = Math.min(target.winCount, achievement[1]);
            if (date != null) {
                done.put(j("code", achievement[0], "date", date, "userCount", count));
            } else {
                waiting.put(j("code", achievement[0], "userCount", count));
            }
        }
        put(json, "achievements", done);
        put(json, "waitingAchievements", waiting);
        send(user, j("command", 1100, "error_code", 0, "user", json));
    }

    /** A win that reaches an achievement's count pays its chips and tells the client (1991), before the game's end does. */
    private void awardAchievements(User user) {
        JSONArray won = new JSONArray();
        for (int[] achievement : ACHIEVEMENTS) {
            if (user.winCount >= achievement[1] && !user.achievements.containsKey(achievement[0])) {
                user.achievements.put(achievement[0], System.currentTimeMillis());
                user.chips += achievement[2];
                won.put(j("code", achievement[0], "chip", achievement[2]));
            }
        }
        if (won.length() > 0) {
            send(user, j("command", 1991, "achievements", won));
        }
    }

    private void ban(User user, long target, boolean ban) {
        if (ban) {
            user.blocked.add(target);
        } else {
            user.blocked.remove(target);
        }
        send(user, j("command", 1102, "error_code", 0, "fromUser", String.valueOf(user.uid), "toUser", String.valueOf(target), "ban", ban ? 1 : 0));
    }

    private void timeBonus(User user) {
        JSONObject state = timeBonusState(user);
        if (!state.optBoolean("isReadyToCollect")) {
            send(user, j("command", 6969, "error_code", 0, "result", 0, "addedChips", 0));
            return;
        }
        long chips = TIME_CHESTS[user.chestType][1];
        user.chips += chips;
        user.chestType = user.chestType + 1 < TIME_CHESTS.length ? user.chestType + 1 : 0;
        user.chestStart = System.currentTimeMillis();
        send(user, j("command", 6969, "error_code", 0, "result", 1, "addedChips", chips));
    }

    // ---------------------------------------------------------------- tournament

    JSONObject tournamentInfo() {
        return j("allowChipEnt", true, "allowDiamondEnt", true, "trnRoomId", TRN_ROOM, "entFeeChips", TRN_FEE_CHIPS,
                "entFeeDiamonds", TRN_FEE_DIAMONDS, "initLifeCount", TRN_LIVES, "reqWinCount", TRN_WINS,
                "bigPrizeForDiamondEnt", TRN_PRIZE_DIAMONDS, "bigPrizeForChipEnt", TRN_PRIZE_CHIPS, "active", tournamentOpen,
                "remTimeInSec", Math.max(0, (roundEnds - System.currentTimeMillis()) / 1000), "minLevelToJoin", 1);
    }

    private void joinTournament(User user, long roomId, int paymentType) {
        JSONObject trn = user.trn;
        if (trn != null && !trn.optBoolean("trnProgressCompleted")) {
            send(user, j("command", 5000, "error_code", 0, "trnRoomId", TRN_ROOM, "userTrnState", trn));
            return;
        }
        int error = !tournamentOpen ? -1 : roomId != TRN_ROOM ? -7 : paymentType != 1 && paymentType != 2 ? -2
                : paymentType == 1 && user.chips < TRN_FEE_CHIPS ? -3 : paymentType == 2 && user.diamonds < TRN_FEE_DIAMONDS ? -4 : 0;
        if (error != 0) {
            send(user, j("command", 5000, "error_code", error));
            return;
        }
        if (paymentType == 1) {
            user.chips -= TRN_FEE_CHIPS;
        } else {
            user.diamonds -= TRN_FEE_DIAMONDS;
        }
        user.trnJoined++;
        user.trn = j("trnRoomId", TRN_ROOM, "remLifeCount", TRN_LIVES, "currentWinCount", 0, "paymentTypeId", paymentType,
                "needToClaimTrnWin", false, "trnProgressCompleted", false);
        user.roomId = TRN_ROOM;
        send(user, j("command", 5000, "error_code", 0, "trnRoomId", TRN_ROOM, "userTrnState", user.trn));
        send(user, j("command", 1020, "error_code", 0, "user", player(user, -1)));
    }

    private void matchmaking(User user) {
        JSONObject trn = user.trn;
        if (trn == null || trn.optBoolean("trnProgressCompleted") || !tournamentOpen) {
            send(user, j("command", 5001, "error_code", -1));
            return;
        }
        if (trn.optInt("remLifeCount") <= 0) {
            send(user, j("command", 5001, "error_code", -6));
            return;
        }
        user.matchmaking = true;
        later(2000, () -> {
            if (user.trn != trn || !user.matchmaking || user.conn == null) {
                return;
            }
            user.matchmaking = false;
            JSONArray matched = new JSONArray();
            matched.put(j("uid", user.uid, "name", user.name, "status", user.status, "level", user.level,
                    "statusVisibility", statusVisibility(user), "crownVisibility", 0, "userStats", stats(user)));
            for (int i = 1; i < 4; i++) {
                matched.put(j("uid", -(i + 1), "name", "", "status", 0, "level", 1, "statusVisibility", 0, "crownVisibility", 0,
                        "userStats", j("trnJC", 0, "trnWC", 0, "trnWCChip", 0, "trnWCDiamond", 0)));
            }
            send(user, j("command", 5008, "error_code", 0, "matchedPlayers", matched));
            // The client reveals the opponents one by one for seven seconds before it opens the table.
            later(MATCH_REVEAL_MS, () -> seatMatch(user, trn));
        });
    }

    private void seatMatch(User user, JSONObject trn) {
        if (user.trn != trn || user.conn == null) {
            return;
        }
        Table table = new Table();
        table.id = nextTableId++;
        table.roomId = TRN_ROOM;
        table.tournament = true;
        table.owner = user.uid;
        for (int i = 1; i < 4; i++) {
            table.seats[i] = String.valueOf(-(i + 1));
        }
        tables.put(table.id, table);
        if (user.table != null) {
            leaveTable(user, true);
        }
        table.seats[0] = String.valueOf(user.uid);
        user.table = table;
        send(user, joinTableReply(user, table));
        table.pending = later(START_WAIT_MS, () -> startGame(table));
    }

    private void tournamentGameEnded(User user, boolean won) {
        JSONObject trn = user.trn;
        if (trn == null) {
            return;
        }
        if (won) {
            put(trn, "currentWinCount", trn.optInt("currentWinCount") + 1);
            put(trn, "needToClaimTrnWin", trn.optInt("currentWinCount") >= TRN_WINS);
        } else {
            put(trn, "remLifeCount", trn.optInt("remLifeCount") - 1);
        }
        boolean winner = trn.optBoolean("needToClaimTrnWin");
        send(user, j("command", 5005, "error_code", 0, "userTrnState", trn, "isTrnWinner", winner, "needToClaimTrnWin", winner));
        if (!won && trn.optInt("remLifeCount") <= 0) {
            int payment = trn.optInt("paymentTypeId");
            JSONObject offers = j("1", j("price", lifePrice(trn, 1), "paymentTypeId", payment), "3", j("price", lifePrice(trn, 3), "paymentTypeId", payment));
            send(user, j("command", 5003, "error_code", 0, "offers", offers));
        }
    }

    /** Lives are paid as the tournament was entered: one costs TRN_LIFE_PRICE chips or TRN_LIFE_DIAMONDS diamonds, three twice as much. */
    static long lifePrice(JSONObject trn, int lives) {
        long one = trn.optInt("paymentTypeId") == 2 ? TRN_LIFE_DIAMONDS : TRN_LIFE_PRICE;
        return lives == 1 ? one : lives == 3 ? one * 2 : -1;
    }

    private void offerUser(User user, int lives, boolean rejected) {
        JSONObject trn = user.trn;
        if (trn == null) {
            send(user, j("command", 5004, "error_code", -7, "remLifeCount", 0));
            return;
        }
        if (rejected) {
            put(trn, "trnProgressCompleted", true);
            send(user, j("command", 5005, "error_code", 0, "userTrnState", trn, "isTrnWinner", false, "needToClaimTrnWin", false));
            return;
        }
        long price = lifePrice(trn, lives);
        boolean diamonds = trn.optInt("paymentTypeId") == 2;
        int error = price < 0 ? -7 : trn.optInt("remLifeCount") > 0 ? -8 : diamonds && user.diamonds < price ? -4
                : !diamonds && user.chips < price ? -3 : 0;
        if (error == 0) {
            if (diamonds) {
                user.diamonds -= price;
            } else {
                user.chips -= price;
            }
            put(trn, "remLifeCount", lives);
        }
        send(user, j("command", 5004, "error_code", error, "remLifeCount", trn.optInt("remLifeCount")));
        if (error == 0) {
            // The client takes the lives it now has from the tournament's state.
            send(user, j("command", 5005, "error_code", 0, "userTrnState", trn, "isTrnWinner", false, "needToClaimTrnWin", false));
            send(user, j("command", 1020, "error_code", 0, "user", player(user, -1)));
        }
    }

    private void claimPrize(User user) {
        JSONObject trn = user.trn;
        if (trn == null || !trn.optBoolean("needToClaimTrnWin")) {
            send(user, j("command", 5005, "error_code", -7, "userTrnState", trn == null ? new JSONObject() : trn, "isTrnWinner", false, "needToClaimTrnWin", false));
            return;
        }
        user.chips += trn.optInt("paymentTypeId") == 2 ? TRN_PRIZE_DIAMONDS : TRN_PRIZE_CHIPS;
        user.trnWins++;
        user.trnGoldWins += trn.optInt("paymentTypeId") == 2 ? 1 : 0;
        put(trn, "needToClaimTrnWin", false);
        put(trn, "trnProgressCompleted", true);
        send(user, j("command", 5005, "error_code", 0, "userTrnState", trn, "isTrnWinner", true, "needToClaimTrnWin", false));
        send(user, j("command", 1020, "error_code", 0, "user", player(user, -1)));
    }
}
