// Stand-in for the app's backend servers, for runs and tests on this machine. A real HTTP server on
// 127.0.0.1 that the JVM reaches as its HTTP proxy (http.proxyHost/http.proxyPort), so the app's
// absolute URLs (backend.example, public.vendor.example, 203.0.113.10, public.family-cloud.example)
// land here; it routes on host and path and answers from its own in-memory state.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class BackendServer {

    static final String BACKEND = "backend.example";
    static final String VENDOR = "public.vendor.example";
    static final String VOD = "203.0.113.10";
    static final String CLOUD = "public.family-cloud.example";

    // Contact flags as the app reads them (constant/MessageKeys.java).
    static final int FLAG_IS_CS_CLERK = 0x08;
    static final int FLAG_IS_GUARDIAN = 0x10;
    static final int FLAG_IS_ADDED = 0x40;

    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    static final long QR_LIFETIME_MS = 10 * 60 * 1000L;

    private static BackendServer running;

    private static class User {
        String id, phone, name, registered = "", pc = "", box = "";
        long created;
        int terminalType;
        final Map<String, Relation> book = new LinkedHashMap<>(); // by relative's phone
        int bookVersion = 1;
        final Set<String> boundPhones = new LinkedHashSet<>(); // relative ids of phones bound to this user
        final List<Map<String, String>> viewing = new ArrayList<>();
    }

    private static class Relation {
        String nickname, group;
        int flags;
    }

    private static class Order {
        String id, userId, videoId;
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Catalogue catalogue;
    private final Map<String, Function<Map<String, String>, Reply>> routes = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private final int port;

    // All state below is guarded by this.
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();   // phone -> last code sent
    private final Map<String, Long> smsTimes = new HashMap<>();     // phone -> when
    private final Set<String> usedCodes = new HashSet<>(); // "phone:code" already consumed
    private final Map<String, String> tokens = new HashMap<>();     // token -> phone
    private final Map<String, String> signalingKeys = new HashMap<>();
    private final Map<String, String> channelKeys = new HashMap<>();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final Map<String, Integer> playCounts = new HashMap<>();
    private final Set<String> paid = new HashSet<>();      // "relativeId:videoId"
    private final Map<String, Order> orders = new HashMap<>();
    private int nextId;
    private int codeLength = 4; // the app's code field takes 4 digits, and its SMS reader looks for 4
    private User clerk;
    private int newestCode;
    private String newestName, newestUrl;

    private BackendServer() throws IOException {
        catalogue = Catalogue.load();
        nextId = 100000 + random.nextInt(800000);
        clerk = newUser("10" + digits(9), "在线客服", 6);
        routeAll();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        // The dispatcher thread takes the daemon flag of the thread that starts it, so a run that
        // never calls stop() can still exit.
        Thread starter = new Thread(server::start, "stub-backend-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        port = server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- public API

    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub backend: cannot start", e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port));
        return running;
    }

    public static synchronized BackendServer get() {
        return running;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            if (running == this) running = null;
            if (String.valueOf(port).equals(System.getProperty("http.proxyPort"))) {
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
            }
        }
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return port;
    }

    public synchronized String smsCodeFor(String phoneNumber) {
        return smsCodes.get(phoneNumber);
    }

    public synchronized String signalingKeyOf(String account) {
        return signalingKeys.get(account);
    }

    public synchronized String channelKeyOf(String channelName) {
        return channelKeys.get(channelName);
    }

    public synchronized String userIdOf(String phoneNumber) {
        User u = usersByPhone.get(phoneNumber);
        return u == null ? null : u.id;
    }

    public synchronized String registerUser(String phoneNumber, String name) {
        if (!isPhone(phoneNumber)) throw new IllegalArgumentException("not a phone number: " + phoneNumber);
        User u = usersByPhone.get(phoneNumber);
        if (u == null) return newUser(phoneNumber, blank(name) ? phoneNumber : name, 0).id;
        if (!blank(name)) u.name = name;
        return u.id;
    }

    public synchronized String issueToken(String phoneNumber) {
        registerUser(phoneNumber, null);
        String token = hex(16);
        tokens.put(token, phoneNumber);
        return token;
    }

    public synchronized void addRelation(String ownerPhone, String relativePhone, String groupName, int flags) {
        registerUser(ownerPhone, null);
        registerUser(relativePhone, null);
        User owner = usersByPhone.get(ownerPhone);
        if (owner.phone.equals(relativePhone)) throw new IllegalArgumentException("a user cannot be their own relative");
        Relation r = owner.book.computeIfAbsent(relativePhone, k -> new Relation());
        r.group = groupName == null ? "" : groupName;
        r.flags = flags;
        owner.bookVersion++;
    }

    public synchronized List<Map<String, String>> requestsTo(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : requests.getOrDefault(path, List.of())) out.add(new LinkedHashMap<>(m));
        return out;
    }

    /** The viewing records (userPlayRecord.do forms) received for a user, in order. */
    public synchronized List<Map<String, String>> viewingRecordsOf(String phoneNumber) {
        User u = usersByPhone.get(phoneNumber);
        List<Map<String, String>> out = new ArrayList<>();
        if (u != null) for (Map<String, String> m : u.viewing) out.add(new LinkedHashMap<>(m));
        return out;
    }

    public synchronized void setNewestVersion(int versionCode, String versionName, String downloadUrl) {
        newestCode = versionCode;
        newestName = versionName;
        newestUrl = downloadUrl;
    }

    /** Length of the verification codes issued from now on (4 by default, as the app's code field and SMS reader take). */
    public synchronized void setSmsCodeLength(int digits) {
        if (digits < 1) throw new IllegalArgumentException("code length " + digits);
        codeLength = digits;
    }

    public synchronized void setPaid(String relativeId, String videoId) {
        paid.add(relativeId + ":" + videoId);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            }
            String path = uri.getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            }
            Function<Map<String, String>, Reply> route = routes.get(host.toLowerCase() + path);
            synchronized (this) {
                requests.computeIfAbsent(path, k -> new ArrayList<>()).add(new LinkedHashMap<>(params));
                reply = route == null ? notFound(host + path) : route.apply(params);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, envelope(false, "服务器内部错误: " + e, null));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> envelope(boolean success, String msg, Object obj) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("msg", msg);
        if (obj != null) m.put("obj", obj);
        return m;
    }

    private Reply ok(String msg, Object obj) {
        return json(200, envelope(true, msg, obj == null ? new LinkedHashMap<>() : obj));
    }

    private Reply fail(String msg) {
        return json(200, envelope(false, msg, null));
    }

    private Reply notFound(String what) {
        return json(404, envelope(false, "接口不存在: " + what, null));
    }

    private void on(String host, String path, Function<Map<String, String>, Reply> route) {
        routes.put(host + path, route);
    }

    private void routeAll() {
        on(VENDOR, "/user/sendMessageCode.do", this::sendMessageCode);
        on(BACKEND, "/user/register.do", this::register);
        on(BACKEND, "/user/userLogin.do", this::userLogin);
        on(BACKEND, "/user/checkUpdate.do", this::checkUpdate);
        on(BACKEND, "/getkey/getSignalingKey.do", this::getSignalingKey);
        on(VOD, "/vodsys/getkey!getChannelKey.sy", this::getChannelKey);
        on(BACKEND, "/relationShip/getRelationShipList.do", this::getRelationShipList);
        on(BACKEND, "/relationShip/addRelationShip.do", this::addRelationShip);
        on(BACKEND, "/relationShip/deleteRelationShip.do", this::deleteRelationShip);
        on(BACKEND, "/relationShip/editRelationShip.do", this::editRelationShip);
        on(BACKEND, "/banding/getBindingList.do", this::getBindingList);
        on(BACKEND, "/banding/banding.do", this::banding);
        on(BACKEND, "/banding/unbanding.do", this::unbanding);
        on(BACKEND, "/agora/callRecord.do", p -> ok("上传成功", null));
        on(BACKEND, "/agora/callLog.do", p -> ok("上传成功", null));
        on(BACKEND, "/video/getVideoType.do", this::getVideoType);
        on(BACKEND, "/video/getVideoList.do", this::getVideoList);
        on(BACKEND, "/video/getVideoInfo.do", this::getVideoInfo);
        on(BACKEND, "/video/addVideoCount.do", this::addVideoCount);
        on(BACKEND, "/video/userPlayRecord.do", this::userPlayRecord);
        on(BACKEND, "/payment/videoPayment.do", this::videoPayment);
        on(BACKEND, "/payment/page.do", this::payPage);
        on(CLOUD, "/user/userHeadPhone.do", this::userHeadPhone);
    }

    // ---------------------------------------------------------------- users and codes

    private User newUser(String phone, String name, int terminalType) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.phone = phone;
        u.name = name;
        u.created = System.currentTimeMillis();
        u.terminalType = terminalType;
        if (clerk != null) {
            Relation r = new Relation();
            r.group = "";
            r.flags = FLAG_IS_CS_CLERK;
            u.book.put(clerk.phone, r);
        }
        usersById.put(u.id, u);
        usersByPhone.put(phone, u);
        return u;
    }

    private User sender(Map<String, String> p) {
        return usersById.get(p.getOrDefault("relative_id_for_send", ""));
    }

    private Reply sendMessageCode(Map<String, String> p) {
        String phone = p.getOrDefault("phone_number", "").trim();
        if (!isPhone(phone)) return fail("手机号码格式错误");
        String code = digits(codeLength);
        smsCodes.put(phone, code);
        smsTimes.put(phone, System.currentTimeMillis());
        System.out.println("SMS to " + phone + ": " + code);
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("phone_number", phone);
        return ok("1".equals(p.get("verify_code_type")) ? "语音验证码已发出，请注意接听来电" : "验证码已发送至" + phone, obj);
    }

    private Reply register(Map<String, String> p) {
        String phone = p.getOrDefault("phone_number", "").trim();
        String code = p.getOrDefault("verify_code", "").trim();
        if (!isPhone(phone)) return fail("手机号码格式错误");
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code) || usedCodes.contains(phone + ":" + code)) return fail("验证码错误");
        if (System.currentTimeMillis() - smsTimes.get(phone) > CODE_LIFETIME_MS) return fail("验证码已过期");
        usedCodes.add(phone + ":" + code);
        User u = usersByPhone.get(phone);
        if (u == null) u = newUser(phone, phone, 1);
        u.registered = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return ok("激活成功", userJson(u));
    }

    private Reply userLogin(Map<String, String> p) {
        String given = p.getOrDefault("phone_number", "").trim();
        String phone = tokens.getOrDefault(given, given);
        User u = usersByPhone.get(phone);
        if (u == null) return fail("用户不存在，请先激活");
        return ok("登录成功", userJson(u));
    }

    private Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("relative_id", u.id);
        m.put("relative_qid", u.phone);
        m.put("relative_name", u.name);
        m.put("relative_nickname", u.name);
        m.put("relative_pc", u.pc);
        m.put("relative_box", u.box);
        m.put("avatar_last_modified_time", u.created);
        m.put("guardian_qid", "");
        m.put("guardian_service_flag", "0");
        m.put("user_last_register_date", u.registered);
        m.put("videoQuality", 39);
        return m;
    }

    private Reply checkUpdate(Map<String, String> p) {
        int current;
        try {
            current = Integer.parseInt(p.getOrDefault("version_code", "0").trim());
        } catch (NumberFormatException e) {
            current = 0;
        }
        if (newestCode <= current) return fail("当前已是最新版本");
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("version_code", String.valueOf(newestCode));
        obj.put("version_name", newestName);
        obj.put("download_url", newestUrl);
        obj.put("update_desc", "QFamily " + newestName + " 已发布，建议更新");
        return ok("发现新版本 " + newestName, obj);
    }

    // ---------------------------------------------------------------- keys

    private Reply getSignalingKey(Map<String, String> p) {
        String account = p.getOrDefault("uid", "").trim();
        int at = account.indexOf('@');
        User u = at < 0 ? null : usersById.get(account.substring(0, at));
        if (u == null) return fail("用户不存在");
        try {
            u.terminalType = Integer.parseInt(account.substring(at + 1));
        } catch (NumberFormatException ignored) {
            // keeps the type it had
        }
        String key = hex(16);
        signalingKeys.put(account, key);
        Map<String, Object> m = envelope(true, "获取成功", null);
        m.put("signalingKey", key);
        return json(200, m);
    }

    private Reply getChannelKey(Map<String, String> p) {
        String channel = p.getOrDefault("channelName", "").trim();
        if (channel.isEmpty()) return fail("缺少channelName");
        String key = channelKeys.computeIfAbsent(channel, k -> hex(16));
        Map<String, Object> m = envelope(true, "获取成功", null);
        m.put("channelName", channel);
        m.put("channelKey", key);
        return json(200, m);
    }

    // ---------------------------------------------------------------- relative book

    private List<Object> bookJson(User owner) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Relation> e : owner.book.entrySet()) {
            User u = usersByPhone.get(e.getKey());
            Relation r = e.getValue();
            String name = blank(r.nickname) ? u.name : r.nickname;
            boolean isClerk = (r.flags & FLAG_IS_CS_CLERK) != 0;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("relative_id", Integer.parseInt(u.id));
            m.put("relative_name", name);
            m.put("relationship_name", "");
            m.put("relative_qid", u.phone);
            m.put("is_cs_clerk", isClerk);
            m.put("first_letter", isClerk ? "*" : firstLetter(name));
            m.put("initials", initials(name));
            m.put("letters", letters(name, u.phone));
            m.put("is_guardian", (r.flags & FLAG_IS_GUARDIAN) != 0);
            m.put("flags", r.flags);
            m.put("avatar_last_modified_time", u.created);
            m.put("relative_type", u.terminalType);
            m.put("group_name", r.group);
            m.put("change_type", 1);
            m.put("description", isClerk ? "客服热线" : "");
            m.put("company", "");
            list.add(m);
        }
        return list;
    }

    private Map<String, Object> bookObj(User owner) {
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("relative_book", bookJson(owner));
        obj.put("relative_book_version", String.valueOf(owner.bookVersion));
        return obj;
    }

    private Reply getRelationShipList(Map<String, String> p) {
        User u = sender(p);
        if (u == null) return fail("用户不存在");
        return ok("获取成功", bookObj(u));
    }

    private Reply addRelationShip(Map<String, String> p) {
        User u = sender(p);
        if (u == null) return fail("用户不存在");
        String phone = p.getOrDefault("phone_number", "").trim();
        if (!isPhone(phone)) return fail("手机号码格式错误");
        if (phone.equals(u.phone)) return fail("不能添加自己为亲友");
        if (u.book.containsKey(phone)) return fail("该号码已在亲友录中");
        registerUser(phone, null);
        Relation r = new Relation();
        r.group = groupParam(p);
        r.flags = FLAG_IS_ADDED;
        u.book.put(phone, r);
        u.bookVersion++;
        return ok("添加成功", bookObj(u));
    }

    private Reply deleteRelationShip(Map<String, String> p) {
        User u = sender(p);
        if (u == null) return fail("用户不存在");
        String phone = p.getOrDefault("phone_number", "").trim();
        Relation r = u.book.get(phone);
        if (r == null) return fail("该号码不在亲友录中");
        if ((r.flags & FLAG_IS_CS_CLERK) != 0) return fail("客服不能删除");
        u.book.remove(phone);
        u.bookVersion++;
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("phone_number", phone);
        return ok("删除成功", obj);
    }

    private Reply editRelationShip(Map<String, String> p) {
        User u = sender(p);
        if (u == null) return fail("用户不存在");
        Relation r = u.book.get(p.getOrDefault("phone_number", "").trim());
        if (r == null) return fail("该号码不在亲友录中");
        if (p.containsKey("relative_nickname") && !blank(p.get("relative_nickname"))) r.nickname = p.get("relative_nickname").trim();
        if (p.containsKey("group_name_update")) r.group = groupParam(p);
        u.bookVersion++;
        return ok("修改成功", bookObj(u));
    }

    private static String groupParam(Map<String, String> p) {
        String g = p.getOrDefault("group_name_update", "").trim();
        return "null".equals(g) ? "" : g;
    }

    // ---------------------------------------------------------------- binding (phone <-> TV)

    private Reply getBindingList(Map<String, String> p) {
        User tv = sender(p);
        if (tv == null) return fail("用户不存在");
        List<Object> list = new ArrayList<>();
        for (String id : tv.boundPhones) {
            User phone = usersById.get(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("relative_name", phone.name);
            m.put("phone_number", phone.phone);
            list.add(m);
        }
        return ok("获取成功", list);
    }

    private Reply banding(Map<String, String> p) {
        User phone = sender(p);
        if (phone == null) return fail("用户不存在");
        User tv = usersByPhone.get(p.getOrDefault("phone_number", "").trim());
        if (tv == null) return fail("电视用户不存在");
        if (tv == phone) return fail("不能绑定自己");
        long ts;
        try {
            ts = Long.parseLong(p.getOrDefault("timestamp", "").trim());
        } catch (NumberFormatException e) {
            return fail("二维码无效");
        }
        if (Math.abs(System.currentTimeMillis() - ts) > QR_LIFETIME_MS) return fail("二维码已过期，请刷新后重新扫描");
        tv.boundPhones.add(phone.id);
        if ("1".equals(p.get("binding_box_type"))) phone.box = tv.id; else phone.pc = tv.id;
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("relative_id", tv.id);
        return ok("绑定成功", obj);
    }

    private Reply unbanding(Map<String, String> p) {
        User tv = sender(p);
        if (tv == null) return fail("用户不存在");
        String number = p.getOrDefault("phone_number", "").trim();
        User phone = usersByPhone.get(number);
        if (phone == null || !tv.boundPhones.remove(phone.id)) return fail("该设备未绑定");
        if (tv.id.equals(phone.box)) phone.box = "";
        if (tv.id.equals(phone.pc)) phone.pc = "";
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("phone_number", number);
        return ok("解绑成功", obj);
    }

    // ---------------------------------------------------------------- videos and payment

    private Reply getVideoType(Map<String, String> p) {
        if (sender(p) == null) return fail("用户不存在");
        String typeid = blank(p.get("typeid")) || "null".equals(p.get("typeid")) ? null : p.get("typeid").trim();
        if (typeid != null && catalogue.type(typeid) == null) return fail("分类不存在");
        List<Object> list = new ArrayList<>();
        for (Catalogue.Type t : catalogue.typesUnder(typeid)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("typeid", t.typeid);
            m.put("typename", t.typename);
            m.put("picurl", t.picurl);
            list.add(m);
        }
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("type_hashmap", list);
        return ok("获取成功", obj);
    }

    private Reply getVideoList(Map<String, String> p) {
        if (sender(p) == null) return fail("用户不存在");
        String typeid = p.getOrDefault("typeid", "").trim();
        if (catalogue.type(typeid) == null) return fail("分类不存在");
        List<Object> list = new ArrayList<>();
        for (Catalogue.Video v : catalogue.videosOf(typeid)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("videoid", v.videoid);
            m.put("picurl", v.picurl);
            m.put("videoname", v.videoname);
            list.add(m);
        }
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("video_hashmap", list);
        return ok("获取成功", obj);
    }

    private Reply getVideoInfo(Map<String, String> p) {
        User u = sender(p);
        if (u == null) return fail("用户不存在");
        Catalogue.Video v = catalogue.video(p.getOrDefault("videoid", "").trim());
        if (v == null) return fail("节目不存在");
        List<Object> children = new ArrayList<>();
        for (Catalogue.Child c : v.children) {
            String childId = v.videoid + "-" + c.seq;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("childvideoname", c.childvideoname);
            m.put("mediaid", v.videoid);
            m.put("contentid", c.contentid);
            m.put("videoid", childId);
            m.put("videourl", "http://" + BACKEND + "/media/" + childId + ".mp4");
            m.put("seq", c.seq);
            children.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("playnum", (long) playCounts.getOrDefault(v.videoid, 0));
        m.put("videoname", v.videoname);
        m.put("picurl", v.picurl);
        m.put("docname", v.docname);
        m.put("videochild_hashmap", children);
        m.put("uptime", v.uptime);
        m.put("totaltime", v.totaltime);
        m.put("ctime", v.ctime);
        m.put("hospital", v.hospital);
        m.put("rateId", v.rateId);
        m.put("price", v.price);
        m.put("productid", v.productid);
        m.put("techoffice", v.techoffice);
        m.put("isCharge", v.isCharge);
        m.put("payState", paid.contains(u.id + ":" + v.videoid) ? 1 : 0);
        m.put("workname", v.workname);
        m.put("mobile", v.mobile);
        m.put("isMonth", v.isMonth);
        m.put("abstractinfo", v.abstractinfo);
        m.put("isShow", true);
        return ok("获取成功", m);
    }

    private Reply addVideoCount(Map<String, String> p) {
        if (sender(p) == null) return fail("用户不存在");
        Catalogue.Video v = catalogue.video(p.getOrDefault("videoid", "").trim());
        if (v == null) return fail("节目不存在");
        int count = playCounts.merge(v.videoid, 1, Integer::sum);
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("count_sum", String.valueOf(count));
        return ok("更新成功", obj);
    }

    private Reply userPlayRecord(Map<String, String> p) {
        User u = usersByPhone.get(p.getOrDefault("phone_number", "").trim());
        if (u == null) return fail("用户不存在");
        u.viewing.add(new LinkedHashMap<>(p));
        return ok("上传成功", null);
    }

    private Reply videoPayment(Map<String, String> p) {
        User u = sender(p);
        if (u == null) return fail("用户不存在");
        Catalogue.Video v = catalogue.video(p.getOrDefault("videoid", "").trim());
        if (v == null) return fail("节目不存在");
        if (v.isCharge == 0) return fail("该节目免费，无需购买");
        if (v.isMonth == 1) return fail("该节目已包月");
        if (paid.contains(u.id + ":" + v.videoid)) return fail("该节目已购买");
        Order o = new Order();
        o.id = hex(8);
        o.userId = u.id;
        o.videoId = v.videoid;
        orders.put(o.id, o);
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("payurl", "http://" + BACKEND + "/payment/page.do?order=" + o.id);
        return ok("订单已创建", obj);
    }

    /** The billing service is not available here, so the page can only report whether the purchase is already paid. */
    private Reply payPage(Map<String, String> p) {
        Order o = orders.get(p.getOrDefault("order", ""));
        boolean done = o != null && paid.contains(o.userId + ":" + o.videoId);
        String text = o == null ? "订单不存在" : done ? "该节目已支付" : "暂时无法完成支付（支付服务不可用）";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<p>" + text + "</p>"
                + "<script>if (window.QFamily) { QFamily.payResult(\"" + (done ? "1" : "0") + "\"); }</script>"
                + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- avatars

    private Reply userHeadPhone(Map<String, String> p) {
        User u = usersById.get(p.getOrDefault("sendId", "").trim());
        if (u == null) return notFound("avatar " + p.get("sendId"));
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        int rgb = Color.HSBtoRGB((Integer.parseInt(u.id) * 0.618034f) % 1f, 0.5f, 0.85f);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- helpers

    static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Latin names sort under their first letter; others (no pinyin table here) under "#". */
    private static String firstLetter(String name) {
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private static String initials(String name) {
        StringBuilder sb = new StringBuilder();
        for (String w : name.trim().split("\\s+")) {
            if (!w.isEmpty() && w.charAt(0) < 128 && Character.isLetterOrDigit(w.charAt(0))) sb.append(Character.toUpperCase(w.charAt(0)));
        }
        return sb.toString();
    }

    private static String letters(String name, String phone) {
        String s = name.toUpperCase().replaceAll("[^A-Z0-9]", "");
        return s.isEmpty() ? phone : s;
    }
}
