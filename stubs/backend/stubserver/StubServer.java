// Stand-in for the app's backend server: answers the app's API from data.json, users kept in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubServer {
    private static final Gson GSON = new Gson();
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final String TOKEN_TYPE = "Bearer ";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject data;
    private final JsonObject rules;
    private final Map<Integer, JsonObject> books = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<Integer, Integer> reads = new HashMap<>();
    private final Map<String, Integer> census = new HashMap<>();
    private String msg;

    static class User {
        int id, gender, coins, adViews;
        long listen;
        boolean vip;
        String phone, password, nickname, avatar, openid, signDay, adDay;
        final Set<Integer> rewarded = new HashSet<>();
        final Set<String> paid = new HashSet<>();
        final List<Integer> shelf = new ArrayList<>();
        final Map<Integer, String> history = new LinkedHashMap<>();
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubServer(int port) throws IOException {
        String file = System.getProperty("stub.data", "stubs/backend/data.json");
        try (InputStream in = new File(file).exists() ? new FileInputStream(file)
                : StubServer.class.getResourceAsStream("/data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        rules = data.getAsJsonObject("rules");
        for (JsonElement b : data.getAsJsonArray("books")) {
            books.put(b.getAsJsonObject().get("id").getAsInt(), b.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
    }

    public synchronized String lastSmsCode(String phone, String type) {
        return sentCodes.get(phone + "|" + type);
    }

    public static void main(String[] args) {
        StubServer server = start(Integer.getInteger("stub.port", 8787));
        System.out.println("Stub backend running at " + server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? baseUrl() : "http://" + host + "/";
            if (path.startsWith("img/")) {
                image(ex, path.substring(4));
            } else if (path.startsWith("voice/")) {
                voice(ex, path.split("/"));
            } else if (path.startsWith("page/")) {
                JsonElement text = data.getAsJsonObject("pages").get(path.substring(5));
                if (text == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "text/html; charset=utf-8", ("<html><body><pre>" + text.getAsString()
                        + "</pre></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> p = params(ex);
                JsonObject reply = new JsonObject();
                JsonArray info = new JsonArray();
                synchronized (this) {
                    msg = "success";
                    try {
                        for (Object o : api(path, p, user(ex), base)) info.add(GSON.toJsonTree(o));
                        reply.addProperty("code", 200);
                    } catch (Fail f) {
                        reply.addProperty("code", f.code);
                        msg = f.getMessage();
                        info = new JsonArray();
                    }
                    reply.addProperty("msg", msg);
                }
                reply.add("info", info);
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Iterable<?> api(String path, Map<String, String> p, User u, String base) {
        switch (path) {
            case "common/appinit": {
                JsonObject c = data.getAsJsonObject("config").deepCopy();
                for (String k : c.keySet()) {
                    if (c.get(k).isJsonPrimitive()) c.addProperty(k, abs(base, c.get(k).getAsString()));
                }
                return List.of(c);
            }
            case "bookstores/channel": {
                List<Object> out = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("channels")) {
                    JsonObject c = e.getAsJsonObject();
                    out.add(Map.of("id", c.get("id"), "type", c.get("type"), "title", c.get("title")));
                }
                return out;
            }
            case "bookstores/v2/channel_data_v2": {
                JsonObject ch = find(data.getAsJsonArray("channels"), num(p, "channel_id", 0));
                if (ch == null) throw new Fail(404, "频道不存在");
                int page = num(p, "page", 0), size = num(p, "page_size", 15);
                List<Object> column = new ArrayList<>();
                for (JsonElement e : slice(ch.getAsJsonArray("columns"), page, size)) {
                    JsonObject col = e.getAsJsonObject().deepCopy();
                    col.add("list", bookList(col.remove("books").getAsJsonArray(), base, u));
                    column.add(col);
                }
                JsonArray other = bookList(slice(ch.getAsJsonArray("other"), page, num(p, "recommend_size", size)), base, u);
                return List.of(Map.of("column", column, "other", other));
            }
            case "bookstores/get_anime_by_channel": {
                for (JsonElement ch : data.getAsJsonArray("channels")) {
                    JsonObject col = find(ch.getAsJsonObject().getAsJsonArray("columns"), num(p, "id", 0));
                    if (col != null) {
                        return bookList(slice(col.getAsJsonArray("books"), num(p, "page", 0), num(p, "page_size", 15)), base, u);
                    }
                }
                throw new Fail(404, "栏目不存在");
            }
            case "search/index": {
                String key = p.getOrDefault("keyword", "").trim();
                if (key.isEmpty()) throw new Fail(400, "请输入关键词");
                List<Object> out = new ArrayList<>();
                for (JsonObject b : books.values()) {
                    if (b.get("title").getAsString().contains(key) || b.get("author").getAsString().contains(key)) {
                        out.add(book(b, base, u));
                    }
                }
                return out;
            }
            case "bookstores/anime_info": {
                JsonObject b = book(p), o = book(b, base, u);
                JsonArray guess = new JsonArray();
                books.values().stream().filter(g -> g != b)
                        .sorted((x, y) -> y.get("hots").getAsInt() - x.get("hots").getAsInt())
                        .limit(3).forEach(g -> guess.add(book(g, base, u)));
                o.add("guess", guess);
                o.add("comments", new JsonArray());
                o.add("rewards", new JsonArray());
                o.addProperty("total_comments", 0);
                o.addProperty("is_admire", "0");
                o.addProperty("average_star", String.format("%.1f", b.get("average_score").getAsDouble() / 2));
                return List.of(o);
            }
            case "bookstores/chapter": {
                JsonObject b = book(p);
                List<Object> list = new ArrayList<>();
                for (JsonElement e : b.getAsJsonArray("chapters")) {
                    JsonObject c = e.getAsJsonObject();
                    String chaps = c.get("chaps").getAsString();
                    list.add(Map.of("id", c.get("id"), "title", c.get("title"), "chaps", chaps, "coin", c.get("coin"),
                            "is_pay", u != null && u.paid.contains(b.get("id") + "/" + chaps) ? "1" : "0"));
                }
                return List.of(Map.of("chapters", list));
            }
            case "bookstores/read": {
                JsonObject b = book(p), c = chapter(b, p.get("chaps"));
                int id = b.get("id").getAsInt();
                if (c.get("coin").getAsInt() > 0 && (u == null || !u.vip && !u.paid.contains(id + "/" + p.get("chaps")))) {
                    throw new Fail(403, "本章为付费章节，请购买后收听");
                }
                reads.merge(id, 1, Integer::sum);
                List<Object> voices = new ArrayList<>();
                for (JsonElement v : data.getAsJsonArray("voices")) {
                    String type = v.getAsJsonObject().get("type").getAsString();
                    List<Double> parts = parts(c, type);
                    for (int i = 0; i < parts.size(); i++) {
                        voices.add(Map.of("url", base.substring(base.indexOf("//") + 2) + "voice/" + id + "/"
                                        + p.get("chaps") + "/" + type + "/" + i + ".wav",
                                "name", c.get("title").getAsString() + "-" + (i + 1), "index", String.valueOf(i),
                                "type", type, "voice_length", String.format("%.1f", parts.get(i))));
                    }
                }
                return List.of(Map.of("title", c.get("title"), "info", c.get("text"), "files_voices", GSON.toJson(voices)));
            }
            case "bookstores/count_read_time": {
                User me = need(u);
                me.listen = Math.max(0, me.listen - num(p, "time", 0));
                return List.of(Map.of("allow_listen_time", me.listen));
            }
            case "ad/listen_time": {
                User me = need(u);
                me.listen += rules.get("listen_reward_time").getAsLong();
                return List.of(Map.of("allow_listen_time", me.listen));
            }
            case "bookstores/add_read_history": {
                User me = need(u);
                int id = book(p).get("id").getAsInt();
                me.history.remove(id);
                me.history.put(id, p.get("chaps"));
                return List.of();
            }
            case "bookstores/shelf": {
                User me = need(u);
                JsonArray list = new JsonArray();
                for (int id : me.shelf) {
                    JsonObject o = book(books.get(id), base, me);
                    o.addProperty("anid", id);
                    list.add(o);
                }
                return List.of(Map.of("list", list));
            }
            case "bookstores/add_to_shelve": {
                User me = need(u);
                int id = book(p).get("id").getAsInt();
                if (!me.shelf.contains(id)) me.shelf.add(0, id);
                msg = "已加入书架";
                return List.of();
            }
            case "bookstores/remove_from_shelve": {
                User me = need(u);
                for (String id : p.getOrDefault("anime_id", "").split(",")) me.shelf.remove((Integer) num(Map.of("id", id), "id", 0));
                msg = "已移出书架";
                return List.of();
            }
            case "bookstores/reward": {
                User me = need(u);
                int id = book(Map.of("anime_id", p.getOrDefault("id", ""))).get("id").getAsInt();
                if (!me.rewarded.add(id)) throw new Fail(400, "该书奖励已领取");
                me.coins += num(p, "coin", 0);
                return List.of(Map.of("coins", me.coins));
            }
            case "welfare/sign": {
                User me = need(u);
                String today = LocalDate.now().toString();
                if (today.equals(me.signDay)) throw new Fail(400, "今日已签到");
                me.signDay = today;
                me.coins += num(p, "coin", 0);
                msg = "签到成功";
                return List.of(Map.of("coins", me.coins));
            }
            case "ad/receive_coin": {
                User me = need(u);
                String today = LocalDate.now().toString();
                if (!today.equals(me.adDay)) {
                    me.adDay = today;
                    me.adViews = 0;
                }
                int left = rules.get("video_times").getAsInt() - me.adViews;
                if (left <= 0) throw new Fail(400, "今日观看次数达到上限");
                me.adViews++;
                me.coins += rules.get("video_coin").getAsInt();
                return List.of(Map.of("times", left - 1, "coins", me.coins));
            }
            case "ad/census":
                census.merge(p.get("slot_id") + "|" + p.get("type"), num(p, "times", 0), Integer::sum);
                return List.of();
            case "message/index":
                return slice(data.getAsJsonArray("messages"), num(p, "page", 0), num(p, "page_size", 15));
            case "withdraw/index":
                return List.of(wallet(need(u)));
            case "withdraw/at_once": {
                User me = need(u);
                double money = Double.parseDouble(p.getOrDefault("money", "0"));
                long coins = Math.round(money * rules.get("coin_rate").getAsInt());
                if (coins <= 0) throw new Fail(400, "请选择提现金额");
                if (coins > me.coins) throw new Fail(400, "金币不足");
                me.coins -= coins;
                msg = "提现申请已提交";
                return List.of(wallet(me));
            }
            case "user_info":
                return List.of(userJson(need(u), null));
            case "user/base_info": {
                User me = need(u);
                JsonObject o = userJson(me, null);
                List<Object> entries = List.of(Map.of("title", "金币", "num", me.coins),
                        Map.of("title", "剩余收听秒数", "num", me.listen), Map.of("title", "书架", "num", me.shelf.size()),
                        Map.of("title", "收听记录", "num", me.history.size()));
                o.add("list", GSON.toJsonTree(List.of(entries)));
                return List.of(o);
            }
            case "common/sms_send": {
                String phone = phone(p.get("mobile")), type = p.getOrDefault("type", "");
                if (type.isEmpty()) throw new Fail(400, "缺少验证码类型");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone + "|" + type, code);
                sentCodes.put(phone + "|" + type, code);
                // The code is only stored and printed to standard output, so no text message
                // reaches the phone, while the app's backend delivers it by SMS; a caller reads it
                // back through lastSmsCode.
                System.out.println("[stub sms] " + phone + " " + type + " code: " + code);
                msg = "验证码已发送";
                return List.of(Map.of("errmsg", msg));
            }
            case "register": {
                String phone = phone(p.get("phone"));
                if (byPhone(phone) != null) throw new Fail(400, "该手机号已注册");
                String pwd = password(p);
                code(phone, "register", p);
                newUser(phone).password = pwd;
                msg = "注册成功";
                return List.of();
            }
            case "reset_pwd": {
                User me = byPhone(phone(p.get("phone")));
                if (me == null) throw new Fail(400, "该手机号未注册");
                String pwd = password(p);
                code(me.phone, "reset_pwd", p);
                me.password = pwd;
                msg = "密码已重置";
                return List.of();
            }
            case "pwd_login": {
                User me = byPhone(phone(p.get("phone")));
                if (me == null || me.password == null || !me.password.equals(p.get("password"))) {
                    throw new Fail(400, "手机号或密码错误");
                }
                return List.of(login(me));
            }
            case "quick_login": {
                String phone = phone(p.get("phone"));
                code(phone, "quick_login", p);
                User me = byPhone(phone);
                return List.of(login(me == null ? newUser(phone) : me));
            }
            case "login_by_third": {
                String openid = p.getOrDefault("openid", "");
                if (openid.isEmpty()) throw new Fail(400, "缺少openid");
                User me = byOpenid(openid);
                if (me == null) {
                    me = newUser(null);
                    me.openid = openid;
                }
                if (p.containsKey("nickname")) me.nickname = p.get("nickname");
                if (p.containsKey("avatar")) me.avatar = p.get("avatar");
                me.gender = num(p, "gender", me.gender);
                return List.of(me.phone == null ? userJson(me, null) : userJson(me, token(me)));
            }
            case "bind_phone": {
                String phone = phone(p.get("phone"));
                User third = byOpenid(p.getOrDefault("openid", ""));
                if (third == null) throw new Fail(400, "第三方账号不存在");
                code(phone, "bind_phone", p);
                User me = byPhone(phone);
                if (me == null) {
                    me = third;
                    me.phone = phone;
                } else if (me != third) {
                    if (me.openid != null) throw new Fail(400, "该手机号已绑定其他账号");
                    me.openid = third.openid;
                    users.remove(third);
                }
                return List.of(userJson(me, token(me)));
            }
            case "change_phone": {
                User me = need(u);
                String phone = phone(p.get("phone"));
                if (byPhone(phone) != null) throw new Fail(400, "该手机号已被使用");
                code(phone, "change_phone", p);
                me.phone = phone;
                msg = "手机号已更换";
                return List.of(userJson(me, null));
            }
            case "logout":
                tokens.values().remove(need(u));
                return List.of();
            default:
                throw new Fail(404, "接口不存在: " + path);
        }
    }

    private static String abs(String base, String v) {
        return v.startsWith("img/") || v.startsWith("page/") ? base + v : v;
    }

    private JsonObject book(JsonObject b, String base, User u) {
        JsonObject o = b.deepCopy();
        JsonArray chapters = (JsonArray) o.remove("chapters");
        int id = b.get("id").getAsInt(), priced = 0;
        for (JsonElement c : chapters) if (c.getAsJsonObject().get("coin").getAsInt() > 0) priced++;
        o.addProperty("coverpic", abs(base, b.get("coverpic").getAsString()));
        o.addProperty("allchapter", chapters.size());
        o.addProperty("paychapter", priced);
        o.addProperty("in_read", reads.getOrDefault(id, 0));
        o.addProperty("is_shelve", u != null && u.shelf.contains(id) ? "1" : "0");
        return o;
    }

    private JsonArray bookList(JsonArray ids, String base, User u) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) out.add(book(books.get(id.getAsInt()), base, u));
        return out;
    }

    private JsonObject book(Map<String, String> p) {
        JsonObject b = null;
        try {
            b = books.get(Integer.parseInt(p.getOrDefault("anime_id", "").trim()));
        } catch (NumberFormatException ignored) {
        }
        if (b == null) throw new Fail(404, "书籍不存在");
        return b;
    }

    private static JsonObject chapter(JsonObject b, String chaps) {
        for (JsonElement e : b.getAsJsonArray("chapters")) {
            if (e.getAsJsonObject().get("chaps").getAsString().equals(chaps)) return e.getAsJsonObject();
        }
        throw new Fail(404, "章节不存在");
    }

    /** A chapter's speech cut into voice files of at most 121 s. */
    private List<Double> parts(JsonObject chapter, String type) {
        List<Double> out = new ArrayList<>();
        for (double left = seconds(chapter.get("text").getAsString(), type); left > 0; left -= 121) out.add(Math.min(121, left));
        return out;
    }

    private double seconds(String text, String type) {
        for (JsonElement v : data.getAsJsonArray("voices")) {
            JsonObject o = v.getAsJsonObject();
            if (o.get("type").getAsString().equals(type)) {
                return Math.max(1.0, (double) text.length() / o.get("chars_per_second").getAsInt());
            }
        }
        throw new Fail(404, "发音人不存在");
    }

    private static JsonObject find(JsonArray list, int id) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonArray slice(JsonArray list, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(page, 0) * size; i < Math.min(list.size(), (page + 1) * size); i++) out.add(list.get(i));
        return out;
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String phone(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) throw new Fail(400, "请输入正确的11位手机号");
        return phone;
    }

    private static String password(Map<String, String> p) {
        String pwd = p.getOrDefault("password", "");
        if (pwd.length() < 6) throw new Fail(400, "密码至少6位");
        if (!pwd.equals(p.get("password_confirm"))) throw new Fail(400, "两次输入的密码不一致");
        return pwd;
    }

    private void code(String phone, String type, Map<String, String> p) {
        String key = phone + "|" + type;
        if (codes.get(key) == null || !codes.get(key).equals(p.get("code"))) throw new Fail(400, "验证码错误");
        codes.remove(key);
    }

    private User newUser(String phone) {
        User u = new User();
        u.id = 1001 + users.size();
        u.phone = phone;
        u.nickname = phone == null ? "书友" + u.id : "书友" + phone.substring(7);
        u.listen = rules.get("new_user_listen_time").getAsLong();
        users.add(u);
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    private User byOpenid(String openid) {
        for (User u : users) if (openid.equals(u.openid)) return u;
        return null;
    }

    private String token(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    private Map<String, Object> login(User u) {
        msg = "登录成功";
        return Map.of("id", u.id, "token_type", TOKEN_TYPE, "access_token", token(u));
    }

    private User user(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("token");
        if (t == null || t.isEmpty()) t = ex.getRequestHeaders().getFirst("Authorization");
        if (t == null) return null;
        t = t.trim();
        if (t.regionMatches(true, 0, TOKEN_TYPE, 0, TOKEN_TYPE.length())) t = t.substring(TOKEN_TYPE.length()).trim();
        return tokens.get(t);
    }

    private static User need(User u) {
        if (u == null) throw new Fail(401, "登录已失效，请重新登录");
        return u;
    }

    private JsonObject userJson(User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("phone", u.phone == null ? "" : u.phone);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar == null ? "" : u.avatar);
        o.addProperty("gender", u.gender);
        o.addProperty("coins", u.coins);
        o.addProperty("is_vip", u.vip ? "1" : "0");
        o.addProperty("allow_listen_time", u.listen);
        o.addProperty("unregistered", u.phone == null ? "1" : "0");
        if (token != null) {
            o.addProperty("token_type", TOKEN_TYPE);
            o.addProperty("access_token", token);
        }
        return o;
    }

    private Map<String, Object> wallet(User u) {
        return Map.of("coins", u.coins, "money", String.format("%.2f", (double) u.coins / rules.get("coin_rate").getAsInt()));
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                Matcher m = PART_NAME.matcher(part.substring(0, head));
                if (!m.find()) continue;
                String v = part.substring(head + 4);
                if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
                p.put(m.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void image(HttpExchange ex, String name) throws IOException {
        JsonElement color = data.getAsJsonObject("images").get(name);
        if (color == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        // Each image is a plain 240 by 320 PNG filled with one colour taken from data.json, not an
        // actual cover picture as the app's backend serves.
        BufferedImage img = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color.getAsString()));
        g.fillRect(0, 0, 240, 320);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private void voice(HttpExchange ex, String[] parts) throws IOException {
        double secs;
        try {
            JsonObject c = chapter(book(Map.of("anime_id", parts[1])), parts[2]);
            secs = parts(c, parts[3]).get(Integer.parseInt(parts[4].replace(".wav", "")));
        } catch (RuntimeException e) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        // The file is 8 kHz, 8-bit mono PCM whose length matches the part's seconds, but every
        // sample is 128, the zero level of unsigned 8-bit audio. It plays as silence rather than
        // the spoken chapter the app's backend returns.
        int rate = 8000, n = (int) (secs * rate);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        while (b.hasRemaining()) b.put((byte) 128);
        send(ex, 200, "audio/wav", b.array());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
