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
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the hospital server, which cannot be had here. A small in-process HTTP server (the
 * JDK's com.sun.net.httpserver) on 127.0.0.1 that serves the web entry page and
 * POST /api/pg/getLastVersion from its own state: the newest app version, the lowest version still
 * allowed (older apps are told to update) and the valid app hash, a setting of this server (the hash
 * of the certificate the build runs with, as the package manager reports it). It never takes the
 * valid hash from what the app sends. Later parts add their endpoints here.
 * Fingerprint and barcode (issue 10): POST /api/pg/setBioKey keeps each user's fingerprint key (the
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

    /** Starts the server on the loopback port that baseUrl (the app's base_url setting) names. */
    public HospitalServer(String baseUrl) throws IOException {
        int port = URI.create(baseUrl).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(ENTRY_PATH, this::entryPage);
        server.createContext("/api/pg/getLastVersion", this::lastVersion);
        server.createContext("/api/pg/setBioKey", this::setBioKey);
        server.createContext(BARCODE_PATH, this::barcode);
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

    // ===== fingerprint key and barcode image (issue 10) =====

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
        Map<String, Object> reply = new LinkedHashMap<>();
        if (userId == null || userId.isEmpty() || bioKey == null || bioKey.isEmpty()) {
            reply.put("resultCd", "F");
            reply.put("resultMsg", "userId and bioKey are required");
        } else {
            bioKeys.put(userId, bioKey);
            reply.put("resultCd", "S");
            reply.put("resultMsg", "OK");
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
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
