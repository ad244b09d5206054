// Stands in for the app's server, which cannot be had: a small HTTP server on 127.0.0.1 that keeps
// its state in memory (seeded from stubs/server/seed.json) and answers the paths of the app's
// request classes (http/api/*) in the envelope {"code","code_str","data"}. Started by the tests
// and by the README's start command (main: optional port argument).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.UnaryOperator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ReplacementServer {

    /** Seed data and seeded files, relative to the project directory (the working directory). */
    static final Path SEED = Paths.get("stubs/server/seed.json");
    static final Path FILES = Paths.get("stubs/server/files");
    static final int PAGE_SIZE = 10;
    static final long DAY = 86400000L;

    public static final class User {
        public String uid, account, name, headimg, sex, loginKey, isS;
        /** VIP until this time (ms); 0 = never VIP. */
        public long vipUntil;
        public final Set<String> follows = new LinkedHashSet<>();
        public int tops;

        public boolean isVip() {
            return vipUntil > System.currentTimeMillis();
        }
    }

    public static final class Post {
        public String aid, uid, content, status, fromc;
        public List<String> images = new ArrayList<>();
        public long time;
    }

    public static final class Report {
        public String uid, mid, content;
    }

    public static final class Order {
        public String oid, uid, pid, way;
        public boolean paid;
    }

    static final class Message {
        int mid;
        String uid, aid, title, desc;
        long time;
        /** Listed once: article/auth_msg_list answers only the messages not yet delivered. */
        boolean delivered;
    }

    /** A reply with code and message; thrown for failures. */
    static final class Reply extends Exception {
        final int code;
        final Object data;

        Reply(int code, String msg, Object data) {
            super(msg, null, false, false);
            this.code = code;
            this.data = data;
        }
    }

    interface Api {
        Reply handle(Map<String, String> params, User me) throws Reply;
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Api> apis = new HashMap<>();
    private HttpServer http;
    private String base;

    private JsonObject seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> upTokens = new HashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<String> queue = new ArrayList<>();
    private final Map<String, String> deviceTokens = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final Map<String, UnaryOperator<String>> changes = new HashMap<>();
    private String updateDdd = "", updateDesc = "", notice = "";
    private String publishRule = "";
    private int seq;

    public static void main(String[] args) throws IOException {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server at " + server.baseUrl());
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed state. */
    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer();
        server.routes();
        server.reset();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::exchange);
        server.http.start();
        server.base = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return base;
    }

    /** Back to the seed state: users, posts, messages, queue; no tokens, orders, reports, uploads. */
    public synchronized void reset() throws IOException {
        try (Reader r = Files.newBufferedReader(SEED, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        users.clear(); tokens.clear(); upTokens.clear(); posts.clear(); reports.clear(); orders.clear();
        messages.clear(); queue.clear(); deviceTokens.clear(); files.clear(); requests.clear(); changes.clear();
        updateDdd = ""; updateDesc = ""; notice = ""; publishRule = "";
        seq = 10000;
        files.put("update.apk", updatePackage());
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = s(o, "uid"); u.account = s(o, "account"); u.name = s(o, "name"); u.headimg = s(o, "headimg");
            u.sex = s(o, "sex"); u.loginKey = s(o, "login_key"); u.isS = s(o, "is_s");
            int days = o.has("vip_days") ? o.get("vip_days").getAsInt() : 0;
            u.vipUntil = days > 0 ? now + days * DAY : 0;
            if (o.has("follows")) for (JsonElement f : o.getAsJsonArray("follows")) u.follows.add(f.getAsString());
            users.put(u.uid, u);
        }
        for (JsonElement e : seed.getAsJsonArray("queue")) queue.add(e.getAsString());
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.aid = s(o, "aid"); p.uid = s(o, "uid"); p.content = s(o, "content"); p.status = s(o, "status"); p.fromc = "";
            for (JsonElement i : o.getAsJsonArray("images")) p.images.add(i.getAsString());
            p.time = now - o.get("minutes_ago").getAsLong() * 60000;
            posts.add(p);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            Message m = new Message();
            m.mid = o.get("mid").getAsInt(); m.uid = s(o, "uid"); m.aid = s(o, "aid");
            m.title = s(o, "title"); m.desc = s(o, "desc");
            m.time = now - o.get("minutes_ago").getAsLong() * 60000;
            messages.add(m);
        }
    }

    /** The update package: a zip, as an APK is, so its bytes are binary. */
    static byte[] updatePackage() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            for (int i = 0; i < 65536; i++) zip.write(i * 31 + i / 256);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    // ---- test access (snapshots) ----

    /** Marks an order paid; its user becomes VIP for the plan's days (added to a running VIP). */
    public synchronized void markPaid(String oid) {
        Order o = orders.get(oid);
        if (o == null || o.paid) return;
        o.paid = true;
        User u = users.get(o.uid);
        if (u != null) u.vipUntil = Math.max(u.vipUntil, System.currentTimeMillis()) + plan(o.pid).get("days").getAsLong() * DAY;
    }

    /** Adds a home item that no one has visited yet, after the others. */
    public synchronized void addItem(String eid, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("eid", eid);
        o.addProperty("title", title);
        o.add("days", new JsonArray());
        seed.getAsJsonArray("items").add(o);
    }

    /** A new message for this account, delivered with the next message list. */
    public synchronized void addMessage(String account, String aid, String title, String desc) {
        Message m = new Message();
        m.mid = messages.stream().mapToInt(x -> x.mid).max().orElse(0) + 1;
        m.uid = user(account).uid; m.aid = aid; m.title = title; m.desc = desc;
        m.time = System.currentTimeMillis();
        messages.add(m);
    }

    /** Invalidates every token (login and auto-login then issue new ones). */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** Makes user/userInfo_DDD answer a forced update: ddd = Base64 of the APK URL, desc = Base64 of the text. */
    public synchronized void setUpdate(String apkUrlBase64, String descBase64) {
        updateDdd = apkUrlBase64;
        updateDesc = descBase64;
    }

    /** What marketing/auth_addddt asks of a poster: "" nothing; "vip" a running VIP (else code 100, nothing posted); "share" a share of the new post (code 250). */
    public synchronized void setPublishRule(String rule) {
        publishRule = rule;
    }

    /** Rewrites the body of the next answer on this path, as a faulty server might send it. */
    public synchronized void changeNext(String path, UnaryOperator<String> change) {
        changes.put(path, change);
    }

    /** Makes user/auth_userinfo answer this notice (zx_desc); "" for none. */
    public synchronized void setNotice(String zxDesc) {
        notice = zxDesc;
    }

    /** A downloadable update file served by this server. */
    public String updateApkUrl() {
        return base + "files/update.apk";
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User user(String account) {
        for (User u : users.values()) if (u.account.equals(account)) return u;
        return null;
    }

    public synchronized List<Post> posts() {
        return new ArrayList<>(posts);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /** uid -> device token bound by push/auth_bind_device. */
    public synchronized Map<String, String> deviceTokens() {
        return new LinkedHashMap<>(deviceTokens);
    }

    /** Parameters of each request seen on an API path (e.g. "user/login"), oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, Collections.emptyList()));
    }

    // ---- transport ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("upload") && type.startsWith("multipart/form-data")) {
                upload(ex, multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "")));
                return;
            }
            if (path.startsWith("files/") || path.startsWith("pages/") || path.startsWith("pay/")) {
                serve(ex, path);
                return;
            }
            Api api = apis.get(path);
            if (api == null) {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            if (!type.startsWith("multipart/")) form(new String(body, StandardCharsets.UTF_8), p);
            Reply reply;
            UnaryOperator<String> change;
            synchronized (this) {
                change = changes.remove(path);
                requests.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
                User me = users.get(tokens.get(p.get("token")));
                if (me == null && path.substring(path.lastIndexOf('/') + 1).startsWith("auth_")) {
                    reply = new Reply(403, "token expired", null);
                } else {
                    try {
                        reply = api.handle(p, me);
                    } catch (Reply failure) {
                        reply = failure;
                    }
                }
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("code", reply.code);
            envelope.put("code_str", reply.getMessage() == null ? "" : reply.getMessage());
            envelope.put("data", reply.data);
            String text = change == null ? gson.toJson(envelope) : change.apply(gson.toJson(envelope));
            send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Parts of a multipart/form-data body by their name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length;
            int next = indexOf(body, mark, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int n = head.indexOf("name=\"");
                if (n >= 0) {
                    String name = head.substring(n + 6, head.indexOf('"', n + 6));
                    parts.put(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
                }
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void upload(HttpExchange ex, Map<String, byte[]> parts) throws IOException {
        byte[] file = parts.get("file");
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8).trim() : "";
        Map<String, Object> answer = new LinkedHashMap<>();
        int status;
        synchronized (this) {
            requests.computeIfAbsent("upload", k -> new ArrayList<>()).add(Collections.singletonMap("token", token));
            if (!upTokens.containsKey(token) || file == null) {
                status = HttpURLConnection.HTTP_UNAUTHORIZED;
                answer.put("error", file == null ? "no file" : "bad token");
            } else {
                String hash = sha1(file);
                files.put(hash, file);
                status = HttpURLConnection.HTTP_OK;
                answer.put("hash", hash);
                answer.put("key", hash);
            }
        }
        send(ex, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** files/<name> (uploads, then stubs/server/files), pages/<name> (seed pages), pay/<oid> (order page). */
    private void serve(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/') + 1);
        byte[] bytes = null;
        String type = "text/html; charset=utf-8";
        synchronized (this) {
            if (path.startsWith("files/")) {
                bytes = files.get(name);
                Path f = FILES.resolve(name);
                if (bytes == null && !name.contains("/") && !name.contains("..") && Files.isRegularFile(f)) bytes = Files.readAllBytes(f);
                if (bytes != null) {
                    type = URLConnection.guessContentTypeFromName(name);
                    if (type == null) type = URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(bytes));
                    if (type == null) type = "application/octet-stream";
                }
            } else if (path.startsWith("pages/") && seed.getAsJsonObject("pages").has(name)) {
                bytes = seed.getAsJsonObject("pages").get(name).getAsString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("pay/") && orders.containsKey(name)) {
                Order o = orders.get(name);
                JsonObject plan = plan(o.pid);
                bytes = ("<html><body><h3>" + s(plan, "title") + " " + s(plan, "current_money") + "</h3><p>order " + o.oid
                        + ": " + (o.paid ? "paid" : "unpaid") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        }
        if (bytes == null) send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, HttpURLConnection.HTTP_OK, type, bytes);
    }

    // ---- helpers ----

    static Reply ok(Object data) {
        return new Reply(1, "", data);
    }

    static Reply ok(String msg, Object data) {
        return new Reply(1, msg, data);
    }

    static Reply fail(String msg) {
        return new Reply(0, msg, null);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String date(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    static String sha1(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A relative seed URL made absolute on this server; absolute and empty ones stay as they are. */
    String url(String s) {
        return s.isEmpty() || s.startsWith("http") ? s : base + s;
    }

    String next() {
        return String.valueOf(++seq);
    }

    /** One page of a list: {items, page, pageSize, totalPage, totalSize}; pageSize 0 or absent = PAGE_SIZE. */
    static Map<String, Object> page(List<?> all, Map<String, String> params) {
        int size = num(params.get("pageSize"));
        if (size <= 0) size = PAGE_SIZE;
        int page = Math.max(1, num(params.get("page")));
        int from = Math.min(all.size(), (page - 1) * size);
        return map("items", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), "page", page,
                "pageSize", size, "totalPage", (all.size() + size - 1) / size, "totalSize", all.size());
    }

    JsonObject plan(String pid) {
        for (JsonElement e : seed.getAsJsonArray("plans")) if (s(e.getAsJsonObject(), "pid").equals(pid)) return e.getAsJsonObject();
        return null;
    }

    JsonObject item(String eid) {
        for (JsonElement e : seed.getAsJsonArray("items")) if (s(e.getAsJsonObject(), "eid").equals(eid)) return e.getAsJsonObject();
        return null;
    }

    /** Viewers of an item on the day `ago` days back (0 = today). */
    static int viewers(JsonObject item, int ago) {
        int n = 0;
        for (JsonElement d : item.getAsJsonArray("days"))
            if (ago < 0 || d.getAsJsonObject().get("ago").getAsInt() == ago) n += d.getAsJsonObject().getAsJsonArray("viewers").size();
        return n;
    }

    String token(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.uid);
        return t;
    }

    Map<String, Object> post(Post p) {
        User u = users.get(p.uid);
        List<String> images = new ArrayList<>();
        for (String i : p.images) images.add(url(i));
        String created = date("yyyy-MM-dd HH:mm", p.time);
        return map("aid", p.aid, "uid", p.uid, "name", u == null ? "" : u.name, "header", u == null ? "" : url(u.headimg),
                "title", p.content, "content", p.content, "desc", p.content, "create_time", created, "createTime", created,
                "status", p.status, "images", images, "shareurl", url("pages/share"),
                "share_pic", images.isEmpty() ? (u == null ? "" : url(u.headimg)) : images.get(0));
    }

    Map<String, Object> loginBean(User u) {
        return map("token", token(u), "login_type", "3", "login_key", u.loginKey, "is_s", u.isS);
    }

    Map<String, Object> friend(User u, User me) {
        int fans = 0;
        for (User o : users.values()) if (o.follows.contains(u.uid)) fans++;
        return map("uid", u.uid, "dy_name", u.name, "dy_head_img", url(u.headimg), "fs_num", String.valueOf(fans),
                "isgz", me.follows.contains(u.uid) ? "yes" : "no", "isself", u == me ? "yes" : "no",
                "dy_photo_protocol", "", "dy_user_protocol", "", "photo_url", "", "tid", String.valueOf(queue.indexOf(u.uid) + 1));
    }

    Order order(String pid, String way, User me) throws Reply {
        if (plan(pid) == null) throw fail("套餐不存在");
        Order o = new Order();
        o.oid = "O" + next();
        o.uid = me.uid; o.pid = pid; o.way = way;
        orders.put(o.oid, o);
        return o;
    }

    // ---- the API paths ----

    private void routes() {
        apis.put("user/login", (p, me) -> {
            String code = p.getOrDefault("openid", "");
            if (!code.startsWith("wx:") || code.length() == 3) throw fail("登录失败：授权码无效");
            User u = user(code.substring(3));
            if (u == null) {
                u = new User();
                u.uid = next(); u.account = code.substring(3); u.name = u.account; u.headimg = "files/a.png";
                u.sex = "0"; u.loginKey = "key-" + UUID.randomUUID(); u.isS = "1";
                users.put(u.uid, u);
            }
            return ok("登录成功", loginBean(u));
        });
        apis.put("user/auto_login", (p, me) -> {
            for (User u : users.values())
                if (u.loginKey.equals(p.get("login_key"))) {
                    Map<String, Object> bean = loginBean(u);
                    bean.remove("is_s");
                    return ok(bean);
                }
            throw fail("登录已失效，请重新登录");
        });
        apis.put("user/userInfo_DDD", (p, me) -> ok(map("uid", me == null ? "" : me.uid, "ag", "", "sex", me == null ? "" : me.sex,
                "desc", updateDesc, "stit", "", "msk", "", "tit", "", "ddd", updateDdd, "username", me == null ? "" : me.name,
                "otherInfo", map("province", "", "city", "", "county", "", "street", ""))));
        apis.put("user/auth_userinfo", (p, me) -> {
            JsonObject c = seed.getAsJsonObject("course");
            Map<String, Object> course = new LinkedHashMap<>();
            for (String k : c.keySet()) course.put(k, k.equals("zaixiankefu") ? s(c, k) : url(s(c, k)));
            return ok(map("uid", me.uid, "wx_name", me.name, "wx_headimg", url(me.headimg), "wx_sex", me.sex,
                    "vip_status", me.isVip() ? 1 : 0, "vip_expire_time", me.isVip() ? date("yyyy年MM月dd日", me.vipUntil) + "到期" : "",
                    "zx_desc", notice, "ext", map("jb1", "", "jb2", ""), "course", course));
        });
        apis.put("index/auth_index_total_two", (p, me) -> {
            String keyword = p.getOrDefault("keyword", "");
            List<Object> items = new ArrayList<>();
            int all = 0, today = 0;
            for (JsonElement e : seed.getAsJsonArray("items")) {
                JsonObject o = e.getAsJsonObject();
                all += viewers(o, -1);
                today += viewers(o, 0);
                if (!s(o, "title").contains(keyword)) continue;
                List<String> ulist = new ArrayList<>();
                for (JsonElement d : o.getAsJsonArray("days"))
                    for (JsonElement v : d.getAsJsonObject().getAsJsonArray("viewers"))
                        if (ulist.size() < 5) ulist.add(url(s(v.getAsJsonObject(), "headimg")));
                Map<String, Object> item = map("id", s(o, "eid"), "eid", s(o, "eid"), "cid", "1", "uid", me.uid, "title", s(o, "title"),
                        "desc", s(o, "desc"), "share_pic", url(s(o, "share_pic")), "label_str", s(o, "label_str"),
                        "label_color", s(o, "label_color"), "label_bg_color", s(o, "label_bg_color"), "wxurl", url(s(o, "url")),
                        "total_view_count", String.valueOf(viewers(o, -1)), "today", String.valueOf(viewers(o, 0)),
                        "change_to_vip_title", s(o, "change_to_vip_title"), "change_to_vip_url", url(s(o, "change_to_vip_url")),
                        "change_to_vip_btn", s(o, "change_to_vip_btn"), "ulist", ulist, "status", "1", "class", "");
                items.add(item);
            }
            List<Object> cat = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("cat")) {
                JsonObject o = e.getAsJsonObject();
                cat.add(map("title", s(o, "title"), "img", url(s(o, "img")), "url", url(s(o, "url")), "action", s(o, "action"), "class", s(o, "class")));
            }
            return ok(map("alist", page(items, p), "all", all, "today_all", today, "notice", seed.get("notice"), "cat", cat));
        });
        apis.put("total/auth_total_detail_two", (p, me) -> {
            JsonObject o = item(p.getOrDefault("eid", ""));
            if (o == null) throw fail("记录不存在");
            List<Object> days = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (JsonElement e : o.getAsJsonArray("days")) {
                JsonObject d = e.getAsJsonObject();
                long day = now - d.get("ago").getAsLong() * DAY;
                long start = day - java.time.LocalTime.now().toSecondOfDay() * 1000L;
                List<Object> list = new ArrayList<>();
                int i = 0;
                for (JsonElement ve : d.getAsJsonArray("viewers")) {
                    JsonObject v = ve.getAsJsonObject();
                    long at = Math.max(start, day - (++i) * 600000L);
                    list.add(map("uid", "", "info_name", s(v, "name"), "info_headimg", url(s(v, "headimg")),
                            "total_view_count_str", s(v, "count") + "次", "total_view_time_str", s(v, "seconds") + "秒",
                            "total_jindu_str", s(v, "jindu"), "vtime_str", date("HH:mm", at), "index_ymd", date("yyyy-MM-dd", day),
                            "create_time", date("yyyy-MM-dd HH:mm", at), "update_time", date("yyyy-MM-dd HH:mm", at)));
                }
                days.add(map("time_str", date("yyyy-MM-dd", day), "count", String.valueOf(list.size()), "list", list));
            }
            return ok(map("all_num", String.valueOf(viewers(o, -1)), "today_num", String.valueOf(viewers(o, 0)),
                    "kaivip_status", me.isVip() ? "1" : "0",
                    "titleData", map("title", s(o, "title"), "desc", s(o, "desc"), "thumb", url(s(o, "share_pic")),
                            "share_url", url(s(o, "url")), "url", url(s(o, "url"))),
                    "daylist", map("items", days, "limit", days.size(), "page", 1, "pageSize", days.size(), "totalPage", 1, "totalSize", days.size())));
        });
        apis.put("user/auth_vip_add", (p, me) -> {
            me.vipUntil = Math.max(me.vipUntil, System.currentTimeMillis() + DAY);
            return ok(map("vip_expire_time", me.vipUntil / 1000));
        });
        apis.put("index/jingxuan", (p, me) -> {
            List<Object> items = new ArrayList<>();
            for (Post x : newest()) if (x.status.equals("1")) items.add(post(x));
            return ok(map("list", page(items, p)));
        });
        apis.put("user/auth_mypyq", (p, me) -> {
            List<Object> items = new ArrayList<>();
            for (Post x : newest()) if (x.uid.equals(me.uid)) items.add(post(x));
            return ok(map("list", page(items, p)));
        });
        apis.put("marketing/auth_addddt", (p, me) -> {
            String content = p.getOrDefault("content", "").trim();
            if (content.isEmpty()) throw fail("请输入内容");
            if (publishRule.equals("vip") && !me.isVip()) throw new Reply(100, "发布动态需要开通会员", null);
            Post x = new Post();
            x.aid = next(); x.uid = me.uid; x.content = content; x.fromc = p.getOrDefault("fromc", ""); x.status = "1";
            x.time = System.currentTimeMillis();
            for (int i = 0; p.containsKey("pic[" + i + "]"); i++) x.images.add(p.get("pic[" + i + "]"));
            posts.add(x);
            Map<String, Object> bean = post(x);
            Map<String, Object> answer = map("aid", x.aid, "content", x.content, "createTime", bean.get("createTime"),
                    "desc", x.content, "header", bean.get("header"), "images", bean.get("images"), "name", bean.get("name"),
                    "selected_index", "3", "share_pic", bean.get("share_pic"), "shareurl", bean.get("shareurl"), "title", x.content);
            return publishRule.equals("share") ? new Reply(250, "分享到朋友圈后即可展示", answer) : ok("发布成功", answer);
        });
        apis.put("marketing/auth_airw_del", (p, me) -> {
            for (Post x : posts)
                if (x.aid.equals(p.get("wid")) && x.uid.equals(me.uid)) {
                    posts.remove(x);
                    return ok("删除成功", map());
                }
            throw fail("动态不存在");
        });
        apis.put("user/auth_report", (p, me) -> {
            Report r = new Report();
            r.uid = me.uid; r.mid = p.getOrDefault("mid", ""); r.content = p.getOrDefault("content", "");
            reports.add(r);
            return ok("举报成功，我们会尽快处理", map());
        });
        apis.put("card/auth_jstoken", (p, me) -> {
            String t = "up-" + UUID.randomUUID().toString().replace("-", "");
            upTokens.put(t, me.uid);
            return ok(map("domain", base + "files", "uptoken", t));
        });
        apis.put("article/auth_msg_list", (p, me) -> {
            List<Object> items = new ArrayList<>();
            List<Message> mine = new ArrayList<>();
            for (Message m : messages) if (m.uid.equals(me.uid) && !m.delivered) mine.add(m);
            // oldest first (ids rise with time): the app puts each one on top, so the newest ends up first
            mine.sort((a, b) -> Long.compare(a.time, b.time));
            Map<String, Object> list = page(mine, p);
            for (Object o : (List<?>) list.get("items")) {
                Message m = (Message) o;
                m.delivered = true;
                items.add(map("mid", m.mid, "aid", m.aid, "title", m.title, "desc", m.desc, "status", "0", "tuid", me.uid,
                        "vuid", "", "cisvip", me.isVip() ? "1" : "0", "create_time", date("yyyy-MM-dd HH:mm", m.time)));
            }
            list.put("items", items);
            return ok(map("msg_list", list));
        });
        apis.put("article/auth_total", (p, me) -> ok(map()));
        apis.put("push/auth_bind_device", (p, me) -> {
            deviceTokens.put(me.uid, p.getOrDefault("device_tokens", ""));
            return ok(map());
        });
        apis.put("user/auth_loginout", (p, me) -> {
            tokens.remove(p.get("token"));
            return ok("已退出登录", map());
        });
        apis.put("user/auth_zhuxiao", (p, me) -> {
            users.remove(me.uid);
            tokens.values().removeIf(me.uid::equals);
            upTokens.values().removeIf(me.uid::equals);
            posts.removeIf(x -> x.uid.equals(me.uid));
            queue.remove(me.uid);
            deviceTokens.remove(me.uid);
            return ok("账号已注销", map());
        });
        apis.put("user/auth_f_status", (p, me) -> {
            if (!s(seed.getAsJsonObject("unlock").getAsJsonObject("page_2"), "video_id").equals(p.get("video_id"))) throw fail("视频不存在");
            return ok(map());
        });
        apis.put("user/auth_page_data", (p, me) -> {
            JsonObject u = seed.getAsJsonObject("unlock").deepCopy();
            u.getAsJsonObject("page_2").addProperty("video_link", url(s(u.getAsJsonObject("page_2"), "video_link")));
            return ok(u);
        });
        apis.put("vipbuy/auth_buy_list", (p, me) -> {
            List<Object> plans = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("plans")) {
                JsonObject o = e.getAsJsonObject();
                plans.add(map("pid", s(o, "pid"), "title", s(o, "title"), "current_money", s(o, "current_money"),
                        "s_money", s(o, "s_money"), "ios_pay_id", s(o, "ios_pay_id"), "pay_type", seed.get("pay_type")));
            }
            return ok(map("pay_config", plans, "url", url(s(seed, "tutorial"))));
        });
        apis.put("vipbuy/auth_alipayapp_pay", (p, me) -> {
            Order o = order(p.get("pid"), "zfb", me);
            JsonObject plan = plan(o.pid);
            return ok(map("orderInfo", o.oid, "paydata", "out_trade_no=" + o.oid + "&subject=" + s(plan, "title")
                    + "&total_amount=" + s(plan, "current_money")));
        });
        apis.put("vipbuy/auth_wx_pay", (p, me) -> {
            Order o = order(p.get("pid"), "wx", me);
            return ok(map("oid", o.oid, "pay_url", base + "pay/" + o.oid));
        });
        apis.put("vipbuy/auth_chek_verify", (p, me) -> {
            Order o = orders.get(p.getOrDefault("oid", ""));
            return ok(map("type", o != null && o.uid.equals(me.uid) && o.paid ? "1" : "0"));
        });
        apis.put("friend/auth_list", (p, me) -> {
            List<Object> items = new ArrayList<>();
            for (String uid : queue) if (users.containsKey(uid)) items.add(friend(users.get(uid), me));
            int rank = queue.indexOf(me.uid) + 1;
            Map<String, Object> list = page(items, p);
            list.put("gzNum", String.valueOf(me.follows.size()));
            list.put("info", map("status", rank > 0 ? "1" : "0", "status_str", "", "rankNum", rank, "chaduiNum", me.tops));
            return ok(list);
        });
        apis.put("friend/auth_add", (p, me) -> {
            if (!queue.contains(me.uid)) queue.add(me.uid);
            return ok("上车成功", map("uid", me.uid, "dy_name", me.name, "dy_head_img", url(me.headimg), "isself", "yes",
                    "status", "1", "tid", String.valueOf(queue.indexOf(me.uid) + 1), "dy_photo_protocol", "",
                    "photo_thumb", "", "photo_title", "", "photo_url", ""));
        });
        apis.put("friend/auth_top", (p, me) -> {
            if (!queue.remove(me.uid)) throw fail("请先上车");
            queue.add(0, me.uid);
            me.tops++;
            return ok(map("uid", me.uid));
        });
        apis.put("friend/auth_goGuanzhu", (p, me) -> {
            User f = users.get(p.getOrDefault("fuid", ""));
            if (f == null || f == me) throw fail("用户不存在");
            me.follows.add(f.uid);
            return ok(map("url", url("pages/share")));
        });
        apis.put("friend/auth_guanzhu", (p, me) -> ok(map("is_follower", me.follows.contains(p.get("fuid")) ? "1" : "0",
                "top_count", String.valueOf(me.follows.size()))));
        apis.put("friend/auth_fansList", (p, me) -> {
            List<Object> items = new ArrayList<>();
            for (User u : users.values())
                if (u.follows.contains(me.uid)) items.add(map("uid", me.uid, "fuid", u.uid, "f_name", u.name, "f_headImg", url(u.headimg)));
            return ok(map("list", page(items, p)));
        });
    }

    List<Post> newest() {
        List<Post> sorted = new ArrayList<>(posts);
        sorted.sort((a, b) -> Long.compare(b.time, a.time));
        return sorted;
    }
}
