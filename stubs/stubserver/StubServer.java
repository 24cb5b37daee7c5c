/*
 * Answers the coach app's HTTP calls and its object uploads from in-memory tables of JSON objects,
 * filled from the seed resource by load() and refilled by reset(). One HttpServer on the loopback
 * address sends "/" and the agreement page fixed replies, paths marked by admin/fail their set
 * status, paths outside /api/ and /admin/ to oss(), and the rest to route(). A second socket
 * accepts object-store connections and relays each one to that same server after rewriting its
 * request line. route() reads the parameters from the shared requestParams field and at() leaves
 * its captures in the shared wildcards field, so both run together inside synchronized (this) in
 * handle().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (every ApiService path, the reachability check and the agreement
 * page) and for the Aliyun OSS bucket "leal" (objects PUT and read back by key). All state is kept
 * in memory and seeded from the class path resource /stubserver/seed.json. There is no SMS: codes
 * are printed to System.out and can be read with {@link #lastCode(String)}.
 * Admin hooks for what the app cannot do itself: /admin/site?id= shows a stored training site;
 * /admin/extraInfo?coachType=&id= shows what the app last reported of its location, device token and IP.
 * A student's booking of a private coach: /admin/order?pcoachId=&studentId=&day=&hours=8,9 (day: offset from today).
 * A failing server: after /admin/fail?path=api/v1/x&status=503 the requests under that path get that status
 * (no status: the connection closes unanswered), until the same call again, or /admin/fail without a path.
 * n more reviews of a coach, older than the seed's: /admin/comments?coachId=&n=&school=1 (school: a school coach's).
 */
public class StubServer {
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private static final String[] PICS = {"idCardPic1", "idCardPic2", "drivingLicensePic", "vehicleLicensePic", "carPic", "personalPhoto"};
    private static final Object UNAUTHORIZED = new Object();
    private static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>教练端用户协议</title></head>"
            + "<body><h3>教练端用户协议</h3><p>欢迎使用教练端。注册即表示您同意遵守平台的服务规则，如实提交认证资料，"
            + "按约定为学员提供培训服务。</p><p>平台依法保护您的个人信息。</p></body></html>";

    private final HttpServer http;
    private final java.net.ServerSocket ossFront;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Random random = new Random();
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();    // phone -> {code, sent at}
    private final Set<String> verified = new HashSet<>();           // phones that passed a code login
    private final Map<String, String> tokens = new HashMap<>();     // "style:id" -> current token
    private final Map<String, Long> cashAuth = new HashMap<>();     // phone -> withdrawal allowed until
    private final Map<String, JsonObject> extras = new HashMap<>(); // "coachType:id" -> location etc.
    private final Map<String, byte[]> objects = new HashMap<>();    // OSS key -> bytes
    private final Map<String, String> objectTypes = new HashMap<>();
    private Map<String, String> requestParams; // parameters of the request being answered
    private String[] wildcards; // path wildcards of the last matched route
    private final Map<String, Integer> failing = new ConcurrentHashMap<>(); // admin/fail: path -> status

    private StubServer(int port) throws IOException {
        load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        ossFront = new java.net.ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptOss);
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The object store's own address, for the app's OSS endpoint (http://127.0.0.1:ossPort). */
    public int ossPort() {
        return ossFront.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        try {
            ossFront.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** Drops all state and loads the seed again. */
    public synchronized void reset() throws IOException {
        db.clear();
        codes.clear();
        verified.clear();
        tokens.clear();
        cashAuth.clear();
        extras.clear();
        objects.clear();
        objectTypes.clear();
        failing.clear();
        load();
    }

    /** The last SMS code made for this phone, as printed on the console. */
    public static String lastCode(String phone) {
        return LAST_CODES.get(phone);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[StubServer] listening on http://127.0.0.1:" + s.port() + "/, object store http://127.0.0.1:" + s.ossPort());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            byte[] body = read(ex.getRequestBody());
            if (path.equals("/")) {
                send(ex, 200, "text/plain; charset=UTF-8", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/policy/jiaolianduanxieyi.html")) {
                send(ex, 200, "text/html; charset=UTF-8", AGREEMENT.getBytes(StandardCharsets.UTF_8));
            } else if (failStatus(path) != null) {
                if (failStatus(path) > 0) {
                    send(ex, failStatus(path), null, null);
                }
            } else if (!path.startsWith("/api/") && !path.startsWith("/admin/")) {
                oss(ex, method, path, body);
            } else {
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                }
                Object r;
                synchronized (this) {
                    requestParams = params;
                    r = route(path.substring(1));
                }
                if (r == UNAUTHORIZED) {
                    send(ex, 401, JSON, json(o("result", "RESULT_FAIL", "message", "账号已在其它设备上登录")));
                } else if (r == null) {
                    send(ex, 404, JSON, json(o("message", "没有这个接口: " + path)));
                } else {
                    send(ex, 200, JSON, json(r));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, JSON, json(o("message", "服务器异常: " + e)));
        } finally {
            ex.close();
        }
    }

    /** The status of a failing path's requests (0: the connection closes unanswered), or null. */
    private Integer failStatus(String path) {
        for (Map.Entry<String, Integer> f : failing.entrySet()) {
            if (path.startsWith("/" + f.getKey())) {
                return f.getValue();
            }
        }
        return null;
    }

    /** Object store: PUT /key or PUT /leal/key (or host leal.*) keeps the bytes, GET returns them. */
    private void oss(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host"), key = path.substring(1);
        if ((host == null || !host.startsWith("leal.")) && key.startsWith("leal/")) {
            key = key.substring(5);
        }
        byte[] data;
        String type;
        synchronized (this) {
            // No Authorization header or signature is checked, so any key can be written or read;
            // real OSS rejects unsigned or wrongly signed requests unless the bucket's ACL allows
            // public access.
            if (method.equals("PUT")) {
                String t = ex.getRequestHeaders().getFirst("Content-Type");
                objects.put(key, body);
                objectTypes.put(key, t == null ? "application/octet-stream" : t);
                ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
                send(ex, 200, null, null);
                return;
            }
            data = objects.get(key);
            type = objectTypes.get(key);
        }
        // Only GET and HEAD read objects here, and any other method except PUT, DELETE included,
        // gets 405, whereas real OSS deletes an object on DELETE.
        if (!method.equals("GET") && !method.equals("HEAD")) {
            send(ex, 405, null, null);
        } else if (data == null) {
            // Real OSS error bodies also carry Message, RequestId and HostId elements, while this
            // one holds only Code and Key.
            send(ex, 404, "application/xml", ("<Error><Code>NoSuchKey</Code><Key>" + key + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
        } else {
            // The whole object is always sent with status 200 and any Range header is ignored,
            // while real OSS answers a Range request with 206 and only the requested bytes.
            send(ex, 200, type, data);
        }
    }

    /**
     * Front of the object store. With an IP endpoint the OSS SDK asks for "//<key>" (Host: the
     * endpoint), which HttpServer reads as an authority or cannot route at all; each request here goes
     * on to oss() with "/<key>", one request per connection.
     */
    private void acceptOss() {
        while (!ossFront.isClosed()) {
            try {
                java.net.Socket c = ossFront.accept();
                pool.execute(() -> relayOss(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relayOss(java.net.Socket c) {
        try (java.net.Socket client = c; java.net.Socket back = new java.net.Socket(InetAddress.getLoopbackAddress(), port())) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            String h = closing(head.toString().replaceFirst(" /+", " /"));
            java.util.regex.Matcher n = java.util.regex.Pattern.compile("(?im)^content-length:\\s*(\\d+)").matcher(h);
            back.getOutputStream().write(h.getBytes(StandardCharsets.ISO_8859_1));
            back.getOutputStream().write(in.readNBytes(n.find() ? Integer.parseInt(n.group(1)) : 0));
            String r = new String(read(back.getInputStream()), StandardCharsets.ISO_8859_1);
            int end = r.indexOf("\r\n\r\n") + 4;
            client.getOutputStream().write((closing(r.substring(0, end)) + r.substring(end)).getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The head with "Connection: close" in place of any Connection header. */
    private static String closing(String head) {
        return head.replaceAll("(?im)^connection:.*\r\n", "").replaceFirst("\r\n\r\n$", "\r\nConnection: close\r\n\r\n");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        if (ex.getRequestMethod().equals("HEAD")) {
            body = null;
        }
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            ex.getResponseBody().write(body);
        }
    }

    private static byte[] json(Object o) {
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                sb.append(String.format("%02X", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- routes

    private Object route(String path) {
        // login and session
        if (at(path, "api/v1/login/sendVerificationCode")) {
            String phone = q("phoneNumber");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return fail("手机号码格式不正确");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, new String[]{code, "" + now()});
            LAST_CODES.put(phone, code);
            System.out.println("[StubServer] 验证码 " + phone + ": " + code);
            return o("result", "RESULT_SUCCESS", "message", "发送成功");
        }
        if (at(path, "api/v1/login/coachLogin") || at(path, "api/v1/login/JLlogin")) {
            String phone = q("phoneNumber");
            if (path.endsWith("coachLogin") && qi("type") == 1) {
                if (!verified.contains(phone)) {
                    return fail("请先使用验证码登录");
                }
            } else if (checkCode(phone, q("verificationCode"))) {
                verified.add(phone);
            } else {
                return fail("验证码错误");
            }
            JsonObject pc = find("pcoaches", "phone", phone);
            return o("result", "RESULT_SUCCESS", "message", "登录成功",
                    "coach", find("scoaches", "phone", phone) != null ? "1" : "0",
                    "pcoach", pc != null && i(pc, "certState") == 1 ? "1" : "0");
        }
        if (at(path, "api/v1/login/JLloginV2")) {
            String phone = q("phoneNumber"), style = q("type");
            if (!verified.contains(phone)) {
                return fail("请先使用验证码登录");
            }
            JsonObject c;
            if ("scoach".equals(style)) {
                c = find("scoaches", "phone", phone);
                if (c == null) {
                    return fail("您还不是驾校教练");
                }
            } else if ("pcoach".equals(style)) {
                c = find("pcoaches", "phone", phone);
                if (c == null) {
                    c = newPcoach(phone);
                }
            } else {
                return fail("登录类型错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(style + ":" + i(c, "id"), token);
            return o("result", "RESULT_SUCCESS", "message", "登录成功", "id", i(c, "id"), "token", token);
        }
        if (at(path, "api/v1/login/logout")) {
            tokens.values().remove(q("token"));
            return o("result", "RESULT_SUCCESS", "message", "已退出");
        }
        if (at(path, "api/v1/login/provingCode")) {
            if (!checkCode(q("phoneNumber"), q("verificationCode"))) {
                return rr("5001", "验证码错误");
            }
            cashAuth.put(q("phoneNumber"), now() + 300000);
            return rr("2000", "验证成功");
        }
        if (at(path, "api/v1/pCoach/getState/*")) {
            int id = num(wildcards[0]);
            String tk = q("token");
            JsonObject pc;
            if (tk != null && tk.equals(tokens.get("pcoach:" + id))) {
                pc = pcoach(id);
            } else {
                return UNAUTHORIZED;
            }
            JsonObject info = pcInfo(pc);
            return o("state", pc == null ? 0 : i(pc, "certState"), "pCoachInfo", info, "PCoachInfo", info,
                    "carType", carTypeOf(pc == null ? 0 : i(pc, "carTypeId")));
        }

        // private coach profile
        if (at(path, "api/v1/pCoach/getPCoachInfo/*")) {
            JsonObject pc = pcoach(num(wildcards[0]));
            if (pc == null) {
                return o("state", 0);
            }
            int id = i(pc, "id"), sum = 0, today = 0;
            for (JsonObject r : all("porders", "pcoachId", id)) {
                sum += i(r, "orderStatus") == 5 ? 1 : 0;
                today += s(r, "date").equals(date(0)) ? 1 : 0;
            }
            List<JsonObject> sites = new ArrayList<>();
            for (JsonElement e : pc.getAsJsonArray("siteIds")) {
                JsonObject site = find("sites", "id", e.getAsInt());
                if (site != null) {
                    sites.add(site);
                }
            }
            return o("id", id, "avatar", s(pc, "avatar"), "name", s(pc, "name"), "rate", d(pc, "rate"), "orderSum", sum,
                    "state", i(pc, "certState"), "todayOrderNum", today, "sites", sites, "phoneNumber", s(pc, "phone"),
                    "seniority", i(pc, "seniority"), "bio", s(pc, "bio"), "wallet", find("wallets", "coachId", id));
        }
        if (at(path, "api/v1/pCoach/savePCoachInfo/*")) {
            JsonObject pc = pcoach(num(wildcards[0]));
            if (pc == null) {
                return rr("5001", "教练不存在");
            }
            int state = i(pc, "certState"), seniority = qi("seniority");
            if (state != 0 && state != 3) {
                return rr("5003", "当前认证状态不能提交资料");
            }
            if (qi("cityId") < 100000) {
                return rr("5000", "请选择所在城市");
            }
            if (blank(q("name"))) {
                return rr("5000", "请填写姓名");
            }
            if (seniority < 1 || seniority > 40) {
                return rr("5000", "教龄应在1到40年之间");
            }
            for (String k : PICS) {
                if (blank(q(k))) {
                    return rr("5000", "请上传全部照片");
                }
            }
            for (String k : PICS) {
                pc.addProperty(k, q(k));
            }
            pc.addProperty("name", q("name").trim());
            pc.addProperty("idCard", str(q("idCard")));
            pc.addProperty("carNum", str(q("carNum")));
            pc.addProperty("cityId", qi("cityId"));
            pc.addProperty("seniority", seniority);
            pc.addProperty("carTypeId", qi("carTypeId"));
            pc.addProperty("certState", 2);
            pc.addProperty("rejectReason", "");
            return rr("2000", "提交成功");
        }
        if (at(path, "api/v1/pCoach/*/extraInfo")) {
            JsonObject x = new JsonObject();
            for (String k : new String[]{"longitude", "latitude", "deviceToken", "ip", "phoneType"}) {
                x.addProperty(k, q(k));
            }
            extras.put(q("coachType") + ":" + num(wildcards[0]), x);
            return o("resultCode", "2000", "resultMsg", "成功");
        }
        if (at(path, "api/v1/pCoach/headImg") || at(path, "api/v1/appuser/*/headImg")) {
            boolean app = path.startsWith("api/v1/appuser");
            JsonObject pc = pcoach(app ? num(wildcards[0]) : qi("pcoachId"));
            String name = q("headImgName");
            if (pc == null || blank(name)) {
                return app ? rr("5000", "修改失败") : o("result", "5000", "message", "上传失败");
            }
            pc.addProperty("avatar", name);
            return app ? o("res_code", "2000", "res_message", "修改成功", "imgname", name) : o("result", "2000", "message", "上传成功");
        }
        if (at(path, "api/v1/pCoach/updateBio/*")) {
            JsonObject pc = pcoach(num(wildcards[0]));
            String bio = str(q("bio")).trim();
            if (pc == null || bio.isEmpty() || bio.length() > 100) {
                return rr("5000", "简介应为1到100个字");
            }
            pc.addProperty("bio", bio);
            return rr("2000", "提交成功");
        }
        if (at(path, "api/v1/pCoach/getWorkModel/*") || at(path, "api/v1/pCoach/getWorkState/*")) {
            String k = path.contains("WorkModel") ? "workModel" : "workState";
            return o(k, i(pcoach(num(wildcards[0])), k));
        }
        if (at(path, "api/v1/pCoach/updateWorkModel/*") || at(path, "api/v1/pCoach/updateWorkState/*")) {
            boolean model = path.contains("WorkModel");
            int v = qi(model ? "model" : "workState");
            JsonObject pc = pcoach(num(wildcards[0]));
            if (pc == null || v < 1 || v > (model ? 3 : 2)) {
                return rr("5000", model ? "工作模式错误" : "工作状态错误");
            }
            pc.addProperty(model ? "workModel" : "workState", v);
            return rr("2000", "更改成功");
        }
        if (at(path, "api/v1/pCoach/detail/*")) {
            return o("id", num(wildcards[0]), "times", sevenDays());
        }
        if (at(path, "api/v1/pCoach/appointment/*")) {
            Set<Integer> busy = new HashSet<>();
            for (JsonObject r : all("porders", "pcoachId", num(wildcards[0]))) {
                if (s(r, "date").equals(q("date")) && Arrays.asList(1, 3, 4, 5).contains(i(r, "orderStatus"))) {
                    for (String h : s(r, "trainingTime").split(",")) {
                        busy.add(num(h));
                    }
                }
            }
            List<String> free = new ArrayList<>();
            for (int h = 6; h <= 21; h++) {
                if (!busy.contains(h)) {
                    free.add("" + h);
                }
            }
            if (free.isEmpty()) {
                free.add("0"); // an empty list would show every hour as free
            }
            return o("resultCode", 2000, "resultMsg", "成功", "data", free);
        }
        if (at(path, "api/v1/evaluate/*") || at(path, "api/v1/comment/listCoachComment/*")) {
            boolean school = path.contains("listCoachComment");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : newest(all(school ? "scomments" : "comments", "coachId", num(wildcards[0])))) {
                JsonObject st = student(c);
                rows.add(o("id", i(c, "id"), "nickname", s(st, "nickname"), "headimg", s(st, "headimg"),
                        "content", s(c, "content"), "score", d(c, "score"), "time", l(c, "time")));
            }
            return page(rows, qi("page"), school ? 10 : 20);
        }

        // private coach orders
        if (at(path, "api/v1/pcoachOrder/pcoachListOrder/*")) {
            int mark = qi("mark");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : all("porders", "pcoachId", num(wildcards[0]))) {
                int st = i(r, "orderStatus");
                if (!r.has("deleted") && (mark == 0 || (mark == 1) == (st == 1 || st == 3 || st == 4))) {
                    rows.add(r);
                }
            }
            rows.sort(Comparator.comparing((JsonObject r) -> s(r, "date")).thenComparing(r -> i(r, "id")).reversed());
            return o("resultCode", 2000, "resultMsg", "成功", "data", orderRows(page(rows, qi("page"), 10)));
        }
        if (at(path, "api/v1/pcoachOrder/ifHaveOrdering/*")) {
            List<JsonObject> running = new ArrayList<>();
            for (JsonObject r : all("porders", "pcoachId", num(wildcards[0]))) {
                if (i(r, "orderStatus") == 3) {
                    running.add(o("id", i(r, "id"), "startTime", l(r, "startTime")));
                }
            }
            return o("resultCode", "2000", "resultMsg", "成功",
                    "data", o("mark", running.isEmpty() ? 0 : 1, "time", now(), "orderInfo", running));
        }
        if (at(path, "api/v1/pcoachOrder/countUnfinishedOrder")) {
            if (pcoach(qi("pCoachId")) == null) {
                return o("resultCode", "5001", "resultMsg", "教练不存在");
            }
            int n = 0;
            for (JsonObject r : all("porders", "pcoachId", qi("pCoachId"))) {
                n += Arrays.asList(1, 3, 4).contains(i(r, "orderStatus")) ? 1 : 0;
            }
            return o("resultCode", "2000", "resultMsg", "成功", "data", n);
        }
        if (at(path, "api/v1/pcoachOrder/startTraining") || at(path, "api/v1/pcoachOrder/endTraining")) {
            boolean start = path.endsWith("startTraining");
            JsonObject r = find("porders", "id", ql("orderId"));
            if (r == null) {
                return o("resultCode", "5001", "resultMsg", "订单不存在");
            }
            if (i(r, "pcoachId") != qi("pCoachId")) {
                return o("resultCode", "5002", "resultMsg", "这不是您的订单");
            }
            if (i(r, "orderStatus") != (start ? 1 : 3) || (start && !s(r, "date").equals(date(0)))) {
                return o("resultCode", "5003", "resultMsg", start ? "该订单当前不能开始培训" : "该订单不在培训中");
            }
            r.addProperty("orderStatus", start ? 3 : 4);
            r.addProperty(start ? "startTime" : "endTime", now());
            return o("resultCode", "2000", "resultMsg", start ? "培训开始" : "培训结束");
        }
        if (at(path, "api/v1/pcoachOrder/orderInfo/pcoach/*")) {
            JsonObject r = find("porders", "id", num(wildcards[0]));
            if (r == null) {
                return new JsonObject();
            }
            JsonObject st = student(r), ct = find("carTypes", "id", i(r, "carTypeId"));
            return o("id", i(r, "id"), "orderstatus", i(r, "orderStatus"), "starttime", l(r, "startTime"),
                    "endtime", l(r, "endTime"), "nickName", s(st, "nickname"), "trainingtime", s(r, "trainingTime"),
                    "trainingdate", ms(s(r, "date"), 0), "studentAddress", s(st, "address"),
                    "siteName", s(find("sites", "id", i(r, "siteId")), "name"), "type", s(ct, "type"),
                    "cartype", s(ct, "carType"), "username", s(st, "phone"), "money", d(r, "money"));
        }
        if (at(path, "api/v1/pcoachOrder/delOrder/*")) {
            JsonObject r = find("porders", "id", num(wildcards[0]));
            if (r == null || r.has("deleted") || (i(r, "orderStatus") != 2 && i(r, "orderStatus") != 5)) {
                return o("resultCode", "5003", "resultMsg", "此订单不能删除");
            }
            r.addProperty("deleted", true);
            return o("resultCode", "2000", "resultMsg", "删除成功");
        }
        if (at(path, "api/v1/pcoachOrder/cancelOrder")) {
            JsonObject r = find("porders", "id", qi("id"));
            if (r == null || i(r, "orderStatus") != 1) {
                return o("res_code", "5003", "msg", "此订单不能取消");
            }
            r.addProperty("orderStatus", 2);
            r.addProperty("cancelType", qi("cancelType"));
            r.addProperty("cancelTime", now());
            return o("res_code", "2000", "msg", "取消成功");
        }
        if (at(path, "api/v1/pcoachOrder/disputeOrder")) {
            JsonObject r = find("porders", "id", ql("orderId")), pc = pcoach(qi("coachId"));
            if (pc == null || i(pc, "certState") != 1) {
                return rr("5001", "您还不是认证教练");
            }
            if (r == null || i(r, "orderStatus") != 1 || i(r, "pcoachId") != 0) {
                return rr("5003", "订单已被抢走");
            }
            r.addProperty("pcoachId", i(pc, "id"));
            return rr("2000", "抢单成功");
        }
        if (at(path, "api/v1/pcoachOrder/getDistributeOrders/*")) {
            JsonObject pc = pcoach(num(wildcards[0]));
            int id = i(pc, "id");
            boolean rob = i(pc, "workState") == 1 && i(pc, "workModel") != 2;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : t("porders")) {
                int owner = i(r, "pcoachId");
                if (pc != null && i(r, "orderStatus") == 1 && (owner == id || (owner == 0 && rob && i(r, "orderType") == 1))) {
                    rows.add(r);
                }
            }
            rows.sort(Comparator.comparing((JsonObject r) -> s(r, "date")).thenComparing(r -> num(s(r, "trainingTime").split(",")[0])));
            return orderRows(page(rows, qi("page"), 10));
        }

        // wallet
        if (at(path, "api/v1/wallet/withdraw/*")) {
            int id = num(wildcards[0]);
            JsonObject pc = pcoach(id), w = find("wallets", "coachId", id);
            if (pc == null || w == null) {
                return rr("5001", "教练不存在");
            }
            Long until = cashAuth.remove(s(pc, "phone"));
            if (until == null || until < now()) {
                return rr("5000", "请先完成短信验证");
            }
            double m = qd("money");
            if (m <= 0 || m > d(w, "remainingSum") - d(w, "freezeSum") + 1e-9) {
                return rr("5000", "可提现余额不足");
            }
            w.addProperty("freezeSum", round(d(w, "freezeSum") + m));
            record(id, 1, m, 0, 0, d(w, "remainingSum"));
            return rr("2000", "提现申请已提交");
        }
        if (at(path, "api/v1/wallet/getBusinessDetails/*")) {
            return page(newest(all("business", "coachId", num(wildcards[0]))), qi("page"), 10);
        }
        if (at(path, "api/v1/servers/getPlatformInfo")) {
            return o("resultCode", "2000", "resultMsg", "成功", "data", t("platform"));
        }
        if (at(path, "api/v1/bannerImages/getBanner/*") || at(path, "api/v1/bannerImages/*")) {
            return o("res_code", "2000", "res_message", "成功", "data", all("banners", "position", num(wildcards[0])));
        }

        // car types and training sites
        if (at(path, "api/v1/carType/saveCarType")) {
            String city = city4(q("cityId")), type = str(q("type")).trim(), name = str(q("carType")).trim();
            if (city.length() < 4 || name.isEmpty() || !(type.equals("C1") || type.equals("C2"))) {
                return o("res_code", "5000", "res_message", "车型信息不完整");
            }
            JsonObject c = null;
            for (JsonObject x : all("carTypes", "cityId", city)) {
                if (s(x, "type").equals(type) && s(x, "carType").equals(name)) {
                    c = x;
                }
            }
            if (c == null) {
                c = insert("carTypes", o("cityId", city, "districtId", qi("districtId"), "type", type, "carType", name));
            }
            return o("res_code", "2000", "res_message", "提交成功", "carTypeId", i(c, "id"));
        }
        if (at(path, "api/v1/carType/*")) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : all("carTypes", "cityId", city4(wildcards[0]))) {
                rows.add(o("id", i(c, "id"), "type", s(c, "type"), "carType", s(c, "carType")));
            }
            return rows;
        }
        if (at(path, "api/v1/trainingSite/saveSite")) {
            if (blank(q("name")) || blank(q("address"))) {
                return o("res_code", "5000", "res_message", "请填写训练场名称和地址");
            }
            JsonObject site = o("name", q("name").trim(), "provinceId", qi("provinceId"), "cityId", qi("cityId"),
                    "districtId", qi("districtId"), "address", q("address").trim());
            for (int k = 1; k <= 4; k++) {
                if (blank(q("pic" + k))) {
                    return o("res_code", "5000", "res_message", "请上传4张训练场照片");
                }
                site.addProperty("pic" + k, q("pic" + k));
            }
            return o("res_code", "2000", "res_message", "保存成功", "trainingSiteId", i(insert("sites", site), "id"));
        }

        // school coach
        if (at(path, "api/v1/coach/getCoachByIdForCoachApp")) {
            JsonObject c = find("scoaches", "id", qi("coachId"));
            if (c == null) {
                return o("result", "5001", "message", "教练不存在");
            }
            return o("result", "2000", "data", o("id", i(c, "id"), "name", s(c, "name"), "headimg", s(c, "headimg"),
                    "score", d(c, "score"), "phone", s(c, "phone"), "schoolName", s(c, "schoolName"),
                    "seniority", i(c, "seniority"), "bio", s(c, "bio")));
        }
        if (at(path, "api/v1/appointment/nextSevenDaysTime")) {
            return o("result", "2000", "data", sevenDays());
        }
        if (at(path, "api/v1/appointment/getSchoolCoachAppointmentNew")) {
            int id = qi("coachId");
            String day = q("appointmentDate");
            Set<Integer> booked = new TreeSet<>();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : blocks(id, day)) {
                int tb = i(b, "timeBlock"), n = 0, begun = 0;
                for (JsonObject a : appts(id, day, tb)) {
                    n++;
                    begun += i(a, "state") == 1 ? 1 : 0;
                    booked.add(tb);
                }
                list.add(o("timeBlock", tb, "subject", i(b, "subject"), "maxStudentCoach", i(b, "maxStudentCoach"),
                        "appointStuNum", n, "beginingStuNum", begun, "ifOverdue", ms(day, tb + 1) < now() ? 1 : 0,
                        "beginTime", ms(day, tb)));
            }
            List<String> hours = new ArrayList<>(), appointed = new ArrayList<>();
            JsonObject c = find("scoaches", "id", id);
            for (JsonElement e : c == null ? new JsonArray() : c.getAsJsonArray("workHours")) {
                hours.add(e.getAsString());
            }
            for (int h : booked) {
                appointed.add("" + h);
            }
            return o("appointlist", appointed, "list", list, "coachWorkTimeMulLaterTime", hours, "coachWorkTimeADay", hours);
        }
        if (at(path, "api/v1/appointment/theTimeBlockInfo")) {
            int id = qi("coachId"), tb = qi("timeBlock");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : appts(id, q("appointmentDate"), tb)) {
                rows.add(studentRow(a));
            }
            JsonObject b = null;
            for (JsonObject x : blocks(id, q("appointmentDate"))) {
                b = i(x, "timeBlock") == tb ? x : b;
            }
            return o("classNameType", s(b, "className"), "list", rows);
        }
        if (at(path, "api/v1/appointment/coachConsole")) {
            int id = qi("coachId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : blocks(id, date(0))) {
                int tb = i(b, "timeBlock");
                List<JsonObject> students = new ArrayList<>();
                for (JsonObject a : appts(id, date(0), tb)) {
                    students.add(studentRow(a));
                }
                if (!students.isEmpty()) {
                    rows.add(o("dateTime", String.format("%02d:00-%02d:00", tb % 24, (tb + 1) % 24), "className", s(b, "className"),
                            "timeBlock", tb, "appointmentTimeBlockInfo", students));
                }
            }
            // no res_data makes the app show its "no students today" row
            return o("res_code", "2000", "res_message", "成功", "res_data", rows.isEmpty() ? null : rows);
        }
        if (at(path, "api/v1/appointment/getPracticingForCoach")) {
            JsonObject a = find("appointments", "id", qi("appointmentId"));
            if (a == null || i(a, "coachId") != qi("coachId")) {
                return o("result", "5001", "message", "预约不存在");
            }
            JsonObject st = student(a);
            return o("result", "2000", "mark", i(a, "state") == 1 ? 1 : 0, "nowtime", now(),
                    "data", o("id", i(a, "id"), "state", i(a, "state"), "truebegintime", l(a, "truebegintime"),
                            "trueEndtime", l(a, "trueEndtime"), "userTrueName", s(st, "trueName"), "headimg", s(st, "headimg"),
                            "userName", s(st, "phone"), "timeBlock", i(a, "timeBlock"), "subject", i(a, "subject"),
                            "appointmentDate", s(a, "date"), "coach_id", i(a, "coachId")));
        }
        if (at(path, "api/v1/appointment/beginEndStudyForCoach")) {
            JsonObject a = find("appointments", "id", qi("orderId"));
            int mark = qi("mark");
            if (a == null) {
                return o("result", "5001", "message", "预约不存在");
            }
            if (i(a, "coachId") != qi("coachId")) {
                return o("result", "5002", "message", "这不是您的学员");
            }
            if (mark == 0 && i(a, "state") == 0 && s(a, "date").equals(date(0))) {
                a.addProperty("state", 1);
                a.addProperty("truebegintime", now());
            } else if (mark == 1 && i(a, "state") == 1) {
                a.addProperty("state", 2);
                a.addProperty("trueEndtime", now());
            } else {
                return o("result", "5003", "message", mark == 0 ? "该预约当前不能开始练车" : "该学员不在练车中");
            }
            return o("result", "2000", "message", "操作成功");
        }
        if (at(path, "api/v1/appointment/batchEndLearnCar")) {
            int n = 0;
            for (JsonObject a : appts(qi("coachId"), date(0), qi("timeBlock"))) {
                if (i(a, "state") == 1) {
                    a.addProperty("state", 2);
                    a.addProperty("trueEndtime", now());
                    n++;
                }
            }
            return o("res", n > 0 ? "2000" : "5003", "count", n);
        }
        if (at(path, "api/v1/appointment/coachDelOrder")) {
            JsonObject a = find("appointments", "id", qi("orderId"));
            if (a == null || i(a, "coachId") != qi("coachId") || a.has("deleted") || (i(a, "state") != 2 && i(a, "state") != 4)) {
                return o("result", "5003", "message", "此订单不能删除");
            }
            a.addProperty("deleted", true);
            return o("result", "2000", "message", "删除成功");
        }
        if (at(path, "api/v1/appointment/coach/*/*")) {
            int mark = qi("mark");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : all("appointments", "coachId", num(wildcards[0]))) {
                int st = i(a, "state");
                if (!a.has("deleted") && (mark == 0 || (mark == 1) == (st <= 1))) {
                    rows.add(a);
                }
            }
            rows.sort(Comparator.comparing((JsonObject a) -> s(a, "date")).thenComparing(a -> i(a, "timeBlock")).reversed());
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject a : page(rows, num(wildcards[1]), 10)) {
                JsonObject st = student(a);
                data.add(o("id", i(a, "id"), "state", i(a, "state"), "begintime", l(a, "truebegintime"),
                        "endtime", l(a, "trueEndtime"), "orderType", i(a, "orderType"), "orderMoney", d(a, "orderMoney"),
                        "userTrueName", s(st, "trueName"), "appointmentDate", ms(s(a, "date"), 0),
                        "timeBlock", i(a, "timeBlock"), "subject", i(a, "subject"), "headimg", s(st, "headimg"),
                        "userName", s(st, "phone")));
            }
            return o("result", "2000", "data", data);
        }
        if (at(path, "api/v1/appuser/addCertification")) {
            if (blank(q("appUserTrueName")) || blank(q("idCard"))) {
                return rr("5000", "请填写姓名和身份证号");
            }
            JsonObject c = new JsonObject();
            for (Map.Entry<String, String> e : requestParams.entrySet()) {
                if (!e.getKey().equals("requestType")) {
                    c.addProperty(e.getKey(), e.getValue());
                }
            }
            t("certifications").removeIf(r -> s(r, "appUserId").equals(str(q("appUserId"))));
            t("certifications").add(c);
            return rr("2000", "提交成功，等待审核");
        }

        // admin hooks (no app screen does these)
        if (at(path, "admin/extraInfo")) {
            JsonObject x = extras.get(q("coachType") + ":" + qi("id"));
            return x == null ? rr("5001", "没有上报信息") : x;
        }
        if (at(path, "admin/order")) {
            JsonObject pc = pcoach(qi("pcoachId"));
            String day = date(qi("day")), hours = str(q("hours"));
            if (pc == null || i(pc, "certState") != 1 || !hours.matches("\\d+(,\\d+)*")) {
                return rr("5001", "教练或时段不存在");
            }
            for (JsonObject r : all("porders", "pcoachId", i(pc, "id"))) {
                if (s(r, "date").equals(day) && Arrays.asList(1, 3, 4, 5).contains(i(r, "orderStatus"))) {
                    for (String h : s(r, "trainingTime").split(",")) {
                        if (("," + hours + ",").contains("," + num(h) + ",")) {
                            return rr("5003", "该时段已被预约");
                        }
                    }
                }
            }
            int n = hours.split(",").length;
            JsonArray sites = pc.getAsJsonArray("siteIds");
            JsonObject r = insert("porders", o("pcoachId", i(pc, "id"), "orderType", 3, "orderStatus", 1, "studentId", qi("studentId"),
                    "siteId", sites.size() > 0 ? sites.get(0).getAsInt() : 0, "carTypeId", i(pc, "carTypeId"), "date", day,
                    "trainingTime", hours, "money", 100.0 * n, "commission", 10.0 * n));
            return o("res_code", "2000", "res_message", "已预约", "orderId", i(r, "id"));
        }
        if (at(path, "admin/fail")) {
            if (blank(q("path"))) {
                failing.clear();
            } else if (failing.remove(q("path")) == null) {
                failing.put(q("path"), qi("status"));
            }
            return rr("2000", "ok");
        }
        if (at(path, "admin/site")) {
            return find("sites", "id", qi("id"));
        }
        if (at(path, "admin/comments")) {
            for (int k = 1; k <= qi("n"); k++) {
                insert(qi("school") == 1 ? "scomments" : "comments", o("coachId", qi("coachId"), "studentId", 1,
                        "content", "评价" + k, "score", 5, "time", ms(date(-30), 12) - k));
            }
            return rr("2000", "已添加");
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private boolean at(String path, String pattern) {
        String[] a = path.split("/", -1), b = pattern.split("/", -1);
        if (a.length != b.length) {
            return false;
        }
        List<String> caps = new ArrayList<>();
        for (int k = 0; k < a.length; k++) {
            if (b[k].equals("*")) {
                caps.add(a[k]);
            } else if (!b[k].equals(a[k])) {
                return false;
            }
        }
        wildcards = caps.toArray(new String[0]);
        return true;
    }

    private boolean checkCode(String phone, String code) {
        String[] c = codes.get(phone);
        if (c == null || code == null || !c[0].equals(code.trim()) || now() - Long.parseLong(c[1]) > 600000) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private JsonObject newPcoach(String phone) {
        JsonObject pc = o("phone", phone, "name", "", "idCard", "", "seniority", 0, "cityId", 0, "carTypeId", 0, "carNum", "",
                "avatar", "", "bio", "", "certState", 0, "rejectReason", "", "workState", 2, "workModel", 3, "rate", 0,
                "siteIds", new JsonArray());
        for (String k : PICS) {
            pc.addProperty(k, "");
        }
        insert("pcoaches", pc);
        insert("wallets", o("coachId", i(pc, "id"), "remainingSum", 0.0, "freezeSum", 0.0, "cardholder", "",
                "bankOfDeposit", "", "cardNumber", ""));
        return pc;
    }

    private JsonObject pcInfo(JsonObject pc) {
        if (pc == null) {
            return new JsonObject();
        }
        JsonObject r = o("id", i(pc, "id"), "name", s(pc, "name"), "idCard", s(pc, "idCard"), "seniority", i(pc, "seniority"),
                "cityId", i(pc, "cityId"), "carNum", s(pc, "carNum"), "carTypeId", i(pc, "carTypeId"),
                "rejectReason", s(pc, "rejectReason"), "phoneNumber", s(pc, "phone"));
        for (String k : PICS) {
            r.addProperty(k, s(pc, k));
        }
        return r;
    }

    private JsonObject carTypeOf(int id) {
        JsonObject c = find("carTypes", "id", id);
        return c == null ? o("id", id, "carType", "以上都没有", "type", "") : o("id", id, "carType", s(c, "carType"), "type", s(c, "type"));
    }

    /** Rows of pcoach orders with the keys of both MyOrder.DataBean and CoachDispatch. */
    private List<JsonObject> orderRows(List<JsonObject> orders) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : orders) {
            JsonObject st = student(r), ct = find("carTypes", "id", i(r, "carTypeId"));
            rows.add(o("id", i(r, "id"), "orderType", i(r, "orderType"), "orderStatus", i(r, "orderStatus"),
                    "pcoachId", i(r, "pcoachId"), "startTime", l(r, "startTime"), "endTime", l(r, "endTime"),
                    "money", d(r, "money"), "trainingTime", s(r, "trainingTime"), "trainingDa", s(r, "date"),
                    "trainingDate", ms(s(r, "date"), 0), "stuname", s(st, "nickname"), "nickname", s(st, "nickname"),
                    "stuphone", s(st, "phone"), "studentPhoneNumber", s(st, "phone"), "headimg", s(st, "headimg"),
                    "studentAddress", s(st, "address"), "orderAddress", s(st, "address"),
                    "siteName", s(find("sites", "id", i(r, "siteId")), "name"), "carType", i(r, "carTypeId"),
                    "type", s(ct, "type"), "carTypeName", s(ct, "carType"), "cancelType", i(r, "cancelType")));
        }
        return rows;
    }

    private JsonObject studentRow(JsonObject a) {
        JsonObject st = student(a);
        int state = i(a, "state");
        long sec = state == 1 ? (now() - l(a, "truebegintime")) / 1000 : state == 2 ? (l(a, "trueEndtime") - l(a, "truebegintime")) / 1000 : 0;
        return o("id", i(a, "id"), "state", state, "headimg", s(st, "headimg"), "appUserTrueName", s(st, "trueName"), "studyMinute", sec);
    }

    private List<JsonObject> blocks(int coachId, String day) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject b : all("sblocks", "coachId", coachId)) {
            if (s(b, "date").equals(day)) {
                r.add(b);
            }
        }
        r.sort(Comparator.comparing(b -> i(b, "timeBlock")));
        return r;
    }

    /** Appointments of a coach's block that the student has not cancelled. */
    private List<JsonObject> appts(int coachId, String day, int timeBlock) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject a : all("appointments", "coachId", coachId)) {
            if (s(a, "date").equals(day) && i(a, "timeBlock") == timeBlock && i(a, "state") != 4) {
                r.add(a);
            }
        }
        return r;
    }

    private void record(int coachId, int state, double draw, double tuition, double commission, double remaining) {
        insert("business", o("coachId", coachId, "state", state, "drawMoney", draw, "tuition", tuition,
                "commission", commission, "remainingSum", remaining, "time", now()));
    }

    private static List<JsonObject> newest(List<JsonObject> l) {
        l.sort(Comparator.comparing((JsonObject r) -> l(r, "time")).thenComparing(r -> i(r, "id")).reversed());
        return l;
    }

    private static List<String> sevenDays() {
        List<String> r = new ArrayList<>();
        for (int k = 0; k < 7; k++) {
            LocalDate d = LocalDate.now(ZONE).plusDays(k);
            r.add(d + " " + WEEK[d.getDayOfWeek().getValue() - 1]);
        }
        return r;
    }

    private static <T> List<T> page(List<T> l, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        return from >= l.size() ? new ArrayList<T>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    private List<JsonObject> t(String name) {
        List<JsonObject> l = db.get(name);
        if (l == null) {
            db.put(name, l = new ArrayList<>());
        }
        return l;
    }

    private JsonObject find(String table, String key, Object v) {
        List<JsonObject> l = all(table, key, v);
        return l.isEmpty() ? null : l.get(0);
    }

    private List<JsonObject> all(String table, String key, Object v) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject x : t(table)) {
            if (x.has(key) && s(x, key).equals(String.valueOf(v))) {
                r.add(x);
            }
        }
        return r;
    }

    private JsonObject insert(String table, JsonObject r) {
        int m = 0;
        for (JsonObject x : t(table)) {
            m = Math.max(m, i(x, "id"));
        }
        r.addProperty("id", m + 1 == 2017 ? 2018 : m + 1); // 2017 is the app's "以上都没有" car type
        t(table).add(r);
        return r;
    }

    private JsonObject pcoach(int id) {
        return find("pcoaches", "id", id);
    }

    private JsonObject student(JsonObject r) {
        return find("students", "id", i(r, "studentId"));
    }

    private static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            r.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
        }
        return r;
    }

    private static JsonObject fail(String message) {
        return o("result", "RESULT_FAIL", "message", message);
    }

    private static JsonObject rr(String code, String message) {
        return o("res_code", code, "res_message", message);
    }

    private static JsonElement el(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e;
    }

    private static String s(JsonObject o, String k) {
        return el(o, k) == null ? "" : el(o, k).getAsString();
    }

    private static int i(JsonObject o, String k) {
        return el(o, k) == null ? 0 : el(o, k).getAsInt();
    }

    private static long l(JsonObject o, String k) {
        return el(o, k) == null ? 0 : el(o, k).getAsLong();
    }

    private static double d(JsonObject o, String k) {
        return el(o, k) == null ? 0 : el(o, k).getAsDouble();
    }

    private String q(String k) {
        return requestParams.get(k);
    }

    private int qi(String k) {
        return num(requestParams.get(k));
    }

    private long ql(String k) {
        try {
            return Long.parseLong(requestParams.get(k).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private double qd(String k) {
        try {
            return Double.parseDouble(requestParams.get(k).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String city4(String s) {
        s = str(s).trim();
        return s.length() > 4 ? s.substring(0, 4) : s;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String date(int plusDays) {
        return LocalDate.now(ZONE).plusDays(plusDays).toString();
    }

    private static long ms(String date, int hour) {
        return LocalDate.parse(date).atStartOfDay(ZONE).plusHours(hour).toInstant().toEpochMilli();
    }

    // ---------------------------------------------------------------- seed

    /** Reads the seed; "day" (offset from today) becomes "date", and the times follow from it. */
    private void load() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            JsonObject seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                for (JsonElement x : e.getValue().getAsJsonArray()) {
                    JsonObject r = x.getAsJsonObject();
                    if (r.has("day")) {
                        r.addProperty("date", date(r.remove("day").getAsInt()));
                    }
                    t(e.getKey()).add(r);
                }
            }
        }
        long now = now();
        for (JsonObject r : t("porders")) {
            String[] h = s(r, "trainingTime").split(",");
            int st = i(r, "orderStatus");
            if (st == 3) {
                r.addProperty("startTime", now - 1200000);
            } else if (st == 4 || st == 5) {
                r.addProperty("startTime", ms(s(r, "date"), num(h[0])));
                r.addProperty("endTime", ms(s(r, "date"), num(h[h.length - 1]) + 1));
            }
        }
        for (JsonObject a : t("appointments")) {
            int tb = i(a, "timeBlock");
            if (i(a, "state") == 1) {
                a.addProperty("truebegintime", now - 900000);
            } else if (i(a, "state") == 2) {
                a.addProperty("truebegintime", ms(s(a, "date"), tb) + 300000);
                a.addProperty("trueEndtime", ms(s(a, "date"), tb + 1) - 300000);
            }
        }
        for (String k : new String[]{"business", "comments", "scomments"}) {
            for (JsonObject r : t(k)) {
                r.addProperty("time", ms(s(r, "date"), 12));
                r.remove("date");
            }
        }
    }
}
