package standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.welbera.indoorcommon.jni.NativeHelper;
import com.welbera.indoorcommon.model.beaconMgr.LMBeacon;
import com.welbera.indoorcommon.model.configMgr.LMConfig;
import com.welbera.indoorcommon.model.positionMgr.LMPosition;
import com.welbera.indoorcommon.model.positionMgr.LMPositionProjection;
import com.welbera.indoorcommon.model.positionMgr.LMPositionResult;
import com.welbera.indoorcommon.model.positionMgr.LMPositionVender;
import com.welbera.navigationengine.model.guidemgr.LMGuideAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the native indoor positioning and navigation engine (libLimeIndoorSdk.so), which
 * cannot be had here. The small JNI library built from stubs/native/LimeIndoorSdk.c hands every
 * native call to the static method of the same name below. Messages from the Java side are handled
 * on the main looper and every answer is posted to NativeHelper.onReceive, as the native engine
 * does; each answer is built from what the Java side sent (config, beacon file or list, requested
 * route points, scanned beacons, fed positions) and from the project's topology GML, over which
 * routes are found.
 */
public final class LimeIndoorEngine {
	/** walking speed used for route and guide times, metres per second */
	private static final double WALK_SPEED = 1.0;
	/** a beacon counts for the position while it was heard within this time */
	private static final long BEACON_WINDOW_MS = 8000;
	/** LMRoute error code for a route between two identical points (the app's "same two places") */
	public static final int ERROR_SAME_POINTS = 6;

	// navigation side
	private static String s_projectId = "";
	private static boolean s_debug = false;
	private static long s_simulationInterval = 1000;
	private static double s_deviationDistance = 20;
	private static double s_arrivalDistance = 3;
	private static double s_stepDistance = 3;
	private static int s_guideLimit = -1;
	private static int s_mode = 0;
	private static ArrayList<LMPosition> s_route = new ArrayList<LMPosition>();
	/** the topology node ids of the route's points */
	private static ArrayList<Integer> s_routeIds = new ArrayList<Integer>();
	/** index of the last route node reached, whose node id is sent as each guide's tag */
	private static int s_reached = 0;
	/** topology: the nodes (scene, position, node type), their ids, and each node's links (node index → length) */
	private static final ArrayList<LMPosition> s_nodes = new ArrayList<LMPosition>();
	private static final ArrayList<Integer> s_nodeIds = new ArrayList<Integer>();
	private static final ArrayList<HashMap<Integer, Double>> s_links = new ArrayList<HashMap<Integer, Double>>();
	private static ArrayList<LMPosition> s_walk = new ArrayList<LMPosition>();
	private static int s_walkIndex = 0;
	private static boolean s_simulating = false;
	private static boolean s_paused = false;
	/** a scheduled simulation step runs only while its generation is current */
	private static int s_generation = 0;
	private static LMPosition s_navigationPosition = null;

	// positioning side
	private static final Map<String, LMBeacon> s_beacons = new LinkedHashMap<String, LMBeacon>();
	private static final Map<String, long[]> s_heard = new HashMap<String, long[]>();
	private static boolean s_streaming = false;
	private static String s_checkedIn = null;
	private static long s_lastPositionTime = 0;
	private static boolean s_realPosition = true;
	private static int s_notifyInterval = -1;
	private static int s_clearInterval = -1;
	private static boolean s_periodical = false;
	private static boolean s_containAll = false;
	private static int s_reCheckInTime = -1;

	private LimeIndoorEngine() {
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static void postDelayed(Runnable runnable, long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
	}

	/** answers the Java side through NativeHelper.onReceive, asynchronously on the main looper */
	private static void reply(final int msg, final int param1, final String str1) {
		post(new Runnable() {
			@Override
			public void run() {
				NativeHelper.onReceive(msg, param1, 0, str1, "", "");
			}
		});
	}

	// ---------------------------------------------------------------- NativeHelper

	public static int sendNativeMessage(final int msg, final int param1, final int param2, final String str1,
			final String str2, final String str3) {
		post(new Runnable() {
			@Override
			public void run() {
				receive(msg, param1, str1);
			}
		});
		return 0;
	}

	/** Checks that the downloaded topology is well-formed XML and stores it under its final name. */
	public static int integrateGml(Context context, String workspacePath, String outputPath, String mapName) {
		File dir = new File(context.getFilesDir(), "WELBERA");
		File in = new File(dir, workspacePath);
		try {
			InputStream stream = new FileInputStream(in);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(stream, "UTF-8");
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
				}
			} finally {
				stream.close();
			}
			Files.copy(in.toPath(), new File(dir, outputPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	private static void receive(int msg, int param1, String str1) {
		switch (msg) {
			case 1001: reply(1201, 0, ""); break;
			case 1002: reply(1202, 0, ""); break;
			case 1003:
				s_simulating = false;
				reply(1203, 0, "");
				reply(1003, 0, "");
				break;
			case 1006: case 1010: route(LMPosition.readJson(str1).getPosHistory(), 0); break;
			case 1011: case 1012: case 1013: case 1014:
				route(LMPosition.readJson(str1).getPosHistory(), msg - 1010);
				break;
			case 1007:
				s_mode = param1;
				if (s_mode == 3) {
					startSimulation();
				} else {
					s_simulating = false;
				}
				break;
			case 1204: guide(LMPosition.readJson(str1)); break;
			case 2100: reply(1102, param1, str1); break;
			case 2001: s_streaming = true; break;
			case 2002: s_streaming = false; break;
			case 2003:
				s_streaming = false;
				s_heard.clear();
				s_checkedIn = null;
				break;
			case 2006: beacon(str1); break;
			case 2012: s_debug = Boolean.parseBoolean(str1); break;
			case 2013: reply(2014, 0, beaconList(str1)); break;
			case 2015: s_notifyInterval = param1; break;
			case 2017: s_navigationPosition = LMPosition.readJson(str1); break;
			case 2018: s_reCheckInTime = param1; break;
			case 2400:
				LMBeacon requested = s_beacons.get(str1);
				if (requested != null) {
					reply(2008, 0, requested.toJson());
				}
				break;
			default:
				break;
		}
	}

	// ---------------------------------------------------------------- NavigationEngineJniHelper

	/** Starts the positioning side (1200); the init answer (1102) follows its result (2100). */
	public static void navigationInitialize(Context context, String configJson) {
		s_projectId = LMConfig.readJson(configJson).getProjectID();
		readTopology(new File(new File(context.getFilesDir(), "WELBERA"), s_projectId + ".gml"));
		s_route = new ArrayList<LMPosition>();
		s_simulating = false;
		s_mode = 0;
		reply(1200, 0, configJson);
	}

	public static void navigationDestroy() {
		s_simulating = false;
		s_route = new ArrayList<LMPosition>();
	}

	public static String getNavigationEngineVersion() {
		return "stand-in";
	}

	public static String getProjectID() {
		return s_projectId;
	}

	public static void setDebugMode(boolean debugMode) {
		s_debug = debugMode;
	}

	public static void setSimulationIntervalRate(long rate) {
		s_simulationInterval = rate;
	}

	public static void setDeviationDistance(double distance) {
		s_deviationDistance = distance;
	}

	public static void setArrivalDistance(double distance) {
		s_arrivalDistance = distance;
	}

	public static void setStepGenerateDistance(double distance) {
		s_stepDistance = distance;
	}

	public static void resumeSimulation() {
		if (s_simulating && s_paused) {
			s_paused = false;
			scheduleStep(++s_generation);
		}
	}

	public static void pauseSimulation() {
		s_paused = true;
	}

	public static void setGuideLimitDistance(int limit) {
		s_guideLimit = limit;
	}

	private static double distance(LMPosition a, LMPosition b) {
		double dx = a.getX() - b.getX();
		double dy = a.getY() - b.getY();
		double dz = a.getZ() - b.getZ();
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * Reads the topology GML: each &lt;State&gt; is a node of the &lt;scene&gt; it stands in (gml:Pos
	 * "x,y,z", node_id, node_type, floor_move_id), each &lt;Transition&gt; a link (snode, enode,
	 * length). Nodes with the same available floor_move_id are joined across floors.
	 */
	private static void readTopology(File file) {
		s_nodes.clear();
		s_nodeIds.clear();
		s_links.clear();
		HashMap<String, ArrayList<Integer>> floorMoves = new HashMap<String, ArrayList<Integer>>();
		try {
			InputStream stream = new FileInputStream(file);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(stream, "UTF-8");
				String scene = "";
				HashMap<String, String> values = null;
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					String name = String.valueOf(parser.getName());
					name = name.substring(name.indexOf(':') + 1);
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						if ("scene".equals(name)) {
							scene = attribute(parser, "id");
						} else if ("State".equals(name) || "Transition".equals(name)) {
							values = new HashMap<String, String>();
						} else if (values != null) {
							values.put(name, parser.nextText().trim());
						}
					} else if (parser.getEventType() == XmlPullParser.END_TAG && values != null) {
						if ("State".equals(name)) {
							String[] xyz = values.get("Pos").split(",");
							LMPosition node = new LMPosition(LMPositionResult.SUCCESS, Double.parseDouble(xyz[0]),
									Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]), scene);
							node.setNodeType(Integer.parseInt(values.get("node_type")));
							String move = values.get("floor_move_id");
							if (move != null && move.length() > 0 && "true".equals(values.get("floor_move_available"))) {
								if (!floorMoves.containsKey(move)) {
									floorMoves.put(move, new ArrayList<Integer>());
								}
								floorMoves.get(move).add(s_nodes.size());
							}
							s_nodes.add(node);
							s_nodeIds.add(Integer.parseInt(values.get("node_id")));
							s_links.add(new HashMap<Integer, Double>());
							values = null;
						} else if ("Transition".equals(name)) {
							link(s_nodeIds.indexOf(Integer.parseInt(values.get("snode"))),
									s_nodeIds.indexOf(Integer.parseInt(values.get("enode"))),
									Double.parseDouble(values.get("length")));
							values = null;
						}
					}
				}
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			s_nodes.clear();
			s_nodeIds.clear();
			s_links.clear();
			return;
		}
		for (ArrayList<Integer> joined : floorMoves.values()) {
			for (int a : joined) {
				for (int b : joined) {
					if (!s_nodes.get(a).getSceneID().equals(s_nodes.get(b).getSceneID())) {
						link(a, b, distance(s_nodes.get(a), s_nodes.get(b)));
					}
				}
			}
		}
	}

	private static void link(int a, int b, double length) {
		if (a >= 0 && b >= 0) {
			s_links.get(a).put(b, length);
			s_links.get(b).put(a, length);
		}
	}

	/** index of the topology node nearest to p on p's scene, or -1 */
	private static int nearestNode(LMPosition p) {
		int nearest = -1;
		for (int i = 0; i < s_nodes.size(); i++) {
			if (s_nodes.get(i).getSceneID().equals(p.getSceneID())
					&& (nearest < 0 || distance(p, s_nodes.get(i)) < distance(p, s_nodes.get(nearest)))) {
				nearest = i;
			}
		}
		return nearest;
	}

	/** the shortest path from node index a to b (Dijkstra), both included, or null when b cannot be reached */
	private static ArrayList<Integer> shortestPath(int a, int b) {
		double[] dist = new double[s_nodes.size()];
		int[] prev = new int[s_nodes.size()];
		boolean[] done = new boolean[s_nodes.size()];
		Arrays.fill(dist, Double.MAX_VALUE);
		Arrays.fill(prev, -1);
		dist[a] = 0;
		for (int u = a; u >= 0 && u != b; ) {
			done[u] = true;
			for (Map.Entry<Integer, Double> link : s_links.get(u).entrySet()) {
				if (dist[u] + link.getValue() < dist[link.getKey()]) {
					dist[link.getKey()] = dist[u] + link.getValue();
					prev[link.getKey()] = u;
				}
			}
			u = -1;
			for (int i = 0; i < dist.length; i++) {
				if (!done[i] && dist[i] < Double.MAX_VALUE && (u < 0 || dist[i] < dist[u])) {
					u = i;
				}
			}
		}
		if (dist[b] == Double.MAX_VALUE) {
			return null;
		}
		ArrayList<Integer> path = new ArrayList<Integer>();
		for (int v = b; v >= 0; v = prev[v]) {
			path.add(0, v);
		}
		return path;
	}

	/** heading in degrees on the map's x/z plane, from a to b */
	private static double heading(LMPosition a, LMPosition b) {
		return Math.toDegrees(Math.atan2(b.getX() - a.getX(), b.getZ() - a.getZ()));
	}

	private static LMPosition point(LMPosition from, double x, double y, double z, String sceneId) {
		LMPosition pos = new LMPosition(LMPositionResult.SUCCESS, x, y, z, sceneId);
		pos.setTimeStamp(System.currentTimeMillis());
		pos.setNodeType(from.getNodeType());
		pos.setProjection(LMPositionProjection.ROUTE_LINK);
		pos.setVender(LMPositionVender.WELBERA);
		return pos;
	}

	/**
	 * 1100: the route over the topology through the requested points in order, each taken at the
	 * node nearest to it on its own scene; error 6 when two points in a row come to the same node,
	 * an empty route when a point has no node on its scene or cannot be reached.
	 */
	private static void route(ArrayList<LMPosition> points, int reqCode) {
		int error = 0;
		ArrayList<Integer> path = new ArrayList<Integer>();
		for (int i = 0; i < points.size() && path != null; i++) {
			int node = nearestNode(points.get(i));
			if (node < 0) {
				path = null;
			} else if (path.isEmpty()) {
				path.add(node);
			} else if (node == path.get(path.size() - 1)) {
				error = ERROR_SAME_POINTS;
			} else {
				ArrayList<Integer> leg = shortestPath(path.get(path.size() - 1), node);
				if (leg == null) {
					path = null;
				} else {
					path.addAll(leg.subList(1, leg.size()));
				}
			}
		}
		if (path == null || error != 0) {
			path = new ArrayList<Integer>();
		}
		JSONObject json = new JSONObject();
		try {
			JSONArray posList = new JSONArray();
			JSONArray directionList = new JSONArray();
			double total = 0;
			ArrayList<LMPosition> route = new ArrayList<LMPosition>();
			ArrayList<Integer> routeIds = new ArrayList<Integer>();
			for (int i = 0; i < path.size(); i++) {
				LMPosition p = s_nodes.get(path.get(i));
				LMPosition pos = point(p, p.getX(), p.getY(), p.getZ(), p.getSceneID());
				route.add(pos);
				routeIds.add(s_nodeIds.get(path.get(i)));
				posList.put(new JSONObject(pos.toJson()));
				LMPosition next = i + 1 < path.size() ? s_nodes.get(path.get(i + 1)) : null;
				double ahead = next != null ? s_links.get(path.get(i)).get(path.get(i + 1)) : 0;
				double angle = i > 0 ? heading(s_nodes.get(path.get(i - 1)), p) : 0;
				double aheadAngle = next != null ? heading(p, next) - angle : 0;
				JSONObject direction = new JSONObject();
				direction.put("nodeType", p.getNodeType());
				direction.put("angle", angle);
				direction.put("aheadDistance", ahead);
				direction.put("sceneId", p.getSceneID());
				direction.put("nodeId", s_nodeIds.get(path.get(i)));
				direction.put("aheadAngle", aheadAngle);
				direction.put("height", p.getY());
				directionList.put(direction);
				total += ahead;
			}
			if (error == 0) {
				s_route = route;
				s_routeIds = routeIds;
				s_reached = 0;
			}
			json.put("posList", posList);
			json.put("directionList", directionList);
			json.put("respCode", 0);
			json.put("reqCode", reqCode);
			json.put("errorMessage", error);
			json.put("totalTime", total / WALK_SPEED);
			json.put("totalDistance", total);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		reply(1100, 0, json.toString());
	}

	/** remaining distance along the last route from the route point nearest to pos, and that point */
	private static double[] restOfRoute(LMPosition pos) {
		double best = Double.MAX_VALUE;
		double rest = 0;
		for (int i = s_route.size() - 1; i >= 0; i--) {
			double d = distance(pos, s_route.get(i));
			if (d < best) {
				best = d;
				double r = 0;
				for (int j = i; j + 1 < s_route.size(); j++) {
					r += distance(s_route.get(j), s_route.get(j + 1));
				}
				rest = r + d;
			}
		}
		return new double[] { best, rest };
	}

	/** the node reached: the furthest route node past the last one reached that pos comes within the arrival distance of */
	private static String reached(LMPosition pos) {
		for (int i = s_route.size() - 1; i > s_reached; i--) {
			if (distance(pos, s_route.get(i)) <= s_arrivalDistance) {
				s_reached = i;
				break;
			}
		}
		return String.valueOf(s_routeIds.get(s_reached));
	}

	private static String guideJson(LMPosition pos, LMGuideAction action, double rest, int linkCount, int step) {
		try {
			JSONObject json = new JSONObject();
			json.put("pos", new JSONObject(pos.toJson()));
			json.put("action", action.name());
			json.put("restDistance", Math.round(rest));
			json.put("restTime", Math.round(rest / WALK_SPEED));
			json.put("linkCount", linkCount);
			json.put("tag", s_route.isEmpty() ? "" : reached(pos));
			json.put("stepID", String.valueOf(step));
			json.put("pdrLog", "");
			json.put("coord", "");
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 1204 → 1101: the guide for a fed position, against the last route; the fix stays in its history */
	private static void guide(LMPosition pos) {
		pos.addPosHistory(LMPosition.readJson(pos.toJson()));
		LMGuideAction action = LMGuideAction.NONE;
		double rest = -1;
		if (!s_route.isEmpty()) {
			double[] near = restOfRoute(pos);
			rest = near[1];
			if (near[0] > s_deviationDistance) {
				action = LMGuideAction.DEVIATION;
			} else if (distance(pos, s_route.get(s_route.size() - 1)) <= s_arrivalDistance) {
				action = LMGuideAction.ARRIVAL;
			} else {
				action = LMGuideAction.STEP;
			}
		}
		reply(1101, 0, guideJson(pos, action, rest, Math.max(0, s_route.size() - 1), 0));
	}

	/** simulation: the last route cut into steps of the step distance, one guide per interval */
	private static void startSimulation() {
		s_walk = new ArrayList<LMPosition>();
		for (int i = 0; i < s_route.size(); i++) {
			LMPosition a = s_route.get(i);
			s_walk.add(a);
			if (i + 1 < s_route.size()) {
				LMPosition b = s_route.get(i + 1);
				int steps = (int) Math.ceil(distance(a, b) / Math.max(0.1, s_stepDistance));
				for (int k = 1; k < steps; k++) {
					double t = (double) k / steps;
					s_walk.add(point(a, a.getX() + (b.getX() - a.getX()) * t, a.getY() + (b.getY() - a.getY()) * t,
							a.getZ() + (b.getZ() - a.getZ()) * t, t < 0.5 ? a.getSceneID() : b.getSceneID()));
				}
			}
		}
		s_walkIndex = 0;
		s_paused = false;
		s_simulating = !s_walk.isEmpty();
		if (s_simulating) {
			scheduleStep(++s_generation);
		}
	}

	private static void scheduleStep(final int generation) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				simulationStep(generation);
			}
		}, s_simulationInterval);
	}

	private static void simulationStep(int generation) {
		if (generation != s_generation || !s_simulating || s_paused || s_walkIndex >= s_walk.size()) {
			return;
		}
		int last = s_walk.size() - 1;
		LMPosition pos = s_walk.get(s_walkIndex);
		double rest = 0;
		for (int j = s_walkIndex; j < last; j++) {
			rest += distance(s_walk.get(j), s_walk.get(j + 1));
		}
		LMGuideAction action = s_walkIndex == 0 ? LMGuideAction.DEPARTURE
				: s_walkIndex == last ? LMGuideAction.ARRIVAL : LMGuideAction.STEP;
		reply(1101, 0, guideJson(pos, action, rest, last - s_walkIndex, s_walkIndex));
		s_walkIndex++;
		if (s_walkIndex <= last) {
			scheduleStep(generation);
		} else {
			s_simulating = false;
		}
	}

	// ---------------------------------------------------------------- PositioningEngineJniHelper

	/**
	 * Takes the beacons from the given list, or else from the beacon file the resource loader
	 * stored (WELBERA/&lt;projectId&gt;_BEACON.xml from the map server, or _BEACON.json from the BMS),
	 * and answers 2100: success, or FAIL_LOAD_BEACON_LIST (6) when no beacon could be read.
	 */
	public static void positioningInitialize(Context context, String configJson, boolean debug, Object[] beaconList) {
		LMConfig config = LMConfig.readJson(configJson);
		s_debug = debug;
		s_beacons.clear();
		s_heard.clear();
		s_checkedIn = null;
		s_streaming = false;
		s_lastPositionTime = 0;
		if (beaconList != null) {
			for (Object beacon : beaconList) {
				s_beacons.put(((LMBeacon) beacon).getName(), (LMBeacon) beacon);
			}
		} else {
			File dir = new File(context.getFilesDir(), "WELBERA");
			readBeaconXml(new File(dir, config.getProjectID() + "_BEACON.xml"));
			readBeaconJson(new File(dir, config.getProjectID() + "_BEACON.json"));
		}
		boolean loaded = !s_beacons.isEmpty();
		reply(2100, loaded ? 0 : 6, loaded ? "SUCCESS_INIT" : "FAIL_LOAD_BEACON_LIST");
	}

	public static void setPositioningProperty(boolean realPosition, int interval, int clearInterval, boolean periodical,
			boolean containAll, int reCheckInTime) {
		s_realPosition = realPosition;
		s_notifyInterval = interval;
		s_clearInterval = clearInterval;
		s_periodical = periodical;
		s_containAll = containAll;
		s_reCheckInTime = reCheckInTime;
	}

	public static void positioningDestroy() {
		s_streaming = false;
		s_beacons.clear();
		s_heard.clear();
	}

	/** &lt;Beacons&gt;&lt;Beacon name uuid major minor sceneId floorId x y z checkIn poiId/&gt;...&lt;/Beacons&gt; */
	private static void readBeaconXml(File file) {
		if (!file.isFile()) {
			return;
		}
		try {
			InputStream stream = new FileInputStream(file);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(stream, "UTF-8");
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					if (parser.getEventType() == XmlPullParser.START_TAG && "Beacon".equals(parser.getName())) {
						LMBeacon beacon = new LMBeacon();
						beacon.setName(attribute(parser, "name"));
						beacon.setUuid(attribute(parser, "uuid"));
						beacon.setMajor(attribute(parser, "major"));
						beacon.setMinor(attribute(parser, "minor"));
						beacon.setSceneId(attribute(parser, "sceneId"));
						beacon.setFloorID(attribute(parser, "floorId"));
						beacon.setXYZ(Double.parseDouble(attribute(parser, "x")),
								Double.parseDouble(attribute(parser, "y")),
								Double.parseDouble(attribute(parser, "z")));
						beacon.setCheckIn(attribute(parser, "checkIn"));
						beacon.setPoiID(attribute(parser, "poiId"));
						s_beacons.put(beacon.getName(), beacon);
					}
				}
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			s_beacons.clear();
		}
	}

	private static String attribute(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? "" : value;
	}

	/** the BMS beacon list: an array of LMBeacon objects, or an object holding it as sdkBeaconList */
	private static void readBeaconJson(File file) {
		if (!file.isFile()) {
			return;
		}
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
			JSONArray list = text.startsWith("[") ? new JSONArray(text)
					: new JSONObject(text).getJSONArray("sdkBeaconList");
			for (int i = 0; i < list.length(); i++) {
				LMBeacon beacon = LMBeacon.readJson(list.getJSONObject(i).toString());
				s_beacons.put(beacon.getName(), beacon);
			}
		} catch (Exception e) {
			s_beacons.clear();
		}
	}

	/** 2013 → 2014: the known beacons of the scenes named "S1/S2" (all when none is named) */
	private static String beaconList(String sceneIds) {
		ArrayList<String> scenes = new ArrayList<String>();
		for (String id : String.valueOf(sceneIds).split("/")) {
			if (id.length() > 0) {
				scenes.add(id);
			}
		}
		JSONArray list = new JSONArray();
		try {
			for (LMBeacon beacon : s_beacons.values()) {
				if (scenes.isEmpty() || scenes.contains(beacon.getSceneId())) {
					list.put(new JSONObject(beacon.toJson()));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return list.toString();
	}

	/**
	 * 2006 "name/rssi/epochMs[/mac]" while started: the position (2007) is that of the strongest
	 * known beacon heard lately; when the strongest beacon changes, the one checked in is checked
	 * out (2009) and a check-in beacon ("Y") becomes checked in (2008).
	 */
	private static void beacon(String scan) {
		String[] parts = String.valueOf(scan).split("/");
		if (!s_streaming || parts.length < 3 || !s_beacons.containsKey(parts[0])) {
			return;
		}
		long time;
		int rssi;
		try {
			rssi = Integer.parseInt(parts[1]);
			time = Long.parseLong(parts[2]);
		} catch (NumberFormatException e) {
			return;
		}
		s_heard.put(parts[0], new long[] { rssi, time });

		String strongest = null;
		long strongestRssi = Long.MIN_VALUE;
		for (Map.Entry<String, long[]> heard : s_heard.entrySet()) {
			if (time - heard.getValue()[1] <= BEACON_WINDOW_MS && heard.getValue()[0] > strongestRssi) {
				strongest = heard.getKey();
				strongestRssi = heard.getValue()[0];
			}
		}
		if (parts.length > 3 && parts[0].equals(strongest)) {
			s_beacons.get(strongest).setMacAddress(parts[3]);
		}
		LMBeacon beacon = s_beacons.get(strongest);
		beacon.setRSSI(strongestRssi);
		beacon.setTimeStamp(time);

		if (!strongest.equals(s_checkedIn)) {
			if (s_checkedIn != null) {
				reply(2009, 0, s_beacons.get(s_checkedIn).toJson());
				s_checkedIn = null;
			}
			if ("Y".equals(beacon.getCheckIn())) {
				s_checkedIn = strongest;
				reply(2008, 0, beacon.toJson());
			}
		}

		if (s_notifyInterval > 0 && time - s_lastPositionTime < s_notifyInterval) {
			return;
		}
		s_lastPositionTime = time;
		LMPosition pos = new LMPosition(LMPositionResult.SUCCESS, beacon.getX(), beacon.getY(), beacon.getZ(),
				beacon.getSceneId());
		pos.setTimeStamp(time);
		pos.setRealPosition(s_realPosition);
		pos.setProjection(LMPositionProjection.RAW);
		pos.setVender(LMPositionVender.WELBERA);
		pos.setSolver("beacon " + strongest);
		reply(2007, 0, pos.toJson());
	}
}
