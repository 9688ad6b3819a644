/*
 * Stores per-project resource versions in shared preferences and marks an LMResourceList for
 * download when the server reports a different version. Keys are the project ID plus a suffix.
 * LMResourceLoader calls checkVersion() before downloading, then calls the update methods after
 * each successful save, so the next check finds the versions equal.
 */
package com.welbera.indoorcommon.model.resourceLoaderMgr;

import android.content.Context;
import android.text.TextUtils;

import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.indoorcommon.utils.LMUtilFile;

public class LMVersionChecker {
	/**
	 * Key suffixes; project "P1" reads and writes "P1version_topology" and the other keys in the
	 * same way.
	 */
	private static final String VERSION_TOPOLOGY = "version_topology";
	private static final String UPDATE_DATE_BEACON_LIST = "update_date_beaconlist";
	private static final String VERSION_BEACON_LIST = "version_beaconList";
	private static final String VERSION_RELATION_LIST = "version_relationList";
	
	public void init() {
		LMLog.verbose(">> LMVersionChecker::init()");
	}
	
	public void quit() {
		LMLog.verbose(">> LMVersionChecker::quit()");
	}
	
	public void checkVersion(LMResourceList resourceList) {
		LMLog.verbose(">> LMVersionChecker::checkVersion()");
		
		Context context = LMConfigMgr.getInstance().getContext();
		String projectID = LMConfigMgr.getInstance().getConfig().getProjectID();
		
		// 건물 - 위상
		String nowVersionTopology = resourceList.getTopologyVersion();
		String oldVersionTopology = LMUtilFile.readSharedPreference(context, projectID + VERSION_TOPOLOGY);
		LMLog.verbose("++ topology : server = " + nowVersionTopology + " local = " + oldVersionTopology);
		// An empty server version never triggers a download, and this method only sets flags to
		// true and never clears them.
		if (!TextUtils.isEmpty(nowVersionTopology) && !nowVersionTopology.equals(oldVersionTopology)) {
			resourceList.setDownloadTopology(true);
		}

		// 비콘 리스트
		if (LMConfigMgr.getInstance().getConfig().isBeaconFromLBS()) {
			String nowVersionBeaconList = resourceList.getBeaconListVersion();
			String oldVersionBeaconList = LMUtilFile.readSharedPreference(context, projectID + VERSION_BEACON_LIST);
			LMLog.verbose("++ beacon list : server = " + nowVersionBeaconList + " local = " + oldVersionBeaconList);
			if (!TextUtils.isEmpty(nowVersionBeaconList) && !nowVersionBeaconList.equals(oldVersionBeaconList)) {
				resourceList.setDownloadBeaconList(true);
			}
		}
	}
	
	// 버전 갱신

	public String readBeaconListUpdateDate(Context context, String projectID) {
		return LMUtilFile.readSharedPreference(context, projectID + UPDATE_DATE_BEACON_LIST);
	}

	public void updateTopologyVersion(Context context, String version, String projectID) {
		LMLog.verbose(">> LMVersionChecker::updateTopologyVersion()");

		LMUtilFile.writeSharedPreference(context, projectID + VERSION_TOPOLOGY, version);
		// This flag key has no project prefix, so one value is shared by all projects.
		LMUtilFile.writeSharedPreference(context, "update_topology", "true");
	}

	public void updateBeaconListVersion(Context context, String version, String projectID) {
		LMLog.verbose(">> LMVersionChecker::updateBeaconListVersion()");
		LMUtilFile.writeSharedPreference(context, projectID + VERSION_BEACON_LIST, version);
	}

	public void updateBeaconListUpdateDate(Context context, String updateDate, String projectID) {
		LMLog.verbose(">> LMVersionChecker::updateBeaconListUpdateDate()");
		LMUtilFile.writeSharedPreference(context, projectID + UPDATE_DATE_BEACON_LIST, updateDate);
	}

	public void updateBeaconRelationListVersion(Context context, String version, String projectID) {
		LMLog.verbose(">> LMVersionChecker::updateBeaconRelationListVersion()");
		// Stored under the project's relation-list key in the same way as the other versions.
		LMUtilFile.writeSharedPreference(context, projectID + VERSION_RELATION_LIST, version);
	}
}
