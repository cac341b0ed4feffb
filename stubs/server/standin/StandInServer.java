/*
 * Stand-in for the app's real server (api.example / service.example), which can't be had.
 * It replaces that server for runs and tests: a small in-memory implementation of the routes the
 * app's workers call, on the JDK's com.sun.net.httpserver, listening on 127.0.0.1 only.
 * The app reaches it over HTTPS through a proxy (-Dhttps.proxyHost=127.0.0.1
 * -Dhttps.proxyPort=PORT), so the URLs in the code stay as they are: the port takes each CONNECT
 * and joins it to the stand-in's TLS server, whose certificate, made with the JDK's keytool, names
 * the app's hosts. A client trusts it through tls(). State lives only as long as the process.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    static final double P_LAT = 39.9087, P_LNG = 116.3975, EARTH_KM = 6371.0;
    static final String NEWEST_VERSION = "1.1";
    static final String NEWEST_URL = "https://service.example/download/business-1.1.apk";
    static final String EXPIRED = "登录已过期，请重新登录";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static final class Merchant {
        String uid, phone, password, token, company = "", license = "", legal = "", fund = "",
                balance = "0", grade = "0", approve = "0", address = "", intro = "";
        final String type = "1", lock = "0";
        boolean online;
        final List<String> advice = new ArrayList<>();
        final Set<String> messagesGiven = new HashSet<>();
    }

    static final class Order {
        String id, name, phone, vehicle, brand, version, reason, service, factorage, payWay,
                address, addTime, uid, state, vieTime, code, comment;
        double lat, lng;
        final Set<String> offeredTo = new HashSet<>();
    }

    private static SSLContext tls;
    private static Certificate certificate;

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final ExecutorService executor;
    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Merchant> merchants = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String[]> codesById = new HashMap<>(); // id -> {phone, code}
    private final Map<String, String> latestCode = new HashMap<>();  // phone -> code
    private final String[][] messages = {
            {"1", "平台公告：冬季补胎优惠", "冬季到来，平台对补胎服务给予每单五元的补贴，活动持续到月底。", "2026-12-01 09:00"},
            {"2", "系统升级通知", "系统将于今晚二十三点至次日一点升级，期间抢单功能暂停使用。", "2026-12-10 20:00"}};
    private final String[][] cars = {{"1", "大众", "帕萨特"}, {"2", "丰田", "卡罗拉"}, {"3", "本田", "雅阁"}};
    private final byte[] splash;
    private int nextUid = 2, nextCodeId = 1;

    private StandInServer(int port) throws IOException {
        splash = makeSplash();
        seed();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        executor = Executors.newCachedThreadPool(StandInServer::daemon);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        proxy = proxy(port, server.getAddress());
    }

    public static StandInServer start(int port) throws IOException { return new StandInServer(port); }

    public int port() { return proxy.getLocalPort(); }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
            // already closed
        }
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port);
        Path pem = Files.createTempFile("standin", ".pem");
        try {
            Files.writeString(pem, "-----BEGIN CERTIFICATE-----\n"
                    + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(certificate.getEncoded())
                    + "\n-----END CERTIFICATE-----\n");
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        System.out.println("StandInServer listening on 127.0.0.1:" + s.port()
                + " (run the app with -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + s.port()
                + "; its certificate: " + pem + ")");
    }

    // ---------------------------------------------------------------- TLS and the proxy

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "standin-http");
        t.setDaemon(true);
        return t;
    }

    /**
     * The stand-in's TLS context, made once a process: a self-signed certificate for the app's
     * hosts, which the context also trusts, so a client of the stand-in can use it too.
     */
    public static synchronized SSLContext tls() throws IOException {
        if (tls != null) return tls;
        Path store = Files.createTempDirectory("standin").resolve("standin.p12");
        char[] password = "standin".toCharArray();
        try {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=service.example", "-ext", "SAN=dns:service.example,dns:api.example",
                    "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "standin")
                    .redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) throw new IOException("keytool: " + output);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) { keys.load(in, password); }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            certificate = keys.getCertificate("standin");
            tls = context;
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(store);
            Files.deleteIfExists(store.getParent());
        }
    }

    /**
     * An HTTPS proxy on 127.0.0.1:port (0 for any free port): it answers each CONNECT with 200,
     * whatever host it names, and joins the connection to target.
     */
    public static ServerSocket proxy(int port, InetSocketAddress target) throws IOException {
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                try {
                    Socket client = front.accept();
                    daemon(() -> tunnel(client, target)).start();
                } catch (IOException closed) {
                    return;
                }
            }
        }).start();
        return front;
    }

    private static void tunnel(Socket client, InetSocketAddress target) {
        try (Socket c = client; Socket s = new Socket()) {
            StringBuilder head = new StringBuilder();
            int b;
            while (head.indexOf("\r\n\r\n") < 0 && (b = c.getInputStream().read()) != -1) head.append((char) b);
            if (!head.toString().startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            s.connect(target);
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> copy(c, s)).start();
            copy(s, c);
        } catch (IOException ignored) {
            // the client or the TLS server went away
        }
    }

    /** Copies one side's bytes to the other until the first ends, then ends that direction. */
    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other direction closed both sockets
        }
    }

    // ---------------------------------------------------------------- seed data

    private static byte[] makeSplash() throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 64, 64);
        g.setColor(new Color(0xF0, 0x7A, 0x1A));
        g.fillOval(8, 8, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private void seed() {
        Merchant m = new Merchant();
        m.uid = "1"; m.phone = "13800000000"; m.password = "123456"; m.company = "平安补胎店";
        m.license = "110105000000001"; m.legal = "张三"; m.fund = "50000"; m.balance = "200";
        m.grade = "5"; m.approve = "1"; m.address = "北京市东城区"; m.intro = "专业补胎";
        merchants.put(m.uid, m);

        String[] names = {"李先生", "王女士", "赵先生", "刘女士", "陈先生", "杨女士", "周先生", "吴女士"};
        String[] reasons = {"轮胎被钉子扎破", "轮胎慢撒气", "爆胎", "轮胎鼓包", "气门嘴漏气"};
        String[] services = {"补胎", "换备胎", "充气", "更换轮胎"};
        String[] streets = {"东长安街", "王府井大街", "前门大街", "建国门内大街", "西单北大街", "崇文门外大街"};
        String[] comments = {"师傅来得很快，服务好", "补得很结实，价格公道", "态度热情，推荐",
                "速度快，很专业", "准时到达，满意", "师傅很耐心", "解决了大问题，谢谢", "服务周到",
                "技术不错", "下次还找这家", "非常满意"};
        LocalDateTime now = LocalDateTime.now();
        // Open orders at about 0.5, 1.5, 4 and 25 km from the point, nearest first.
        double[][] open = {{0.5, 30}, {1.5, 120}, {4.0, 210}, {25.0, 300}};
        for (int i = 0; i < open.length; i++) {
            Order o = newOrder(String.valueOf(101 + i), i, names, reasons, services, streets);
            double[] pos = destination(P_LAT, P_LNG, open[i][0], open[i][1]);
            o.lat = pos[0]; o.lng = pos[1];
            o.addTime = now.minusMinutes(5L * (i + 1)).format(TIME);
            orders.put(o.id, o);
        }
        // Twelve orders already grabbed by merchant 1; vie_time increases with the id.
        for (int i = 1; i <= 12; i++) {
            Order o = newOrder(String.valueOf(i), i + 3, names, reasons, services, streets);
            double[] pos = destination(P_LAT, P_LNG, 0.3 * i, 25.0 * i);
            o.lat = pos[0]; o.lng = pos[1];
            LocalDateTime vie = now.minusDays(13 - i).minusHours(1);
            o.vieTime = vie.format(TIME);
            o.addTime = vie.minusMinutes(3).format(TIME);
            o.uid = "1";
            o.state = i >= 10 ? "0" : "1";
            o.code = sixDigits();
            if (i != 5) o.comment = comments[(i < 5 ? i - 1 : i - 2)];
            orders.put(o.id, o);
        }
    }

    private Order newOrder(String id, int k, String[] names, String[] reasons, String[] services, String[] streets) {
        Order o = new Order();
        o.id = id;
        o.name = names[k % names.length];
        o.phone = String.format("1390000%04d", Integer.parseInt(id));
        o.vehicle = String.format("京A%05d", 10000 + Integer.parseInt(id) * 37);
        String[] car = cars[k % cars.length];
        o.brand = car[1]; o.version = car[2];
        o.reason = reasons[k % reasons.length];
        o.service = services[k % services.length];
        o.factorage = String.valueOf(30 + 10 * (k % 5));
        o.payWay = k % 2 == 0 ? "0" : "1";
        o.address = "北京市东城区" + streets[k % streets.length] + (k + 1) + "号";
        return o;
    }

    static double[] destination(double lat, double lng, double km, double bearingDeg) {
        double d = km / EARTH_KM, b = Math.toRadians(bearingDeg);
        double p1 = Math.toRadians(lat), l1 = Math.toRadians(lng);
        double p2 = Math.asin(Math.sin(p1) * Math.cos(d) + Math.cos(p1) * Math.sin(d) * Math.cos(b));
        double l2 = l1 + Math.atan2(Math.sin(b) * Math.sin(d) * Math.cos(p1), Math.cos(d) - Math.sin(p1) * Math.sin(p2));
        return new double[]{Math.toDegrees(p2), Math.toDegrees(l2)};
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dp = Math.toRadians(lat2 - lat1), dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_KM * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("/splash.png".equals(path)) {
                send(ex, 200, "image/png", splash);
                return;
            }
            if (!"/index.php".equals(path)) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), p);
            String r = p.getOrDefault("r", "");
            String route = r.startsWith("default/") ? r.substring("default/".length()) : "";
            if (route.equals("login/informationDetail")) {
                String[] html;
                synchronized (lock) { html = informationDetail(p.getOrDefault("id", "")); }
                send(ex, Integer.parseInt(html[0]), "text/html; charset=utf-8", html[1].getBytes(StandardCharsets.UTF_8));
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
            Map<String, Object> answer;
            synchronized (lock) { answer = dispatch(route, new Params(p), host); }
            send(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException bad) {
                into.put(k, v);
            }
        }
    }

    static final class Params {
        final Map<String, String> m;
        Params(Map<String, String> m) { this.m = m; }
        String get(String k) { String v = m.get(k); return v == null ? "" : v; }
    }

    // ---------------------------------------------------------------- JSON

    static Map<String, Object> ans(int state, String message, String... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        m.put("message", message);
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String... kv) { return ans(1, "成功", kv); }

    static Map<String, Object> fail(String message) { return ans(0, message); }

    static Map<String, String> item(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static Map<String, Object> okList(List<Map<String, String>> list) {
        Map<String, Object> m = ok();
        m.put("list", list);
        return m;
    }

    @SuppressWarnings("unchecked")
    static String json(Object v) {
        if (v instanceof Number) return v.toString();
        if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(quote(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (List<Object>) v) sb.append(sb.length() > 1 ? "," : "").append(json(o));
            return sb.append(']').toString();
        }
        return quote(v == null ? "" : v.toString());
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- routes

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String sixDigits() { return String.format("%06d", random.nextInt(1_000_000)); }

    private Merchant byPhone(String phone) {
        for (Merchant m : merchants.values()) if (m.phone.equals(phone)) return m;
        return null;
    }

    /** The merchant with that uid whose current token is the one sent, or null. */
    private Merchant authed(String uid, String token) {
        Merchant m = merchants.get(uid);
        return m != null && m.token != null && m.token.equals(token) ? m : null;
    }

    private static double[] coords(Params p) {
        try {
            double lat = Double.parseDouble(p.get("latitude")), lng = Double.parseDouble(p.get("longitude"));
            return Double.isFinite(lat) && Double.isFinite(lng) ? new double[]{lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String km(double d) { return String.format(Locale.ROOT, "%.2f", d); }

    private static int page(String s) {
        try { return Math.max(1, Integer.parseInt(s)); } catch (NumberFormatException e) { return 1; }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? num(x[i]) : 0, v = i < y.length ? num(y[i]) : 0;
            if (u != v) return Long.compare(u, v);
        }
        return 0;
    }

    private static long num(String s) {
        try { return Long.parseLong(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    /** The merchant's grabbed orders (optionally only those with a comment), newest first. */
    private List<Order> ownOrders(String uid, boolean commented) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values())
            if (uid.equals(o.uid) && (!commented || (o.comment != null && !o.comment.isEmpty()))) list.add(o);
        list.sort((a, b) -> {
            int c = b.vieTime.compareTo(a.vieTime);
            return c != 0 ? c : Long.compare(num(b.id), num(a.id));
        });
        return list;
    }

    private static <T> List<T> pageOf(List<T> all, int page) {
        int from = (page - 1) * 10;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + 10));
    }

    private String[] informationDetail(String id) {
        for (String[] msg : messages)
            if (msg[0].equals(id))
                return new String[]{"200", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(msg[1])
                        + "</title></head><body><h1>" + html(msg[1]) + "</h1><p>" + html(msg[2]) + "</p><p>"
                        + html(msg[3]) + "</p></body></html>"};
        return new String[]{"404", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>消息不存在</title></head>"
                + "<body><p>消息不存在</p></body></html>"};
    }

    private Map<String, Object> dispatch(String route, Params p, String host) {
        switch (route) {
            case "login/start":
                return ok("url", "https://" + host + "/splash.png");
            case "login/agreement":
                return ok("content", "欢迎加入云备胎商户平台。注册即表示您同意遵守平台的服务规范，如实填写店铺与执照信息。"
                        + "您应按约定时间上门服务并保证维修质量。平台将依法保护您的个人信息，不向第三方泄露。");
            case "login/getCode": {
                String phone = p.get("phone");
                if (phone.isEmpty()) return fail("请输入手机号");
                boolean registered = byPhone(phone) != null;
                if ("1".equals(p.get("type")) && registered) return fail("该手机号已注册");
                if (!"1".equals(p.get("type")) && !registered) return fail("该手机号未注册");
                String code = sixDigits(), id = String.valueOf(nextCodeId++);
                codesById.put(id, new String[]{phone, code});
                latestCode.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                return ok("id", id);
            }
            case "login/registerSecond": {
                String[] sent = codesById.get(p.get("id"));
                if (sent == null || !sent[1].equals(p.get("code"))) return fail("验证码错误");
                if (p.get("password").isEmpty()) return fail("请输入密码");
                if (byPhone(sent[0]) != null) return fail("该手机号已注册");
                Merchant m = new Merchant();
                m.uid = String.valueOf(nextUid++);
                m.phone = sent[0];
                m.password = p.get("password");
                merchants.put(m.uid, m);
                return ok("uid", m.uid);
            }
            case "order/perfectInfo": {
                Merchant m = merchants.get(p.get("uid"));
                if (m == null) return fail("用户不存在");
                m.company = p.get("company"); m.license = p.get("license");
                m.legal = p.get("legal"); m.fund = p.get("fund");
                m.token = token();
                return ok("uid", m.uid, "token", m.token, "company", m.company, "license", m.license,
                        "fund", m.fund, "legal", m.legal);
            }
            case "login/doLogin": {
                Merchant m = byPhone(p.get("phone"));
                if (m == null || !m.password.equals(p.get("password"))) return fail("手机号或密码错误");
                m.token = token();
                m.online = true;
                return ok("uid", m.uid, "token", m.token, "phone", m.phone, "balance", m.balance, "type", m.type,
                        "lock", m.lock, "company", m.company, "license", m.license, "legal", m.legal, "fund", m.fund,
                        "grade", m.grade, "address", m.address, "approve", m.approve, "intro", m.intro);
            }
            case "login/forgetPassword": {
                String code = latestCode.get(p.get("phone"));
                if (code == null || !code.equals(p.get("code"))) return fail("验证码错误");
                Merchant m = byPhone(p.get("phone"));
                if (m == null) return fail("该手机号未注册");
                if (p.get("password").isEmpty()) return fail("请输入密码");
                m.password = p.get("password");
                return ok();
            }
            case "login/versions":
                if (compareVersions(p.get("versions"), NEWEST_VERSION) >= 0) return ans(2, "已是最新版本");
                return ok("versions", NEWEST_VERSION, "url", NEWEST_URL);
            case "login/myInformation": {
                Merchant m = authed(p.get("uid"), p.get("token"));
                if (m == null) return fail(EXPIRED);
                List<Map<String, String>> list = new ArrayList<>();
                for (String[] msg : messages)
                    if (m.messagesGiven.add(msg[0])) list.add(item("id", msg[0], "name", msg[1], "add_time", msg[3]));
                return list.isEmpty() ? ans(2, "暂无新消息") : okList(list);
            }
            case "login/passwordEdit": {
                Merchant m = authed(p.get("id"), p.get("token"));
                if (m == null) return fail(EXPIRED);
                if (!m.password.equals(p.get("password"))) return fail("原密码错误");
                if (p.get("newpass").isEmpty()) return fail("请输入新密码");
                m.password = p.get("newpass");
                return ok();
            }
            case "login/advice": {
                Merchant m = authed(p.get("id"), p.get("token"));
                if (m == null) return fail(EXPIRED);
                if (p.get("content").isEmpty()) return fail("请输入反馈内容");
                m.advice.add(p.get("content"));
                return ok();
            }
            case "login/setCar": {
                List<Map<String, String>> list = new ArrayList<>();
                for (String[] c : cars) list.add(item("id", c[0], "brand", c[1], "version", c[2]));
                return okList(list);
            }
            case "login/quit": {
                Merchant m = merchants.get(p.get("id"));
                if (m == null) return fail("用户不存在");
                m.online = false;
                return ok();
            }
            case "order/competeList": {
                double[] at = coords(p);
                if (at == null) return fail("无法获取您的位置");
                List<Object[]> near = new ArrayList<>();
                for (Order o : orders.values())
                    if (o.uid == null) near.add(new Object[]{o, haversine(at[0], at[1], o.lat, o.lng)});
                near.sort(Comparator.comparingDouble(x -> (Double) x[1]));
                List<Map<String, String>> list = new ArrayList<>();
                for (Object[] x : near) {
                    Order o = (Order) x[0];
                    list.add(item("id", o.id, "add_time", o.addTime, "address", o.address,
                            "factorage", o.factorage, "distance", km((Double) x[1])));
                }
                return okList(list);
            }
            case "order/order": {
                Merchant m = authed(p.get("uid"), p.get("token"));
                if (m == null) return fail(EXPIRED);
                double[] at = coords(p);
                if (at == null) return fail("无法获取您的位置");
                Order best = null;
                double bestKm = 0;
                for (Order o : orders.values()) {
                    if (o.uid != null || o.offeredTo.contains(m.uid)) continue;
                    double d = haversine(at[0], at[1], o.lat, o.lng);
                    if (d <= 10 && (best == null || d < bestKm)) { best = o; bestKm = d; }
                }
                if (best == null) return ans(2, "暂无新订单");
                best.offeredTo.add(m.uid);
                return ok("id", best.id, "distance", km(bestKm), "address", best.address, "factorage", best.factorage);
            }
            case "order/competeDetail": {
                Order o = orders.get(p.get("id"));
                if (o == null) return fail("订单不存在");
                return ok("brand", o.brand, "version", o.version, "vehicle_number", o.vehicle, "reason", o.reason,
                        "service", o.service, "factorage", o.factorage, "pay_way", o.payWay, "address", o.address);
            }
            case "order/clientInfo": {
                Order o = orders.get(p.get("id"));
                if (o == null) return fail("订单不存在");
                return ok("name", o.name, "phone", o.phone, "vehicle_number", o.vehicle, "address", o.address,
                        "service", o.service, "reason", o.reason, "pay_way", o.payWay);
            }
            case "order/getCompete": {
                Merchant m = authed(p.get("uid"), p.get("token"));
                if (m == null) return fail(EXPIRED);
                Order o = orders.get(p.get("id"));
                if (o == null) return fail("订单不存在");
                if (o.uid != null) return fail("该订单已被抢");
                o.uid = m.uid;
                o.state = "0";
                o.vieTime = LocalDateTime.now().format(TIME);
                o.code = sixDigits();
                return ok("id", o.id);
            }
            case "server/myOrder":
            case "server/appraiseList": {
                String uid = p.get("uid");
                if (!merchants.containsKey(uid)) return fail("用户不存在");
                boolean appraise = route.equals("server/appraiseList");
                List<Map<String, String>> list = new ArrayList<>();
                for (Order o : pageOf(ownOrders(uid, appraise), page(p.get("page"))))
                    list.add(appraise
                            ? item("id", o.id, "reason", o.reason, "user", o.name, "maintain_code", o.code,
                                    "vie_time", o.vieTime, "comment_content", o.comment)
                            : item("id", o.id, "reason", o.reason, "user", o.name, "factorage", o.factorage,
                                    "maintain_code", o.code, "vie_time", o.vieTime, "state", o.state));
                return okList(list);
            }
            case "server/notarizeOrder": {
                Order o = orders.get(p.get("id"));
                if (o == null || o.uid == null || !"0".equals(o.state)) return fail("没有需要确认的订单");
                o.state = "1";
                return ok();
            }
            case "server/myInfo": {
                Merchant m = merchants.get(p.get("uid"));
                if (m == null) return fail("用户不存在");
                return ok("company", m.company, "license", m.license, "legal", m.legal, "fund", m.fund,
                        "balance", m.balance, "grade", m.grade, "approve", m.approve);
            }
            case "server/infoEdit": {
                Merchant m = authed(p.get("uid"), p.get("token"));
                if (m == null) return fail(EXPIRED);
                m.fund = p.get("fund");
                m.legal = p.get("legal");
                return ok("fund", m.fund, "legal", m.legal);
            }
            default:
                return fail("未知接口");
        }
    }
}
