/*
 * Downloads and checks the map data a project needs at startup on a worker thread, then reports
 * one InitState to LMResourceLoaderMgr. run() prepares a Looper on the calling thread and posts a
 * single message, which runs handleDownloadResource there. That method fetches the server resource
 * list and lets LMVersionChecker flag what changed. It then downloads the topology and, in LBS
 * mode, the XML beacon list, or only checks local files when the list is unavailable. When not in
 * LBS mode, it downloads the JSON beacon list. init() and setResourceMode() must be called before
 * run(), and every step writes into the shared m_result.
 */
package com.welbera.indoorcommon.model.resourceLoaderMgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.welbera.indoorcommon.consts.LMEnum;
import com.welbera.indoorcommon.jni.NativeHelper;
import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.model.LMResourceLoaderMgr;
import com.welbera.indoorcommon.model.configMgr.LMConfig;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.indoorcommon.utils.LMUtilFile;
import com.welbera.indoorcommon.utils.LMUtilHttp;

public class LMResourceLoader implements Runnable {
	/**
	 * Suffixes appended to the project ID, so project "P1" uses "P1.gml", "P1_BEACON.json" and
	 * "P1_BEACON.xml".
	 */
	public static final String TOPOLOGY_FILE = ".gml";
	public static final String BEACONLIST_FILE_JSON = "_BEACON.json";
	public static final String BEACONLIST_FILE_XML = "_BEACON.xml";
	
	/**
	 * Outcome shared by all steps; each failing step overwrites it, and notifyResult() reports
	 * whatever value is left at the end.
	 */
	private LMEnum.InitState m_result = LMEnum.InitState.FAIL_UNKNOWN;
	private Handler m_handler = null;
	
	private LMResourceListLoader m_resourceListLoader = null;
	private LMBeaconListLoader m_beaconListLoader = null;
	private LMVersionChecker m_versionChecker = null;
	
	private LMEnum.ResourceMode m_resourceMode = LMEnum.ResourceMode.MODE_UNKNOWN;
	
	/**
	 * Must run before run() and quit(), which use these helpers without null checks.
	 */
	public void init() {
		LMLog.verbose(">> LMResourceLoader::init()");
		
		m_resourceListLoader = new LMResourceListLoader();
		m_beaconListLoader = new LMBeaconListLoader();
		m_versionChecker = new LMVersionChecker();
		m_resourceListLoader.init();
		m_beaconListLoader.init();
		m_versionChecker.init();
	}
	
	public void quit() {
		LMLog.verbose(">> LMResourceLoader::quit()");
		
		m_resourceListLoader.quit();
		m_beaconListLoader.quit();
		m_versionChecker.quit();
	}
	
	public void run() {
		LMLog.verbose(">> LMResourceLoader::run()");
		
		// prepare() must come before the Handler is built, because Handler(Callback) binds to this
		// thread's Looper; loop() then blocks and dispatches the queued message here.
		Looper.prepare();
		m_handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				handleDownloadResource();
				// Returning false lets the Handler also call its own handleMessage, which does
				// nothing for a plain Handler.
				return false;
			}
		});
		
		Message msg = m_handler.obtainMessage();
		m_handler.sendMessage(msg);
		Looper.loop();
	}
	
	private void notifyResult() {
		LMLog.verbose(">> LMResourceLoader::notifyResult() msg = " + m_result.toString());
		
		LMResourceLoaderMgr.getInstance().notifyResult(m_result, m_result.toString());
	}
	
	public void setResourceMode(LMEnum.ResourceMode mode) {
		m_resourceMode = mode;
	}
	
	private void handleDownloadResource() {
		LMLog.verbose(">> LMResourceLoader::handleDownloadResource()");

		// MODE_UNKNOWN is the default when setResourceMode() was never called, so no network work
		// is done.
		if (m_resourceMode == LMEnum.ResourceMode.MODE_UNKNOWN) {
			m_result = LMEnum.InitState.FAIL_UNKNOWN;
		} else {
			m_result = LMEnum.InitState.SUCCESS_INIT;

			// 서버로부터 다운로드 해야 하는 경우만 !!!
			if (m_resourceMode != LMEnum.ResourceMode.MODE_BEACON) {
				// A null list means the server list could not be fetched, so only the local files
				// are checked.
				LMResourceList resourceList = m_resourceListLoader.downloadResourceList();
				if (resourceList != null) {
					m_versionChecker.checkVersion(resourceList);
					downloadResource(resourceList);
				} else {
					checkResourceFile();
				}
			}

			// 최신 베이컨 리스트가 내장되어 있지 않은 경우 - 서버로부터 다운로드
			if (!LMConfigMgr.getInstance().getConfig().isBeaconFromLBS()) {
				// Runs only when the mode is not topology-only and nothing earlier failed; in
				// MODE_BEACON the result is still SUCCESS_INIT here, so this step always runs in
				// that mode.
				if (m_resourceMode != LMEnum.ResourceMode.MODE_TOPOLOGY) {
					if (m_result == LMEnum.InitState.SUCCESS_INIT) {
						downloadBeaconList();
					}
				}
			}
		}

		notifyResult();
	}

	private void downloadResource(LMResourceList resourceList) {
		LMLog.verbose(">> LMResourceLoader::downloadResource()");
		
		Context context = LMConfigMgr.getInstance().getContext();
		String projectID = LMConfigMgr.getInstance().getConfig().getProjectID();
		
		LMLog.verbose("++ resourceList.isDownloadTopology() = " + resourceList.isDownloadTopology());
		// The flag is set by checkVersion() when the server topology version differs from the
		// stored one.
		if (resourceList.isDownloadTopology()) {
			String filename = resourceList.getTopologyFileName();

			// requestHttp returns the body in [0] and a state string in [1]; only "success" with a
			// non-empty body is accepted.
			String[] httpResult = LMUtilHttp.requestHttp(resourceList.getTopologyUrl(), "", "");
			String strTopology = httpResult[0];
			String strState = httpResult[1];
			LMLog.verbose("++ strTopology = " + strTopology);
			if (!TextUtils.isEmpty(strTopology) && strState.equals("success")) {
				// The body goes to a temp_ file and integrateGml produces the final file. The
				// version is stored only when integrateGml returns 0, so a failed integration is
				// retried on the next check.
				String tempFileName = "temp_" + filename;		
				LMUtilFile.writeFileAtInternalStorage(context, tempFileName, strTopology);
				
				int ret = NativeHelper.integrateGml(context, tempFileName, filename, projectID);
				if (ret == 0) {
					m_versionChecker.updateTopologyVersion(context, resourceList.getTopologyVersion(), projectID);
				} else {
					m_result = LMEnum.InitState.FAIL_LOAD_TOPOLOGY;
				}
			} else {
				// filename이 stroage에 존재하지 않은 경우
				if (!LMUtilFile.isExistFileAtInternalStorage(context, resourceList.getTopologyFileName())) {
					// A failed download is tolerated when an older local file exists; if it is
					// missing, the state is mapped, and any unlisted state leaves m_result
					// unchanged.
					if (strState.equals("connection")) { m_result = LMEnum.InitState.FAIL_SERVER_CONNECTION; }
					else if (strState.equals("timeout")) { m_result = LMEnum.InitState.FAIL_CONNECTION_TIMEOUT; }
					else if (strState.equals("unknown")) { m_result = LMEnum.InitState.FAIL_UNKNOWN; }
				}
			}
		} else {
			// The version is unchanged on the server, so only a local copy is required.
			if (!LMUtilFile.isExistFileAtInternalStorage(context, resourceList.getTopologyFileName())) {
				m_result = LMEnum.InitState.FAIL_LOAD_TOPOLOGY;
			}
		}

		// The LBS beacon list is handled here; the non-LBS JSON list is handled later by
		// downloadBeaconList().
		if (LMConfigMgr.getInstance().getConfig().isBeaconFromLBS()) {
			LMLog.verbose("++ resourceList.isDownloadBeaconList() = " + resourceList.isDownloadBeaconList());
			// The LBS beacon list is always saved as projectID + "_BEACON.xml". The fallback check
			// below looks up getBeaconListFileName() instead.
			String filenameBeaconlist = projectID + BEACONLIST_FILE_XML;
			if (resourceList.isDownloadBeaconList()) {
				String[] httpResult = LMUtilHttp.requestHttp(resourceList.getBeaconListUrl(), "", "");
				String strBeaconList = httpResult[0];
				String strState = httpResult[1];
				LMLog.verbose("++ strBeaconList = " + strBeaconList);
				if (!TextUtils.isEmpty(strBeaconList) && strState.equals("success")) {
					LMLog.verbose("++ beaconlist filename = " + filenameBeaconlist);
					LMLog.verbose("++ beaconlist strBeaconList = " + strBeaconList);
					LMUtilFile.writeFileAtInternalStorage(context, filenameBeaconlist, strBeaconList);
					// The version is recorded only after the write, so the next checkVersion()
					// skips this download.
					m_versionChecker.updateBeaconListVersion(context, resourceList.getBeaconListVersion(), projectID);
				} else {
					// filename이 stroage에 존재하지 않은 경우
					if (!LMUtilFile.isExistFileAtInternalStorage(context, resourceList.getBeaconListFileName())) {
						if (strState.equals("connection")) { m_result = LMEnum.InitState.FAIL_SERVER_CONNECTION; }
						else if (strState.equals("timeout")) { m_result = LMEnum.InitState.FAIL_CONNECTION_TIMEOUT; }
						else if (strState.equals("unknown")) { m_result = LMEnum.InitState.FAIL_UNKNOWN; }
					}
				}
			} else {
				// The version is unchanged but there is no local XML file, so the beacon list
				// cannot be loaded.
				if (!LMUtilFile.isExistFileAtInternalStorage(context, filenameBeaconlist)) {
					m_result = LMEnum.InitState.FAIL_LOAD_BEACON_LIST;
				}
			}
		}
	}
	
	/**
	 * Used when the resource list was not downloaded: each missing file copies the list loader's
	 * state into m_result, and if all files are present, SUCCESS_INIT stays.
	 */
	private void checkResourceFile() {
		LMLog.verbose(">> LMResourceLoader::checkResourceFile()");
		
		LMConfigMgr configMgr = LMConfigMgr.getInstance();
		Context context = configMgr.getContext();
		String projectID = configMgr.getConfig().getProjectID();
		
		String localFileName = "";
		
		// topology
		localFileName = projectID + TOPOLOGY_FILE;
		if (!LMUtilFile.isExistFileAtInternalStorage(context, localFileName)) {
			LMLog.verbose("++ topology file not exist");
			m_result = m_resourceListLoader.getState();
		}
		
		// beaconlist
		if (LMConfigMgr.getInstance().getConfig().isBeaconFromLBS()) {
			if (!LMUtilFile.isExistFileAtInternalStorage(context, projectID + BEACONLIST_FILE_XML)) {
				LMLog.verbose("++ beaconlist file not exist");
				m_result = m_resourceListLoader.getState();
			}
		} else {
			if (!LMUtilFile.isExistFileAtInternalStorage(context, projectID + BEACONLIST_FILE_JSON)) {
				LMLog.verbose("++ beaconlist file not exist");
				m_result = m_resourceListLoader.getState();
			}
		}
	}

	private void downloadBeaconList() {
		LMLog.verbose(">> LMResourceLoader::downloadBeaconList()");

		LMConfig config = LMConfigMgr.getInstance().getConfig();
		Context context = LMConfigMgr.getInstance().getContext();

		String projectID = config.getProjectID();
		String filenameBeaconlist = config.getProjectID() + BEACONLIST_FILE_JSON;

		// The stored update date is sent only when a local JSON file exists; otherwise an empty
		// string goes to the loader.
		String oldUpdateDate = "";
		if (LMUtilFile.isExistFileAtInternalStorage(context, filenameBeaconlist)) {
			oldUpdateDate= m_versionChecker.readBeaconListUpdateDate(context, projectID);
		}

		String newContent = m_beaconListLoader.downloadBeaconList("", oldUpdateDate);
		// Saved only when content is non-empty and the loader reports SUCCESS_INIT.
		if (!TextUtils.isEmpty(newContent) && m_beaconListLoader.getState() == LMEnum.InitState.SUCCESS_INIT) {
			boolean bRet = LMUtilFile.writeFileAtInternalStorage(context, filenameBeaconlist, newContent);
			if (bRet) {
				// The update date is stored only after a successful write, keeping it in step with
				// the file on disk.
				String newUpdateDate = m_beaconListLoader.getCurrentDate();
				if (!TextUtils.isEmpty(newUpdateDate)) {
					m_versionChecker.updateBeaconListUpdateDate(context, newUpdateDate, projectID);
				}
			} else {
				// A failed write becomes a beacon-list failure, combined with an already recorded
				// topology failure.
				if (m_result == LMEnum.InitState.FAIL_LOAD_TOPOLOGY) {
					m_result = LMEnum.InitState.FAIL_LOAD_TOPOLOGY_AND_BEACON_LIST;
				} else {
					m_result = LMEnum.InitState.FAIL_LOAD_BEACON_LIST;
				}
			}
		} else {
			// If no new content arrived, an existing local file counts as success; otherwise the
			// loader's own state becomes the result.
			if (!LMUtilFile.isExistFileAtInternalStorage(context, filenameBeaconlist)) {
				m_result = m_beaconListLoader.getState();
			} else {
				m_result = LMEnum.InitState.SUCCESS_INIT;
			}
		}

		LMLog.verbose("++ downloadBeaconList result = " + m_result);
	}

	/**
	 * Returns false only for an empty body; the state element of the HTTP result is not checked.
	 */
	private boolean downloadFileFromServer(Context context, String url, String localFileName) {
		LMLog.verbose(">> LMResourceLoader::downloadFileFromServer()");

		boolean ret = true;

		String[] httpResult = LMUtilHttp.requestHttp(url, "", "");
		String strTopology = httpResult[0];

		if (!TextUtils.isEmpty(strTopology)) {
			LMUtilFile.writeFileAtInternalStorage(context, localFileName, strTopology);
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * Same temp-file and integrateGml path as downloadResource, without a version update; it
	 * returns true only for a non-empty body and a zero native result.
	 */
	private boolean downloadAndIntegrateTopology(Context context, String url, String localFileName) {
		LMLog.verbose(">> LMResourceLoader::downloadAndIntegrateTopology()");

		boolean ret = true;

		String projectID = LMConfigMgr.getInstance().getConfig().getProjectID();

		String[] httpResult = LMUtilHttp.requestHttp(url, "", "");
		String strTopology = httpResult[0];

		if (!TextUtils.isEmpty(strTopology)) {
			String tempFileName = "temp_" + localFileName;
			LMUtilFile.writeFileAtInternalStorage(context, tempFileName, strTopology);

			int retval = NativeHelper.integrateGml(context, tempFileName, localFileName, projectID);
			if (retval != 0) {
				ret = false;
			}
		} else {
			ret = false;
		}

		return ret;
	}
}
