package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server: one handler per call the app's models make, each user's state
 * (sid, gold, red packet, records) kept in memory, plus the speed-test file and placeholder images.
 * Every API answer is {"code": int, "msg": String, "data": ...}; code 200 is success.
 */
public class Server {
    private static final int PORT = 18080;
    static final int PAGE_SIZE = 20;
    static final int NEW_USER_GOLD = 3000;
    static final String NEW_USER_MONEY = "0.3";
    static final int WITHDRAW_GOLD = 3000;
    static final long SPEED_FILE_BYTES = 256L * 1024;

    /** Version code of the newest app build on offer; 0 offers none. */
    public static int latestVersion;
    /** The home the config sends the app to: 1 the traffic overview, any other the home. */
    public static int toMainActivity = 2;

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static final Map<String, User> users = new HashMap<>();
    private static HttpServer http;
    private static ExecutorService executor;

    static class User {
        final String sid = UUID.randomUUID().toString().replace("-", "");
        int gold;
        String did;
        boolean doubled;
        final List<Map<String, Object>> profit = new ArrayList<>();
        final List<Map<String, Object>> withdraw = new ArrayList<>();
    }

    interface Api {
        Map<String, Object> answer(Map<String, String> params, String base);
    }

    interface UserApi {
        Map<String, Object> answer(User user, Map<String, String> params, String base);
    }

    /** Starts on 127.0.0.1:PORT with no users, and points the speed test (speedlib.host) here. */
    public static synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        api("/api/config", Server::config);
        user("/api/floatTx", Server::floatTx);
        user("/api/redPacket/newUser", Server::newUserRedPacket);
        user("/api/redPacket/double", Server::doubleRedPacket);
        user("/api/user/logout", Server::logout);
        user("/api/record/profit", (u, p, b) -> page(u.profit, p));
        user("/api/record/withdraw", (u, p, b) -> page(u.withdraw, p));
        api("/api/update", Server::update);
        user("/api/lucky/draw", Server::luckyDraw);
        user("/api/home/me", Server::meFeatures);
        user("/api/home/video", Server::videoTask);
        http.createContext("/Uploads/cesu/test.zip", Server::speedFile);
        http.createContext("/Uploads/img/", Server::image);
        http.start();
        System.setProperty("speedlib.host", "http://127.0.0.1:" + PORT);
    }

    /** Stops the server; it forgets every user, the build on offer and the home chosen. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
            executor.shutdownNow();
        }
        synchronized (users) {
            users.clear();
        }
        latestVersion = 0;
        toMainActivity = 2;
    }

    /** A new device (no or unknown sid) is handed a new user and its sid. */
    static Map<String, Object> config(Map<String, String> p, String base) {
        User u = users.get(p.get("sid"));
        if (u == null) {
            u = new User();
            users.put(u.sid, u);
        }
        return ok(map("sid", u.sid, "ltvTab", 1, "nuser_double_red_packet", 1, "to_main_activity", toMainActivity,
                "userData", map("isNew", u.did == null ? 1 : 0, "money", NEW_USER_MONEY,
                        "flow_first_gold", 100.0, "recharge_first_gold", 50.0)));
    }

    static Map<String, Object> floatTx(User u, Map<String, String> p, String base) {
        return ok(map("is_good", u.gold >= WITHDRAW_GOLD,
                "remain_withdraw_ltv", String.format(Locale.US, "%.2f", u.gold / 10000.0), "entrance_switch", 1));
    }

    /** Once per user: the new-user gold, paid out as cash after residue_time seconds. */
    static Map<String, Object> newUserRedPacket(User u, Map<String, String> p, String base) {
        if (u.did != null) {
            return error(403, "新人红包已领取");
        }
        u.did = UUID.randomUUID().toString().replace("-", "");
        earn(u, "新人红包", NEW_USER_GOLD);
        u.withdraw.add(0, record("新人红包提现", NEW_USER_MONEY + "元"));
        return ok(map("gold", NEW_USER_GOLD, "did", u.did, "money", NEW_USER_MONEY, "residue_time", 24 * 3600));
    }

    static Map<String, Object> doubleRedPacket(User u, Map<String, String> p, String base) {
        if (u.did == null || !u.did.equals(p.get("did"))) {
            return error(404, "红包不存在");
        }
        if (u.doubled) {
            return error(403, "红包已翻倍");
        }
        u.doubled = true;
        earn(u, "新人红包翻倍", NEW_USER_GOLD);
        return ok(NEW_USER_GOLD);
    }

    static Map<String, Object> logout(User u, Map<String, String> p, String base) {
        users.remove(u.sid);
        Map<String, Object> answer = ok(null);
        answer.put("msg", "注销成功");
        return answer;
    }

    /** Page "1" is the newest PAGE_SIZE records, "2" the next ones, and so on. */
    static Map<String, Object> page(List<Map<String, Object>> records, Map<String, String> p) {
        int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
        int to = Math.min(records.size(), from + PAGE_SIZE);
        return ok(from < to ? new ArrayList<>(records.subList(from, to)) : new ArrayList<>());
    }

    static Map<String, Object> update(Map<String, String> p, String base) {
        return ok(map("version_code", latestVersion, "version_name", "1." + latestVersion,
                "content", "修复已知问题，提升稳定性", "url", base + "Uploads/apk/app.apk"));
    }

    /** Each draw pays 10 to 100 gold and answers the banners of the lucky games. */
    static Map<String, Object> luckyDraw(User u, Map<String, String> p, String base) {
        earn(u, "幸运抽奖", 10 + RANDOM.nextInt(91));
        List<Object> banners = new ArrayList<>();
        banners.add(map("photo", base + "Uploads/img/lottery.png", "url", "app://index_guideLottery"));
        banners.add(map("photo", base + "Uploads/img/video.png", "url", "app://jlvideo"));
        return ok(banners);
    }

    static Map<String, Object> meFeatures(User u, Map<String, String> p, String base) {
        List<Object> rows = new ArrayList<>();
        rows.add(map("text", "检查更新", "url", "app://appUpgrade", "notice", latestVersion > 0 ? "有新版本" : ""));
        rows.add(map("text", "悬浮球设置", "url", "app://xfqSet"));
        rows.add(map("text", "关于我们", "url", "app://about", "hideDivider", true));
        return ok(map("data", map("list", rows)));
    }

    static Map<String, Object> videoTask(User u, Map<String, String> p, String base) {
        return ok(map("data", map("icon", base + "Uploads/img/video.png", "rand_str", UUID.randomUUID().toString(),
                "money", "0.1", "title", "看视频领现金", "btn_name", "去观看",
                "video_total", 5, "video_num", 0, "remain_time", 0, "status", 1)));
    }

    /** GET sends SPEED_FILE_BYTES bytes; POST reads the upload and drops it. */
    static void speedFile(HttpExchange ex) throws IOException {
        byte[] chunk = new byte[64 * 1024];
        if ("POST".equals(ex.getRequestMethod())) {
            try (InputStream in = ex.getRequestBody()) {
                while (in.read(chunk) != -1) {
                    // discarded
                }
            }
            send(ex, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, SPEED_FILE_BYTES);
        try (OutputStream out = ex.getResponseBody()) {
            for (long sent = 0; sent < SPEED_FILE_BYTES; sent += chunk.length) {
                out.write(chunk);
            }
        }
    }

    /** A solid placeholder picture, its colour taken from the file name. */
    static void image(HttpExchange ex) throws IOException {
        BufferedImage img = new BufferedImage(690, 200, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(ex.getRequestURI().getPath().hashCode() & 0x7f7f7f | 0x808080));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, "image/png", png.toByteArray());
    }

    private static void api(String path, Api api) {
        http.createContext(path, ex -> {
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Map<String, Object> answer;
            synchronized (users) {
                answer = api.answer(params, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
            }
            send(ex, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        });
    }

    /** A call for a known user; an unknown sid is refused with code 401. */
    private static void user(String path, UserApi api) {
        api(path, (p, base) -> {
            User u = users.get(p.get("sid"));
            return u == null ? error(401, "用户不存在，请重新登录") : api.answer(u, p, base);
        });
    }

    private static void earn(User u, String title, int gold) {
        u.gold += gold;
        u.profit.add(0, record(title, "+" + gold + "金币"));
    }

    private static Map<String, Object> record(String title, String num) {
        return map("title", title, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()), "num", num);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = map("code", 200, "msg", "ok");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> error(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
