// GateServer: a stand-in for the gate maker's server, for local runs and tests of the app.
// It is NOT the real server: it only answers the three calls in ApiService (login / password
// change, send open command, device status), computing each answer from the request and the
// users/devices in a small data file. All state is in memory; password changes are not saved.
// Run: java stubs/gate-server/lt/elvavia/smartgate/gateserver/GateServer.java <port> stubs/gate-server/users.txt   (port 0 = any)
package lt.elvavia.smartgate.gateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GateServer {
    static final String ERR_LOGIN = err(7, "Wrong phone number or password");
    static final String ERR_NOT_FOUND = err(10, "Device not found");
    static final String ERR_OFFLINE = err(11, "Device is offline");
    static final String ERR_NO_CONTROLLER = err(11, "Controller is not configured");
    static final String ERR_SESSION = err(19, "Session expired, please log in again");
    static final String ERR_BAD_REQUEST = err(400, "Bad request");
    static final Pattern OPN = Pattern.compile("\"OPN\"\\s*:\\s*\"(\\d+);([^\"]*)\"");

    /** One device line of the data file; controllers[0..1] = C1, C2 names ("" = not configured). */
    record Device(String owner, String id, String key, String name, String userId, String ownerId,
                  String token, boolean online, String[] controllers, String[] zones) {}

    private final Map<String, String> passwords = new HashMap<>();      // phone -> password
    private final Map<String, Device> devices = new LinkedHashMap<>();  // id -> device
    private final Map<String, String> commandDevice = new HashMap<>();  // SEQ -> device id
    private final Map<String, Long> lastSeq = new HashMap<>();          // device id -> latest SEQ
    private final List<String> commandLog = new ArrayList<>();          // "SEQ id C<n> phone"
    private final long startedAt = System.currentTimeMillis();
    private long seqCounter = 0;
    private HttpServer server;

    public static GateServer start(int port, Path dataFile) throws IOException {
        GateServer gs = new GateServer();
        gs.load(dataFile);
        gs.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        gs.server.createContext("/", gs::handle);
        gs.server.setExecutor(null);
        gs.server.start();
        return gs;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java GateServer.java <port> <users.txt>");
            System.exit(2);
        }
        GateServer gs = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("GateServer (stand-in, not the real server) at http://127.0.0.1:" + gs.port() + "/");
    }

    private void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("user") && f.length == 3) {
                passwords.put(f[1], f[2]);
            } else if (f[0].equals("device") && f.length == 14) {
                devices.put(f[2], new Device(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8].equals("1"),
                        new String[] {f[9], f[10]}, new String[] {f[11], f[12], f[13]}));
            } else {
                throw new IOException("Bad line in " + file + ": " + line);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try (InputStream in = ex.getRequestBody()) {
            String method = ex.getRequestMethod();
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            Map<String, String> form = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            boolean api = ex.getRequestURI().getPath().equals("/api1");
            if (api && method.equals("POST") && "1".equals(q.get("gatelogin"))) {
                body = login(form);
            } else if (api && method.equals("POST") && "device".equals(q.get("update"))) {
                body = open(q, form.get("json"));
            } else if (api && method.equals("GET")) {
                body = status(q);
            } else {
                status = 404;
                body = err(404, "Not found");
            }
            if (body.equals(ERR_BAD_REQUEST)) status = 400;
        } catch (RuntimeException e) {
            status = 500;
            body = err(500, "Internal error");
        }
        System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** POST /api1?gatelogin=1: device list of the user; a non-empty psw_new changes the password first. */
    synchronized String login(Map<String, String> form) {
        String phone = form.get("login"), psw = form.get("psw"), pswNew = form.get("psw_new");
        if (phone == null || psw == null || !psw.equals(passwords.get(phone))) return ERR_LOGIN;
        if (pswNew != null && !pswNew.isEmpty()) passwords.put(phone, pswNew);
        StringBuilder sb = new StringBuilder("[");
        for (Device d : devices.values()) {
            if (!d.owner().equals(phone)) continue;
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":").append(str(d.id())).append(",\"key\":").append(str(d.key()))
              .append(",\"name\":").append(str(d.name())).append(",\"user_id\":").append(str(d.userId()))
              .append(",\"owner_id\":").append(str(d.ownerId())).append(",\"state\":").append(d.online() ? 1 : 0)
              .append(",\"auth_token\":").append(str(d.token())).append('}');
        }
        return sb.append(']').toString();
    }

    /** POST /api1?update=device&id&key&auth_token, form json={"vars":{"OPN":"<controller>;<phone>"}}. */
    synchronized String open(Map<String, String> q, String json) {
        Device d = devices.get(q.getOrDefault("id", ""));
        if (d == null || !d.key().equals(q.get("key")) || !d.token().equals(q.get("auth_token"))) return ERR_SESSION;
        Matcher m = json == null ? null : OPN.matcher(json);
        if (m == null || !m.find()) return ERR_BAD_REQUEST;
        if (!d.online()) return ERR_OFFLINE;
        int c = switch (m.group(1)) { case "1" -> 1; case "2" -> 2; default -> 0; };
        if (c == 0 || d.controllers()[c - 1].isEmpty()) return ERR_NO_CONTROLLER;
        String seq = String.valueOf(++seqCounter);
        commandDevice.put(seq, d.id());
        lastSeq.put(d.id(), seqCounter);
        commandLog.add(seq + " " + d.id() + " C" + c + " " + m.group(2));
        return "{\"id\":" + str(d.id()) + ",\"SEQ\":" + str(seq) + ",\"state\":1}";
    }

    /** GET /api1?gate&id&key&userid&auth_token[&SEQ]: status; polling a sent SEQ carries the command out. */
    synchronized String status(Map<String, String> q) {
        Device d = devices.get(q.getOrDefault("id", ""));
        if (d == null || !d.key().equals(q.get("key"))) return ERR_NOT_FOUND;
        if (!d.token().equals(q.get("auth_token"))) return ERR_SESSION;
        long latest = lastSeq.getOrDefault(d.id(), 0L);
        String seq = q.get("SEQ");
        int confirmed = 0;
        if (seq == null) {
            seq = String.valueOf(latest);
        } else if (d.online() && d.id().equals(commandDevice.get(seq))) {
            confirmed = 1; // a sent command is carried out when first polled; later polls answer 1 too
        }
        LocalDateTime now = LocalDateTime.now();
        String[] c = d.controllers(), z = d.zones();
        return "{\"id\":" + str(d.id()) + ",\"state\":" + (d.online() ? 1 : 0) + ",\"SEQ\":" + str(seq)
                + ",\"confirmed\":" + confirmed
                + ",\"time\":" + str(now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                + ",\"unixtime\":" + System.currentTimeMillis() / 1000 + ",\"cams\":[]"
                + ",\"names\":{\"C1\":" + str(c[0]) + ",\"C2\":" + str(c[1]) + ",\"Z1\":" + str(z[0])
                + ",\"Z2\":" + str(z[1]) + ",\"Z3\":" + str(z[2]) + "}"
                + ",\"vars\":{\"C0\":0,\"C1\":" + (c[0].isEmpty() ? "null" : "1")
                + ",\"C2\":" + (c[1].isEmpty() ? "null" : "1")
                + ",\"CLK\":" + str(now.format(DateTimeFormatter.ofPattern("HH:mm"))) + ",\"GL\":0"
                + ",\"SEQ\":" + latest + ",\"UPT\":" + (System.currentTimeMillis() - startedAt) / 1000
                + ",\"VER\":\"1.0\",\"Z\":{\"1\":" + str(z[0]) + ",\"2\":" + str(z[1]) + ",\"3\":" + str(z[2]) + "}}}";
    }

    /** Commands recorded so far, oldest first, as "SEQ deviceId C<n> phone" (for tests). */
    public synchronized List<String> commands() { return List.copyOf(commandLog); }

    private static Map<String, String> parse(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            try {
                map.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) { // malformed %-escape: skip that field
            }
        }
        return map;
    }

    static String err(int code, String msg) {
        return "{\"error\":{\"code\":" + code + ",\"msg\":" + str(msg) + "}}";
    }

    /** A JSON string literal with proper escaping. */
    static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> sb.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
            }
        }
        return sb.append('"').toString();
    }
}
