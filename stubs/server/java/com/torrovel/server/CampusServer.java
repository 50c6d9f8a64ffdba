// Stand-in for the school's campus server and its sign-in service: a small HTTP server on a free
// loopback port that answers every request of com.torrovel.configs.API from campus-data.json, and
// serves the sign-in page (oauth-login.html) that NorleNiaOauth opens.
package com.torrovel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CampusServer {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer http;
    private final JsonObject d;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> apps = new LinkedHashMap<>();
    /** token -> {user, until (ms)}; login and IM tokens */
    private final Map<String, Object[]> tokens = new HashMap<>();
    /** Paths answered with HTTP 500 until reset(): a request that cannot be served (tests). */
    public final Set<String> failPaths = ConcurrentHashMap.newKeySet();
    /** Paths answered 200 with an HTML page, not JSON, until reset(): a portal on the way (tests). */
    public final Set<String> pagePaths = ConcurrentHashMap.newKeySet();

    /** Thrown when a request names a user but its token is missing, wrong or expired. */
    private static class Expired extends RuntimeException {
    }

    private CampusServer() throws IOException {
        d = load();
        for (JsonElement u : d.getAsJsonArray("users")) users.put(s(u, "id"), u.getAsJsonObject());
        for (JsonElement a : d.getAsJsonArray("apps")) apps.put(s(a, "APPID"), a.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("appSeries")) {   // 成组生成的应用：名称按序号编号
            for (int i = 1; i <= e.getAsJsonObject().get("count").getAsInt(); i++) {
                apps.put(s(e, "prefix") + i, obj("APPID", s(e, "prefix") + i, "GROUPID", s(e, "GROUPID"),
                        "APPNAME", String.format(s(e, "APPNAME"), i), "APPDETAIL", String.format(s(e, "APPDETAIL"), i)));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public static CampusServer start() {
        try {
            CampusServer server = new CampusServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private static JsonObject load() throws IOException {
        try (InputStream in = CampusServer.class.getResourceAsStream("/campus-data.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Back to the data file's state, with no token issued. */
    public synchronized void reset() throws IOException {
        JsonObject fresh = load();
        for (String k : fresh.keySet()) d.add(k, fresh.get(k));
        tokens.clear();
        failPaths.clear();
        pagePaths.clear();
    }

    /** The live data (changed by the requests: myApps, settings, messages, usage). */
    public synchronized JsonObject data() {
        return d;
    }

    /** The sign-in page's answer: {code, result, data:[{userId, userName, userType, token, expireIn}]}. */
    public synchronized String signIn(String number, String password) {
        JsonObject u = users.get(number);
        if (u == null || !s(u, "password").equals(password)) return fail("用户名或密码错误").toString();
        long expireIn = d.get("loginExpireIn").getAsLong();
        JsonObject info = new JsonObject();
        info.addProperty("userId", s(u, "id"));
        info.addProperty("userName", s(u, "name"));
        info.addProperty("userType", s(u, "type"));
        info.addProperty("token", issue(s(u, "id"), expireIn));
        info.addProperty("expireIn", expireIn);
        return ok(arr(info)).toString();
    }

    /** Lets a login or IM token run out now. */
    public synchronized void expireToken(String token) {
        Object[] t = tokens.get(token.replaceFirst("^[^:]*:im", ""));
        if (t != null) t[1] = 0L;
    }

    /** A new token (hex; IM tokens are handed out as "<userId>:im<hex>"). */
    private String issue(String userId, long seconds) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Object[]{userId, System.currentTimeMillis() + seconds * 1000});
        return token;
    }

    /** The user the request names (userId), checked against its token; null when none is named. */
    private String user(Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        if (userId.isEmpty()) return null;
        Object[] t = tokens.get(p.getOrDefault("token", ""));
        if (t == null || !userId.equals(t[0]) || (Long) t[1] < System.currentTimeMillis()) throw new Expired();
        return userId;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] body;
        try {
            Map<String, String> p = params(ex);
            if (failPaths.contains(path)) throw new IllegalStateException("unavailable");
            synchronized (this) {
                if (pagePaths.contains(path)) {
                    body = "<html><body>请先登录网络</body></html>".getBytes(StandardCharsets.UTF_8);
                    type = "text/html;charset=utf-8";
                } else if (path.startsWith("img/") && path.endsWith(".png")) {   // app icons and banners, a colour per path
                    boolean banner = path.startsWith("img/banner/");
                    body = png(banner ? 360 : 72, banner ? 160 : 72, 0x404040 + (path.hashCode() & 0x7F7F7F));
                    type = "image/png";
                } else if (path.equals("app/mobile/user/getUserHeader")) {   // a known user's head image
                    String id = p.getOrDefault("userId", "");
                    body = users.containsKey(id) ? png(72, 72, 0x404040 + (id.hashCode() & 0x7F7F7F)) : null;
                    type = "image/png";
                } else if (path.equals(s(d.get("apk"), "apkUrl").replaceFirst("^/+", ""))) {
                    body = apk();
                    type = "application/vnd.android.package-archive";
                } else if (path.equals("oauth/oauth/authorize")) {   // 登录页：表单交给 oauth/login
                    try (InputStream in = CampusServer.class.getResourceAsStream("/oauth-login.html")) {
                        body = read(in);
                    }
                    type = "text/html;charset=utf-8";
                } else if (path.startsWith("page/app/") && apps.containsKey(path.substring(9))) {
                    JsonObject a = apps.get(path.substring(9));
                    body = ("<html><head><meta charset='utf-8'><title>" + s(a, "APPNAME") + "</title></head><body><h2>"
                            + s(a, "APPNAME") + "</h2><p>" + s(a, "APPDETAIL") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html;charset=utf-8";
                } else {
                    JsonObject r;
                    try {
                        r = reply(path, p, ex.getRemoteAddress().getAddress().getHostAddress());
                    } catch (Expired e) {
                        r = fail("login expired");
                        r.addProperty("code", 401);
                    }
                    if (r == null) {
                        r = fail("not found");
                        r.addProperty("code", status = 404);
                    }
                    body = r.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain;charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    /** Query and body fields: application/x-www-form-urlencoded or multipart/form-data. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) {
            String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = PART_NAME.matcher(part);
                if (head > 0 && m.find() && m.start() < head && part.endsWith("\r\n")) {
                    p.put(m.group(1), part.substring(head + 4, part.length() - 2));
                }
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- requests

    private JsonObject reply(String path, Map<String, String> p, String ip) {
        switch (path) {
            case "oauth/login":   // 登录服务：学号/工号 + 密码
                return JsonParser.parseString(signIn(p.getOrDefault("number", ""), p.getOrDefault("password", ""))).getAsJsonObject();
            case "app/mobile/user/getUserName": {
                JsonObject u = users.get(p.getOrDefault("userId", ""));
                return ok(u == null ? new JsonArray() : arr(person(u)));
            }
            case "app/mobile/im/gettoken": {
                String uid = user(p);
                JsonObject r = uid == null ? fail("请先登录") : ok(null);
                r.addProperty("data", uid == null ? "" : uid + ":im" + issue(uid, d.get("imExpireIn").getAsLong()));
                r.addProperty("expireIn", d.get("imExpireIn").getAsLong());
                return r;
            }
            case "app/mobile/app/getGroupApp":
                return ok(d.get("appGroups"));
            case "app/mobile/app/getApp": {
                String uid = user(p);
                String type = uid != null ? s(users.get(uid), "type") : p.getOrDefault("userType", "");
                JsonArray out = new JsonArray();
                for (JsonObject a : apps.values()) {
                    if (s(a, "GROUPID").equals(p.get("groupId")) && visible(a, type)) out.add(app(a, uid));
                }
                return ok(page(out, p));
            }
            case "app/mobile/app/getMyApp": {
                String uid = user(p);
                JsonArray out = new JsonArray();
                for (JsonElement id : myApps(uid)) if (apps.containsKey(id.getAsString())) out.add(app(apps.get(id.getAsString()), uid));
                return ok(page(out, p));
            }
            case "app/mobile/app/addApp":
            case "app/mobile/app/delApp": {
                String uid = user(p);
                JsonObject a = apps.get(p.getOrDefault("appId", ""));
                if (uid == null) return fail("请先登录");
                if (a == null || !visible(a, s(users.get(uid), "type"))) return fail("没有该应用");
                if (a.has("FIXED") && a.get("FIXED").getAsInt() == 1) return fail("固定应用不能更改");
                JsonArray mine = myApps(uid);
                boolean has = mine.contains(a.get("APPID"));
                if (path.endsWith("addApp") == has) return fail(has ? "应用已加载" : "应用未加载");
                if (has) mine.remove(a.get("APPID"));
                else mine.add(a.get("APPID"));
                return ok(null);
            }
            case "app/mobile/app/orderApp": {   // 新顺序即 ORDERPOS 0..n-1，未列出的排在后面
                String uid = user(p);
                if (uid == null) return fail("请先登录");
                JsonArray mine = myApps(uid), order = new JsonArray();
                for (String id : p.getOrDefault("appIds", "").split(",")) {
                    JsonElement e = new JsonPrimitive(id.trim());
                    if (mine.contains(e) && !order.contains(e)) order.add(e);
                }
                for (JsonElement e : mine) if (!order.contains(e)) order.add(e);
                d.getAsJsonObject("myApps").add(uid, order);
                return ok(null);
            }
            case "app/mobile/user/getIP2Address": {
                JsonObject r = ok(null);
                r.remove("data");
                String address = "";
                int best = -1;
                for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("loginAddresses").entrySet()) {
                    if (ip.startsWith(e.getKey()) && e.getKey().length() > best) {
                        best = e.getKey().length();
                        address = e.getValue().getAsString();
                    }
                }
                r.addProperty("ip", ip);
                r.addProperty("address", address);
                r.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                return r;
            }
            case "app/mobile/banner/getBanner": {
                JsonArray out = new JsonArray();
                for (JsonElement url : d.getAsJsonArray("banners")) out.add(obj("URL", url.getAsString()));
                return ok(out);
            }
            case "app/mobile/news/getNews":
                return ok(page(news(p.getOrDefault("tagId", "")), p));
            case "app/mobile/news/getUserTag": {
                String uid = user(p);
                JsonObject ut = d.getAsJsonObject("userTags");
                JsonArray out = new JsonArray();
                for (JsonElement id : ut.getAsJsonArray(uid != null && ut.has(uid) ? uid : "default")) {
                    out.add(tag(id.getAsString()));
                }
                return ok(out);
            }
            case "app/mobile/news/getAllTag": {
                JsonArray out = new JsonArray();
                for (JsonElement t : d.getAsJsonArray("tags")) out.add(tag(s(t, "ID")));
                return ok(out);
            }
            case "app/mobile/contact/getGroupInfo": {
                String uid = user(p);
                return ok(uid == null ? new JsonArray() : contacts(users.get(uid)));
            }
            case "app/mobile/setting/getSettingPush": {
                String uid = user(p);
                JsonArray out = new JsonArray();
                if (uid != null) {
                    for (String t : new String[]{"1", "2"}) out.add(obj("TYPE", t, "STATE", settings(uid).has(t) ? s(settings(uid), t) : "1"));
                }
                return ok(out);
            }
            case "app/mobile/setting/setting": {
                String uid = user(p), t = p.getOrDefault("type", ""), state = p.getOrDefault("state", "");
                if (uid == null) return fail("请先登录");
                if (!t.matches("[12]") || !state.matches("[01]")) return fail("参数错误");
                settings(uid).addProperty(t, state);
                return ok(null);
            }
            case "app/mobile/push/getMyPush": {
                String uid = user(p);
                JsonArray out = new JsonArray();
                for (JsonElement m : d.getAsJsonArray("messages")) {
                    if (s(m, "user").equals(uid)) {
                        JsonObject msg = m.getAsJsonObject().deepCopy();
                        msg.remove("user");
                        out.add(msg);
                    }
                }
                return ok(page(out, p));
            }
            case "app/mobile/push/removeMyPush": {
                String uid = user(p);
                if (uid == null) return fail("请先登录");
                JsonArray all = d.getAsJsonArray("messages");
                for (int i = 0; i < all.size(); i++) {
                    if (s(all.get(i), "user").equals(uid) && s(all.get(i), "MSGID").equals(p.get("msgid"))) {
                        all.remove(i);
                        return ok(null);
                    }
                }
                return fail("消息不存在");
            }
            case "app/mobile/user/getUserInfo": {
                String uid = user(p);
                return ok(uid == null ? new JsonArray() : arr(userInfo(users.get(uid))));
            }
            case "app/mobile/work/getWorkInfo": {
                String uid = user(p);
                JsonArray out = new JsonArray();
                JsonObject work = d.getAsJsonObject("work");
                if (uid != null && work.has(uid)) {
                    for (JsonElement w : work.getAsJsonArray(uid)) out.add(obj("MSG", w.getAsString()));
                }
                return ok(out);
            }
            case "app/mobile/count/sendCountInfo": {   // 使用统计：存下来，附上收到的时间和来源
                JsonObject row;
                try {
                    row = JsonParser.parseString(p.getOrDefault("json", "")).getAsJsonObject();
                } catch (RuntimeException e) {
                    return fail("统计数据无法解析");
                }
                row.addProperty("received", System.currentTimeMillis());
                row.addProperty("ip", ip);
                d.getAsJsonArray("usage").add(row);
                return ok(null);
            }
            case "app/mobile/apkUpdate/getApkInfo":
                return ok(arr(d.get("apk")));
            default:
                return null;
        }
    }

    private boolean visible(JsonObject app, String userType) {
        return !app.has("types") || userType.isEmpty() || app.getAsJsonArray("types").contains(new JsonPrimitive(userType));
    }

    /** The user's apps in ORDERPOS order (a list of APPIDs, created empty when missing). */
    private JsonArray myApps(String uid) {
        JsonObject all = d.getAsJsonObject("myApps");
        if (uid == null) return new JsonArray();
        if (!all.has(uid)) all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }

    private JsonObject app(JsonObject a, String uid) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"APPID", "APPNAME", "APPDETAIL"}) r.add(k, a.get(k));
        r.addProperty("APPHEADIMG", "img/app/" + s(a, "APPID") + ".png");
        r.addProperty("APPURL", baseUrl() + "page/app/" + s(a, "APPID"));
        int pos = 0;
        JsonArray mine = myApps(uid);
        while (pos < mine.size() && !mine.get(pos).equals(a.get("APPID"))) pos++;
        r.addProperty("DOWNLOAD", pos < mine.size() ? 1 : 0);
        r.addProperty("ORDERPOS", pos < mine.size() ? pos : 0);
        r.addProperty("FIXED", a.has("FIXED") ? a.get("FIXED").getAsInt() : 0);
        return r;
    }

    private JsonObject tag(String id) {
        JsonObject r = obj("ID", id);
        for (JsonElement t : d.getAsJsonArray("tags")) if (s(t, "ID").equals(id)) r.addProperty("TEXT", s(t, "TEXT"));
        return r;
    }

    /** A tag's news, newest first: item n of count is dated newsStart + n - 1 days. */
    private JsonArray news(String tagId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("tags")) {
            if (!s(e, "ID").equals(tagId)) continue;
            for (int n = e.getAsJsonObject().get("count").getAsInt(); n >= 1; n--) {
                String title = String.format(s(e, "TITLE"), n);
                out.add(obj("TITLE", title, "SUBTITLE", s(e, "SUBTITLE"), "AUTHOR", s(e, "AUTHOR"), "CREATEDNAME", s(e, "CREATEDNAME"),
                        "CREATED", LocalDate.parse(s(d, "newsStart")).plusDays(n - 1).toString(), "IMGS", "",
                        "CONTENT", "<h3>" + title + "</h3><p>" + s(e, "TEXT") + "，" + s(e, "AUTHOR") + "供稿。</p>"));
            }
        }
        return out;
    }

    private JsonObject settings(String uid) {
        JsonObject all = d.getAsJsonObject("settings");
        if (!all.has(uid)) all.add(uid, new JsonObject());
        return all.getAsJsonObject(uid);
    }

    /** One row of the user's type: teacher (3), student (2) or parent (others); a value it lacks is left out (null). */
    private JsonObject userInfo(JsonObject u) {
        String type = s(u, "type");
        JsonObject r;
        if ("3".equals(type)) r = obj("XM", s(u, "name"), "GH", s(u, "id"), "XB", s(u, "sex"), "BM", s(u, "dept"), "DH", s(u, "phone"));
        else if ("2".equals(type)) r = obj("XM", s(u, "name"), "XH", s(u, "id"), "XB", s(u, "sex"), "BJ", className(s(u, "class")), "DH", s(u, "phone"));
        else {
            JsonObject child = users.containsKey(s(u, "child")) ? users.get(s(u, "child")) : new JsonObject();
            r = obj("XM", s(u, "name"), "DH", s(u, "phone"), "XSXM", s(child, "name"), "XSBJ", className(s(child, "class")));
        }
        r.entrySet().removeIf(e -> e.getValue().getAsString().isEmpty());
        return r;
    }

    /** Contact groups: teachers see colleagues and, per class they teach, students and parents;
     *  students see their teachers and classmates; parents see their child's teachers. */
    private JsonArray contacts(JsonObject me) {
        List<String> classes = classesOf(me);
        JsonArray groups = new JsonArray();
        Predicate<JsonObject> teachesMe = u -> "3".equals(s(u, "type")) && classesOf(u).stream().anyMatch(classes::contains);
        if ("3".equals(s(me, "type"))) {
            groups.add(group("老师", people(u -> "3".equals(s(u, "type")) && u != me)));
            JsonArray students = new JsonArray(), parents = new JsonArray();
            int n = 0;
            for (String c : classes) {
                n++;
                students.add(classRow(n, "学生·" + className(c), people(u -> "2".equals(s(u, "type")) && c.equals(s(u, "class")))));
                parents.add(classRow(n, "家长·" + className(c), people(u -> u.has("child") && classesOf(u).contains(c))));
            }
            groups.add(group("我的学生", students));
            groups.add(group("学生家长", parents));
        } else if ("2".equals(s(me, "type"))) {
            groups.add(group("老师", people(teachesMe)));
            groups.add(group("同学", people(u -> "2".equals(s(u, "type")) && u != me && classes.contains(s(u, "class")))));
        } else {
            groups.add(group("老师", people(teachesMe)));
        }
        return groups;
    }

    private List<String> classesOf(JsonObject u) {
        List<String> r = new ArrayList<>();
        if (u.has("classes")) for (JsonElement c : u.getAsJsonArray("classes")) r.add(c.getAsString());
        if (u.has("class")) r.add(s(u, "class"));
        if (u.has("child") && users.containsKey(s(u, "child"))) r.add(s(users.get(s(u, "child")), "class"));
        return r;
    }

    private String className(String id) {
        JsonObject c = d.getAsJsonObject("classes");
        return c.has(id) ? s(c, id) : "";
    }

    private JsonArray people(Predicate<JsonObject> which) {
        JsonArray r = new JsonArray();
        for (JsonObject u : users.values()) {
            if (which.test(u)) {
                JsonObject row = person(u);
                row.addProperty("ISBJ", -1);
                r.add(row);
            }
        }
        return r;
    }

    private static JsonObject person(JsonObject u) {
        return obj("XH", s(u, "id"), "XM", s(u, "name"));
    }

    private static JsonObject classRow(int isbj, String name, JsonArray members) {
        for (JsonElement m : members) m.getAsJsonObject().remove("ISBJ");
        JsonObject r = group(name, members);
        r.addProperty("ISBJ", isbj);
        return r;
    }

    private static JsonObject group(String name, JsonArray rows) {
        JsonObject r = obj("NAME", name);
        r.add("DATA", rows);
        return r;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonArray page(JsonArray all, Map<String, String> p) {
        long start = Math.max(0, Long.parseLong(p.getOrDefault("startPos", "0")));
        long size = Math.max(0, Long.parseLong(p.getOrDefault("pageSize", String.valueOf(Integer.MAX_VALUE))));
        JsonArray r = new JsonArray();
        for (long i = start; i < all.size() && i < start + size; i++) r.add(all.get((int) i));
        return r;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.addProperty("result", true);
        r.addProperty("msg", "ok");
        r.add("data", data == null ? new JsonArray() : data);
        return r;
    }

    private static JsonObject fail(String msg) {
        JsonObject r = ok(null);
        r.addProperty("result", false);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonArray arr(JsonElement e) {
        JsonArray r = new JsonArray();
        r.add(e);
        return r;
    }

    /** An object of string fields: key, value, key, value... */
    private static JsonObject obj(String... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) r.addProperty(kv[i], kv[i + 1]);
        return r;
    }

    private static String s(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A solid-colour RGB PNG. */
    private static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream dz = new DeflaterOutputStream(z);
            raw.writeTo(dz);
            dz.close();
            chunk(out, "IDAT", z.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** The placeholder APK: a zip that names the version it stands for. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("placeholder APK " + s(d.get("apk"), "versionName")).getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
