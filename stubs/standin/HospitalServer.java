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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the hospital server, which cannot be had here. A small in-process HTTP server (the
 * JDK's com.sun.net.httpserver) on 127.0.0.1 that serves the web entry page and
 * POST /api/pg/getLastVersion from its own state: the newest app version, the lowest version still
 * allowed (older apps are told to update) and the valid app hash, a setting of this server (the hash
 * of the certificate the build runs with, as the package manager reports it). It never takes the
 * valid hash from what the app sends. Later parts add their endpoints here.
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

    /** Starts the server on the loopback port that baseUrl (the app's base_url setting) names. */
    public HospitalServer(String baseUrl) throws IOException {
        int port = URI.create(baseUrl).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(ENTRY_PATH, this::entryPage);
        server.createContext("/api/pg/getLastVersion", this::lastVersion);
        // setHealthDataStep, setHealthDataStepList, setHealthDataBloodPressure, setHealthDataBloodGlucose, setHealthDataWaterIntake
        server.createContext("/api/pg/setHealthData", this::healthData);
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

    // ===== health data (issue 11): each upload is stored as it arrives, under its endpoint name =====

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
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("resultCd", "S");
        reply.put("resultMsg", "OK");
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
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
