/*
 * Serves the API in memory. handle() sends /oss/ paths to a byte map (a PUT stores the body, any
 * other method reads it back), /img/ paths to generated PNGs, and /s/ and /h5/ paths to HTML built
 * from the seed's pages or stored rows. Every other path goes to a handler registered in routes().
 * An API call parses the JSON body and resolves its token to a user; an unknown token gets code -1
 * unless the path was registered through open(). The handler runs under the server's lock, and a
 * Fail becomes code 500 with its message. Tables are filled from the seed file after "${base}" is
 * replaced with the server's own url.
 */
package com.dorverix.stubs.server;

// Stands in for the app's backend (the HTTP API of http/ApiService.kt, its SMS gateway and its OSS file store):
// a small in-memory server seeded from stubs/server/seed.json. Every reply is HTTP 200 with {code, code_2, msg, data}.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class Server {
    /** The `code` BaseBean.httpCheck() accepts; -1 sends the app to login. */
    public static final String OK = "200", FAIL = "500", RELOGIN = "-1";
    static final String C = "/wfboot_cus/api/appapi/", W = "/wfboot_web/api/appapi/", BUCKET = "crm-files";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, String> SMS = new ConcurrentHashMap<>();
    static final SecureRandom RND = new SecureRandom();

    interface H { Object run(Req r) throws Exception; }

    static class Fail extends RuntimeException { Fail(String m) { super(m); } }

    static class Req { JsonObject p, me; }

    private final HttpServer http;
    private final java.util.concurrent.ExecutorService pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
    private final Map<String, H> routes = new HashMap<>();
    private final Map<String, Boolean> openPaths = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> db = new HashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private JsonObject dict = new JsonObject(), pages = new JsonObject(), config = new JsonObject();
    private long seq = 1000;

    // ---- public face: start/stop, and what tests may read ----

    public static Server start(int port) {
        try { return new Server(port); } catch (Exception e) { throw new RuntimeException(e); }
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The last SMS code sent to this phone (null if none). */
    public static String lastSmsCode(String phone) { return SMS.get(phone); }

    /** The companies in memory, by companyId (companyType 1 = service not bought or expired). */
    public Map<String, JsonObject> companies() { return t("company"); }

    /** Any table in memory by name (user, card, customer, article, ...), by id. */
    public Map<String, JsonObject> table(String name) { return t(name); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.server.port", 8080);
        System.out.println("backend stand-in at " + start(port).url());
    }

    private Server(int port) throws Exception {
        String seedPath = System.getProperty("stub.server.seed", "stubs/server/seed.json");
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        seed(new String(Files.readAllBytes(new File(seedPath).toPath()), StandardCharsets.UTF_8).replace("${base}", url()));
        routes();
        http.start();
    }

    // ---- storage ----

    private Map<String, JsonObject> t(String name) {
        synchronized (db) { return db.computeIfAbsent(name, k -> Collections.synchronizedMap(new LinkedHashMap<>())); }
    }

    private static final String[][] KEYS = {{"company", "companyId"}, {"user", "userId"}, {"card", "cardId"}, {"customer", "customerId"},
            {"follow", "recordId"}, {"plan", "cus_plan_id"}, {"deal", "id"}, {"receive", "receive_id"}, {"item", "id"}, {"lead", "id"},
            {"query", "id"}, {"row", "id"}, {"article", "id"}, {"message", "id"}, {"phrase", "commonId"}, {"tag", "lableId"},
            {"help", "id"}, {"visit", "id"}, {"feedback", "id"}, {"agentRecord", "id"}};

    private void seed(String text) {
        JsonObject s = JsonParser.parseString(text).getAsJsonObject();
        for (String[] k : KEYS) if (s.has(k[0])) for (JsonElement e : s.getAsJsonArray(k[0])) t(k[0]).put(str(e.getAsJsonObject(), k[1]), e.getAsJsonObject());
        dict = s.getAsJsonObject("dict");
        pages = s.getAsJsonObject("pages");
        config = s.getAsJsonObject("config");
        // every company stays unpaid: the service state is not bought (1) whatever the data says
        for (JsonObject c : t("company").values()) c.addProperty("companyType", 1);
    }

    private synchronized String id() { return String.valueOf(++seq); }

    private JsonObject put(String table, String key, JsonObject o) {
        String id = id();
        o.addProperty(key, id);
        t(table).put(id, o);
        return o;
    }

    private List<JsonObject> all(String table) { synchronized (t(table)) { return new ArrayList<>(t(table).values()); } }

    // ---- JSON helpers ----

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k, int def) {
        try { return Integer.parseInt(str(o, k).replaceAll("\\.0+$", "")); } catch (NumberFormatException e) { return def; }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** Copies the given keys of p that are present into o. */
    static void copy(JsonObject p, JsonObject o, String... keys) {
        for (String k : keys) if (p.has(k) && !p.get(k).isJsonNull()) o.add(k, p.get(k));
    }

    static JsonObject wrap(Object data) { return obj("data", data); }

    static JsonArray arr(List<JsonObject> l) { JsonArray a = new JsonArray(); for (JsonObject o : l) a.add(o); return a; }

    static boolean has(String hay, String needle) { return needle.isEmpty() || hay.contains(needle); }

    static String now() { return time(System.currentTimeMillis()); }

    static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    /** One page of l, by pageNo (or pageNum) and pageSize; all of l when the request names no page. */
    static List<JsonObject> page(List<JsonObject> l, JsonObject p) {
        int no = num(p, p.has("pageNum") ? "pageNum" : "pageNo", 0), size = num(p, "pageSize", 10);
        if (no <= 0) return l;
        long from = (long) (no - 1) * size;
        return from >= l.size() ? new ArrayList<JsonObject>() : l.subList((int) from, (int) Math.min(l.size(), from + size));
    }

    static List<String> ids(JsonObject p, String k) {
        List<String> l = new ArrayList<>();
        JsonElement e = p.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsString());
        else for (String s : str(p, k).split(",")) if (!s.trim().isEmpty()) l.add(s.trim());
        return l;
    }

    /** Cents from a money text in yuan ("12.5" -> 1250); 0 when blank. */
    static long cents(String yuan) {
        try { return Math.round(Double.parseDouble(yuan.trim()) * 100); } catch (NumberFormatException e) { return 0; }
    }

    // ---- HTTP ----

    private void handle(HttpExchange x) {
        try {
            String path = x.getRequestURI().getPath(), m = x.getRequestMethod();
            byte[] body = read(x.getRequestBody());
            if (path.startsWith("/oss/")) {
                String key = path.substring(5);
                if ("PUT".equals(m)) { files.put(key, body); send(x, 200, "text/plain", new byte[0]); }
                else if (files.containsKey(key)) send(x, 200, mime(key), files.get(key));
                else send(x, 404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(x, 200, "image/png", Pics.png(path));
            } else if (path.startsWith("/s/") || path.startsWith("/h5/")) {
                String html = page(path);
                send(x, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                send(x, 200, "application/json; charset=utf-8", GSON.toJson(api(path.trim(), body)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        }
    }

    private JsonObject api(String path, byte[] body) {
        H h = routes.get(path);
        if (h == null) return reply(FAIL, "接口不存在: " + path, null);
        Req r = new Req();
        String text = new String(body, StandardCharsets.UTF_8);
        r.p = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        String uid = tokens.get(str(r.p, "token"));
        r.me = uid == null ? null : t("user").get(uid);
        if (r.me == null && !openPaths.containsKey(path)) return reply(RELOGIN, "登录已失效，请重新登录", null);
        try {
            Object data;
            synchronized (this) { data = h.run(r); }
            // a call that returns nothing still answers an object: the app hands data on to callbacks that take no null
            return reply(OK, "操作成功", data == null ? new JsonObject() : data);
        } catch (Fail f) {
            return reply(FAIL, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return reply(FAIL, "服务器繁忙，请稍后再试", null);
        }
    }

    static JsonObject reply(String code, String msg, Object data) {
        JsonObject o = obj("code", code, "code_2", Integer.parseInt(code), "msg", msg);
        if (data instanceof JsonElement) o.add("data", (JsonElement) data);
        else if (data != null) o.addProperty("data", data.toString());
        return o;
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    static void send(HttpExchange x, int status, String type, byte[] b) throws Exception {
        x.getResponseHeaders().set("Content-Type", type);
        x.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(b)) + "\"");
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    static String mime(String key) {
        String k = key.toLowerCase();
        return k.endsWith(".png") ? "image/png" : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg" : k.endsWith(".mp4") ? "video/mp4"
                : k.endsWith(".mp3") ? "audio/mpeg" : k.endsWith(".amr") ? "audio/amr" : k.endsWith(".aac") || k.endsWith(".m4a") ? "audio/aac" : "application/octet-stream";
    }

    /** Web pages: /s/<id> stands in for the article host that reprintArticle reads; /h5/... for shared links. */
    private String page(String path) {
        String[] s = path.split("/");
        if (path.startsWith("/s/") && s.length > 2 && pages.has(s[2])) {
            JsonObject p = pages.getAsJsonObject(s[2]);
            return "<html><head><title>" + str(p, "title") + "</title><meta property=\"twitter:title\" content=\"" + str(p, "title")
                    + "\"><meta property=\"twitter:image\" content=\"" + str(p, "image") + "\"></head><body><strong class=\"profile_nickname\">"
                    + str(p, "author") + "</strong><span id=\"js_name\">" + str(p, "author") + "</span><div id=\"js_content\">" + str(p, "body") + "</div></body></html>";
        }
        if (s.length < 4) return null;
        JsonObject o = t("company".equals(s[2]) ? "company" : "article".equals(s[2]) ? "article" : "card").get(s[3]);
        if (o == null) return null;
        String title = str(o, o.has("companyName") && !o.has("cardId") ? "companyName" : o.has("title") ? "title" : "name");
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + str(o, o.has("content") ? "content" : "companyNotice") + "</body></html>";
    }

    // ---- domain helpers ----

    private JsonObject company(String id) { return t("company").get(id); }

    private JsonObject myCard(Req r) { return t("card").get(str(r.me, "cardId")); }

    private JsonObject cardOf(JsonObject user, String companyId) {
        for (JsonObject c : all("card")) if (str(c, "userId").equals(str(user, "userId")) && str(c, "companyId").equals(companyId)) return c;
        return null;
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : all("user")) if (!phone.isEmpty() && phone.equals(str(u, "phone"))) return u;
        return null;
    }

    private JsonObject newUser(String phone, String name) {
        return put("user", "userId", obj("phone", phone, "userName", name, "avatarUrl", url() + "img/user.png", "companyId", "0", "cardId", "0", "createTime", now()));
    }

    private JsonObject login(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(u, "userId"));
        return userInfo(u, token);
    }

    private JsonObject userInfo(JsonObject u, String token) {
        JsonObject c = company(str(u, "companyId")), card = t("card").get(str(u, "cardId"));
        String id = str(u, "userId");
        JsonObject o = obj("token", token, "userId", id, "userIdEn", id, "phone", str(u, "phone"),
                "roleId", str(card, "roleId"), "userName", card != null ? str(card, "name") : str(u, "userName"),
                "avatarUrl", card != null ? str(card, "logo") : str(u, "avatarUrl"), "weChatUserName", str(u, "nickname"),
                "weChatAvatarUrl", str(u, "headimgurl"), "isAgent", c == null ? "0" : str(c, "isAgent"), "isOem", "0", "oemXcxCardOrgId", "",
                "xcxCardOrgId", str(card, "xcxCardOrgId"), "companyId", c == null ? "0" : str(c, "companyId"), "companyTag", str(c, "companyTag"),
                "companyName", str(c, "companyName"), "cardId", card == null ? "0" : str(card, "cardId"), "ossUrl", url() + "oss/" + BUCKET + "/");
        o.addProperty("companyType", c == null ? 1 : num(c, "companyType", 1));
        return o;
    }

    private void setCurrent(JsonObject u, String companyId, String cardId) {
        u.addProperty("companyId", companyId);
        u.addProperty("cardId", cardId);
    }

    private JsonObject newCompany(JsonObject p, JsonObject me) {
        JsonObject c = obj("createTime", now(), "endTime", time(System.currentTimeMillis() + 365L * 86400000), "availableNum", "5", "currentNum", "0",
                "isAgent", "0", "agentCompanyId", "0", "adminUserId", str(me, "userId"), "companyLogo", url() + "img/company.png", "province", "", "city", "",
                "district", "", "address", "", "companyNotice", "", "industryId", "", "companyTag", "", "password", "");
        copy(p, c, "companyName", "companyLogo", "industryId", "companyTag", "companyNotice", "password", "agentCompanyId", "address", "province", "city", "district");
        if (str(c, "companyName").trim().isEmpty()) throw new Fail("请输入企业名称");
        if (str(c, "agentCompanyId").isEmpty()) c.addProperty("agentCompanyId", "0");
        c.addProperty("companyType", 1);
        return put("company", "companyId", c);
    }

    private JsonObject newCard(JsonObject me, JsonObject company, JsonObject p) {
        String cid = str(company, "companyId");
        JsonObject card = obj("userId", str(me, "userId"), "companyId", cid, "name", str(me, "userName"), "logo", str(me, "avatarUrl"), "phone", str(me, "phone"),
                "style", "8", "useBg", 0, "bgPhoto", "", "photo", "", "soundRecording", "", "soundTime", "", "personalWx", "", "companyWx", "", "position", "",
                "email", "", "briefIntroduction", "", "roleId", str(company, "adminUserId").equals(str(me, "userId")) ? cid : "0",
                "videoList", new JsonArray(), "createTime", now());
        copy(p, card, "name", "style", "phone", "logo", "personalWx", "companyWx", "position", "email", "briefIntroduction", "useBg", "photo", "soundRecording", "soundTime", "bgPhoto");
        put("card", "cardId", card);
        card.addProperty("xcxCardOrgId", "org" + cid);
        card.addProperty("xcxCardUrl", url() + "h5/card/" + str(card, "cardId"));
        company.addProperty("currentNum", String.valueOf(num(company, "currentNum", 0) + 1));
        setCurrent(me, cid, str(card, "cardId"));
        return card;
    }

    private void dropCard(JsonObject card) {
        t("card").remove(str(card, "cardId"));
        JsonObject c = company(str(card, "companyId"));
        if (c != null) c.addProperty("currentNum", String.valueOf(Math.max(0, num(c, "currentNum", 1) - 1)));
        for (JsonObject u : all("user")) if (str(u, "cardId").equals(str(card, "cardId"))) setCurrent(u, "0", "0");
    }

    private JsonObject cardView(JsonObject card) {
        JsonObject o = card.deepCopy(), c = company(str(card, "companyId"));
        o.addProperty("companyName", str(c, "companyName"));
        o.addProperty("companyLogo", str(c, "companyLogo"));
        o.addProperty("password", str(c, "password"));
        if (str(o, "photo").isEmpty()) o.addProperty("photo", "暂无");
        return o;
    }

    private JsonObject companyRow(JsonObject c, JsonObject card) {
        JsonObject o = c.deepCopy();
        o.addProperty("cardId", card == null ? 0 : num(card, "cardId", 0));
        o.addProperty("roleId", card != null ? str(card, "roleId") : str(c, "companyId"));
        o.addProperty("userName", str(card, "name"));
        o.addProperty("xcxCardOrgId", str(card, "xcxCardOrgId"));
        o.addProperty("xcxCardUrl", str(card, "xcxCardUrl"));
        o.remove("companyType");
        o.remove("adminUserId");
        o.remove("password");
        return o;
    }

    private List<JsonObject> companiesOf(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : all("company")) {
            JsonObject card = cardOf(u, str(c, "companyId"));
            if (card != null || str(c, "adminUserId").equals(str(u, "userId"))) l.add(companyRow(c, card));
        }
        return l;
    }

    private JsonObject customer(String id) {
        JsonObject c = t("customer").get(id);
        if (c == null) throw new Fail("客户不存在");
        return c;
    }

    private JsonObject customerView(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonArray tags = new JsonArray();
        for (String id : ids(c, "lableIds")) {
            JsonObject tag = t("tag").get(id);
            if (tag != null) tags.add(obj("lableId", id, "lableName", str(tag, "lableName")));
        }
        o.add("lableResponseList", tags);
        o.remove("lableIds");
        o.addProperty("userLogo", str(c, "logo"));
        o.addProperty("photo", str(c, "logo"));
        o.addProperty("companyName", str(c, "createCompanyName"));
        if (!str(c, "lastFollowTime").isEmpty()) o.add("recordResponse", obj("createTime", str(c, "lastFollowTime")));
        return o;
    }

    private static final String[] CUSTOMER_KEYS = {"phone", "cusSourceFrom", "cusLevel", "name", "personalWx", "companyWx", "email", "industry", "companyScale",
            "address", "companyWebsite", "position", "createCompanyName", "customerRemark", "customerState", "lastUpdateName", "province", "city", "district", "logo"};

    private void addFollow(JsonObject customer, JsonObject me, String type, String remark, String imgs, String address) {
        JsonObject card = t("card").get(str(me, "cardId"));
        String at = now();
        put("follow", "recordId", obj("customerId", str(customer, "customerId"), "cardId", str(customer, "cardId"), "followType", type, "followRemark", remark,
                "followImgs", imgs.isEmpty() ? "暂无" : imgs, "address", address, "createTime", at, "followName", card != null ? str(card, "name") : str(me, "userName"),
                "companyName", str(customer, "createCompanyName"), "logo", str(customer, "logo"), "dealState", str(customer, "dealState"), "at", System.nanoTime()));
        customer.addProperty("lastFollowTime", at);
        customer.addProperty("followName", card != null ? str(card, "name") : str(me, "userName"));
    }

    private List<JsonObject> tagTree(String ownerCard) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject g : all("tag")) {
            if (!str(g, "ownerCardId").equals(ownerCard) || !str(g, "parentId").isEmpty()) continue;
            List<JsonObject> kids = new ArrayList<>();
            for (JsonObject k : all("tag")) if (str(k, "parentId").equals(str(g, "lableId"))) kids.add(obj("lableId", str(k, "lableId"), "lableName", str(k, "lableName"), "parentId", str(g, "lableId")));
            groups.add(obj("lableId", str(g, "lableId"), "lableName", str(g, "lableName"), "lableResponses", arr(kids)));
        }
        return groups;
    }

    private boolean leadMatches(JsonObject l, JsonObject p) throws Exception {
        String kw = str(p, "keyword");
        if (!kw.isEmpty() && !str(l, "name").contains(kw) && !str(l, "industry").contains(kw) && !str(l, "detail").contains(kw)) return false;
        String ind = str(p, "industry");
        if (!ind.isEmpty()) {
            boolean any = false, limited = false;
            for (String i : ind.split(",")) {
                if (i.isEmpty() || i.equals("全部") || i.equals("不限行业")) continue;
                limited = true;
                if (str(l, "industry").contains(i)) any = true;
            }
            if (limited && !any) return false;
        }
        for (String k : new String[]{"province", "city", "district"}) {
            String v = str(p, k);
            if (!v.isEmpty() && !v.equals("全部") && !v.equals("不限") && !v.equals(str(l, k))) return false;
        }
        String fs = str(p, "filterSearch");
        if (fs.startsWith("[")) for (JsonElement e : JsonParser.parseString(fs).getAsJsonArray()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                String v = f.getValue().isJsonNull() ? "" : f.getValue().getAsString();
                if (v.isEmpty() || v.equals("不限")) continue;
                if (!leadFilter(l, f.getKey(), v)) return false;
            }
        }
        return true;
    }

    private boolean leadFilter(JsonObject l, String key, String v) {
        boolean want = "1".equals(v);
        int mobiles = 0, lines = 0;
        for (JsonElement e : l.getAsJsonArray("phoneList")) if ("手机".equals(str(e.getAsJsonObject(), "type"))) mobiles++; else lines++;
        switch (key) {
            case "havePhone": return (mobiles > 0) == want;
            case "haveTelePhone": return (lines > 0) == want;
            case "haveMailBox": return (l.getAsJsonArray("emailList").size() > 0) == want;
            case "haveTuijianNum": return (l.getAsJsonArray("phoneList").size() > 0) == want;
            case "haveWebsite": return !str(l, "website").isEmpty() == want;
            case "haveApp": return "1".equals(str(l, "haveApp")) == want;
            case "haveCompany": return "1".equals(str(l, "highTech")) == want;
            case "companyType": return v.equals(str(l, "companyType"));
            case "operatingState": return v.equals(str(l, "operating"));
            case "registered": return inRange(num(l, "registeredCapital", 0), v);
            case "setupFixed": return inRange((int) ((System.currentTimeMillis() / 1000 - Long.parseLong(str(l, "establishmentDate"))) / (365L * 86400)), v);
            default: return true;
        }
    }

    static boolean inRange(int x, String v) {
        String[] r = v.split(",");
        try {
            return x >= Integer.parseInt(r[0].trim()) && (r.length < 2 || r[1].trim().isEmpty() || x < Integer.parseInt(r[1].trim()));
        } catch (NumberFormatException e) { return true; }
    }

    private boolean articleMatches(JsonObject a, JsonObject p) {
        String code = str(p, "code"), cat = code.length() >= 9 ? code.substring(0, 9) : code, card = str(p, "cardId"), company = str(p, "companyId");
        boolean mine = code.length() == 12 && code.endsWith("002"), shared = code.length() == 12 && code.endsWith("003");
        if (!has(str(a, "title"), str(p, "keyword"))) return false;
        if (mine) return str(a, "code").startsWith(cat) && !card.isEmpty() && card.equals(str(a, "cardId"));
        if (shared) return str(a, "code").startsWith(cat) && !company.isEmpty() && company.equals(str(a, "companyId"));
        return str(a, "code").startsWith(code) && (str(a, "cardId").isEmpty() || card.equals(str(a, "cardId")) || (!company.isEmpty() && company.equals(str(a, "companyId"))));
    }

    private List<JsonObject> articles(JsonObject p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : all("article")) if (articleMatches(a, p)) l.add(a);
        final String sort = str(p, "sortType");
        l.sort(Comparator.comparingLong((JsonObject a) -> "1".equals(sort) ? num(a, "readNum", 0) : "2".equals(sort) ? num(a, "shareNum", 0) : 0)
                .thenComparing(a -> str(a, "createTime")).thenComparingLong(a -> Long.parseLong(str(a, "id"))).reversed());
        return l;
    }

    private JsonObject article(String id) {
        JsonObject a = t("article").get(id);
        if (a == null) throw new Fail("素材不存在");
        return a;
    }

    private String nameOf(String userId) {
        JsonObject u = t("user").get(userId), card = u == null ? null : t("card").get(str(u, "cardId"));
        return card != null ? str(card, "name") : str(u, "userName");
    }

    private List<JsonObject> phrases(JsonObject me, String type) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : all("phrase")) if (str(x, "userId").equals(str(me, "userId")) && str(x, "type").equals(type)) l.add(x);
        l.sort(Comparator.comparingDouble(x -> x.get("order").getAsDouble()));
        return l;
    }

    private List<JsonObject> queries(JsonObject me, String type) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject q : all("query")) if (str(q, "userId").equals(str(me, "userId")) && (type.isEmpty() || type.equals(str(q, "type")))) l.add(q);
        Collections.reverse(l);
        return l;
    }

    static String day(String epochSeconds) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(epochSeconds) * 1000)); }

    private void on(String path, H h) { routes.put(path, h); }

    private void open(String path, H h) { on(path, h); openPaths.put(path, true); }

    // ---- endpoints ----

    private void routes() {
        final String S = C + "source/", CO = C + "company/", I = W + "index/";

        // auth and users
        open(S + "smsCode", r -> {
            String phone = str(r.p, "phone");
            if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
            String code = String.format("%06d", RND.nextInt(1000000));
            SMS.put(phone, code);
            System.out.println("[sms] code for " + phone + ": " + code);
            return new JsonObject();
        });
        open(S + "checkSmsCode", r -> {
            if (!str(r.p, "smsCode").equals(SMS.get(str(r.p, "phone")))) throw new Fail("验证码错误");
            return new JsonObject();
        });
        open(S + "phoneLogin", r -> {
            String phone = str(r.p, "mobile"), code = str(r.p, "code");
            if (code.isEmpty() || !code.equals(SMS.get(phone))) throw new Fail("验证码错误或已失效");
            SMS.remove(phone);
            JsonObject u = userByPhone(phone);
            return login(u != null ? u : newUser(phone, "用户" + phone.substring(phone.length() - 4)));
        });
        open(S + "oneClickLogin", r -> {
            String token = str(r.p, "loginToken");
            if (!token.matches("onekey:1\\d{10}")) throw new Fail("一键登录失败，请使用验证码登录");
            String phone = token.substring(token.indexOf(':') + 1);
            JsonObject u = userByPhone(phone);
            return login(u != null ? u : newUser(phone, "用户" + phone.substring(7)));
        });
        open(S + "appLogin", r -> {
            String openid = str(r.p, "openid"), unionid = str(r.p, "unionid");
            if (openid.isEmpty() && unionid.isEmpty()) throw new Fail("微信授权失败");
            JsonObject u = null;
            for (JsonObject x : all("user")) if ((!openid.isEmpty() && openid.equals(str(x, "openid"))) || (!unionid.isEmpty() && unionid.equals(str(x, "unionid")))) u = x;
            if (u == null) u = newUser("", str(r.p, "nickname"));
            copy(r.p, u, "openid", "unionid", "nickname", "headimgurl", "sex", "province", "city", "country");
            return login(u);
        });
        on(S + "reviseWXAccount", r -> { copy(r.p, r.me, "openid", "unionid", "nickname", "headimgurl"); return new JsonObject(); });
        on(S + "bangPhone", r -> {
            String phone = str(r.p, "phone");
            if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
            JsonObject other = userByPhone(phone);
            if (other != null && other != r.me) throw new Fail("该手机号已绑定其他账号");
            r.me.addProperty("phone", phone);
            return new JsonObject();
        });
        on(S + "getUserInfo", r -> {
            JsonObject u = r.me, card = myCard(r), c = company(str(u, "companyId"));
            JsonObject o = obj("userId", str(u, "userId"), "userIdEn", str(u, "userId"), "cardId", card == null ? "0" : str(card, "cardId"),
                    "companyId", c == null ? "0" : str(c, "companyId"), "phone", str(u, "phone"), "nickeName", str(u, "nickname").isEmpty() ? str(u, "userName") : str(u, "nickname"),
                    "avatarUrl", str(u, "headimgurl").isEmpty() ? str(u, "avatarUrl") : str(u, "headimgurl"), "isOem", "0", "oemXcxCardOrgId", "",
                    "xcxCardOrgId", str(card, "xcxCardOrgId"), "xcxCardUrl", str(card, "xcxCardUrl"), "roleId", str(card, "roleId"), "createTime", str(u, "createTime"));
            o.addProperty("companyType", c == null ? 1 : num(c, "companyType", 1));
            return o;
        });
        on(S + "deleteAccount", r -> {
            for (JsonObject card : all("card")) if (str(card, "userId").equals(str(r.me, "userId"))) dropCard(card);
            t("user").remove(str(r.me, "userId"));
            tokens.values().removeIf(v -> v.equals(str(r.me, "userId")));
            return new JsonObject();
        });

        // companies
        H byPhone = r -> {
            JsonObject u = str(r.p, "phone").isEmpty() ? r.me : userByPhone(str(r.p, "phone"));
            return arr(u == null ? new ArrayList<JsonObject>() : companiesOf(u));
        };
        on(S + "getCompanyListByPhone", byPhone);
        on(S + "getNewCompanyListByPhone", byPhone);
        on(S + "getCompanyListByName", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject card : all("card")) {
                JsonObject c = company(str(card, "companyId"));
                if (c != null && (has(str(card, "name"), str(r.p, "name")) || has(str(c, "companyName"), str(r.p, "name")))) l.add(companyRow(c, card));
            }
            return arr(page(l, r.p));
        });
        H swap = r -> {
            String cid = str(r.p, "companyId");
            JsonObject c = company(cid), card = c == null ? null : cardOf(r.me, cid);
            if (c == null || (card == null && !str(c, "adminUserId").equals(str(r.me, "userId")))) return false;
            setCurrent(r.me, cid, card == null ? "0" : str(card, "cardId"));
            return true;
        };
        on(S + "newSwapCompany", r -> wrap(swap.run(r)));
        on(S + "swapCompany", r -> {
            if (!(Boolean) swap.run(r)) throw new Fail("切换失败");
            return userInfo(r.me, str(r.p, "token"));
        });
        on(S + "newAddCompany", r -> {
            JsonObject c = newCompany(r.p, r.me);
            JsonObject card = new JsonObject();
            card.addProperty("name", str(r.p, "userName").isEmpty() ? str(r.me, "userName") : str(r.p, "userName"));
            if (!str(r.p, "userPhone").isEmpty()) card.addProperty("phone", str(r.p, "userPhone"));
            newCard(r.me, c, card);
            return new JsonObject();
        });
        on(S + "addCompany", r -> { newCompany(r.p, r.me); return new JsonObject(); });
        on(S + "updCompany", r -> {
            JsonObject c = company(str(r.p, "companyId"));
            if (c == null) throw new Fail("企业不存在");
            if (!str(c, "adminUserId").equals(str(r.me, "userId"))) throw new Fail("只有企业管理员可以修改企业信息");
            copy(r.p, c, "companyName", "companyLogo", "industryId", "companyTag", "companyNotice", "password", "agentCompanyId", "address", "province", "city", "district");
            return new JsonObject();
        });
        on(S + "getCompanyId", r -> {
            JsonObject c = company(str(r.p, "cpmpanyId").isEmpty() ? str(r.me, "companyId") : str(r.p, "cpmpanyId"));
            if (c == null) throw new Fail("您还没有加入企业");
            JsonObject o = c.deepCopy();
            o.remove("adminUserId");
            return wrap(o);
        });
        on(S + "quitCompany", r -> {
            JsonObject card = cardOf(r.me, str(r.p, "companyId"));
            if (card == null) throw new Fail("您不在该企业");
            dropCard(card);
            return new JsonObject();
        });
        on(S + "dissolutionCompany", r -> {
            String cid = str(r.p, "companyId");
            JsonObject c = company(cid);
            if (c == null) throw new Fail("企业不存在");
            if (!str(c, "adminUserId").equals(str(r.me, "userId"))) throw new Fail("只有企业管理员可以解散企业");
            for (JsonObject card : all("card")) if (str(card, "companyId").equals(cid)) dropCard(card);
            for (JsonObject u : all("user")) if (str(u, "companyId").equals(cid)) setCurrent(u, "0", "0");
            t("company").remove(cid);
            return new JsonObject();
        });
        on(S + "getCompanyAllInfo", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : all("company")) if (has(str(c, "companyName"), str(r.p, "companyName")))
                l.add(obj("companyId", str(c, "companyId"), "companyName", str(c, "companyName"), "companyLogo", str(c, "companyLogo"),
                        "province", str(c, "province"), "city", str(c, "city"), "district", str(c, "district")));
            return wrap(arr(l));
        });
        on(S + "getSupplierAllInfo", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : all("company")) {
                if (!str(c, "agentCompanyId").equals(str(r.p, "companyId"))) continue;
                JsonObject admin = t("user").get(str(c, "adminUserId")), card = admin == null ? null : cardOf(admin, str(c, "companyId"));
                JsonObject o = obj("companyId", str(c, "companyId"), "companyName", str(c, "companyName"), "companyLogo", str(c, "companyLogo"),
                        "userName", card != null ? str(card, "name") : str(admin, "userName"), "phone", str(admin, "phone"), "appEndTime", str(c, "endTime"),
                        "endTime", str(c, "endTime"), "availableNum", str(c, "availableNum"), "currentNum", str(c, "currentNum"), "cardId", str(card, "cardId"),
                        "xcxCardUrl", str(card, "xcxCardUrl"), "xcxCardOrgId", str(card, "xcxCardOrgId"));
                o.addProperty("companyType", num(c, "companyType", 1));
                l.add(o);
            }
            List<JsonObject> pg = page(l, r.p);
            return obj("pageNum", "1", "pageSize", String.valueOf(l.size()), "size", String.valueOf(pg.size()), "total", String.valueOf(l.size()), "pages", "1",
                    "isFirstPage", true, "isLastPage", true, "hasPreviousPage", false, "hasNextPage", false, "list", arr(pg));
        });
        on(S + "setCardNum", r -> {
            JsonObject c = company(str(r.p, "companyId"));
            if (c == null || !str(c, "agentCompanyId").equals(str(r.me, "companyId"))) throw new Fail("无权设置该企业");
            int n = num(r.p, "cardNum", -1);
            if (n < 0) throw new Fail("请输入正确的名片数量");
            c.addProperty("availableNum", String.valueOf(n));
            put("agentRecord", "id", obj("agentCompanyId", str(r.me, "companyId"), "companyId", str(c, "companyId"), "companyName", str(c, "companyName"),
                    "cardNum", String.valueOf(n), "createTime", now(), "content", "设置名片数量为" + n));
            return new JsonObject();
        });
        on(S + "getAdeminRecordList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : all("agentRecord")) if (str(x, "agentCompanyId").equals(str(r.p, "companyId"))) l.add(0, x);
            return arr(l);
        });
        on(I + "shareCompany", r -> {
            JsonObject c = company(str(r.p, "code"));
            if (c == null) throw new Fail("企业不存在");
            return obj("url", url() + "h5/company/" + str(c, "companyId"), "title", str(c, "companyName"), "description", str(c, "companyNotice"), "logo", str(c, "companyLogo"));
        });

        // cards
        on(S + "createCard", r -> {
            JsonObject c = company(str(r.p, "companyId"));
            if (c == null) throw new Fail("企业不存在");
            if (!str(c, "password").isEmpty() && !str(c, "password").equals(str(r.p, "password"))) throw new Fail("企业口令错误");
            if (cardOf(r.me, str(c, "companyId")) != null) throw new Fail("您已加入该企业");
            newCard(r.me, c, r.p);
            return new JsonObject();
        });
        on(S + "updateCard", r -> {
            JsonObject card = t("card").get(str(r.p, "cardId"));
            if (card == null || !str(card, "userId").equals(str(r.me, "userId"))) throw new Fail("名片不存在");
            copy(r.p, card, "name", "style", "phone", "logo", "personalWx", "companyWx", "position", "email", "briefIntroduction", "useBg", "photo", "soundRecording", "soundTime", "bgPhoto");
            return new JsonObject();
        });
        on(S + "getUserCard", r -> {
            JsonObject card = cardOf(r.me, str(r.p, "cpmpanyId").isEmpty() ? str(r.me, "companyId") : str(r.p, "cpmpanyId"));
            if (card == null) throw new Fail("您在该企业还没有名片");
            return wrap(cardView(card));
        });
        on(S + "seeCardList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject card : all("card")) {
                JsonObject c = company(str(card, "companyId"));
                if (c != null && (has(str(card, "name"), str(r.p, "keyword")) || has(str(c, "companyName"), str(r.p, "keyword"))))
                    l.add(obj("name", str(card, "name"), "companyName", str(c, "companyName"), "logo", str(card, "logo"), "cardId", str(card, "cardId"),
                            "position", str(card, "position"), "xcxCardOrgId", str(card, "xcxCardOrgId"), "xcxCardUrl", str(card, "xcxCardUrl")));
            }
            return arr(page(l, r.p));
        });
        on(S + "addVideo", r -> {
            JsonObject card = myCard(r);
            if (card == null) throw new Fail("您还没有名片");
            if (str(r.p, "videoUrl").isEmpty()) throw new Fail("请上传视频");
            JsonObject v = obj("videoId", id(), "cardId", str(card, "cardId"), "videoTitle", str(r.p, "videoTitle"), "videoUrl", str(r.p, "videoUrl"), "videoCover", str(r.p, "videoCover"));
            card.getAsJsonArray("videoList").add(v);
            return new JsonObject();
        });
        on(S + "delVideo", r -> {
            JsonObject card = myCard(r);
            JsonArray vs = card == null ? new JsonArray() : card.getAsJsonArray("videoList");
            for (int i = 0; i < vs.size(); i++) if (str(vs.get(i).getAsJsonObject(), "videoId").equals(str(r.p, "vid"))) { vs.remove(i); return new JsonObject(); }
            throw new Fail("视频不存在");
        });
        on(S + "getVisitRankingList", r -> {
            List<JsonObject> l = new ArrayList<>();
            int rank = 0;
            for (JsonObject v : all("visit")) {
                if (!str(v, "cardId").equals(str(r.me, "cardId"))) continue;
                JsonObject u = t("user").get(str(v, "userId")), card = u == null ? null : t("card").get(str(u, "cardId"));
                l.add(0, obj("userId", str(v, "userId"), "cardId", str(card, "cardId"), "name", card != null ? str(card, "name") : str(u, "userName"),
                        "nickName", str(u, "userName"), "logo", card != null ? str(card, "logo") : str(u, "avatarUrl"), "phone", str(u, "phone"),
                        "personalWx", str(card, "personalWx"), "createTime", str(v, "createTime"), "seeType", str(v, "seeType")));
            }
            for (JsonObject o : l) o.addProperty("ranking", String.valueOf(++rank));
            return wrap(arr(page(l, r.p)));
        });

        // customers (changes answer an empty object: the app reads their data as HttpBaseBean, never null)
        on(S + "getCustomer", r -> {
            String owner = str(r.p, "cardId").isEmpty() ? str(r.me, "cardId") : str(r.p, "cardId"), state = str(r.p, "customerState"), name = str(r.p, "name");
            List<String> tags = ids(r.p, "lableIds");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : all("customer")) {
                if (!str(c, "ownerCardId").equals(owner)) continue;
                if (!state.isEmpty() && !state.equals("4") && !state.equals(str(c, "customerState"))) continue;
                if (!name.isEmpty() && !str(c, "name").contains(name) && !str(c, "phone").contains(name)) continue;
                if (!tags.isEmpty() && Collections.disjoint(tags, ids(c, "lableIds"))) continue;
                l.add(c);
            }
            final boolean byFollow = "1".equals(str(r.p, "sortType"));
            Comparator<JsonObject> cmp = Comparator.comparing((JsonObject c) -> byFollow ? str(c, "lastFollowTime") : str(c, "createTime"))
                    .thenComparingLong(c -> Long.parseLong(str(c, "customerId")));
            l.sort("0".equals(str(r.p, "sort")) ? cmp : cmp.reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(l, r.p)) out.add(customerView(c));
            return wrap(arr(out));
        });
        on(S + "countCustomer", r -> {
            Map<String, Integer> n = new LinkedHashMap<>();
            for (String s : new String[]{"1", "2", "3"}) n.put(s, 0);
            for (JsonObject c : all("customer")) if (str(c, "ownerCardId").equals(str(r.p, "cardId"))) n.merge(str(c, "customerState"), 1, Integer::sum);
            List<JsonObject> l = new ArrayList<>();
            for (Map.Entry<String, Integer> e : n.entrySet()) l.add(obj("customerState", e.getKey(), "num", String.valueOf(e.getValue())));
            return wrap(arr(l));
        });
        on(S + "getCustomerInfo", r -> wrap(customerView(customer(str(r.p, "customerId")))));
        on(S + "manualAdd", r -> {
            if (str(r.p, "name").trim().isEmpty()) throw new Fail("请输入客户姓名");
            JsonObject card = myCard(r);
            if (card == null) throw new Fail("请先创建名片");
            JsonObject c = obj("ownerCardId", str(card, "cardId"), "companyId", str(r.me, "companyId"), "customerState", "2", "dealState", "0", "type", "1",
                    "createTime", now(), "updateTime", now(), "logo", url() + "img/customer.png", "followName", "", "lastFollowTime", "", "lableIds", new JsonArray());
            copy(r.p, c, CUSTOMER_KEYS);
            for (String x : ids(r.p, "lableIds")) c.getAsJsonArray("lableIds").add(x);
            c.addProperty("turnoverAmount", String.valueOf(cents(str(r.p, "turnoverAmount"))));
            put("customer", "customerId", c);
            c.addProperty("cardId", "c" + str(c, "customerId"));
            c.addProperty("inputDate", str(c, "createTime"));
            return new JsonObject();
        });
        on(S + "updCustomer", r -> {
            JsonObject c = customer(str(r.p, "customerId").isEmpty() ? str(r.p, "userId") : str(r.p, "customerId"));
            copy(r.p, c, CUSTOMER_KEYS);
            if (r.p.has("lableIds")) { c.add("lableIds", new JsonArray()); for (String x : ids(r.p, "lableIds")) c.getAsJsonArray("lableIds").add(x); }
            if (!str(r.p, "turnoverAmount").trim().isEmpty()) c.addProperty("turnoverAmount", String.valueOf(cents(str(r.p, "turnoverAmount"))));
            c.addProperty("updateTime", now());
            c.addProperty("lastUpdateName", nameOf(str(r.me, "userId")));
            return new JsonObject();
        });
        on(S + "deleteCustomer", r -> {
            for (String id : ids(r.p, "customerIds")) {
                t("customer").remove(id);
                for (JsonObject f : all("follow")) if (str(f, "customerId").equals(id)) t("follow").remove(str(f, "recordId"));
                for (JsonObject p : all("plan")) if (str(p, "customerId").equals(id)) t("plan").remove(str(p, "cus_plan_id"));
            }
            return new JsonObject();
        });

        // tags
        on(S + "getTree", r -> wrap(arr(tagTree(str(r.me, "cardId")))));
        on(S + "addLableList", r -> {
            String owner = str(r.p, "cardId").isEmpty() ? str(r.me, "cardId") : str(r.p, "cardId");
            JsonArray list = JsonParser.parseString(str(r.p, "list")).getAsJsonArray();
            Map<String, String> old = new HashMap<>();
            for (JsonObject x : all("tag")) if (str(x, "ownerCardId").equals(owner)) { old.put(str(x, "parentId") + "/" + str(x, "lableName"), str(x, "lableId")); t("tag").remove(str(x, "lableId")); }
            for (JsonElement e : list) {
                JsonObject g = e.getAsJsonObject();
                String gid = str(g, "lableId").isEmpty() ? old.getOrDefault("/" + str(g, "lableName"), id()) : str(g, "lableId");
                t("tag").put(gid, obj("lableId", gid, "lableName", str(g, "lableName"), "parentId", "", "ownerCardId", owner));
                if (g.has("list")) for (JsonElement k : g.getAsJsonArray("list")) {
                    String name = str(k.getAsJsonObject(), "lableName"), kid = str(k.getAsJsonObject(), "lableId");
                    if (kid.isEmpty()) kid = old.getOrDefault(gid + "/" + name, id());
                    t("tag").put(kid, obj("lableId", kid, "lableName", name, "parentId", gid, "ownerCardId", owner));
                }
            }
            return new JsonObject();
        });

        // follow-ups, plans, deals
        on(S + "getFollowType", r -> dict.get("followTypes"));
        on(S + "addFollow", r -> {
            JsonObject c = null;
            for (JsonObject x : all("customer")) if (str(x, "cardId").equals(str(r.p, "cardId"))) c = x;
            if (c == null) throw new Fail("客户不存在");
            if (str(r.p, "followRemark").trim().isEmpty()) throw new Fail("请输入跟进内容");
            addFollow(c, r.me, str(r.p, "followType"), GSON.toJson(obj("type", 0, "data", str(r.p, "followRemark"))), str(r.p, "followImgs"), str(r.p, "address"));
            if (!"2".equals(str(c, "dealState"))) c.addProperty("dealState", "1");
            return new JsonObject();
        });
        on(S + "getFollowList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : all("follow")) if (str(f, "customerId").equals(str(r.p, "customerId"))) { JsonObject o = f.deepCopy(); o.remove("at"); l.add(0, o); }
            return wrap(arr(l));
        });
        on(S + "addPlan", r -> {
            customer(str(r.p, "customerId"));
            if (str(r.p, "remark").trim().isEmpty()) throw new Fail("请输入计划内容");
            long at;
            try { at = Long.parseLong(str(r.p, "createTime")); } catch (NumberFormatException e) { throw new Fail("请选择计划时间"); }
            put("plan", "cus_plan_id", obj("customerId", str(r.p, "customerId"), "cardId", str(r.p, "cardId"), "state", "0", "remark", str(r.p, "remark"),
                    "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(at)), "at", at));
            return new JsonObject();
        });
        on(S + "getPlans", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : all("plan")) if (str(p, "customerId").equals(str(r.p, "customerId"))) l.add(p);
            l.sort(Comparator.comparingLong(p -> p.get("at").getAsLong()));
            return arr(l);
        });
        on(S + "finishPlan", r -> {
            JsonObject p = t("plan").get(str(r.p, "cusPlanId"));
            if (p == null) throw new Fail("计划不存在");
            p.addProperty("state", "1");
            return new JsonObject();
        });
        on(S + "inputDealMoney", r -> {
            JsonObject c = customer(str(r.p, "customerId"));
            long money = cents(str(r.p, "money"));
            if (money <= 0) throw new Fail("请输入成交金额");
            put("deal", "id", obj("customerId", str(c, "customerId"), "money", str(r.p, "money"), "remark", str(r.p, "remark"), "photos", str(r.p, "photos"),
                    "name", nameOf(str(r.me, "userId")), "createTime", now()));
            c.addProperty("turnoverAmount", String.valueOf(num(c, "turnoverAmount", 0) + money));
            c.addProperty("dealState", "2");
            String remark = "成交金额：" + str(r.p, "money") + "元" + (str(r.p, "remark").isEmpty() ? "" : "，" + str(r.p, "remark"));
            addFollow(c, r.me, "6", remark, str(r.p, "photos").replaceAll("[\\[\\]\" ]", ""), "");
            return new JsonObject();
        });
        on(S + "getInputDealList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : all("deal")) if (str(d, "customerId").equals(str(r.p, "customerId"))) l.add(0, d);
            return wrap(arr(l));
        });

        // claimed leads (clues)
        on(S + "receiveCustomerClues", r -> {
            String owner = str(r.p, "ascriptionId").isEmpty() ? str(r.me, "cardId") : str(r.p, "ascriptionId");
            for (JsonObject x : all("receive")) if (str(x, "cardId").equals(str(r.p, "cardId")) && str(x, "ascriptionId").equals(owner)) throw new Fail("您已领取过该线索");
            JsonArray items = str(r.p, "itemList").startsWith("[") ? JsonParser.parseString(str(r.p, "itemList")).getAsJsonArray() : new JsonArray();
            if (items.size() == 0) throw new Fail("请选择要领取的联系方式");
            JsonObject g = put("receive", "receive_id", obj("cardId", str(r.p, "cardId"), "ascriptionId", owner, "companyId", str(r.p, "companyId"),
                    "name", str(r.p, "name"), "state", "0", "followState", "0", "isDel", "0", "createTime", now()));
            for (JsonElement e : items) {
                JsonObject i = e.getAsJsonObject();
                put("item", "id", obj("receiveId", str(g, "receive_id"), "type", str(i, "type"), "contact", str(i, "contact"),
                        "mobile", "1".equals(str(i, "type")) || "2".equals(str(i, "type")) ? str(i, "contact") : "", "state", "0", "callState", 0, "followState", 0, "isDel", "0"));
            }
            return new JsonObject();
        });
        on(S + "customerCluesList", r -> {
            String owner = str(r.p, "ascriptionId").isEmpty() ? str(r.me, "cardId") : str(r.p, "ascriptionId"), kw = str(r.p, "keyWord"), ts = str(r.p, "timeState");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : all("receive")) {
                if (!str(g, "ascriptionId").equals(owner)) continue;
                // timeState, by the claim day: 1 yesterday, 2 today, 3 the last 7 days
                if (!ts.isEmpty()) {
                    long days = ChronoUnit.DAYS.between(LocalDate.parse(str(g, "createTime").substring(0, 10)), LocalDate.now());
                    if ("1".equals(ts) && days != 1 || "2".equals(ts) && days != 0 || "3".equals(ts) && (days < 0 || days > 6)) continue;
                }
                JsonArray items = new JsonArray();
                for (JsonObject i : all("item")) {
                    if (!str(i, "receiveId").equals(str(g, "receive_id"))) continue;
                    if ("1".equals(str(r.p, "type")) && num(i, "callState", 0) != 1) continue;
                    String fs = str(r.p, "followState");
                    if ("1".equals(fs) && !"0".equals(str(i, "state")) || "2".equals(fs) && !"1".equals(str(i, "state")) || "3".equals(fs) && !"2".equals(str(i, "state"))) continue;
                    if (!kw.isEmpty() && !str(g, "name").contains(kw) && !str(i, "contact").contains(kw)) continue;
                    items.add(i);
                }
                if (items.size() == 0) continue;
                JsonObject o = g.deepCopy();
                o.add("itemList", items);
                l.add(0, o);
            }
            List<JsonObject> pg = page(l, r.p);
            int no = Math.max(1, num(r.p, "pageNo", 1)), size = num(r.p, "pageSize", 10);
            JsonObject c = company(str(r.me, "companyId")), card = myCard(r);
            return obj("pageNum", String.valueOf(no), "pageSize", String.valueOf(size), "size", String.valueOf(pg.size()), "total", String.valueOf(l.size()),
                    "pages", String.valueOf((l.size() + size - 1) / size), "isFirstPage", no == 1, "isLastPage", (long) no * size >= l.size(),
                    "hasPreviousPage", no > 1, "hasNextPage", (long) no * size < l.size(), "list", arr(pg),
                    "isDakaiFenggongsi", c != null && card != null && str(card, "roleId").equals(str(c, "companyId")) ? 1 : 0);
        });
        on(S + "receiveHandle", r -> {
            JsonObject i = t("item").get(str(r.p, "id"));
            if (i == null) throw new Fail("线索不存在");
            int type = num(r.p, "type", 0), statue = num(r.p, "statue", 0);
            if (type == 1) i.addProperty("callState", statue);
            if (type == 2) i.addProperty("followState", statue);
            if (!"3".equals(str(i, "state"))) i.addProperty("state", "1");
            return new JsonObject();
        });
        on(S + "deleReceive", r -> {
            List<String> groups = ids(r.p, "receiveIds");
            for (String id : ids(r.p, "ids")) { JsonObject i = t("item").get(id); if (i != null) groups.add(str(i, "receiveId")); }
            for (String g : groups) {
                t("receive").remove(g);
                for (JsonObject i : all("item")) if (str(i, "receiveId").equals(g)) t("item").remove(str(i, "id"));
            }
            return new JsonObject();
        });
        on(S + "deleReceiveCon", r -> {
            for (String id : ids(r.p, "ids")) {
                JsonObject i = t("item").remove(id);
                if (i == null) continue;
                boolean left = false;
                for (JsonObject x : all("item")) left |= str(x, "receiveId").equals(str(i, "receiveId"));
                if (!left) t("receive").remove(str(i, "receiveId"));
            }
            return new JsonObject();
        });
        on(S + "changeCustomer", r -> {
            JsonObject i = t("item").get(str(r.p, "id"));
            if (i == null) throw new Fail("线索不存在");
            i.addProperty("state", "3");
            return new JsonObject();
        });

        // lead database and query batches
        on(CO + "queryCusSourcesNew", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : all("lead")) if (leadMatches(x, r.p)) l.add(x);
            final String sort = str(r.p, "sortType");
            if (!sort.isEmpty()) {
                Comparator<JsonObject> cmp = Comparator.comparingLong(x -> "registeredCapital".equals(sort) ? num(x, "registeredCapital", 0) : Long.parseLong(str(x, "establishmentDate")));
                l.sort("1".equals(str(r.p, "sortFlag")) ? cmp : cmp.reversed());
            }
            return arr(page(l, r.p));
        });
        on(CO + "getCusSourceInfo", r -> {
            JsonObject x = t("lead").get(str(r.p, "id"));
            if (x == null) throw new Fail("企业信息不存在");
            return x;
        });
        on(CO + "getCusSourceExts", r -> arr(page(exts(), r.p)));
        on(CO + "getCusSourceExt", r -> {
            for (JsonObject o : exts()) if (str(o, "id").equals(str(r.p, "id"))) return o;
            throw new Fail("企业信息不存在");
        });
        on(CO + "getCompanyFiltrate", r -> dict.get("filters"));
        on(S + "querySources", r -> {
            List<JsonObject> l = new ArrayList<>();
            String kw = str(r.p, "keyword");
            for (JsonObject x : all("lead")) {
                boolean in = has(str(x, "name"), kw) || has(str(x, "industry"), kw) || has(str(x, "province"), kw) || has(str(x, "city"), kw);
                for (String k : new String[]{"province", "city", "district"}) in &= str(r.p, k).isEmpty() || str(r.p, k).equals(str(x, k));
                JsonArray phones = x.getAsJsonArray("phoneList");
                if (in && phones.size() > 0) l.add(obj("id", str(x, "id"), "name", str(x, "name"), "phone", str(phones.get(0).getAsJsonObject(), "phone")));
            }
            return arr(l);
        });
        on(S + "uploadSources", r -> {
            JsonArray data = r.p.has("data") && r.p.get("data").isJsonArray() ? r.p.getAsJsonArray("data") : new JsonArray();
            if (data.size() == 0) throw new Fail("没有可保存的数据");
            JsonObject q = put("query", "id", obj("userId", str(r.me, "userId"), "keyword", str(r.p, "keyword"), "type", str(r.p, "queryType"),
                    "km", str(data.get(0).getAsJsonObject(), "km"), "province", str(r.p, "province"),
                    "city", str(r.p, "city"), "district", str(r.p, "district"), "queryNum", String.valueOf(data.size()), "createTime", String.valueOf(System.currentTimeMillis() / 1000)));
            for (JsonElement e : data) {
                JsonObject d = e.getAsJsonObject(), row = obj("queryId", str(q, "id"), "name", str(d, "name"), "phone", str(d, "phone"), "km", str(d, "km"), "mapType", str(d, "type"),
                        "callFlag", "0", "smsFlag", "0", "exportFlag", "0", "excelFlag", "0");
                put("row", "id", row);
            }
            return null;
        });
        on(S + "getCusSourceQuerys", r -> {
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject q : page(queries(r.me, str(r.p, "type")), r.p)) days.computeIfAbsent(day(str(q, "createTime")), k -> new JsonArray()).add(q);
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> e : days.entrySet()) out.add(obj("date", e.getKey(), "cusList", e.getValue()));
            return out;
        });
        on(S + "querySourcesResult", r -> {
            String qid = str(r.p, "sourceQueryId"), type = str(r.p, "type");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : all("row")) {
                if (!str(x, "queryId").equals(qid)) continue;
                if ("0".equals(type) && !str(x, "phone").matches("1\\d{10}")) continue;
                if ("1".equals(type) && !"0".equals(str(x, "smsFlag")) || "2".equals(type) && !"0".equals(str(x, "exportFlag"))
                        || "3".equals(type) && !"0".equals(str(x, "callFlag")) || "4".equals(type) && !"0".equals(str(x, "excelFlag"))) continue;
                boolean seen = false;
                for (JsonObject y : all("row")) seen |= !str(y, "queryId").equals(qid) && str(y, "phone").equals(str(x, "phone")) && !str(x, "phone").isEmpty()
                        && t("query").containsKey(str(y, "queryId")) && str(t("query").get(str(y, "queryId")), "userId").equals(str(r.me, "userId"));
                JsonObject o = x.deepCopy();
                o.addProperty("isHaveQueryLog", seen);
                l.add(o);
            }
            return arr(page(l, r.p));
        });
        on(S + "batchUpdateQueryResult", r -> {
            String flag = new String[]{"", "smsFlag", "exportFlag", "callFlag", "excelFlag"}[Math.max(0, Math.min(4, num(r.p, "type", 0)))];
            if (flag.isEmpty()) throw new Fail("参数错误");
            for (String id : ids(r.p, "ids")) { JsonObject x = t("row").get(id); if (x != null) x.addProperty(flag, "1"); }
            return null;
        });
        on(S + "deleteSourceQuery", r -> {
            String d = str(r.p, "createTimeStr");
            for (JsonObject q : queries(r.me, str(r.p, "type"))) {
                if (!d.isEmpty() && !d.equals(day(str(q, "createTime")))) continue;
                t("query").remove(str(q, "id"));
                for (JsonObject x : all("row")) if (str(x, "queryId").equals(str(q, "id"))) t("row").remove(str(x, "id"));
            }
            return new JsonObject();
        });

        // materials (writeWebArticle and deleArticle answer an empty object: the app reads it as HttpBaseBean, never null)
        on(I + "listIndexArticles", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : page(articles(r.p), r.p)) {
                JsonObject o = a.deepCopy();
                // an article (type 4) has no address of its own: it is read at its page on this server
                if ("4".equals(str(o, "type")) && str(o, "url").isEmpty()) o.addProperty("url", url() + "h5/article/" + str(o, "id"));
                out.add(o);
            }
            return out;
        });
        on(I + "getArticleNum", r -> String.valueOf(articles(r.p).size()));
        on(I + "getArticleColumn", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : dict.getAsJsonArray("columns")) if (str(e.getAsJsonObject(), "code").equals(str(r.p, "code"))) out.add(e);
            return out;
        });
        on(I + "writeWebArticle", r -> {
            if (str(r.p, "title").trim().isEmpty()) throw new Fail("请输入标题");
            int type = num(r.p, "type", 4);
            if (type != 4 && str(r.p, "photo").isEmpty()) throw new Fail("请上传图片");
            if (type == 6 && str(r.p, "url").isEmpty()) throw new Fail("请上传视频");
            JsonObject a = obj("type", String.valueOf(type), "code", str(r.p, "code"), "title", str(r.p, "title"), "content", str(r.p, "content"), "photo", str(r.p, "photo"),
                    "url", str(r.p, "url"), "cardId", str(r.p, "cardId").isEmpty() ? str(r.me, "cardId") : str(r.p, "cardId"), "companyId", str(r.p, "companyId"),
                    "readNum", "0", "shareNum", "0", "createTime", now());
            put("article", "id", a);
            return new JsonObject();
        });
        on(I + "deleArticle", r -> {
            for (String id : ids(r.p, "ids")) {
                JsonObject a = article(id);
                if (!str(a, "cardId").equals(str(r.me, "cardId"))) throw new Fail("只能删除自己发布的素材");
                t("article").remove(id);
            }
            return new JsonObject();
        });
        on(I + "updateReadNum", r -> { JsonObject a = article(str(r.p, "id")); a.addProperty("readNum", String.valueOf(num(a, "readNum", 0) + 1)); return obj("success", "true"); });
        on(I + "updateShareNum", r -> { JsonObject a = article(str(r.p, "id")); a.addProperty("shareNum", String.valueOf(num(a, "shareNum", 0) + 1)); return obj("success", "true"); });
        on(C + "share/getSharePoster", r -> {
            JsonObject a = article(str(r.p, "articleId")), card = t("card").get(str(r.p, "cardId"));
            return obj("wxFriend", obj("title", str(a, "title"), "logo", str(card, "logo"), "linkUrl", str(a, "photo")));
        });
        on(C + "share/getShareArticle", r -> {
            JsonObject a = article(str(r.p, "id").isEmpty() ? str(r.p, "articleId") : str(r.p, "id"));
            return obj("wxFriend", obj("title", str(a, "title"), "logo", str(a, "photo"), "linkUrl", url() + "h5/article/" + str(a, "id")));
        });
        on(I + "getWebArticle", r -> null);
        on(I + "inRegardToLyk", r -> null);
        on(I + "indexDatas", r -> obj("id", "01000", "topBanners", new JsonArray(), "funNavs", new JsonArray()));
        on(I + "reprintArticle", r -> {
            String u = str(r.p, "url");
            int at = u.indexOf("/s/");
            if (at < 0) throw new Fail("请输入公众号文章链接");
            Document d;
            try { d = Jsoup.connect(url() + "s/" + u.substring(at + 3).replaceAll("[?#].*", "")).get(); } catch (Exception e) { throw new Fail("文章获取失败，请检查链接"); }
            String title = d.select("meta[property=twitter:title]").attr("content"), img = d.select("meta[property=twitter:image]").attr("content");
            String body = d.select("#js_content").isEmpty() ? d.body().html() : d.select("#js_content").first().html();
            return wrap(obj("title", title.isEmpty() ? d.title() : title, "coverImg", img, "body", body));
        });

        // messages
        on(C + "message/getImMessage", r -> {
            String me = str(r.me, "userId");
            Map<String, JsonObject> last = new LinkedHashMap<>();
            for (JsonObject m : all("message")) {
                if (me.equals(str(m, "fromId"))) last.put(str(m, "toId"), m);
                else if (me.equals(str(m, "toId"))) last.put(str(m, "fromId"), m);
            }
            List<JsonObject> l = new ArrayList<>();
            for (Map.Entry<String, JsonObject> e : last.entrySet()) {
                JsonObject u = t("user").get(e.getKey()), card = u == null ? null : t("card").get(str(u, "cardId")), m = e.getValue();
                l.add(obj("userId", e.getKey(), "name", nameOf(e.getKey()), "logo", card != null ? str(card, "logo") : str(u, "avatarUrl"), "cardId", str(card, "cardId"),
                        "phone", str(u, "phone"), "wxCode", str(card, "personalWx"), "newestMessage", obj("messageType", str(m, "messageType"),
                                "contentType", str(m, "contentType"), "message", str(m, "message"), "time", m.get("time").getAsLong())));
            }
            l.sort(Comparator.comparingLong((JsonObject o) -> o.getAsJsonObject("newestMessage").get("time").getAsLong()).reversed());
            return arr(l);
        });
        on(C + "message/getMessage", r -> {
            String me = str(r.me, "userId"), peer = str(r.p, "targetId");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : all("message")) {
                boolean mine = me.equals(str(m, "fromId")) && peer.equals(str(m, "toId"));
                if (!mine && !(peer.equals(str(m, "fromId")) && me.equals(str(m, "toId")))) continue;
                JsonObject o = m.deepCopy();
                o.addProperty("isMe", mine ? 0 : 1);
                l.add(o);
            }
            return arr(l);
        });
        on(C + "message/sendMsg", r -> {
            if (str(r.p, "message").isEmpty()) throw new Fail("消息不能为空");
            if (t("user").get(str(r.p, "targetId")) == null) throw new Fail("对方不存在");
            put("message", "id", obj("fromId", str(r.me, "userId"), "toId", str(r.p, "targetId"), "messageType", str(r.p, "messageType").isEmpty() ? "1" : str(r.p, "messageType"),
                    "contentType", str(r.p, "contentType").isEmpty() ? "1" : str(r.p, "contentType"), "message", str(r.p, "message"), "duration", str(r.p, "duration"),
                    "bfCardId", str(r.p, "bfCardId"), "time", System.currentTimeMillis()));
            return new JsonObject();
        });

        // common phrases / SMS templates
        on(S + "insertUserCommonList", r -> {
            if (str(r.p, "text").trim().isEmpty()) throw new Fail("请输入内容");
            JsonObject x = t("phrase").get(str(r.p, "commonId"));
            if (x != null) { x.addProperty("text", str(r.p, "text")); return new JsonObject(); }
            List<JsonObject> l = phrases(r.me, str(r.p, "type"));
            put("phrase", "commonId", obj("userId", str(r.me, "userId"), "type", str(r.p, "type"), "text", str(r.p, "text"), "createTime", now(),
                    "order", l.isEmpty() ? 0 : l.get(l.size() - 1).get("order").getAsDouble() + 1));
            return new JsonObject();
        });
        on(S + "selectUserCommonList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : phrases(r.me, str(r.p, "type"))) l.add(obj("commonId", str(x, "commonId"), "text", str(x, "text"), "createTime", str(x, "createTime")));
            return wrap(arr(l));
        });
        on(S + "delUserCommonList", r -> {
            if (t("phrase").remove(str(r.p, "commonId")) == null) throw new Fail("常用语不存在");
            return new JsonObject();
        });
        on(S + "moveUserCommon", r -> {
            JsonObject x = t("phrase").get(str(r.p, "commonId"));
            if (x == null) throw new Fail("常用语不存在");
            List<JsonObject> l = phrases(r.me, str(x, "type"));
            int i = l.indexOf(x), j = "1".equals(str(r.p, "moveType")) ? i - 1 : i + 1;
            if (j < 0 || j >= l.size()) return new JsonObject();
            JsonElement o = x.get("order");
            x.add("order", l.get(j).get("order"));
            l.get(j).add("order", o);
            return new JsonObject();
        });

        // dictionaries
        on(S + "getCompanyScale", r -> dict.get("scales"));
        on(S + "getCusLevel", r -> dict.get("levels"));
        on(S + "getCusSourceFrom", r -> dict.get("sources"));
        on(S + "getList", r -> {
            JsonArray l = new JsonArray();
            for (JsonElement e : dict.getAsJsonArray("industries")) l.add(obj("industryId", str(e.getAsJsonObject(), "industryId"), "industryName", str(e.getAsJsonObject(), "industryName")));
            return wrap(l);
        });
        on(CO + "getTreeIndustrys", r -> dict.get("industries"));
        on(CO + "getIndustrys", r -> {
            JsonArray l = new JsonArray();
            for (JsonElement e : dict.getAsJsonArray("industries")) l.add(str(e.getAsJsonObject(), "industryName"));
            return l;
        });
        on(CO + "getCompanyProductSort", r -> dict.get("productSorts"));

        // uploads
        on("/wfboot_fs/api/fs/file/getStsToken", r -> {
            JsonArray paths = new JsonArray();
            String dir = str(r.p, "dir").isEmpty() ? "Circle" : str(r.p, "dir"), d = new SimpleDateFormat("yyyyMMdd").format(new Date());
            for (String name : str(r.p, "fileNames").split(",")) {
                if (name.trim().isEmpty()) continue;
                String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "", key = dir + "/" + d + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
                paths.add(obj("fileName", name, "ossPath", key, "filePath", url() + "oss/" + BUCKET + "/" + key));
            }
            if (paths.size() == 0) throw new Fail("请选择文件");
            JsonObject o = sts();
            o.addProperty("endpoint", url() + "oss");
            o.addProperty("bucketName", BUCKET);
            o.addProperty("regionId", "local");
            o.add("filePaths", paths);
            return o;
        });
        on("/ymi_fs/api/fs/file/getPlayStsToken", r -> sts());
        on("/ymi_fs/api/fs/file/getVodUpAuth", r -> obj("requestId", id(), "videoId", UUID.randomUUID().toString().replace("-", ""),
                "uploadAddress", url() + "oss/" + BUCKET + "/video/" + str(r.p, "fileName"), "uploadAuth", UUID.randomUUID().toString()));

        // help, feedback, service phone, init
        on(I + "getWebHelps", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject h : all("help")) if (has(str(h, "ask"), str(r.p, "name")) || has(str(h, "answer"), str(r.p, "name"))) l.add(h);
            return arr(page(l, r.p));
        });
        on(I + "updateWebHelp", r -> {
            JsonObject h = t("help").get(str(r.p, "id"));
            if (h == null) throw new Fail("问题不存在");
            String k = num(r.p, "flag", 0) == 1 ? "helpfulNum" : "unhelpfulNum";
            h.addProperty(k, num(h, k, 0) + 1);
            return new JsonObject();
        });
        on(I + "saveWebBack", r -> {
            if (str(r.p, "content").trim().isEmpty()) throw new Fail("请输入反馈内容");
            put("feedback", "id", obj("userId", str(r.me, "userId"), "content", str(r.p, "content"), "createTime", now()));
            return new JsonObject();
        });
        on(I + "servicePhones", r -> obj("phone", str(config, "servicePhone")));
        on(I + "init", r -> obj("value", 0, "showCusSms", str(config, "showCusSms"), "showCusPhone", str(config, "showCusPhone"), "showCusCompany", str(config, "showCusCompany")));
    }

    private List<JsonObject> exts() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : all("lead")) l.add(obj("id", str(x, "id"), "name", str(x, "name"), "legalRepresentative", str(x, "legalRepresentative"),
                "registeredCapital", str(x, "registeredCapital"), "province", str(x, "province"), "city", str(x, "city"), "district", str(x, "district"),
                "website", str(x, "website"), "detail", str(x, "detail")));
        return l;
    }

    private JsonObject sts() {
        return obj("accessId", "STS." + UUID.randomUUID().toString().substring(0, 8), "accessSecret", UUID.randomUUID().toString().replace("-", ""),
                "securityToken", UUID.randomUUID().toString().replace("-", ""), "expiration", time(System.currentTimeMillis() + 3600000));
    }
}
