package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Stand-in for the indoor map server (WLBMaps) and its check-in log server, which cannot be had
 * here. An in-process HTTP server on 127.0.0.1 that answers from a map data folder holding one
 * folder per project (stubs/mapdata/PRJ000001 is the sample):
 * <ul>
 * <li>POST /idrlbs/wlbmaps/resource/list {"body":{"projectId"}} (the engine's and the viewer's
 * request shapes): the project's files, each as {fileNm, fileUrl, fileSize, version}, the version
 * being the CRC32 of the file, so it changes with the file. An unknown project gets result code
 * "9404" and an empty body.</li>
 * <li>GET /idrlbs/wlbmaps/resource/file/&lt;projectId&gt;/&lt;path&gt;: the file, with its Content-Length.</li>
 * <li>POST /idrlbs/log/checkin: the engine's check-in log upload; the entries are kept.</li>
 * </ul>
 * Point LMConfig's map server URL and the viewer's server URL (plus "/idrlbs") at {@link #url()},
 * and LMConfig's log server URL at {@link #checkInLogUrl()}.
 */
public class MapServer {
	public static final String RESOURCE_LIST = "/idrlbs/wlbmaps/resource/list";
	public static final String RESOURCE_FILE = "/idrlbs/wlbmaps/resource/file/";
	public static final String CHECKIN_LOG = "/idrlbs/log/checkin";

	private final File m_root;
	private final HttpServer m_server;
	private final List<JSONObject> m_checkIns = Collections.synchronizedList(new ArrayList<JSONObject>());

	/** starts serving the folder on 127.0.0.1 at the given port (0: any free port) */
	public MapServer(File mapDataFolder, int port) throws IOException {
		m_root = mapDataFolder.getCanonicalFile();
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		m_server.createContext(RESOURCE_LIST, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				resourceList(exchange);
			}
		});
		m_server.createContext(RESOURCE_FILE, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				file(exchange);
			}
		});
		m_server.createContext(CHECKIN_LOG, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				checkInLog(exchange);
			}
		});
		m_server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + m_server.getAddress().getPort();
	}

	public String checkInLogUrl() {
		return url() + CHECKIN_LOG;
	}

	/** the check-in entries received so far (accessInfoList items) */
	public List<JSONObject> checkIns() {
		synchronized (m_checkIns) {
			return new ArrayList<JSONObject>(m_checkIns);
		}
	}

	public void stop() {
		m_server.stop(0);
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void sendJson(HttpExchange exchange, int status, JSONObject json) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject readJson(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			buffer.write(chunk, 0, n);
		}
		try {
			return new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			return null;
		}
	}

	private static JSONObject header(String code, String message) throws JSONException {
		return new JSONObject().put("resultCode", code).put("resultMsg", message);
	}

	private void resourceList(HttpExchange exchange) throws IOException {
		JSONObject request = "POST".equals(exchange.getRequestMethod()) ? readJson(exchange) : null;
		JSONObject body = request == null ? null : request.optJSONObject("body");
		if (body == null) {
			send(exchange, 400, "text/plain", "projectId expected".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try {
			String projectId = body.optString("projectId");
			File project = new File(m_root, projectId);
			if (projectId.isEmpty() || !project.isDirectory() || !m_root.equals(project.getParentFile())) {
				sendJson(exchange, 200, new JSONObject().put("header", header("9404", "unknown project " + projectId))
						.put("body", new JSONObject()));
				return;
			}
			JSONObject list = new JSONObject();
			JSONArray scenes = new JSONArray();
			File[] files = project.listFiles();
			for (File file : files == null ? new File[0] : files) {
				String name = file.getName();
				if (name.endsWith(".epr")) {
					list.put("project", resource(project, file));
				} else if (name.endsWith(".sef")) {
					list.put("section", resource(project, file));
				} else if (name.endsWith(".pof")) {
					list.put("poi", resource(project, file));
				} else if (name.endsWith(".gml")) {
					list.put("topology", resource(project, file));
				} else if (name.endsWith("_BEACON.xml")) {
					list.put("beacon", resource(project, file));
				} else if (name.endsWith(".apr")) {
					list.put("ap", resource(project, file));
				} else if (name.endsWith(".ccr")) {
					list.put("cctv", resource(project, file));
				} else if (name.equals("Common.zip")) {
					list.put("common", resource(project, file));
				}
			}
			File[] sceneDirs = new File(project, "Scenes").listFiles();
			for (File scene : sceneDirs == null ? new File[0] : sceneDirs) {
				File esf = new File(scene, scene.getName() + ".esf");
				if (esf.isFile()) {
					scenes.put(resource(project, esf).put("sceneId", scene.getName()));
				}
			}
			list.put("sceneList", scenes);
			sendJson(exchange, 200, new JSONObject().put("header", header("0000", "success")).put("body", list));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private JSONObject resource(File project, File file) throws IOException, JSONException {
		byte[] data = Files.readAllBytes(file.toPath());
		CRC32 crc = new CRC32();
		crc.update(data);
		String path = project.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
		return new JSONObject()
				.put("fileNm", file.getName())
				.put("fileUrl", url() + RESOURCE_FILE + project.getName() + "/" + path)
				.put("fileSize", String.valueOf(data.length))
				.put("version", Long.toHexString(crc.getValue()));
	}

	private void file(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(RESOURCE_FILE.length());
		File file = new File(m_root, path).getCanonicalFile();
		if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()
				|| !file.getPath().startsWith(m_root.getPath() + File.separator)) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
	}

	private void checkInLog(HttpExchange exchange) throws IOException {
		JSONObject request = "POST".equals(exchange.getRequestMethod()) ? readJson(exchange) : null;
		JSONArray entries = request == null || request.optJSONObject("body") == null ? null
				: request.optJSONObject("body").optJSONArray("accessInfoList");
		try {
			if (entries == null) {
				sendJson(exchange, 400, new JSONObject().put("header", header("9400", "accessInfoList expected")));
				return;
			}
			for (int i = 0; i < entries.length(); i++) {
				m_checkIns.add(entries.getJSONObject(i));
			}
			sendJson(exchange, 200, new JSONObject().put("header", header("0000", "success")));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
