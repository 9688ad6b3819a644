package standin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the hospital server, which cannot be had here. A small in-process HTTP server (the
 * JDK's com.sun.net.httpserver) on 127.0.0.1 that serves the web entry page and
 * POST /api/pg/getLastVersion from its own state: the newest app version, the lowest version still
 * allowed (older apps are told to update) and the valid app hash, a setting of this server (the hash
 * of the certificate the build runs with, as the package manager reports it). It never takes the
 * valid hash from what the app sends. Later parts add their endpoints here.
 *
 * Messages and push: a message store per user that the push sender fills (sendPush), read
 * and changed by getMessageList, setPushReadStatus (read or delete), setPushRsvStatus, and the push
 * keys that setPushKey registers. The user id arrives AES-encrypted as the app sends it; the server
 * reads it with the shared key (setUserKey), as the hospital server holds it.
 * <p>
 * The reception check's endpoints answer from what the server holds: the hospital's beacons (two,
 * at two departments of hospital "01"), the users' reservations (added with addReservation, keyed
 * by the user id as the app sends it, that is encrypted), who was set waiting to pay, and who has
 * done the interview (setInterviewDone).
 * Fingerprint and barcode: POST /api/pg/setBioKey keeps each user's fingerprint key (the
 * user id as the app sends it, AES-encrypted); GET /barcode/{patientNo}.png draws the barcode of a
 * patient this server holds (addPatient), one bar pattern per digit.
 */
public class HospitalServer {

    public static final String ENTRY_PATH = "/webview/common/entry";

    private final HttpServer server;
    private final Gson gson = new Gson();

    private volatile String lastVersion = "1.0";
    private volatile String minVersion = "1.0";
    private volatile String validAppHash = null;
    private volatile String appUseType = "Y";
    private final String hospitalName = "PG 병원";
    private volatile int versionChecks = 0;

    private final List<Map<String, String>> beacons = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> reservations = new HashMap<>();
    private final Set<String> waitingToPay = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> interviewDone = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, Integer> calls = new HashMap<>();

    /** Starts the server on the loopback port that baseUrl (the app's base_url setting) names. */
    public HospitalServer(String baseUrl) throws IOException {
        int port = URI.create(baseUrl).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(ENTRY_PATH, this::entryPage);
        server.createContext("/api/pg/getLastVersion", this::lastVersion);
        server.createContext("/api/pg/getMessageList", this::messageList);
        server.createContext("/api/pg/setPushReadStatus", this::pushReadStatus);
        server.createContext("/api/pg/setPushRsvStatus", this::pushRsvStatus);
        server.createContext("/api/pg/setPushKey", this::pushKey);
        beacons.add(beacon("B0001", "D01", "내과", "1", "01"));
        beacons.add(beacon("B0002", "D02", "정형외과", "2", "01"));
        server.createContext("/api/pg/getUserRsvInfo", this::userRsvInfo);
        server.createContext("/api/pg/getBeaconInfo", this::beaconInfo);
        server.createContext("/api/pg/setWaitPayStatus", this::waitPayStatus);
        server.createContext("/api/pg/getInterviewYn", this::interviewYn);
        server.createContext("/api/pg/setBioKey", this::setBioKey);
        server.createContext(BARCODE_PATH, this::barcode);
        for (String name : new String[] {"Step", "StepList", "BloodPressure", "BloodGlucose", "WaterIntake"}) {
            server.createContext("/api/pg/setHealthData" + name, this::healthData);
        }
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public void setLastVersion(String lastVersion) { this.lastVersion = lastVersion; }

    /** Apps older than this are answered forceUpdate "Y". */
    public void setMinVersion(String minVersion) { this.minVersion = minVersion; }

    public void setValidAppHash(String validAppHash) { this.validAppHash = validAppHash; }

    public int getVersionChecks() { return versionChecks; }

    /** A reservation of the user (the user id as the app sends it) at a department on a day. */
    public synchronized void addReservation(String userId, String hspTp, String deptCd, String deptNm, String medDt) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("deptCd", deptCd);
        r.put("deptNm", deptNm);
        r.put("medDt", medDt);
        r.put("hspTp", hspTp);
        r.put("payStatus", "N");
        reservations.computeIfAbsent(userId, k -> new ArrayList<>()).add(r);
    }

    public void setInterviewDone(String userId) { interviewDone.add(userId); }

    public boolean isWaitingToPay(String userId) { return waitingToPay.contains(userId); }

    /** How many requests reached the endpoint /api/pg/&lt;name&gt;. */
    public synchronized int calls(String name) { return calls.getOrDefault(name, 0); }

    /**
     * The valid-hash setting for this build: SHA-1 of the signing certificate, Base64, as the
     * package manager reports it for the package (null when it reports no certificate).
     */
    public static String certificateHash(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        String hash = null;
        if (info.signatures != null) {
            for (Signature signature : info.signatures) {
                byte[] digest = MessageDigest.getInstance("SHA").digest(signature.toByteArray());
                hash = Base64.encodeToString(digest, Base64.DEFAULT).trim();
            }
        }
        return hash;
    }

    private void entryPage(HttpExchange ex) throws IOException {
        String title = hospitalName + " 로그인";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1>"
                + "<form><input name=\"userId\" placeholder=\"아이디\"><input name=\"password\" type=\"password\">"
                + "<button type=\"button\">로그인</button></form>"
                + "<script>if (window.AppBridge) AppBridge.showTitle(JSON.stringify({titleBar:{title:'" + title
                + "',leftBtn:'N',rightBtn:'N'},homeYn:'Y'}));</script></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html);
    }

    private void lastVersion(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "POST only");
            return;
        }
        Map<String, String> form = readForm(ex);
        versionChecks++;
        String appVersion = form.get("appVersion");

        Map<String, String> contents = new LinkedHashMap<>();
        contents.put("lastVersion", lastVersion);
        contents.put("forceUpdate", compareVersions(appVersion, minVersion) < 0 ? "Y" : "N");
        contents.put("validAppHash", validAppHash);
        contents.put("appUseType", appUseType);

        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("resultCd", "S");
        reply.put("resultMsg", "OK");
        reply.put("resultContents", contents);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
    }

    // ===== messages and push =====

    /** One stored push message; the list endpoint answers pushId, title, contents, revDt, readYn. */
    public static class Message {
        public final String pushId, userId, hspTp, title, contents, revDt;
        public volatile String readYn = "N";
        public volatile boolean rsvSent = false;

        Message(String pushId, String userId, String hspTp, String title, String contents, String revDt) {
            this.pushId = pushId; this.userId = userId; this.hspTp = hspTp; this.title = title; this.contents = contents; this.revDt = revDt;
        }
    }

    private final Map<String, Message> messages = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> pushKeys = new HashMap<>();
    private int nextPushId = 1000;
    private volatile byte[] userKey = null;

    /** The AES key the app encrypts user ids with (Base64, as in the app's assets/key.txt). */
    public void setUserKey(String base64Key) { this.userKey = Base64.decode(base64Key.trim(), Base64.DEFAULT); }

    /** As the push sender does: stores the message for the user and returns its push id. */
    public synchronized String sendPush(String userId, String hspTp, String title, String contents) {
        String pushId = String.valueOf(nextPushId++);
        String revDt = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US).format(new java.util.Date());
        messages.put(pushId, new Message(pushId, userId, hspTp, title, contents, revDt));
        return pushId;
    }

    /** The stored message, or null once deleted. */
    public synchronized Message getMessage(String pushId) { return messages.get(pushId); }

    /** What setPushKey registered for the user: field name to value. */
    public synchronized Map<String, String> getPushKey(String userId) { return pushKeys.get(userId); }

    private String userId(String sent) {
        if (sent == null || userKey == null) return sent;
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(userKey, "AES"), new javax.crypto.spec.IvParameterSpec(userKey));
            return new String(cipher.doFinal(Base64.decode(sent, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return sent;
        }
    }

    private void messageList(HttpExchange ex) throws IOException {
        Map<String, List<String>> form = readFormLists(ex);
        String user = userId(first(form, "userId"));
        String hspTp = first(form, "hspTp");
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (this) {
            for (Message m : messages.values()) {
                if (!m.userId.equals(user) || (hspTp != null && !hspTp.equals(m.hspTp))) continue;
                Map<String, String> item = new LinkedHashMap<>();
                item.put("pushId", m.pushId);
                item.put("title", m.title);
                item.put("contents", m.contents);
                item.put("revDt", m.revDt);
                item.put("readYn", m.readYn);
                list.add(item);
            }
        }
        sendResult(ex, "S", list);
    }

    /** delYn "Y" deletes, otherwise marks read; pushId and every pushIdList value. */
    private void pushReadStatus(HttpExchange ex) throws IOException {
        Map<String, List<String>> form = readFormLists(ex);
        List<String> ids = new ArrayList<>(form.getOrDefault("pushIdList", new ArrayList<>()));
        if (first(form, "pushId") != null) ids.add(first(form, "pushId"));
        boolean delete = "Y".equals(first(form, "delYn"));
        int found = 0;
        synchronized (this) {
            for (String id : ids) {
                Message m = messages.get(id);
                if (m == null) continue;
                found++;
                if (delete) messages.remove(id); else m.readYn = "Y";
            }
        }
        sendResult(ex, found > 0 ? "S" : "F", null);
    }

    private void pushRsvStatus(HttpExchange ex) throws IOException {
        Map<String, List<String>> form = readFormLists(ex);
        Message m;
        synchronized (this) {
            m = messages.get(first(form, "pushId"));
            if (m != null) m.rsvSent = true;
        }
        sendResult(ex, m != null ? "S" : "F", null);
    }

    private void pushKey(HttpExchange ex) throws IOException {
        Map<String, List<String>> form = readFormLists(ex);
        String user = userId(first(form, "userId"));
        Map<String, String> key = new HashMap<>();
        for (String name : new String[] {"osType", "osVersion", "appVersion", "deviceModel", "pushKey", "hspTp"}) {
            key.put(name, first(form, name));
        }
        boolean ok = user != null && !user.isEmpty() && key.get("pushKey") != null;
        if (ok) {
            synchronized (this) {
                pushKeys.put(user, key);
            }
        }
        sendResult(ex, ok ? "S" : "F", null);
    }

    private void sendResult(HttpExchange ex, String resultCd, Object contents) throws IOException {
        reply(ex, resultCd, "S".equals(resultCd) ? "OK" : "not found", contents);
    }

    private static Map<String, String> beacon(String serialNo, String deptCd, String deptNm, String loc1, String hspTp) {
        Map<String, String> b = new LinkedHashMap<>();
        b.put("serialNo", serialNo);
        b.put("beaconType", "B");
        b.put("loc1", loc1);
        b.put("loc2", deptNm);
        b.put("deptCd", deptCd);
        b.put("deptNm", deptNm);
        b.put("hspTp", hspTp);
        return b;
    }

    /** The form of a POST to /api/pg/&lt;name&gt;, counted; null (after a 405) for another method. */
    private Map<String, String> apiForm(HttpExchange ex, String name) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "POST only");
            return null;
        }
        synchronized (this) {
            calls.merge(name, 1, Integer::sum);
        }
        return readForm(ex);
    }

    private void reply(HttpExchange ex, String resultCd, String resultMsg, Object contents) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("resultCd", resultCd);
        reply.put("resultMsg", resultMsg);
        if (contents != null) reply.put("resultContents", contents);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
    }

    private static String first(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** A form body whose keys may repeat (pushIdList). */
    private static Map<String, List<String>> readFormLists(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        Map<String, List<String>> form = new HashMap<>();
        for (String pair : new String(out.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), k -> new ArrayList<>())
                        .add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** The user's reservations at the hospital, the list as a JSON string (rsvObject). */
    private void userRsvInfo(HttpExchange ex) throws IOException {
        Map<String, String> form = apiForm(ex, "getUserRsvInfo");
        if (form == null) return;
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (this) {
            for (Map<String, String> r : reservations.getOrDefault(form.get("userId"), Collections.emptyList())) {
                if (r.get("hspTp").equals(form.get("hspTp"))) list.add(r);
            }
        }
        Map<String, String> contents = new LinkedHashMap<>();
        contents.put("rcptType", form.get("rcptType"));
        contents.put("hspTp", form.get("hspTp"));
        contents.put("rsvObject", gson.toJson(list));
        reply(ex, "S", "OK", contents);
    }

    /** The hospital's beacons. */
    private void beaconInfo(HttpExchange ex) throws IOException {
        Map<String, String> form = apiForm(ex, "getBeaconInfo");
        if (form == null) return;
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> b : beacons) {
            if (b.get("hspTp").equals(form.get("hspTp"))) list.add(b);
        }
        reply(ex, "S", "OK", list);
    }

    /** Marks a user with a reservation at the hospital as waiting to pay. */
    private void waitPayStatus(HttpExchange ex) throws IOException {
        Map<String, String> form = apiForm(ex, "setWaitPayStatus");
        if (form == null) return;
        boolean reserved = false;
        synchronized (this) {
            for (Map<String, String> r : reservations.getOrDefault(form.get("userId"), Collections.emptyList())) {
                reserved |= r.get("hspTp").equals(form.get("hspTp"));
            }
        }
        if (!reserved) {
            reply(ex, "F", "no reservation", null);
            return;
        }
        waitingToPay.add(form.get("userId"));
        reply(ex, "S", "OK", null);
    }

    /** "Y" when the user has done the interview, else "N". */
    private void interviewYn(HttpExchange ex) throws IOException {
        Map<String, String> form = apiForm(ex, "getInterviewYn");
        if (form == null) return;
        reply(ex, "S", "OK", interviewDone.contains(form.get("userId")) ? "Y" : "N");
    }

    // ===== fingerprint key and barcode image =====

    public static final String BARCODE_PATH = "/barcode/";

    private final Map<String, String> bioKeys = new ConcurrentHashMap<>();
    private final Map<String, String> patients = new ConcurrentHashMap<>();

    /** The fingerprint key kept for a user id as the app sends it (encrypted), or null. */
    public String getBioKey(String userId) { return bioKeys.get(userId); }

    /** Holds a patient; returns the address of the patient's barcode image. */
    public String addPatient(String patientNo, String name) {
        patients.put(patientNo, name);
        return URI.create("http://127.0.0.1:" + server.getAddress().getPort() + BARCODE_PATH + patientNo + ".png").toString();
    }

    private void setBioKey(HttpExchange ex) throws IOException {
        Map<String, String> form = readForm(ex);
        String userId = form.get("userId");
        String bioKey = form.get("bioKey");
        if (userId == null || userId.isEmpty() || bioKey == null || bioKey.isEmpty()) {
            reply(ex, "F", "userId and bioKey are required", null);
        } else {
            bioKeys.put(userId, bioKey);
            reply(ex, "S", "OK", null);
        }
    }

    /** A bar per bit of each digit (wide for 1, narrow for 0), black on white, as a PNG. */
    private void barcode(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(BARCODE_PATH.length());
        String patientNo = name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
        if (!patients.containsKey(patientNo)) {
            send(ex, 404, "text/plain", "no such patient");
            return;
        }
        BufferedImage image = new BufferedImage(20 + patientNo.length() * 28, 60, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(java.awt.Color.BLACK);
        int x = 10;
        for (char c : patientNo.toCharArray()) {
            for (int bit = 3; bit >= 0; bit--) {
                int width = ((c >> bit) & 1) == 1 ? 4 : 2;
                g.fillRect(x, 5, width, 50);
                x += width + 3;
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) {
            png.writeTo(os);
        }
    }

    // ===== health data: each upload is stored as it arrives, under its endpoint name =====

    private final Map<String, List<Map<String, Object>>> healthData = new HashMap<>();

    /** What arrived at an endpoint (e.g. "setHealthDataStep"): one map of fields per call. */
    public synchronized List<Map<String, Object>> getHealthData(String endpoint) {
        List<Map<String, Object>> list = healthData.get(endpoint);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    @SuppressWarnings("unchecked")
    private void healthData(HttpExchange ex) throws IOException {
        String endpoint = ex.getRequestURI().getPath().substring("/api/pg/".length());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, Object> fields = type != null && type.startsWith("application/json")
                ? gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), Map.class)
                : new LinkedHashMap<>(readForm(ex));
        synchronized (this) {
            healthData.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(fields);
        }
        reply(ex, "S", "OK", null);
    }

    /** Dotted numeric versions; a missing version counts as the oldest. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return a == null && b != null ? -1 : 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The form's fields, the first value of each. */
    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        readFormLists(ex).forEach((name, values) -> form.put(name, values.get(0)));
        return form;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
