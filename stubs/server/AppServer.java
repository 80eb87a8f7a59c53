/*
 * Stands in for the app's own server (the one api/ApiService calls under Tool.baseUrl), which can't be had here,
 * and, under /sns/, for WeChat's OAuth endpoints that WXEntryPresenter calls (a sign-in service).
 * A small working replacement on the JDK's HTTP server: users, codes, tokens, rooms, photos and orders are kept in
 * memory for the run, and each call is logged on System.out. The SMS gateway is stood in by printing the code.
 * Start: java -cp <classes>:<gson jar> server.AppServer <port>
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AppServer {

    /** Device types A, B, C and their names, as Tool.formatDeviceType maps them. */
    private static final String TYPES = "ABC";
    private static final String[] TYPE_NAMES = {"监控", "车载", "旅游"};
    /** The VIP products this server sells: code, name, price. */
    private static final Object[][] PRODUCTS = {
            {"VIP01", "VIP月卡", 30.0}, {"VIP03", "VIP季卡", 80.0}, {"VIP12", "VIP年卡", 298.0}};
    /** Merchant number of this stand-in in the pay parameters. */
    private static final String PARTNER_ID = "1000000001";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    /** Key the pay parameters are signed with, new for each run. */
    private final String signKey = newId();

    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private int lastUserId, lastRoomId, lastFileId, lastOrderId;

    static class User {
        int id, roomid;
        String mobile = "", openid = "", nickname = "", gender = "", birthday = "", photo = "";
    }

    static class Room {
        int id, viewers;
        User owner;
        String name, deviceno, devicetype, photo = "", status = "B", updatetime;
        double longitude, latitude;
        boolean vip;
    }

    static class Order {
        String id, prodcode;
        User user;
        int refuid;
        double price;
    }

    /** A refused call: a non-zero code and a message the user can read. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Fail fail(String message) {
        return new Fail(1, message);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start(Integer.parseInt(args[0]));
        System.out.println("listening on " + server.port());
    }

    /** Starts a server on the port (0 picks a free one). */
    public static AppServer start(int port) throws IOException {
        return new AppServer(port);
    }

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        // Links handed out point at the host the request came in on.
        String base = "http://" + (host != null ? host : "localhost:" + port()) + "/";
        byte[] body = readAll(ex.getRequestBody());
        String type = "application/json; charset=UTF-8";
        String note;
        byte[] out;
        int status = 200;
        synchronized (this) {
            if (path.startsWith("/files/") || path.startsWith("/sns/headimg/")) {
                out = path.startsWith("/files/") ? files.get(path.substring(7)) : headImage(path.substring(13));
                type = out != null && out.length > 0 && out[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
                status = out == null ? 404 : 200;
                note = out == null ? "not found" : out.length + " bytes";
            } else if (path.startsWith("/sns/")) {
                note = gson.toJson(wechat(path.substring(5), query(ex.getRequestURI().getRawQuery()), base));
                out = note.getBytes(StandardCharsets.UTF_8);
            } else if (path.contains("/app/")) {
                String name = path.substring(path.indexOf("/app/") + 5);
                Map<String, Object> reply;
                String json = "";
                try {
                    Map<String, byte[]> parts = parts(body, ex.getRequestHeaders().getFirst("Content-Type"));
                    json = parts.containsKey("json") ? new String(parts.get("json"), StandardCharsets.UTF_8) : "{}";
                    JsonElement in = new JsonParser().parse(json);
                    Object data = api(name, in.isJsonObject() ? in.getAsJsonObject() : new JsonObject(), parts.get("file"), base);
                    reply = map("code", 0, "message", "", "data", data);
                } catch (Fail f) {
                    reply = map("code", f.code, "message", f.getMessage(), "data", null);
                } catch (RuntimeException e) {
                    System.out.println("bad request: " + e);
                    reply = map("code", 1, "message", "请求数据格式错误", "data", null);
                }
                String text = gson.toJson(reply);
                note = json + " -> " + (text.length() > 400 ? text.substring(0, 400) + "..." : text);
                out = text.getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                out = new byte[0];
                note = "not found";
            }
        }
        System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + ex.getRequestMethod() + " "
                + path + " " + status + " " + note);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The app's calls, by path under app/; a path under check/ needs a valid token. */
    private Object api(String name, JsonObject in, byte[] file, String base) {
        User me = tokens.get(str(in, "token"));
        if (name.contains("/check/") && me == null) throw new Fail(1000, "登录已过期，请重新登录");
        switch (name) {
            case "pub/randCode": {
                String mobile = str(in, "mobile");
                if (mobile.isEmpty()) throw fail("请输入手机号码");
                if (!mobile.matches("1\\d{10}")) throw fail("手机号码格式不正确");
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("SMS to " + mobile + ": 验证码 " + code);
                return null;
            }
            case "user/login": {
                String mobile = str(in, "mobile"), code = str(in, "password");
                if (mobile.isEmpty()) throw fail("请输入手机号码");
                if (code.isEmpty()) throw fail("请输入验证码");
                if (!code.equals(codes.get(mobile))) throw fail("验证码错误");
                codes.remove(mobile);
                User user = null;
                for (User u : users.values()) if (u.mobile.equals(mobile)) user = u;
                if (user == null) {
                    user = newUser();
                    user.mobile = mobile;
                    user.nickname = "用户" + mobile.substring(7);
                }
                return session(user);
            }
            case "user/wxOAuth": {
                String openid = str(in, "openid");
                if (openid.isEmpty()) throw fail("微信授权失败，请重试");
                User user = null;
                for (User u : users.values()) if (u.openid.equals(openid)) user = u;
                if (user == null) {
                    user = newUser();
                    user.openid = openid;
                }
                if (!str(in, "nickname").isEmpty()) user.nickname = str(in, "nickname");
                if (file != null && file.length > 0) user.photo = store(file);
                return session(user);
            }
            case "user/logout":
                tokens.remove(str(in, "token"));
                return null;
            case "user/check/userInfo":
                return userInfo(me, base);
            case "user/userView": {
                User user = users.get(num(in, "userid"));
                if (user == null) throw fail("用户不存在");
                return userInfo(user, base);
            }
            case "user/check/userEdit":
            case "user/check/userEditByPhoto": {
                String nickname = str(in, "nickname").trim(), birthday = str(in, "birthday");
                if (nickname.isEmpty()) throw fail("请输入昵称");
                if (!birthday.isEmpty() && age(birthday) < 0) throw fail("请选择正确的生日");
                if (name.endsWith("ByPhoto") && (file == null || file.length == 0)) throw fail("请选择头像");
                me.nickname = nickname;
                me.gender = str(in, "gender");
                me.birthday = birthday;
                if (name.endsWith("ByPhoto")) me.photo = store(file);
                return null;
            }
            case "live/check/addRoom":
            case "live/check/addRoomByPhotos": {
                Room room = new Room();
                room.owner = me;
                editRoom(room, in, name.endsWith("ByPhotos"), file);
                room.id = ++lastRoomId;
                rooms.put(room.id, room);
                me.roomid = room.id;
                return map("pushurl", streamUrl(room, base, "rtmp"), "roomid", room.id, "status", room.status);
            }
            case "live/check/roomEdit":
            case "live/check/roomEditByPhotos":
                editRoom(ownRoom(me, in), in, name.endsWith("ByPhotos"), file);
                return null;
            case "live/check/myRoomList": {
                List<Object> list = new ArrayList<>();
                for (Room room : rooms.values()) if (room.owner == me) list.add(0, item(room, base));
                return list;
            }
            case "live/roomInfo":
                return item(room(in), base);
            case "live/roomList": {
                int pstart = Math.max(0, num(in, "pstart")), psize = num(in, "psize") > 0 ? num(in, "psize") : 10;
                String devicetype = str(in, "devicetype");
                List<Room> found = new ArrayList<>();
                for (Room room : rooms.values()) {
                    if (devicetype.isEmpty() || devicetype.equals(room.devicetype)) found.add(0, room);
                }
                List<Object> list = new ArrayList<>();
                for (int i = pstart; i < Math.min(found.size(), pstart + psize); i++) list.add(item(found.get(i), base));
                return map("total", found.size(), "pageNum", pstart / psize + 1, "pageSize", psize,
                        "pages", (found.size() + psize - 1) / psize, "size", list.size(), "list", list);
            }
            case "live/roomByLoaction": {
                double nelat = dbl(in, "nelat"), nelng = dbl(in, "nelng"), swlat = dbl(in, "swlat"), swlng = dbl(in, "swlng");
                List<Object> list = new ArrayList<>();
                for (Room r : rooms.values()) {
                    boolean inLng = swlng <= nelng ? r.longitude >= swlng && r.longitude <= nelng
                            : r.longitude >= swlng || r.longitude <= nelng;
                    if (r.latitude >= swlat && r.latitude <= nelat && inLng) list.add(item(r, base));
                }
                return list;
            }
            case "live/check/liveUrl":
                return map("pushurl", streamUrl(ownRoom(me, in), base, "rtmp"));
            case "live/check/playUrl": {
                Room room = room(in);
                return map("urlPlayHls", streamUrl(room, base, "m3u8"), "urlPlayFlv", streamUrl(room, base, "flv"),
                        "urlPlayRtmp", streamUrl(room, base, "rtmp"));
            }
            case "live/check/openLive":
            case "live/check/closeLive": {
                Room room = ownRoom(me, in);
                room.status = name.endsWith("openLive") ? "A" : "B";
                if (room.status.equals("B")) room.viewers = 0;
                room.updatetime = now();
                return null;
            }
            case "live/check/joinRoom":
            case "live/check/leaveRoom": {
                Room room = room(in);
                room.viewers = Math.max(0, room.viewers + (name.endsWith("joinRoom") ? 1 : -1));
                System.out.println("room " + room.id + " viewers: " + room.viewers);
                return null;
            }
            case "pub/productList": {
                List<Object> list = new ArrayList<>();
                for (Object[] p : PRODUCTS) list.add(map("prodcode", p[0], "prodname", p[1], "price", p[2]));
                return list;
            }
            case "order/check/createVIPOrder": {
                Object[] product = null;
                for (Object[] p : PRODUCTS) if (p[0].equals(str(in, "prodcode"))) product = p;
                if (product == null) throw fail("商品不存在");
                Order order = new Order();
                order.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format(Locale.US, "%04d", ++lastOrderId);
                order.user = me;
                order.prodcode = (String) product[0];
                order.price = (Double) product[2];
                order.refuid = num(in, "refuid");
                orders.put(order.id, order);
                return map("orderid", order.id);
            }
            case "order/check/orderPay": {
                Order order = orders.get(str(in, "orderid"));
                if (order == null || order.user != me) throw fail("订单不存在");
                return payParameters(order);
            }
            default:
                throw fail("接口不存在");
        }
    }

    /** Validates the fields of addRoom/roomEdit first, then writes them into the room. */
    private void editRoom(Room room, JsonObject in, boolean byPhoto, byte[] file) {
        String name = str(in, "roomname").trim(), devicetype = str(in, "devicetype");
        if (name.isEmpty()) throw fail("请输入直播间名称");
        if (devicetype.length() != 1 || TYPES.indexOf(devicetype) < 0) throw fail("请选择设备类型");
        if (byPhoto && (file == null || file.length == 0)) throw fail("请选择直播间图片");
        double longitude = dbl(in, "longitude"), latitude = dbl(in, "latitude");
        room.name = name;
        room.devicetype = devicetype;
        room.deviceno = str(in, "deviceno");
        room.longitude = longitude;
        room.latitude = latitude;
        room.vip = Boolean.parseBoolean(str(in, "isvip"));
        if (byPhoto) room.photo = store(file);
        room.updatetime = now();
    }

    private Room room(JsonObject in) {
        Room room = rooms.get(num(in, "roomid"));
        if (room == null) throw fail("直播间不存在");
        return room;
    }

    private Room ownRoom(User me, JsonObject in) {
        Room room = room(in);
        if (room.owner != me) throw fail("只能操作自己的直播间");
        return room;
    }

    private User newUser() {
        User user = new User();
        user.id = ++lastUserId;
        users.put(user.id, user);
        return user;
    }

    /** A new token for the user, answered as UserData. */
    private Map<String, Object> session(User user) {
        String token = newId();
        tokens.put(token, user);
        return map("token", token, "roomid", user.roomid);
    }

    /** UserInfo as the app reads it. */
    private Map<String, Object> userInfo(User user, String base) {
        // No payment reaches this server, so nobody is VIP.
        return map("id", user.id, "nickname", user.nickname, "gender", user.gender, "birthday", user.birthday,
                "age", Math.max(0, age(user.birthday)), "photourl", fileUrl(user.photo, base), "mobile", user.mobile,
                "balance", 0.0, "isvip", false);
    }

    /** RoomListItem as the app reads it, every field set. */
    private Map<String, Object> item(Room room, String base) {
        // No geocoder here: the address is the position as text.
        return map("userid", room.owner.id, "username", room.owner.nickname, "roomid", room.id, "roomname", room.name,
                "areacode", "", "xiaoquid", 0, "deviceno", room.deviceno,
                "address", room.latitude + "," + room.longitude,
                "photo", room.photo, "updatetime", room.updatetime, "longitude", room.longitude, "latitude", room.latitude,
                "status", room.status, "statusname", room.status.equals("A") ? "直播中" : "未直播",
                "pushurl", streamUrl(room, base, "rtmp"), "photourl", fileUrl(room.photo, base),
                "photourls", fileUrl(room.photo, base), "roomtype", "", "opendays", "", "devicetype", room.devicetype,
                "options", 0, "devicetypename", TYPE_NAMES[TYPES.indexOf(room.devicetype)], "isvip", room.vip,
                "playurl", streamUrl(room, base, "flv"), "shareurl", base + "share/" + room.id, "viewers", room.viewers);
    }

    /** rtmp://host:port/live/id, or http://host:port/live/id.flv / .m3u8. */
    private static String streamUrl(Room room, String base, String kind) {
        return kind.equals("rtmp") ? base.replace("http://", "rtmp://") + "live/" + room.id
                : base + "live/" + room.id + "." + kind;
    }

    private static String fileUrl(String name, String base) {
        return name.isEmpty() ? "" : base + "files/" + name;
    }

    private String store(byte[] image) {
        String name = "p" + (++lastFileId) + (image.length > 0 && image[0] == (byte) 0x89 ? ".png" : ".jpg");
        files.put(name, image);
        return name;
    }

    /** WeChat's APP pay parameters for the order, signed the way WeChat checks them (MD5, sorted, key last). */
    private Map<String, Object> payParameters(Order order) {
        // The prepayid is made up here, while WeChat Pay issues it from a unified order, so the
        // WeChat client cannot complete a payment with these parameters.
        Map<String, Object> pay = map("appid", System.getProperty("wechat.appId", "wx0000000000000000"), "noncestr", newId(),
                "package", "Sign=WXPay", "partnerid", PARTNER_ID, "prepayid", "wx" + order.id + Integer.toHexString(random.nextInt()),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : pay.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        pay.put("sign", hex("MD5", text.append("key=").append(signKey).toString()).toUpperCase(Locale.US));
        return pay;
    }

    /** The WeChat OAuth stand-in: access_token by code (openid derived from it), userinfo by token and openid. */
    private Map<String, Object> wechat(String name, Map<String, String> q, String base) {
        // Only code, openid and access_token are read here; the appid, secret and grant_type that
        // WeChat requires and checks on the token call are ignored.
        String code = q.getOrDefault("code", ""), openid = q.getOrDefault("openid", "");
        if (name.equals("oauth2/access_token") && !code.isEmpty()) {
            // The openid is a hash of the code, so the same code can be traded again for the same
            // openid here, while WeChat accepts each code only once.
            openid = "o" + hex("SHA-256", code).substring(0, 27);
            String token = newId();
            wxTokens.put(token, openid);
            // The expires_in value is only reported: the token stays valid for the whole run here,
            // while WeChat's lapses after that many seconds. The refresh_token is not kept, and a
            // refresh call here gets the invalid-code answer, unlike WeChat, which renews the
            // access token with it.
            return map("access_token", token, "expires_in", 7200, "refresh_token", newId(), "openid", openid,
                    "scope", "snsapi_userinfo");
        } else if (name.equals("userinfo") && openid.equals(wxTokens.get(q.get("access_token")))) {
            // The sex is fixed at 0 and the province, city and country are empty here, while
            // WeChat reports the user's own, with 1 or 2 for a known sex. The headimgurl points at
            // an image this server draws rather than at the user's WeChat avatar.
            return map("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4), "sex", 0,
                    "province", "", "city", "", "country", "", "headimgurl", base + "sns/headimg/" + openid + ".png",
                    "privilege", new ArrayList<>());
        }
        return name.equals("userinfo") ? map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid")
                : map("errcode", 40029, "errmsg", "invalid code");
    }

    /** A tiny PNG of one colour taken from the openid. */
    private static byte[] headImage(String file) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(file.hashCode() & 0xffffff);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    /** The request's fields by name: the form field or multipart part "json", and the part "file". */
    private static Map<String, byte[]> parts(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            for (Map.Entry<String, String> e : query(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                parts.put(e.getKey(), e.getValue().getBytes(StandardCharsets.UTF_8));
            }
            return parts;
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (at >= 0) {
            int start = at + delimiter.length - 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
            if (next < 0) break;
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"")
                    .matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, next));
            at = next + 2;
        }
        return parts;
    }

    private static Map<String, String> query(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null) return fields;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // a field that does not decode is left out
            }
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double dbl(JsonObject in, String key) {
        try {
            return str(in, key).isEmpty() ? 0 : Double.parseDouble(str(in, key));
        } catch (NumberFormatException e) {
            throw fail("请求数据格式错误：" + key);
        }
    }

    private static int num(JsonObject in, String key) {
        return (int) dbl(in, key);
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Whole years since the yyyy-MM-dd birthday; -1 when it is no such date or lies ahead. */
    private static int age(String birthday) {
        try {
            LocalDate date = LocalDate.parse(birthday);
            return date.isAfter(LocalDate.now()) ? -1 : Period.between(date, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
