/*
 * Stand-in for the kiosk's back end server: the REST API under baseUrl (prod-api/...), the system
 * WebSocket (wsUrl + equipmentId), the pay WebSocket (wsPlayUrl + orderId), the log upload URL and
 * the pictures/APK it links to. Every answer is computed from the request, the stand-in's state and
 * its data file stubs/data/catalogue.json. Operator calls live under /operator/... on the same port
 * and as Java methods. Listens on 127.0.0.1 only.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.MultipartReader;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class BackEnd {

    public static final String DEFAULT_DATA = "stubs/data/catalogue.json";
    private static final Map<Integer, BackEnd> RUNNING = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final MockWebServer server = new MockWebServer();
    private final JsonObject data;
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();     // equipmentCode -> device
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();      // orderId -> order
    private final Map<String, List<JsonObject>> records = new LinkedHashMap<>();
    private final Map<String, WebSocket> systemSockets = new HashMap<>();      // equipmentId -> socket
    private final Map<String, List<WebSocket>> paySockets = new HashMap<>();   // orderId -> sockets
    private final AtomicLong sequence = new AtomicLong();
    private boolean failNextMiniQr;
    private int port;

    private BackEnd(JsonObject data) {
        this.data = data;
    }

    // ------------------------------------------------------------------ start / stop

    /** Starts the stand-in with stubs/data/catalogue.json, or returns the one already running on this port. */
    public static BackEnd start(int port) {
        return start(port, DEFAULT_DATA);
    }

    public static synchronized BackEnd start(int port, String dataFile) {
        BackEnd running = RUNNING.get(port);
        if (running != null) return running;
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
            BackEnd backEnd = new BackEnd(data);
            backEnd.server.setDispatcher(backEnd.new Router());
            backEnd.server.start(InetAddress.getByName("127.0.0.1"), port);
            backEnd.port = backEnd.server.getPort();
            RUNNING.put(backEnd.port, backEnd);
            return backEnd;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in back end cannot start on port " + port + ": " + e, e);
        }
    }

    public void stop() {
        synchronized (BackEnd.class) {
            RUNNING.remove(port);
        }
        synchronized (this) {
            for (WebSocket ws : systemSockets.values()) ws.close(1001, "stand-in stopping");
            for (List<WebSocket> list : paySockets.values()) for (WebSocket ws : list) ws.close(1001, "stand-in stopping");
        }
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    public int port() {
        return port;
    }

    /** http://127.0.0.1:port, the root every link it hands out starts with. */
    public String root() {
        return "http://127.0.0.1:" + port;
    }

    public static void main(String[] args) {
        BackEnd backEnd = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("stand-in back end on " + backEnd.root() + " (operator: " + backEnd.root() + "/operator/records)");
    }

    // ------------------------------------------------------------------ operator API (Java)

    /** The stable equipmentId the stand-in gives an equipment code. */
    public static String equipmentIdFor(String equipmentCode) {
        return "E" + UUID.nameUUIDFromBytes(("equipment:" + equipmentCode).getBytes(StandardCharsets.UTF_8)).toString().substring(0, 8).toUpperCase();
    }

    /** Marks an open order paid (as if its QR had been scanned); false when unknown, closed or already paid. */
    public boolean payOrder(String orderId) {
        return markPaid(orderId, "operator", null);
    }

    /** Copy of one order, or null. */
    public synchronized JsonObject order(String orderId) {
        JsonObject o = orders.get(orderId);
        return o == null ? null : o.deepCopy();
    }

    public synchronized List<JsonObject> orders() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders.values()) list.add(o.deepCopy());
        return list;
    }

    /**
     * What the app sent, by kind: register, production (updateOrderStatus), material, breakdown,
     * monitor, log, payCallback, close, accept (pay WS "Accept"), payFrame, heartbeat, wsReply, push.
     */
    public synchronized List<JsonObject> records(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : records.getOrDefault(kind, new ArrayList<>())) list.add(o.deepCopy());
        return list;
    }

    public synchronized boolean isConnected(String equipmentId) {
        return systemSockets.containsKey(equipmentId);
    }

    /** Sends MATERIAL_SERVER to the device's system socket (null = every connected one); the uniqueId, or null if none got it. */
    public String pushProductUpdate(String equipmentId, String materialId) {
        JsonObject entity = new JsonObject();
        entity.addProperty("materialId", materialId == null ? "" : materialId);
        return push(equipmentId, "MATERIAL_SERVER", entity);
    }

    /** Sends EQUIPMENT_SERVER with status = code (4201..4211) to the device; the uniqueId, or null if it is not connected. */
    public String pushRemoteCode(String equipmentId, String code) {
        JsonObject entity = new JsonObject();
        entity.addProperty("id", String.valueOf(sequence.incrementAndGet()));
        entity.addProperty("equipmentId", equipmentId);
        entity.addProperty("status", code);
        return push(equipmentId, "EQUIPMENT_SERVER", entity);
    }

    /** Changes a product's price and/or status (null keeps it), then pushes a product update to every connected device. */
    public String updateProduct(String equipmentProductId, Double price, String status) {
        synchronized (this) {
            JsonObject p = product(equipmentProductId);
            if (p == null) throw new IllegalArgumentException("no product " + equipmentProductId);
            if (price != null) p.addProperty("price", price);
            if (status != null) p.addProperty("status", status);
        }
        return pushProductUpdate(null, equipmentProductId);
    }

    /** The version queryVersion answers; a name above the app's own (compared part by part) offers an update with an APK served here. */
    public synchronized void setUpdateVersion(String versionName, int versionCode, boolean isForce) {
        JsonObject v = data.getAsJsonObject("appVersion");
        v.addProperty("versionName", versionName);
        v.addProperty("versionCode", versionCode);
        v.addProperty("isForce", isForce);
    }

    /** The next miniProgramParameter answers 5010 (once). */
    public synchronized void failNextMiniProgramQr() {
        failNextMiniQr = true;
    }

    // ------------------------------------------------------------------ state helpers

    private synchronized void record(String kind, JsonObject entry) {
        entry.addProperty("time", now());
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JsonObject product(String equipmentProductId) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("equipmentProductId").getAsString().equals(equipmentProductId)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject deviceById(String equipmentId) {
        for (JsonObject d : devices.values()) if (d.get("equipmentId").getAsString().equals(equipmentId)) return d;
        return null;
    }

    private String link(String path) {
        return path != null && path.startsWith("/") ? root() + path : path;
    }

    private boolean markPaid(String orderId, String via, JsonObject callback) {
        List<WebSocket> sockets;
        JsonObject o;
        synchronized (this) {
            o = orders.get(orderId);
            if (o == null || !"NOTPAY".equals(o.get("status").getAsString())) return false;
            o.addProperty("status", "SUCCESS");
            o.addProperty("paidVia", via);
            o.addProperty("payTime", now());
            if (callback != null) o.add("payCallback", callback);
            sockets = new ArrayList<>(paySockets.getOrDefault(orderId, new ArrayList<>()));
        }
        for (WebSocket ws : sockets) sendPayStatus(ws, orderId);
        return true;
    }

    private void sendPayStatus(WebSocket ws, String orderId) {
        JsonObject frame;
        synchronized (this) {
            JsonObject o = orders.get(orderId);
            frame = new JsonObject();
            frame.addProperty("orderId", orderId);
            frame.addProperty("status", o == null ? "NOTFOUND" : o.get("status").getAsString());
        }
        ws.send(frame.toString());
        record("payFrame", frame.deepCopy());
    }

    private String push(String equipmentId, String messageId, JsonObject entity) {
        String uniqueId = UUID.randomUUID().toString();
        JsonObject frame = frame(uniqueId, messageId, "UPDATE", entity);
        List<WebSocket> targets = new ArrayList<>();
        synchronized (this) {
            if (equipmentId == null) targets.addAll(systemSockets.values());
            else if (systemSockets.containsKey(equipmentId)) targets.add(systemSockets.get(equipmentId));
        }
        boolean sent = false;
        for (WebSocket ws : targets) sent |= ws.send(GSON.toJson(frame));
        if (!sent) return null;
        JsonObject r = new JsonObject();
        r.addProperty("equipmentId", equipmentId);
        r.add("frame", frame);
        record("push", r);
        return uniqueId;
    }

    private static JsonObject frame(String uniqueId, String messageId, String action, JsonElement entity) {
        JsonObject f = new JsonObject();
        f.addProperty("uniqueId", uniqueId);
        f.addProperty("messageId", messageId);
        f.addProperty("action", action);
        f.add("entity", entity == null ? JsonNull.INSTANCE : entity);
        f.add("ext", JsonNull.INSTANCE);
        return f;
    }

    // ------------------------------------------------------------------ replies

    private static MockResponse json(JsonElement body) {
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json;charset=UTF-8").setBody(GSON.toJson(body));
    }

    private static MockResponse ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.addProperty("msg", "ok");
        if (data != null) r.add("data", data);
        return json(r);
    }

    private static MockResponse fail(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return json(r);
    }

    private static MockResponse text(int status, String body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "text/plain;charset=UTF-8").setBody(body + "\n");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A small PNG whose colour follows the name, so every picture differs. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, (x / 24 + y / 24) % 2 == 0 ? rgb : ~rgb & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The package offered as an update: a zip naming its version. */
    private static byte[] apk(String versionName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(versionName.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ routing

    private final class Router extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest req) {
            try {
                while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
                    // MockWebServer keeps every request; drop them, the stand-in records what matters itself.
                }
                HttpUrl url = req.getRequestUrl();
                String path = url.encodedPath();
                if (path.startsWith("/prod-api/")) return api(path.substring("/prod-api/".length()), req);
                if (path.startsWith("/systemSocket/")) return systemSocket(path.substring("/systemSocket/".length()), req);
                if (path.startsWith("/noticeSocket/")) return paySocket(path.substring("/noticeSocket/".length()), req);
                if (path.startsWith("/pay/")) return scan(path.substring("/pay/".length()), url.queryParameter("via"));
                if (path.startsWith("/operator/")) return operator(path.substring("/operator/".length()), url);
                if (path.equals("/upload/log")) return logUpload(req);
                if (path.startsWith("/img/") && path.endsWith(".png")) {
                    return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png(path)));
                }
                if (path.startsWith("/apk/")) {
                    return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                            .setBody(new Buffer().write(apk(path.substring(5).replace(".apk", ""))));
                }
                return text(404, "no such path " + path);
            } catch (Exception e) {
                return text(500, "stand-in error: " + e);
            }
        }
    }

    private MockResponse api(String name, RecordedRequest req) {
        String raw = req.getBody().readUtf8();
        JsonElement parsed = raw.isEmpty() ? new JsonObject() : JsonParser.parseString(raw);
        JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        HttpUrl url = req.getRequestUrl();
        switch (name) {
            case "system/equipment/checkSerial": return checkSerial(body);
            case "system/equipment/payment/getPublishedByEquipmentId":
                return knownDevice(str(body, "equipmentId")) ? ok(data.get("paymentWays").deepCopy()) : fail(500, "unknown equipment");
            case "system/equipment/currency/getPublishedByEquipmentId":
                return knownDevice(str(body, "equipmentId")) ? ok(data.get("currency").deepCopy()) : fail(500, "unknown equipment");
            case "system/equipment/product/list": return productList(url);
            case "system/advertisement/appList": {
                JsonArray ads = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("adverts")) {
                    JsonObject ad = new JsonObject();
                    ad.addProperty("url", link(e.getAsString()));
                    ads.add(ad);
                }
                return ok(ads);
            }
            case "system/appVersion/queryVersion": return queryVersion();
            case "payment/pay/createOrder": return createOrder(body, false);
            case "payment/pay/beForehandCreateOrder": return createOrder(body, true);
            case "payment/pay/miniProgramParameter": return miniProgramParameter(str(body, "orderId"));
            case "payment/pay/selectOrderStatus": {
                JsonObject o = order(str(body, "orderId"));
                if (o == null) return fail(500, "order not found");
                JsonObject d = new JsonObject();
                d.addProperty("orderId", str(o, "orderId"));
                d.addProperty("status", str(o, "status"));
                return ok(d);
            }
            case "payment/pay/closeOrder": return closeOrder(str(body, "orderId"));
            case "payment/pay/posPayCallback": return payCallback(body, "pos");
            case "payment/pay/xjPayCallback": return payCallback(body, "cash");
            case "payment/pay/updateOrderStatus": {
                record("production", body.deepCopy());
                synchronized (this) {
                    JsonObject o = orders.get(str(body, "orderId"));
                    if (o == null) return fail(500, "order not found");
                    o.add("production", body.deepCopy());
                }
                return ok(null);
            }
            case "system/equipmentMaterial/add":
            case "system/breakdown/padReport":
            case "system/monitor/add": {
                String kind = name.contains("Material") ? "material" : name.contains("breakdown") ? "breakdown" : "monitor";
                JsonObject r = new JsonObject();
                r.add("body", parsed);
                record(kind, r);
                return ok(null);
            }
            default: return text(404, "no such API " + name);
        }
    }

    private synchronized boolean knownDevice(String equipmentId) {
        return equipmentId != null && deviceById(equipmentId) != null;
    }

    private MockResponse checkSerial(JsonObject body) {
        String code = str(body, "equipmentCode");
        String id = str(body, "equipmentId");
        if (code == null || code.trim().isEmpty()) return fail(500, "equipmentCode is empty");
        String own = equipmentIdFor(code);
        if (id != null && !id.isEmpty() && !id.equals(own)) return fail(5006, "equipment " + code + " is registered under another id, register again");
        JsonObject device;
        synchronized (this) {
            device = devices.get(code);
            if (device == null) {
                JsonObject info = data.getAsJsonObject("device");
                device = new JsonObject();
                device.addProperty("equipmentId", own);
                device.addProperty("equipmentCode", code);
                device.addProperty("equipmentNum", "NO-" + code);
                device.addProperty("equipmentName", str(info, "equipmentName"));
                device.addProperty("address", str(info, "address"));
                devices.put(code, device);
            }
        }
        record("register", body.deepCopy());
        return ok(device.deepCopy());
    }

    private MockResponse productList(HttpUrl url) {
        String equipmentId = url.queryParameter("equipmentId");
        String status = url.queryParameter("status");
        int pageNum = url.queryParameter("pageNum") == null ? 1 : Integer.parseInt(url.queryParameter("pageNum"));
        int pageSize = url.queryParameter("pageSize") == null ? Integer.MAX_VALUE : Integer.parseInt(url.queryParameter("pageSize"));
        JsonObject device;
        List<JsonObject> rows = new ArrayList<>();
        synchronized (this) {
            device = equipmentId == null ? null : deviceById(equipmentId);
            if (device == null) return fail(500, "unknown equipment " + equipmentId);
            for (JsonElement e : data.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                String s = str(p, "status");
                if (status != null && !status.equals(s == null || s.isEmpty() ? "0" : s)) continue;
                p.addProperty("url", link(str(p, "url")));
                p.addProperty("equipmentId", equipmentId);
                p.addProperty("equipmentNum", str(device, "equipmentNum"));
                p.addProperty("allianceId", str(data.getAsJsonObject("device"), "allianceId"));
                for (JsonElement m : p.getAsJsonArray("sysEquipmentProductMaterialList")) {
                    m.getAsJsonObject().addProperty("url", link(str(m.getAsJsonObject(), "url")));
                }
                rows.add(p);
            }
        }
        if ("desc".equals(url.queryParameter("isAsc"))) Collections.reverse(rows);
        JsonArray page = new JsonArray();
        long from = (long) (pageNum - 1) * pageSize;
        for (int i = 0; i < rows.size(); i++) if (i >= from && i < from + pageSize) page.add(rows.get(i));
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.addProperty("msg", "ok");
        r.addProperty("total", rows.size());
        r.add("rows", page);
        return json(r);
    }

    private synchronized MockResponse queryVersion() {
        JsonObject v = data.getAsJsonObject("appVersion").deepCopy();
        String name = str(v, "versionName");
        try {
            v.addProperty("downloadUrl", root() + "/apk/" + name + ".apk");
            v.addProperty("apkSize", apk(name).length);
        } catch (IOException e) {
            return fail(500, e.toString());
        }
        return ok(v);
    }

    private MockResponse createOrder(JsonObject body, boolean miniProgram) {
        String productId = str(body, "productId");
        String equipmentId = str(body, "equipmentId");
        JsonObject o = new JsonObject();
        synchronized (this) {
            if (!knownDevice(equipmentId)) return fail(500, "unknown equipment " + equipmentId);
            JsonObject p = productId == null ? null : product(productId);
            if (p == null) return fail(500, "product not found " + productId);
            String status = str(p, "status");
            if (status != null && !status.isEmpty() && !status.equals("0")) return fail(500, "product not on sale");
            String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", sequence.incrementAndGet() % 10000);
            o.addProperty("orderId", orderId);
            o.addProperty("equipmentId", equipmentId);
            o.addProperty("productId", productId);
            o.addProperty("productName", str(p, "productName"));
            o.addProperty("taste", str(body, "taste"));
            o.addProperty("payAmount", Math.round(p.get("price").getAsDouble() * 100));
            o.addProperty("miniProgram", miniProgram);
            o.addProperty("status", "NOTPAY");
            o.addProperty("createTime", now());
            o.add("request", body.deepCopy());
            orders.put(orderId, o);
        }
        String orderId = str(o, "orderId");
        if (miniProgram) return ok(new JsonPrimitive(orderId));
        JsonObject d = new JsonObject();
        d.addProperty("status", "SUCCESS");
        d.addProperty("orderId", orderId);
        d.addProperty("codeUrl", root() + "/pay/" + orderId);
        d.addProperty("payAmount", o.get("payAmount").getAsLong());
        return ok(d);
    }

    /** 5010 when the operator asked for it once, or when the order is unknown or no longer open. */
    private synchronized MockResponse miniProgramParameter(String orderId) {
        JsonObject o = orderId == null ? null : orders.get(orderId);
        if (failNextMiniQr || o == null || !"NOTPAY".equals(str(o, "status"))) {
            failNextMiniQr = false;
            return fail(5010, "order " + orderId + " cannot be paid, create it again");
        }
        return ok(new JsonPrimitive(root() + "/pay/" + orderId + "?via=miniProgram"));
    }

    private MockResponse closeOrder(String orderId) {
        JsonObject r = new JsonObject();
        r.addProperty("orderId", orderId);
        record("close", r);
        synchronized (this) {
            JsonObject o = orderId == null ? null : orders.get(orderId);
            if (o == null) return fail(500, "order not found");
            if (!"NOTPAY".equals(str(o, "status"))) return fail(500, "order is " + str(o, "status"));
            o.addProperty("status", "CLOSED");
            o.addProperty("closeTime", now());
        }
        return ok(null);
    }

    private MockResponse payCallback(JsonObject body, String via) {
        JsonObject r = body.deepCopy();
        r.addProperty("via", via);
        record("payCallback", r);
        String orderId = str(body, "orderId");
        if (markPaid(orderId, via, body.deepCopy())) return ok(null);
        JsonObject o = order(orderId);
        return o == null ? fail(500, "order not found") : "SUCCESS".equals(str(o, "status")) ? ok(null) : fail(500, "order is " + str(o, "status"));
    }

    /** A customer opening the QR text: pays the order. */
    private MockResponse scan(String orderId, String via) {
        if (markPaid(orderId, via == null ? "qr" : via, null)) return text(200, "order " + orderId + " paid");
        JsonObject o = order(orderId);
        return o == null ? text(404, "no order " + orderId) : text(409, "order " + orderId + " is " + str(o, "status"));
    }

    private MockResponse logUpload(RecordedRequest req) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("method", req.getMethod());
        String type = req.getHeader("Content-Type");
        if ("POST".equals(req.getMethod()) && type != null && type.startsWith("multipart/")) {
            try (MultipartReader reader = new MultipartReader(req.getBody(), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))) {
                MultipartReader.Part part;
                JsonArray parts = new JsonArray();
                while ((part = reader.nextPart()) != null) {
                    JsonObject p = new JsonObject();
                    p.addProperty("disposition", part.headers().get("Content-Disposition"));
                    p.addProperty("size", part.body().readByteString().size());
                    parts.add(p);
                }
                r.add("parts", parts);
            }
        } else if ("PUT".equals(req.getMethod()) || "POST".equals(req.getMethod())) {
            r.addProperty("size", req.getBodySize());
        } else {
            return text(405, "POST or PUT");
        }
        record("log", r);
        return json(new JsonObject());
    }

    // ------------------------------------------------------------------ WebSockets

    private MockResponse upgrade(RecordedRequest req, WebSocketListener listener) {
        MockResponse r = new MockResponse().withWebSocketUpgrade(listener);
        String protocol = req.getHeader("Sec-WebSocket-Protocol");
        if (protocol != null && protocol.contains("wlz")) r.setHeader("Sec-WebSocket-Protocol", "wlz");
        return r;
    }

    private MockResponse systemSocket(String equipmentId, RecordedRequest req) {
        return upgrade(req, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                WebSocket old;
                synchronized (BackEnd.this) {
                    old = systemSockets.put(equipmentId, ws);
                }
                if (old != null) old.close(1000, "replaced by a new connection");
                JsonObject entity = new JsonObject();
                entity.addProperty("equipmentId", equipmentId);
                entity.addProperty("registered", knownDevice(equipmentId));
                ws.send(GSON.toJson(frame(UUID.randomUUID().toString(), "HEARTBEAT_SERVER", "HEARTBEAT", entity)));
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                JsonObject f;
                try {
                    f = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    return;
                }
                JsonObject r = new JsonObject();
                r.addProperty("equipmentId", equipmentId);
                r.add("frame", f);
                if ("HEARTBEAT".equals(str(f, "action"))) {
                    record("heartbeat", r);
                    ws.send(GSON.toJson(frame(str(f, "uniqueId"), "HEARTBEAT_SERVER", "HEARTBEAT", null)));
                } else {
                    record("wsReply", r);
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                onFailure(ws, null, null);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                synchronized (BackEnd.this) {
                    systemSockets.remove(equipmentId, ws);
                }
            }
        });
    }

    private MockResponse paySocket(String orderId, RecordedRequest req) {
        if (order(orderId) == null) return text(404, "no order " + orderId);
        return upgrade(req, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                boolean paid;
                synchronized (BackEnd.this) {
                    paySockets.computeIfAbsent(orderId, k -> new CopyOnWriteArrayList<>()).add(ws);
                    paid = "SUCCESS".equals(str(orders.get(orderId), "status"));
                }
                if (paid) sendPayStatus(ws, orderId);
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                if (text.trim().equals("Accept")) {
                    JsonObject r = new JsonObject();
                    r.addProperty("orderId", orderId);
                    record("accept", r);
                    synchronized (BackEnd.this) {
                        orders.get(orderId).addProperty("accepted", true);
                    }
                } else {
                    sendPayStatus(ws, orderId);   // any other frame asks for the status
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                onFailure(ws, null, null);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                synchronized (BackEnd.this) {
                    List<WebSocket> list = paySockets.get(orderId);
                    if (list != null) list.remove(ws);
                }
            }
        });
    }

    // ------------------------------------------------------------------ operator over HTTP

    private MockResponse operator(String action, HttpUrl url) {
        String equipmentId = url.queryParameter("equipmentId");
        String[] parts = action.split("/", 2);
        String arg = parts.length > 1 ? parts[1] : null;
        switch (parts[0]) {
            case "records": {
                JsonObject all = new JsonObject();
                synchronized (this) {
                    for (String kind : records.keySet()) {
                        if (url.queryParameter("kind") == null || kind.equals(url.queryParameter("kind"))) all.add(kind, GSON.toJsonTree(records(kind)));
                    }
                }
                return json(all);
            }
            case "orders":
                if (arg != null) return order(arg) == null ? text(404, "no order " + arg) : json(order(arg));
                return json(GSON.toJsonTree(orders()));
            case "devices": {
                JsonArray list = new JsonArray();
                synchronized (this) {
                    for (JsonObject d : devices.values()) {
                        JsonObject c = d.deepCopy();
                        c.addProperty("connected", systemSockets.containsKey(str(d, "equipmentId")));
                        list.add(c);
                    }
                }
                return json(list);
            }
            case "pay":
                return payOrder(arg) ? text(200, "order " + arg + " paid") : text(409, "order " + arg + " is not open");
            case "pushProduct": {
                String id = pushProductUpdate(equipmentId, url.queryParameter("materialId"));
                return id == null ? text(409, "no connected device") : text(200, id);
            }
            case "pushRemote": {
                String code = url.queryParameter("code");
                if (equipmentId == null || code == null) return text(400, "equipmentId and code needed");
                String id = pushRemoteCode(equipmentId, code);
                return id == null ? text(409, "device " + equipmentId + " is not connected") : text(200, id);
            }
            case "product": {
                String price = url.queryParameter("price");
                String id = updateProduct(arg, price == null ? null : Double.valueOf(price), url.queryParameter("status"));
                return text(200, "product " + arg + " updated; pushed " + (id == null ? "to nobody" : id));
            }
            case "version": {
                String code = url.queryParameter("versionCode");
                setUpdateVersion(url.queryParameter("versionName"), code == null ? 0 : Integer.parseInt(code), "true".equals(url.queryParameter("isForce")));
                return queryVersion();
            }
            case "failNextMiniQr":
                failNextMiniProgramQr();
                return text(200, "next miniProgramParameter answers 5010");
            default:
                return text(404, "operator actions: records[?kind=], orders[/id], devices, pay/{orderId}, pushProduct?equipmentId=&materialId=,"
                        + " pushRemote?equipmentId=&code=, product/{id}?price=&status=, version?versionName=&versionCode=&isForce=, failNextMiniQr");
        }
    }
}
