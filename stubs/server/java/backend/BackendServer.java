// Stand-in for the app's backend, which can't be had: a small working server on 127.0.0.1 with the
// HTTP interface the app calls. API under /mobile/, static files under /.
// State lives in memory, loaded at start from stubs/server/seed.json. Hotels: HotelApi.
// No payment service exists here: a new online order is stored unpaid with the payload that would
// be handed to Alipay or WeChat; paid(orderid) is what the payment notification would do.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.wellevel.ytk.util.AESUtils;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final String[] PARAM_AES = {"register_open", "android_versionCode", "android_versionName", "updateapp_url",
            "updateapp_high_url", "website_download", "register_night_open", "night_switchinter", "message_open", "sweep_face",
            "scan_code", "mandatory_notification", "mandatory_notification_content", "serveTel"};
    private static final String[] PARAM_URLS = {"updateapp_url", "updateapp_high_url", "website_download",
            "activity_one", "activity_two", "activity_three"};
    private static final String[] PARK_AES = {"parkGPS", "parkTel", "state", "sortNumber", "ratio", "rule", "outCarMode"};
    // kept by the server only, not sent with a park
    private static final String[] PARK_PRIVATE = {"ownerTel", "spaces"};
    private static final String[] USER_FIELDS = {"useruniqueid", "tel", "username", "password", "money", "carNumber", "state",
            "isMember", "address", "alibabauserid", "email", "freeLine", "imgurl", "lastLoginDate", "loginNum", "mobile_imei",
            "nickname", "openid", "register_time", "securityAnswer", "securityQuestion", "sex", "unionid", "unittype", "userType"};
    private static final String[] ORDER_FIELDS = {"orderid", "useruniqueid", "parkNumber", "parkName", "parkTel", "parkGPS",
            "airportLocation", "serveTel", "area", "carNumber", "preParkTime", "preTakeTime", "ParkTimeStamp", "TakeTimeStamp",
            "createTime", "payedTime", "realParkTime", "realTakeTime", "realParkTimeStamp", "realTakeTimeFull", "orderState",
            "carState", "payMode", "paytype", "orderInfo", "price", "totalPrice", "realTotalPrice", "banlancePrice", "wx_price",
            "couponUniqueid", "couponPrice", "refundPrice", "refund_state", "isAutoRefund", "totalDay", "realTotalDay",
            "tail_price", "tail_price_payedTime", "tail_price_involve_time", "chaoting_shichang", "offline_chaoting_shichang",
            "isDaibo", "remark", "isCommented", "commentState", "comment_state", "orderMessage", "peopleNum", "increasePrice",
            "deleted"};
    private static final Set<String> IMAGE_EXT = Set.of("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final long DAY = 24L * 3600 * 1000;
    private static final String NOTPAY = "NOTPAY";

    private final HttpServer server;
    private final HotelApi hotels;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();
    private final JSONObject parameter, activity, oaid, hotelCoupon, parkDefaults;
    private final List<JSONObject> destinations, parks, users, coupons, comments, orders, feedback;
    private final Map<String, byte[]> uploads = new HashMap<>();     // ROOT-relative path -> uploaded image
    private final Map<String, byte[]> placeholders = new HashMap<>();
    private final Map<String, String> captchas = new LinkedHashMap<>(); // token -> code

    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** One API request: the path after the route name, and the params of query, form, multipart or JSON body. */
    static class Req {
        String host;
        List<String> rest = new ArrayList<>();
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        JSONObject json = new JSONObject();

        String p(String k) {
            String v = p.get(k);
            return v == null || "null".equals(v) ? "" : v.trim();
        }

        String seg(int i) {
            return i < rest.size() ? rest.get(i) : "";
        }
    }

    /** An answer other than 200. */
    static class Res {
        final int code;
        final String text;

        Res(int code, String text) {
            this.code = code;
            this.text = text;
        }
    }

    private BackendServer(int port) throws IOException {
        JSONObject seed = JSON.parseObject(readSeed(), Feature.OrderedField);
        parameter = seed.getJSONObject("parameter");
        activity = seed.getJSONObject("activity");
        oaid = seed.getJSONObject("oaid");
        hotelCoupon = seed.getJSONObject("hotelCoupon");
        parkDefaults = seed.getJSONObject("parkDefaults");
        destinations = list(seed, "destinations");
        parks = list(seed, "parks");
        users = list(seed, "users");
        coupons = list(seed, "coupons");
        comments = list(seed, "comments");
        orders = new ArrayList<>();
        feedback = list(seed, "feedback");
        for (JSONObject p : parks) {
            for (String k : parkDefaults.keySet()) p.putIfAbsent(k, parkDefaults.get(k));
            JSONObject d = destination(p.getString("destinationName"));
            p.put("destinationGPS", d.getString("destinationGPS"));
            p.put("cityName", d.getString("cityName"));
            p.put("type", d.getString("type"));
            p.putIfAbsent("image", "images/" + p.get("id") + "/1.jpg|images/" + p.get("id") + "/2.jpg");
        }
        for (JSONObject u : users) for (String k : USER_FIELDS) u.putIfAbsent(k, "");
        for (JSONObject o : list(seed, "orders")) orders.add(seedOrder(o));
        routes();
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(pool);
        server.createContext("/mobile/", this::api);
        server.createContext("/", this::files);
        server.createContext("/mobile/hotel/", hotels = new HotelApi(this));
        server.createContext("/v3/", hotels::places);
    }

    /** Starts the server on 127.0.0.1 (port 0: a free port). */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(Integer.getInteger("ytk.port", 8080));
        System.out.println("backend on http://127.0.0.1:" + s.port() + "/mobile");
        Thread.currentThread().join();
    }

    /** seed.json from the working directory (/work/main), else from the project of the compiled classes. */
    private static String readSeed() {
        return new String(stubFile("seed.json"), StandardCharsets.UTF_8);
    }

    /** A file of stubs/server, found as readSeed describes. */
    private static byte[] stubFile(String name) {
        Path file = Paths.get("stubs/server", name);
        try {
            if (!Files.isRegularFile(file)) file = Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                    .resolve("../../stubs/server/" + name).normalize();
            return Files.readAllBytes(file);
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/" + name + " not found: start the server in the project folder", e);
        }
    }

    private static List<JSONObject> list(JSONObject seed, String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = seed.getJSONArray(key);
        if (a != null) for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    // ------------------------------------------------------------------ helpers for HotelApi

    /** The hotel endpoints (a test plays hotel payment notifications through it). */
    public HotelApi hotels() {
        return hotels;
    }

    /** The live parameter row (plain values; served encrypted), for an operator's change. */
    public JSONObject parameter() {
        return parameter;
    }

    public synchronized JSONObject userByUid(String useruniqueid) {
        for (JSONObject u : users) if (u.getString("useruniqueid").equals(useruniqueid)) return u;
        return null;
    }

    /** All coupons of the user, used ones included (live records). */
    public synchronized List<JSONObject> couponsOf(String useruniqueid) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : coupons) if (c.getString("userUniqueId").equals(useruniqueid)) l.add(c);
        return l;
    }

    public static void send(HttpExchange ex, int code, String contentType, byte[] body) {
        try {
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) ex.getResponseBody().write(body);
        } catch (IOException e) {
            System.err.println("backend: " + e);
        } finally {
            ex.close();
        }
    }

    public static String body(HttpExchange ex) throws IOException {
        return new String(bytes(ex), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void api(HttpExchange ex) {
        try {
            String[] raw = ex.getRequestURI().getRawPath().substring("/mobile/".length()).split("/", -1);
            List<String> segs = new ArrayList<>();
            for (String s : raw) segs.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            String method = ex.getRequestMethod();
            Route route = null;
            int k = segs.size();
            boolean known = false;
            while (k > 0) {
                String name = String.join("/", segs.subList(0, k));
                route = routes.get(method + " " + name);
                known |= routes.containsKey("GET " + name) || routes.containsKey("POST " + name);
                if (route != null) break;
                k--;
            }
            if (route == null) {
                send(ex, known ? 405 : 404, "text/plain;charset=utf-8", (known ? "method not allowed" : "not found").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = request(ex, segs.subList(k, segs.size()));
            Object out;
            synchronized (this) {
                out = route.handle(r);
            }
            if (out instanceof Res) {
                send(ex, ((Res) out).code, "text/plain;charset=utf-8", ((Res) out).text.getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof String) {
                send(ex, 200, "text/plain;charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Req request(HttpExchange ex, List<String> rest) throws IOException {
        Req r = new Req();
        r.rest.addAll(rest);
        r.host = ex.getRequestHeaders().getFirst("Host");
        if (r.host == null) r.host = "127.0.0.1:" + port();
        form(ex.getRequestURI().getRawQuery(), r.p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        byte[] body = bytes(ex);
        if (body.length == 0) return r;
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) multipart(body, m.group(1), r);
        } else if (type.contains("json")) {
            r.json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            if (r.json == null) r.json = new JSONObject();
            for (String k : r.json.keySet()) if (r.json.get(k) != null) r.p.put(k, r.json.getString(k));
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    /** Decodes a query string or urlencoded body into the map (HotelApi's map look-ups use it too). */
    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) r.files.put(name.group(1), content);
                else r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Static files under ROOT: uploaded feedback images, else a generated placeholder for any image path, placeholder.mp4 for any video path, placeholder.apk for the update file. */
    private void files(HttpExchange ex) {
        try {
            bytes(ex);
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String ext = path.contains(".") ? path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
            byte[] b;
            synchronized (this) {
                b = uploads.get(path);
                if (b == null && IMAGE_EXT.contains(ext)) b = placeholders.computeIfAbsent(path, p -> placeholder(p, ext));
                if (b == null && ext.equals("mp4")) b = placeholders.computeIfAbsent(path, p -> stubFile("placeholder.mp4"));
                if (b == null && ext.equals("apk")) b = placeholders.computeIfAbsent(path, p -> stubFile("placeholder.apk"));
            }
            if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, ext.equals("mp4") ? "video/mp4" : ext.equals("apk") ? "application/vnd.android.package-archive" : ext.startsWith("jp") ? "image/jpeg" : "image/png", b);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private static byte[] placeholder(String path, String ext) {
        BufferedImage img = new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.35f, 0.85f);
        g.setColor(c);
        g.fillRect(0, 0, 480, 270);
        g.setColor(c.brighter());
        g.fillRect(0, 180, 480, 90);
        g.setColor(c.darker());
        g.fillOval(190, 60, 100, 100);
        g.dispose();
        return png(img, ext.startsWith("jp") ? "jpg" : "png");
    }

    private static byte[] png(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ routes

    private void on(String method, String name, Route route) {
        routes.put(method + " " + name, route);
    }

    private void routes() {
        on("GET", "checkSSKState", r -> "success");
        on("GET", "getParameterNew", this::getParameter);
        on("GET", "getactivity", r -> {
            JSONObject o = new JSONObject();
            for (String k : activity.keySet()) o.put(k, url(r, activity.getString(k)));
            return o;
        });
        on("GET", "oaid/cert", this::oaidCert);
        // user, login, registration
        on("POST", "user/login", this::login);
        on("POST", "user/loginByCode", this::loginByCode);
        on("POST", "user/info/upload", this::infoUpload);
        on("GET", "user/checktel", this::checkTel);
        on("GET", "user/update/password", this::updatePassword);
        on("POST", "getCaptcha", this::captcha);
        on("POST", "user/add", this::register);
        on("POST", "user/cancel", this::cancelUser);
        on("GET", "getUserByUseruniqueid", r -> userAnswer(user(r.seg(0))));
        on("POST", "updateLastLoginDate", r -> {
            JSONObject u = user(r.seg(0));
            if (u == null) return "fail";
            u.put("lastLoginDate", now());
            return "success";
        });
        on("POST", "addParkNumberNew", r -> plate(r, true));
        on("POST", "deleteParkNumberNew", r -> plate(r, false));
        // destinations and parks
        on("GET", "getFenLei", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject d : destinations) if (d.getString("type").equalsIgnoreCase(r.seg(0))) {
                // a destination row is not an index row (the app unboxes Destination.isIndex)
                JSONObject o = new JSONObject(new LinkedHashMap<>(d));
                o.put("index", false);
                l.add(o);
            }
            return l;
        });
        on("GET", "getParkListNew2", this::parkList);
        on("GET", "getMerchantParkByParkNumberNew2", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : parks) if (p.getString("parkNumber").equals(r.seg(0))) l.add(parkOut(p, true));
            return Map.of("parks", l);
        });
        on("GET", "getCommentByParkId", this::parkComments);
        // booking and orders
        on("POST", "getRelevantParam", this::quote);
        on("POST", "checkYitingcheOrder", r -> busyCar(r.p("carNumber"), r.p("parkNumber")) ? "fail" : "success");
        on("POST", "checkIRun", this::checkIRun);
        on("POST", "user/order_born/upload", this::orderUpload);
        on("POST", "user/repay", this::repay);
        on("GET", "getNoDeletedOrderList", this::orderList);
        on("POST", "deleteOrder", this::cancelOrder);
        on("POST", "orderRefund", this::orderRefund);
        on("POST", "weiYueCheckDate", this::weiYueCheck);
        on("POST", "weiYueDeleteOrder", r -> weiYueCancel(r, false));
        on("POST", "weiYueDeleteOrderNew", r -> weiYueCancel(r, true));
        on("POST", "updateParkOrderState", this::hideOrder);
        on("POST", "getPopupHotelCoupon", r -> {
            JSONObject u = user(r.seg(0).isEmpty() ? r.p("useruniqueid") : r.seg(0));
            if (u == null || !"1".equals(u.getString("popupHotelCoupon"))) return "false";
            u.put("popupHotelCoupon", "0");
            return "true";
        });
        // comments and remarks
        on("POST", "addComment", this::addComment);
        on("GET", "getCommentByParkNumberAndUserid", this::myComment);
        on("POST", "resubmitComment", this::resubmitComment);
        on("POST", "editOrderRemark", r -> {
            JSONObject o = order(r.seg(0));
            String remark = String.join("/", r.rest.subList(Math.min(1, r.rest.size()), r.rest.size())).trim();
            if (o == null || remark.isEmpty() || remark.length() > 10) return "fail";
            o.put("remark", remark);
            return "success";
        });
        // coupons
        on("POST", "getCouponByUserUniqueid", r -> {
            List<JSONObject> l = new ArrayList<>();
            String today = LocalDate.now().toString();
            for (JSONObject c : couponsOf(r.seg(0)))
                if (!c.getBooleanValue("used") && c.getString("expiredTime").compareTo(today) >= 0) l.add(c);
            return Map.of("coupons", l);
        });
        // feedback
        on("POST", "user/feedbackrecordV2", r -> {
            JSONObject f = addFeedback(r.p("useruniqueid"), r.p("tel"), r.p("feedback_content"));
            return f == null ? Map.of("state", "fail") : Map.of("state", "success", "feedbackId", f.getString("feedbackId"));
        });
        on("POST", "user/feedbackrecord", this::feedbackImageOrText);
        on("GET", "loadRecordV2", r -> Map.of("state", "success", "records", feedbackOf(r.p("useruniqueid"))));
        on("GET", "loadRecord", r -> {
            StringBuilder sb = new StringBuilder();
            for (JSONObject f : feedbackOf(r.seg(0))) sb.append(JSON.toJSONString(f));
            return sb.length() == 0 ? "无" : sb.toString();
        });
        // merchant parks
        on("GET", "getParkByUserTel", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : parks) if (!r.seg(0).isEmpty() && r.seg(0).equals(p.getString("ownerTel"))) l.add(parkOut(p, false));
            return Map.of("parks", l);
        });
        on("POST", "updateParkState", r -> {
            for (JSONObject p : parks)
                if (p.getString("id").equals(r.seg(1)) && !r.seg(0).isEmpty() && r.seg(0).equals(p.getString("ownerTel"))) {
                    p.put("state", "0".equals(r.seg(2)) ? "1" : "0");
                    return "success";
                }
            return "fail";
        });
    }

    // ------------------------------------------------------------------ settings

    private Object getParameter(Req r) {
        JSONObject o = new JSONObject(new LinkedHashMap<>(parameter));
        for (String k : PARAM_URLS) o.put(k, url(r, o.getString(k)));
        for (String k : PARAM_AES) o.put(k, AESUtils.encrypt(o.getString(k)));
        return Map.of("parameter", o);
    }

    /** A ROOT-relative path made absolute for this server; absolute URLs pass. */
    private static String url(Req r, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path == null ? "" : path;
        return "http://" + r.host + "/" + path;
    }

    private Object oaidCert(Req r) {
        String expire = oaid.getString("expireTime");
        if (expire.compareTo(now()) <= 0) return Map.of("success", false, "msg", "证书已过期");
        return Map.of("success", true, "certContent", oaid.getString("certContent"), "expireTime", expire, "serverTime", now());
    }

    // ------------------------------------------------------------------ users

    private JSONObject user(String uid) {
        return uid == null || uid.isEmpty() ? null : userByUid(uid);
    }

    private JSONObject userByTel(String tel) {
        for (JSONObject u : users) if (u.getString("tel").equals(tel)) return u;
        return null;
    }

    /** The User as the app reads it. */
    private static JSONObject userOut(JSONObject u) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("id", u.getIntValue("id"));
        for (String k : USER_FIELDS) o.put(k, u.getString(k));
        return o;
    }

    private static Object userAnswer(JSONObject u) {
        return u == null ? new JSONObject() : Map.of("user", userOut(u));
    }

    private static Object loginAnswer(JSONObject u, String password) {
        if (u == null || (password != null && !password.equals(u.getString("password")))) return Map.of("state", "用户不存在或密码错误");
        if ("logout".equals(u.getString("state"))) return Map.of("state", "此用户已注销");
        if ("locked".equals(u.getString("state"))) return Map.of("state", "您已被锁定");
        u.put("lastLoginDate", now());
        u.put("loginNum", String.valueOf(u.getIntValue("loginNum") + 1));
        return Map.of("state", "success", "user", userOut(u));
    }

    /** /user/login/{tel}/{password}/1: the password may itself hold "/". */
    private Object login(Req r) {
        if (r.rest.size() < 3) return loginAnswer(null, null);
        return loginAnswer(userByTel(r.seg(0)), String.join("/", r.rest.subList(1, r.rest.size() - 1)));
    }

    /** /user/loginByCode/{tel}/{smsCode}: the SMS code was checked by the SMS service on the phone. */
    private Object loginByCode(Req r) {
        return loginAnswer(userByTel(r.seg(0)), null);
    }

    private Object infoUpload(Req r) {
        JSONObject u = user(r.p("useruniqueid"));
        if (u == null) return "fail";
        u.put("location", r.p("locationStr"));
        u.put("imei", r.p("imei"));
        u.put("mobile_imei", r.p("imei"));
        u.put("androidid", r.p("androidid"));
        u.put("unittype", r.p("unittype"));
        return "success";
    }

    private Object checkTel(Req r) {
        JSONObject u = userByTel(r.seg(0));
        if (u == null) return "first";
        if ("locked".equals(u.getString("state"))) return "lock";
        if ("logout".equals(u.getString("state"))) return "logout";
        return "second";
    }

    /** /user/update/password/{tel}/{newPassword}/1 after the SMS check on the phone. */
    private Object updatePassword(Req r) {
        JSONObject u = userByTel(r.seg(0));
        String pwd = r.rest.size() >= 3 ? String.join("/", r.rest.subList(1, r.rest.size() - 1)) : r.p("password");
        if (u == null || pwd.isEmpty()) return "fail";
        u.put("password", pwd);
        return "success";
    }

    private Object captcha(Req r) {
        String code = String.format("%04d", random.nextInt(10000));
        String token = UUID.randomUUID().toString().replace("-", "");
        captchas.put(token, code);
        if (captchas.size() > 500) captchas.remove(captchas.keySet().iterator().next());
        String image = "data:image/png;base64," + Base64.getEncoder().encodeToString(captchaImage(code));
        return Map.of("code", 200, "msg", "获取成功", "token", token, "image", image);
    }

    /** The code on the latest /getCaptcha picture, as a person reads it off the screen. Nothing in the app calls this; a test may. */
    public synchronized String lastCaptcha() {
        String code = null;
        for (String c : captchas.values()) code = c;
        return code;
    }

    /** The code drawn as seven-segment digits with some noise lines (no fonts needed). */
    private byte[] captchaImage(String code) {
        int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(236, 242, 248));
        g.fillRect(0, 0, 120, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(120), random.nextInt(40), random.nextInt(120), random.nextInt(40));
        }
        g.setColor(new Color(40, 70, 140));
        for (int i = 0; i < code.length(); i++) {
            int m = masks[code.charAt(i) - '0'], x = 12 + i * 26, y = 7 + random.nextInt(4), w = 16, h = 26, t = 3;
            int[][] seg = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2}, {x, y + h - t, w, t},
                    {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + h / 2 - 1, w, t}};
            for (int s = 0; s < 7; s++) if ((m >> s & 1) == 1) g.fillRect(seg[s][0], seg[s][1], seg[s][2], seg[s][3]);
        }
        g.dispose();
        return png(img, "png");
    }

    /** /user/add. A second account from the same device needs the picture code (/getCaptcha). */
    private Object register(Req r) {
        String tel = r.p("tel"), pwd = r.p("password"), androidid = r.p("androidid");
        if (!tel.matches("1\\d{10}")) return Map.of("code", 400, "msg", "手机号格式不正确");
        if (pwd.isEmpty()) return Map.of("code", 400, "msg", "请输入密码");
        if (userByTel(tel) != null) return Map.of("code", 400, "msg", "该手机号已注册，请直接登录");
        if (!r.p("token").isEmpty()) {
            String code = captchas.remove(r.p("token"));
            if (code == null || !code.equalsIgnoreCase(r.p("captchaCode")))
                return Map.of("code", 400, "msg", "图形验证码错误，请重新输入", "needCaptcha", true);
        } else if (!androidid.isEmpty()) {
            for (JSONObject u : users)
                if (androidid.equals(u.getString("androidid")))
                    return Map.of("code", 400, "msg", "该设备已注册过账号，请输入图形验证码", "needCaptcha", true);
        }
        JSONObject u = new JSONObject(new LinkedHashMap<>());
        u.put("id", nextId(users, "id"));
        for (String k : USER_FIELDS) u.put(k, "");
        u.put("useruniqueid", UUID.randomUUID().toString().replace("-", ""));
        u.put("tel", tel);
        u.put("username", r.p("username").isEmpty() ? tel : r.p("username"));
        u.put("password", pwd);
        u.put("money", "0");
        u.put("state", "unlocked");
        u.put("isMember", "0");
        u.put("loginNum", "0");
        u.put("register_time", now());
        u.put("securityQuestion", r.p("question"));
        u.put("securityAnswer", r.p("answer"));
        u.put("address", r.p("location"));
        u.put("imei", r.p("imei"));
        for (String k : new String[]{"referenceInviteCode", "androidid", "oaid", "device_model", "os_version", "screen_resolution"})
            u.put(k, r.p(k));
        users.add(u);
        return Map.of("code", 200, "msg", "注册成功");
    }

    private Object cancelUser(Req r) {
        JSONObject u = userByTel(r.seg(0));
        if (u == null || "logout".equals(u.getString("state"))) return "fail";
        u.put("state", "logout");
        return "success";
    }

    /** Plates are kept as "|P1|P2". */
    private Object plate(Req r, boolean add) {
        JSONObject u = user(r.p("useruniqueid"));
        String plate = r.p("carNumber").toUpperCase(Locale.ROOT);
        if (u == null || plate.isEmpty() || plate.contains("|")) return "fail";
        List<String> plates = new ArrayList<>();
        for (String s : u.getString("carNumber").split("\\|")) if (!s.isEmpty()) plates.add(s);
        boolean had = plates.remove(plate);
        if (add) plates.add(plate);
        StringBuilder sb = new StringBuilder();
        for (String s : plates) sb.append('|').append(s);
        u.put("carNumber", sb.toString());
        return add || had ? "success" : "fail";
    }

    // ------------------------------------------------------------------ parks

    private JSONObject destination(String name) {
        for (JSONObject d : destinations) if (d.getString("destinationName").equals(name)) return d;
        throw new IllegalStateException("seed: no destination " + name);
    }

    private JSONObject park(String parkNumber) {
        for (JSONObject p : parks) if (p.getString("parkNumber").equals(parkNumber)) return p;
        return null;
    }

    /** A park as sent: computed distance and prices, the private fields dropped, some fields encrypted. */
    private static JSONObject parkOut(JSONObject p, boolean encrypt) {
        JSONObject o = new JSONObject(new LinkedHashMap<>(p));
        for (String k : PARK_PRIVATE) o.remove(k);
        o.put("id", p.getIntValue("id"));
        o.put("distance", distance(p.getString("parkGPS"), p.getString("destinationGPS")));
        int min = Integer.MAX_VALUE;
        if ("1".equals(p.getString("supportInside"))) min = p.getIntValue("in1");
        if ("1".equals(p.getString("supportOutside"))) min = Math.min(min, p.getIntValue("out1"));
        if (min == Integer.MAX_VALUE) min = 0;
        o.put("least_price", min);
        o.put("minPrice", String.valueOf(min));
        if (encrypt) for (String k : PARK_AES) o.put(k, AESUtils.encrypt(o.getString(k)));
        return o;
    }

    /** Straight-line km between two "lat,lng", one decimal. */
    private static double distance(String a, String b) {
        try {
            String[] x = a.split(","), y = b.split(",");
            double la1 = Math.toRadians(Double.parseDouble(x[0])), la2 = Math.toRadians(Double.parseDouble(y[0]));
            double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(y[1]) - Double.parseDouble(x[1]));
            double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
            return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
        } catch (Exception e) {
            return 0;
        }
    }

    private Object parkList(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : parks) if (p.getString("destinationName").equals(r.seg(0))) l.add(p);
        l.sort(Comparator.comparingInt(p -> p.getIntValue("sortNumber")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : l) out.add(parkOut(p, true));
        return out;
    }

    private Object parkComments(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : comments) if (c.getString("parkNumber").equals(r.seg(0)) && "1".equals(c.getString("state"))) l.add(c);
        l.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("id")).reversed());
        return Map.of("comments", l);
    }

    // ------------------------------------------------------------------ price quote

    private static boolean indoor(String area) {
        return "1".equals(area) || area.contains("内");
    }

    /** Days billed: natural days for billingType "1", else started 24 h periods. */
    private static int days(JSONObject park, long start, long end) {
        if (end <= start) return 0;
        if ("1".equals(park.getString("billingType")))
            return (int) (date(end).toEpochDay() - date(start).toEpochDay()) + 1;
        return (int) ((end - start + DAY - 1) / DAY);
    }

    private static LocalDate date(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** in1..in7 / out1..out7 are the cumulative prices of 1..7 days; in8 / out8 the price of each further day. */
    private static int price(JSONObject park, boolean in, int days) {
        String k = in ? "in" : "out";
        if (days <= 0) return 0;
        if (days <= 7) return park.getIntValue(k + days);
        return park.getIntValue(k + 7) + (days - 7) * park.getIntValue(k + 8);
    }

    /** The surcharge: increase_price for each day of the stay between startDate and endDate. */
    private static int increase(JSONObject park, long start, long end) {
        if (!"1".equals(park.getString("increase_switch")) || end <= start) return 0;
        try {
            LocalDate from = LocalDate.parse(park.getString("startDate")), to = LocalDate.parse(park.getString("endDate"));
            int n = 0;
            for (LocalDate d = date(start); !d.isAfter(date(end)); d = d.plusDays(1)) if (!d.isBefore(from) && !d.isAfter(to)) n++;
            return n * park.getIntValue("increase_price");
        } catch (Exception e) {
            return 0;
        }
    }

    /** The first payment: the whole amount for ratio "1" + rule "3", else the deposit price1. */
    private static int serve(JSONObject park, int total) {
        if ("1".equals(park.getString("ratio")) && "3".equals(park.getString("rule"))) return total;
        return Math.min(park.getIntValue("price1"), total);
    }

    /** Whether the chosen area is open and has a free space over the whole stay. */
    private boolean accepts(JSONObject park, boolean in, long start, long end) {
        if ("0".equals(park.getString("state")) || !"1".equals(park.getString(in ? "insideSwitch" : "outsideSwitch"))) return false;
        if (!"1".equals(park.getString(in ? "supportInside" : "supportOutside"))) return false;
        int taken = 0;
        for (JSONObject o : orders)
            if (o.getString("parkNumber").equals(park.getString("parkNumber")) && "SUCCESS".equals(o.getString("orderState"))
                    && ("0".equals(o.getString("carState")) || "1".equals(o.getString("carState")))
                    && indoor(o.getString("area")) == in && o.getLongValue("ParkTimeStamp") < end && o.getLongValue("TakeTimeStamp") > start)
                taken++;
        return taken < park.getIntValue("spaces");
    }

    private Object quote(Req r) {
        JSONObject park = park(r.p("parkNumber"));
        long start = num(r.p("startTimestamp")), end = num(r.p("endTimestamp"));
        boolean in = indoor(r.p("area"));
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        int days = park == null ? 0 : days(park, start, end);
        int common = park == null ? 0 : price(park, in, days), inc = park == null ? 0 : increase(park, start, end);
        o.put("totalDay", days);
        o.put("commonPrice", common);
        o.put("servePrice", park == null ? 0 : serve(park, common + inc));
        o.put("increasePrice", inc);
        o.put("accept_order_state", park != null && (days == 0 || accepts(park, in, start, end)) ? "success" : "fail");
        return o;
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static int integer(String s) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (Exception e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ orders

    /** The live record of an order, or null. The app reaches orders by its requests; a test may edit one. */
    public synchronized JSONObject order(String orderid) {
        for (JSONObject o : orders) if (o.getString("orderid").equalsIgnoreCase(orderid)) return o;
        return null;
    }

    private JSONObject order(Req r) {
        JSONObject o = order(r.p("orderid"));
        return o != null && (r.p("useruniqueid").isEmpty() || o.getString("useruniqueid").equals(r.p("useruniqueid"))) ? o : null;
    }

    /** An order of the car that is not finished: booked, in the park, or out with the tail fee unpaid. */
    private boolean busyCar(String car, String parkNumber) {
        for (JSONObject o : orders)
            if (o.getString("carNumber").equalsIgnoreCase(car) && "SUCCESS".equals(o.getString("orderState"))
                    && (parkNumber == null || o.getString("parkNumber").equals(parkNumber))
                    && (Set.of("0", "1").contains(o.getString("carState")) || tailDue(o)))
                return true;
        return false;
    }

    private static boolean tailDue(JSONObject o) {
        return "2".equals(o.getString("carState")) && integer(o.getString("tail_price")) > 0 && "0".equals(o.getString("tail_price_payedTime"));
    }

    private Object checkIRun(Req r) {
        for (JSONObject o : orders)
            if (o.getString("carNumber").equalsIgnoreCase(r.p("carNumber")) && "SUCCESS".equals(o.getString("orderState"))
                    && "1".equals(o.getString("carState")))
                return "fail1";
        return busyCar(r.p("carNumber"), null) ? "fail2" : "success";
    }

    private static JSONObject blankOrder() {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        for (String k : ORDER_FIELDS) o.put(k, "");
        for (String k : new String[]{"price", "totalPrice", "realTotalPrice", "banlancePrice", "wx_price", "couponUniqueid", "couponPrice",
                "refundPrice", "refund_state", "isAutoRefund", "realTotalDay", "tail_price", "tail_price_payedTime", "tail_price_involve_time",
                "chaoting_shichang", "offline_chaoting_shichang", "isCommented", "increasePrice", "deleted", "realParkTimeStamp"})
            o.put(k, "0");
        o.put("carState", "0");
        o.put("payMode", "0");
        o.put("isDaibo", "2");
        o.put("peopleNum", "1");
        return o;
    }

    /** A seed order: times are given in days from now (parkAt, takeAt, realParkAt, realTakeAt). */
    private JSONObject seedOrder(JSONObject s) {
        JSONObject o = blankOrder();
        JSONObject park = park(s.getString("parkNumber"));
        long now = System.currentTimeMillis() / 60000 * 60000;
        for (String k : s.keySet()) if (!k.endsWith("At")) o.put(k, s.getString(k));
        long parkAt = now + (long) (s.getDoubleValue("parkAt") * DAY), takeAt = now + (long) (s.getDoubleValue("takeAt") * DAY);
        o.put("id", orders.size() + 1);
        o.put("parkName", park.getString("parkName"));
        o.put("parkTel", park.getString("parkTel"));
        o.put("parkGPS", park.getString("parkGPS"));
        o.put("airportLocation", park.getString("destinationGPS"));
        o.put("serveTel", parameter.getString("serveTel"));
        o.put("orderState", "SUCCESS");
        o.put("preParkTime", fmt("MM月dd日 HH:mm", parkAt));
        o.put("preTakeTime", fmt("MM月dd日 HH:mm", takeAt));
        o.put("ParkTimeStamp", String.valueOf(parkAt));
        o.put("TakeTimeStamp", String.valueOf(takeAt));
        o.put("createTime", fmt("yyyy-MM-dd HH:mm:ss", parkAt - 2 * DAY));
        o.put("payedTime", fmt("yyyy-MM-dd HH:mm:ss", parkAt - 2 * DAY));
        o.put("isCommented", "0");
        if (s.containsKey("realParkAt")) {
            long in = now + (long) (s.getDoubleValue("realParkAt") * DAY), out = now + (long) (s.getDoubleValue("realTakeAt") * DAY);
            o.put("realParkTime", fmt("MM月dd日 HH:mm", in));
            o.put("realTakeTime", fmt("MM月dd日 HH:mm", out));
            o.put("realParkTimeStamp", String.valueOf(in));
            o.put("realTakeTimeFull", fmt("yyyy年MM月dd日HH时mm分", out));
        }
        return o;
    }

    /** /user/order_born/upload: a new parking order; the balance pays it at once, Alipay or WeChat later. A coupon is used up when the order is paid. */
    private Object orderUpload(Req r) {
        JSONObject u = user(r.p("useruniqueid")), park = park(r.p("parkNumber"));
        String paytype = r.p("paytype");
        if (u == null || park == null) return new Res(400, "用户或停车场不存在");
        if (!Set.of("alipay", "wxpay", "yuEpay").contains(paytype)) return new Res(400, "不支持的支付方式");
        String totalText = AESUtils.decrypt(r.p("totalPrice")), serveText = AESUtils.decrypt(r.p("servePrice"));
        if (totalText == null || serveText == null) return new Res(400, "金额无效");
        int total = integer(totalText), serve = integer(serveText), balance = integer(r.p("balancePrice"));
        long start = num(r.p("ParkTimeStamp")), end = num(r.p("TakeTimeStamp"));
        if (end <= start) return new Res(400, "请选择正确的停车时间");
        if (total < 0 || serve < 0 || serve > total || balance < 0 || balance > serve || balance > integer(u.getString("money")))
            return new Res(400, "金额无效");
        if (paytype.equals("yuEpay") && balance != serve) return new Res(400, "余额不足");
        if (!accepts(park, indoor(r.p("area")), start, end)) return new Res(400, "包含车位已满时间段");
        JSONObject coupon = null;
        if (!r.p("couponUniqueid").isEmpty() && !"0".equals(r.p("couponUniqueid"))) {
            for (JSONObject c : couponsOf(u.getString("useruniqueid")))
                if (c.getString("couponUniqueId").equals(r.p("couponUniqueid")) && !c.getBooleanValue("used")) coupon = c;
            if (coupon == null) return new Res(400, "优惠券不可用");
        }
        JSONObject o = blankOrder();
        for (String k : new String[]{"area", "carNumber", "preParkTime", "preTakeTime", "airportLocation", "totalDay", "increasePrice",
                "isDaibo", "peopleNum", "remark"})
            if (!r.p(k).isEmpty()) o.put(k, r.p(k));
        for (String k : new String[]{"clientVersion", "base_url", "source", "appid", "miniProgramFlag", "hasUpdated", "hasAlipayUpdated"})
            o.put(k, r.p(k));
        o.put("id", nextId(orders, "id"));
        o.put("useruniqueid", u.getString("useruniqueid"));
        o.put("parkNumber", park.getString("parkNumber"));
        o.put("orderid", "P" + fmt("yyyyMMddHHmmss", System.currentTimeMillis()) + String.format("%04d", random.nextInt(10000)));
        o.put("parkName", park.getString("parkName"));
        o.put("parkTel", park.getString("parkTel"));
        o.put("parkGPS", park.getString("parkGPS"));
        if (o.getString("airportLocation").isEmpty()) o.put("airportLocation", park.getString("destinationGPS"));
        o.put("serveTel", r.p("serveTel").isEmpty() ? parameter.getString("serveTel") : r.p("serveTel"));
        o.put("ParkTimeStamp", String.valueOf(start));
        o.put("TakeTimeStamp", String.valueOf(end));
        if (o.getString("preParkTime").isEmpty()) o.put("preParkTime", fmt("MM月dd日 HH:mm", start));
        if (o.getString("preTakeTime").isEmpty()) o.put("preTakeTime", fmt("MM月dd日 HH:mm", end));
        if (o.getString("totalDay").isEmpty()) o.put("totalDay", String.valueOf(days(park, start, end)));
        o.put("createTime", now());
        o.put("payMode", "1".equals(park.getString("ratio")) && "3".equals(park.getString("rule")) ? "1" : "0");
        o.put("price", String.valueOf(serve));
        o.put("totalPrice", String.valueOf(total));
        o.put("banlancePrice", String.valueOf(balance));
        o.put("wx_price", String.valueOf(serve - balance));
        o.put("paytype", paytype);
        o.put("orderState", NOTPAY);
        o.put("isCommented", "0");
        if (coupon != null) {
            o.put("couponUniqueid", coupon.getString("couponUniqueId"));
            o.put("couponPrice", coupon.getString("couponNum"));
        }
        orders.add(o);
        if (paytype.equals("yuEpay")) {
            paid(o);
            return "success";
        }
        JSONObject pay = payload(r, paytype, o.getString("orderid"), serve - balance, "停车预约-" + park.getString("parkName"));
        o.put("orderInfo", paytype.equals("alipay") ? pay.getString("orderInfo") : pay.toJSONString());
        return pay;
    }

    /**
     * What Alipay (an order string for PayTask.payV2) or WeChat (the app-pay request fields) would be
     * handed. The merchant keys are placeholders: no payment service exists here.
     */
    private JSONObject payload(Req r, String paytype, String tradeNo, int yuan, String subject) {
        JSONObject pay = new JSONObject(new LinkedHashMap<>());
        if (paytype.equals("alipay")) {
            JSONObject biz = new JSONObject(new LinkedHashMap<>());
            biz.put("out_trade_no", tradeNo);
            biz.put("total_amount", yuan + ".00");
            biz.put("subject", subject);
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            pay.put("orderInfo", "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + enc(biz.toJSONString()) + "&charset=utf-8"
                    + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(now()) + "&version=1.0");
            return pay;
        }
        pay.put("appid", r.p("appid"));
        pay.put("partnerid", "YOUR_WECHAT_MCH_ID");
        pay.put("prepayid", "wx" + tradeNo);
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        TreeMap<String, Object> sorted = new TreeMap<>(pay);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : sorted.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        pay.put("sign", md5(sb + "key=YOUR_WECHAT_API_KEY").toUpperCase(Locale.ROOT));
        return pay;
    }

    /**
     * The payment notification: an unpaid order becomes SUCCESS (its balance part and coupon are taken), or the
     * tail fee of an order is marked paid. Nothing in the app calls this; a test may.
     */
    public synchronized boolean paid(String orderid) {
        JSONObject o = order(orderid);
        if (o == null) return false;
        if (NOTPAY.equals(o.getString("orderState"))) {
            paid(o);
            return true;
        }
        if (tailDue(o)) {
            o.put("tail_price_payedTime", now());
            return true;
        }
        return false;
    }

    /** The lot's gate lets the car of a booked, paid order in. Nothing in the app calls this; a test may. */
    public synchronized boolean carIn(String orderid) {
        JSONObject o = order(orderid);
        if (o == null || !"SUCCESS".equals(o.getString("orderState")) || !"0".equals(o.getString("carState"))) return false;
        long now = System.currentTimeMillis();
        o.put("carState", "1");
        o.put("realParkTime", fmt("MM月dd日 HH:mm", now));
        o.put("realParkTimeStamp", String.valueOf(now));
        return true;
    }

    /** The operator passes the comment of an order (state "1"). Nothing in the app calls this; a test may. */
    public synchronized boolean reviewed(String orderId) {
        JSONObject c = commentOfOrder(orderId), o = order(orderId);
        if (c == null || o == null) return false;
        c.put("state", "1");
        o.put("commentState", "1");
        o.put("comment_state", "1");
        return true;
    }

    private void paid(JSONObject o) {
        JSONObject u = user(o.getString("useruniqueid"));
        for (JSONObject c : coupons) if (c.getString("couponUniqueId").equals(o.getString("couponUniqueid"))) c.put("used", true);
        int money = integer(u.getString("money")), balance = Math.min(integer(o.getString("banlancePrice")), money);
        u.put("money", String.valueOf(money - balance));
        o.put("orderState", "SUCCESS");
        o.put("carState", "0");
        o.put("payedTime", now());
        JSONObject park = park(o.getString("parkNumber"));
        park.put("sales", String.valueOf(park.getIntValue("sales") + 1));
        // a booked stay brings a hotel coupon, once, announced by /getPopupHotelCoupon
        for (JSONObject c : couponsOf(u.getString("useruniqueid")))
            if ("hotel".equalsIgnoreCase(c.getString("usageScenary")) && !c.getBooleanValue("used")) return;
        JSONObject c = new JSONObject(new LinkedHashMap<>());
        int id = nextId(coupons, "id");
        c.put("id", id);
        c.put("couponUniqueId", String.format("C%04d", id));
        for (String k : new String[]{"usageScenary", "couponName", "type", "couponNum"}) c.put(k, hotelCoupon.getString(k));
        c.put("expiredTime", LocalDate.now().plusDays(hotelCoupon.getIntValue("validDays")).toString());
        c.put("used", false);
        c.put("userUniqueId", u.getString("useruniqueid"));
        coupons.add(c);
        u.put("popupHotelCoupon", "1");
    }

    /** /user/repay: the overstay tail fee of an order that has left the park. */
    private Object repay(Req r) {
        JSONObject o = order(r.p("orderid"));
        String paytype = r.p("tail_price_paytype");
        if (o == null || !tailDue(o)) return new Res(400, "该订单无待支付尾款");
        if (!paytype.equals("alipay") && !paytype.equals("wxpay")) return new Res(400, "不支持的支付方式");
        JSONObject pay = payload(r, paytype, o.getString("orderid") + "T", integer(o.getString("tail_price")), "停车尾款-" + o.getString("parkName"));
        o.put("tail_price_paytype", paytype);
        o.put("tail_orderInfo", paytype.equals("alipay") ? pay.getString("orderInfo") : pay.toJSONString());
        return pay;
    }

    private Object orderList(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : orders) if (o.getString("useruniqueid").equals(r.seg(0)) && !"1".equals(o.getString("deleted"))) l.add(o);
        l.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("id")).reversed());
        return Map.of("parkOrders", l);
    }

    private void releaseCoupon(JSONObject o) {
        for (JSONObject c : coupons) if (c.getString("couponUniqueId").equals(o.getString("couponUniqueid"))) c.put("used", false);
    }

    /** /deleteOrder: cancel an order that is not paid yet. */
    private Object cancelOrder(Req r) {
        JSONObject o = order(r);
        if (o == null || !NOTPAY.equals(o.getString("orderState"))) return "fail";
        o.put("orderState", "CANCELLED");
        o.put("carState", "4");
        releaseCoupon(o);
        return "success";
    }

    /** /orderRefund: the prepaid amount above the real total goes back the way it was paid. */
    private Object orderRefund(Req r) {
        JSONObject o = order(r);
        if (o == null || !"1".equals(o.getString("payMode")) || !"0".equals(o.getString("refund_state"))
                || !Set.of("2", "3").contains(o.getString("carState"))) return "fail";
        int refund = integer(o.getString("totalPrice")) - integer(o.getString("realTotalPrice"));
        if (refund <= 0) return "fail";
        o.put("refundPrice", String.valueOf(refund));
        o.put("refund_state", "1");
        return "200";
    }

    /** "pay" while the booked entry time has not come: cancelling is free then. */
    private Object weiYueCheck(Req r) {
        JSONObject o = order(r);
        if (o == null || !"SUCCESS".equals(o.getString("orderState")) || !"0".equals(o.getString("carState"))) return "fail";
        return System.currentTimeMillis() < o.getLongValue("ParkTimeStamp") ? "pay" : "late";
    }

    /**
     * Cancel a booked order. Deposit mode: the deposit goes to the balance while the entry time has
     * not come. Prepaid mode ("New"): everything back, less one day's fee once the entry time has
     * passed; the balance part at once, the online part by a refund of the payment service.
     */
    private Object weiYueCancel(Req r, boolean prepaid) {
        JSONObject o = order(r);
        if (o == null || !"SUCCESS".equals(o.getString("orderState")) || !"0".equals(o.getString("carState"))) return "fail";
        boolean early = System.currentTimeMillis() < o.getLongValue("ParkTimeStamp");
        JSONObject u = user(o.getString("useruniqueid")), park = park(o.getString("parkNumber"));
        int paid = integer(o.getString("price")), refund;
        if (!prepaid) {
            if (!early) return "fail";
            refund = paid;
        } else {
            refund = early ? paid : Math.max(0, paid - price(park, indoor(o.getString("area")), 1));
        }
        int toBalance = prepaid ? Math.min(refund, integer(o.getString("banlancePrice"))) : refund;
        u.put("money", String.valueOf(integer(u.getString("money")) + toBalance));
        o.put("orderState", "WEIYUE_CANCELLED");
        o.put("carState", "4");
        o.put("refundPrice", String.valueOf(refund));
        o.put("refund_state", refund > toBalance ? "1" : "2");
        if (early) releaseCoupon(o);
        return "success";
    }

    /** /updateParkOrderState: hide an order from the list once it is over. */
    private Object hideOrder(Req r) {
        JSONObject o = order(r.p("orderid"));
        if (o == null) return "fail";
        if ("SUCCESS".equals(o.getString("orderState")) && Set.of("0", "1", "2").contains(o.getString("carState"))) return "fail";
        o.put("deleted", "1");
        return "success";
    }

    // ------------------------------------------------------------------ comments

    private JSONObject commentOfOrder(String orderId) {
        for (JSONObject c : comments) if (c.getString("orderId").equals(orderId)) return c;
        return null;
    }

    /** A new comment waits for review (state "0"); only reviewed ones ("1") are listed for the park. */
    private Object addComment(Req r) {
        JSONObject u = user(r.p("useruniqueid")), o = order(r.p("orderId"));
        String content = r.p("content");
        int score = integer(r.p("score"));
        if (u == null || o == null || !o.getString("useruniqueid").equals(u.getString("useruniqueid"))
                || content.length() < 2 || content.length() > 500 || score < 1 || score > 5 || commentOfOrder(o.getString("orderid")) != null)
            return "fail";
        JSONObject c = new JSONObject(new LinkedHashMap<>());
        c.put("id", nextId(comments, "id"));
        c.put("useruniqueid", u.getString("useruniqueid"));
        c.put("parkNumber", o.getString("parkNumber"));
        c.put("orderId", o.getString("orderid"));
        c.put("tel", r.p("tel").isEmpty() ? u.getString("tel") : r.p("tel"));
        c.put("date", LocalDate.now().toString());
        c.put("content", content);
        c.put("score", String.valueOf(score));
        c.put("state", "0");
        c.put("merchant_state", "0");
        c.put("answer", "");
        comments.add(c);
        o.put("isCommented", "1");
        o.put("commentState", "0");
        o.put("comment_state", "0");
        return "success";
    }

    private Object myComment(Req r) {
        JSONObject c = commentOfOrder(r.seg(2));
        if (c == null || !c.getString("useruniqueid").equals(r.seg(1))) return new JSONObject();
        return Map.of("comment", c);
    }

    private Object resubmitComment(Req r) {
        JSONObject c = null;
        for (JSONObject x : comments) if (x.getString("id").equals(r.p("commentId"))) c = x;
        String content = r.p("content");
        int score = integer(r.p("score"));
        if (c == null || !c.getString("useruniqueid").equals(r.p("useruniqueid"))) return Map.of("success", false, "msg", "评论不存在");
        if (content.length() < 2 || content.length() > 500 || score < 1 || score > 5) return Map.of("success", false, "msg", "评论内容或评分无效");
        c.put("content", content);
        c.put("score", String.valueOf(score));
        c.put("state", "0");
        c.put("date", LocalDate.now().toString());
        JSONObject o = order(c.getString("orderId"));
        if (o != null) {
            o.put("commentState", "0");
            o.put("comment_state", "0");
        }
        return Map.of("success", true, "msg", "已重新提交，请等待审核");
    }

    // ------------------------------------------------------------------ feedback

    private JSONObject addFeedback(String uid, String tel, String content) {
        JSONObject u = user(uid);
        if (u == null || content.isEmpty()) return null;
        JSONObject f = new JSONObject(new LinkedHashMap<>());
        f.put("feedbackId", String.valueOf(nextId(feedback, "feedbackId")));
        f.put("useruniqueid", uid);
        f.put("tel", tel.isEmpty() ? u.getString("tel") : tel);
        f.put("feedback_content", content);
        f.put("response_content", "0");
        f.put("image_paths", "");
        f.put("date", now());
        feedback.add(f);
        return f;
    }

    private List<JSONObject> feedbackOf(String uid) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject f : feedback) if (f.getString("useruniqueid").equals(uid)) l.add(f);
        return l;
    }

    /** /user/feedbackrecord/{feedbackId}/image (multipart "image"), or the old /user/feedbackrecord/{uid}/{tel}/{content}. */
    private Object feedbackImageOrText(Req r) {
        if (r.rest.size() == 2 && r.seg(1).equals("image")) {
            JSONObject f = null;
            for (JSONObject x : feedback) if (x.getString("feedbackId").equals(r.seg(0))) f = x;
            byte[] img = r.files.get("image");
            int no = integer(r.p("imageNo"));
            if (f == null || img == null || img.length == 0 || no < 1) return Map.of("state", "fail");
            String path = "feedback/" + r.seg(0) + "/" + no + ".jpg";
            uploads.put(path, img);
            TreeSet<String> paths = new TreeSet<>();
            for (String s : f.getString("image_paths").split("\\|")) if (!s.isEmpty()) paths.add(s);
            paths.add(path);
            f.put("image_paths", String.join("|", paths));
            return Map.of("state", "success", "path", path);
        }
        String content = r.rest.size() >= 3 ? String.join("/", r.rest.subList(2, r.rest.size())) : "";
        return addFeedback(r.seg(0), r.seg(1), content) == null ? "fail" : "success";
    }

    // ------------------------------------------------------------------ small helpers

    private static int nextId(List<JSONObject> list, String key) {
        int max = 0;
        for (JSONObject o : list) max = Math.max(max, integer(o.getString(key)));
        return max + 1;
    }

    private static String now() {
        return fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    private static String fmt(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
