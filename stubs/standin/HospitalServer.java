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
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the hospital server, which cannot be had here. A small in-process HTTP server (the
 * JDK's com.sun.net.httpserver) on 127.0.0.1 that serves the web entry page and
 * POST /api/pg/getLastVersion from its own state: the newest app version, the lowest version still
 * allowed (older apps are told to update) and the valid app hash, a setting of this server (the hash
 * of the certificate the build runs with, as the package manager reports it). It never takes the
 * valid hash from what the app sends. Later parts add their endpoints here.
 * <p>
 * The reception check's endpoints answer from what the server holds: the hospital's beacons (two,
 * at two departments of hospital "01"), the users' reservations (added with addReservation, keyed
 * by the user id as the app sends it, that is encrypted), who was set waiting to pay, and who has
 * done the interview (setInterviewDone).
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
        beacons.add(beacon("B0001", "D01", "내과", "1", "01"));
        beacons.add(beacon("B0002", "D02", "정형외과", "2", "01"));
        server.createContext("/api/pg/getUserRsvInfo", this::userRsvInfo);
        server.createContext("/api/pg/getBeaconInfo", this::beaconInfo);
        server.createContext("/api/pg/setWaitPayStatus", this::waitPayStatus);
        server.createContext("/api/pg/getInterviewYn", this::interviewYn);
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

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(out.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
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
