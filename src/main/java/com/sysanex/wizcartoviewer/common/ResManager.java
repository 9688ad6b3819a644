/*
 * Keeps a project's map resources on local storage in step with a server list and serves parsed
 * map, POI and section lists from a local cache. checkNeedUpdate first drops stored versions whose
 * files are gone, then posts the project id to the resource list service. From the reply it builds
 * the clear and download lists held in fields, which startUpdate later consumes, so onNeedUpdate
 * must have been reported before startUpdate runs. startUpdate deletes stale resources and hands
 * the downloads to NetworkManager; mDlListener tracks progress, unzips archives and records
 * versions. When all downloads are done it rebuilds the cached lists and stores the server reply
 * as the new local baseline, reporting onResourceResp(1), while a failed request, a non-success
 * reply or a failed download reports onResourceResp(0).
 */
package com.sysanex.wizcartoviewer.common;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sysanex.wizcartoviewer.common.util.DecompressUtil;
import com.sysanex.wizcartoviewer.common.util.FileUtil;
import com.sysanex.wizcartoviewer.common.util.LogUtil;
import com.sysanex.wizcartoviewer.data.MapData;
import com.sysanex.wizcartoviewer.data.MapDescript;
import com.sysanex.wizcartoviewer.data.PoiInfo;
import com.sysanex.wizcartoviewer.data.PoiParser;
import com.sysanex.wizcartoviewer.data.ProjectParser;
import com.sysanex.wizcartoviewer.data.ResourceData;
import com.sysanex.wizcartoviewer.data.ResourceParser;
import com.sysanex.wizcartoviewer.data.SceneParser;
import com.sysanex.wizcartoviewer.data.SectionInfo;
import com.sysanex.wizcartoviewer.data.SectionParser;
import com.sysanex.wizcartoviewer.network.IDownloadListener;
import com.sysanex.wizcartoviewer.network.NetworkManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResManager
{
	/**
	 * Sent as osType in the request header built by generateRequestBody.
	 */
	private final String OS_TYPE = "A";
	private Context	mContext = null;
	private RequestQueue mRequestQueue = null;
	private IResourceListener mResultListener = null;
	private String mMapDataPath = "";
	private String mProjectId = "";
	private String mLanguageCode = "";
	/**
	 * Raw server reply from the last successful list request; updateComplete persists it so the
	 * next check compares against it as the local list.
	 */
	private String mStrResJson = "";
	/**
	 * Progress state for one download run, reset by startUpdate; the total size is the sum of the
	 * file sizes that parse, and while it stays 0 progress is computed from per-file percentages
	 * instead.
	 */
	private int mDownloadTotalCount = 0;
	private long mDownloadTotalSize = 0;
	private long mDownloadedSize = 0;
	private long mDownloadedCount = 0;
	private int mProgressValue = 0;
	/**
	 * True only while a download run is active; cleared on completion or on the first failure so
	 * later callbacks are ignored.
	 */
	private boolean mIsDownaloding = false;
	/**
	 * Last reported percentage per file name, used only when the total size is unknown.
	 */
	private Hashtable<String, Integer> mProgressMap = new Hashtable<String, Integer>();
	/**
	 * Computed by isNeedUpdate and consumed by startUpdate; these carry state from the check to
	 * the update.
	 */
	private ArrayList<ResourceData> mAlClearList = null;
	private ArrayList<MapData> mAlDownList = null;
	private SharedPre mSharePre = null;

	
	/**
	 * Orders map descriptions by ascending map id for getMapList.
	 */
	public class MapDescriptComparator implements Comparator<MapDescript>
	{
		@Override
		public int compare(MapDescript lhs, MapDescript rhs)
		{
			return lhs.getMapId().compareTo(rhs.getMapId());
		}
	}
	
	public ResManager(Context context, String mapFilePath)
	{
		this.mContext = context;
		this.mMapDataPath = mapFilePath;
		
		// HurlStack with a null URL rewriter sends request URLs unchanged.
		mRequestQueue = Volley.newRequestQueue(this.mContext, new HurlStack(null));

		mSharePre = SharedPre.getInstance(this.mContext);
 	}	

	/**
	 * Clear any useless resource in local device
	 * @param projectId
	 * @param alClearList
	 */
	private void clearResource(String projectId, ArrayList<ResourceData> alClearList)
	{
		LogUtil.i(">> clearResource()");
		LogUtil.i("++ alClearList="+alClearList.size());
		
		String targetFilePath = String.format("%s/%s", mMapDataPath, projectId);
		for (ResourceData resData : alClearList)
		{	
			String file = "";
			
			// Paths mirror getDownloadList: a scene removes its whole folder under Scenes, Common
			// removes the Common folder, and any other type removes the single <project>.<type>
			// file.
			switch (resData.getResourceType())
			{
				case SCENE :
					file = String.format("%s/Scenes/%s", targetFilePath, resData.getResourceId());
					// The canonical check keeps a resource id such as ../x from deleting outside
					// Scenes; a skipped scene also keeps its stored version.
					if (isInsideFolder(targetFilePath + "/Scenes", file) == false)
					{
						LogUtil.i("++ skip resource outside of map folder : " + resData.getResourceId());
						file = "";
					}
					break;
				case COMMON:
					file = String.format("%s/Common", targetFilePath);
					break;
				default:
					file = String.format("%s/%s.%s", targetFilePath, projectId, resData.getResourceType().toString());
					break;
			}	
			
			if (file.isEmpty() == false)
			{
				FileUtil.deleteWidthSubThings(new File(file));
				LogUtil.i("++ deleteWidthSubThings = " + file);

				// Dropping the version makes a later listing of the same resource count as new.
				mSharePre.removeVersion(resData.getResourceType(), resData.getResourceId());
			}			
		}
	}
	
	/**
	 * Generate request body to send to WLBMaps
	 * @param strProjectId
	 * @return
	 */
	private JSONObject generateRequestBody(String strProjectId)
	{
		LogUtil.i(">> generateRequestBody()");
		LogUtil.i("++ strProjectId="+strProjectId);

		// Builds {header:{clientType:APP, osType:A}, body:{projectId}}; a JSONException is only
		// printed and the partly built object is still returned.
		JSONObject reqJson = new JSONObject();
		try
		{ 
			JSONObject header = new JSONObject();
			header.put("clientType", "APP");
			header.put("osType", OS_TYPE);
			reqJson.put("header", header);

			JSONObject body = new JSONObject();
			body.put("projectId", strProjectId);
			reqJson.put("body", body);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}	
		
		LogUtil.i("-- reqJson = " + reqJson.toString());

		return reqJson;
	}

	/**
	 * Get list of local resources that the server no longer lists
	 * @param strProjectId
	 * @param alResArr
	 * @return
	 */
	private ArrayList<ResourceData> getClearList(String strProjectId, ArrayList<ResourceData> alResArr)
	{
		ArrayList<ResourceData> alClearList = new ArrayList<ResourceData>();
		// The local list is the server reply stored by the last completed update; a local resource
		// is cleared when the new list holds no entry equal to it by ResourceData.equals.
		ArrayList<ResourceData> alLocalResArr = getLocalResource(strProjectId);
		if(alLocalResArr != null)
		{
			for (ResourceData lclRes: alLocalResArr)
			{
				if (alResArr.contains(lclRes) == false)
					alClearList.add(lclRes);
			}
		}
		else
		{
			// No usable local list (nothing stored, empty text or a parse failure) resets the
			// project: stored versions are removed and the whole project folder is deleted, and
			// the returned clear list is empty.
			mSharePre.remoneAll();
			FileUtil.deleteWidthSubThings(String.format("%s/%s", mMapDataPath, strProjectId));
		}

		return alClearList;
	}

	/**
	 * Get list of download
	 * @param strProjectId
	 * @param alResArr
	 * @return
	 */
	private ArrayList<MapData> getDownloadList(String strProjectId, ArrayList<ResourceData> alResArr)
	{
		ArrayList<MapData> alDownloadList = new ArrayList<MapData>();
		String strFilePath = mMapDataPath+"/"+strProjectId;
		
		for (ResourceData res : alResArr)
		{
			// Queues a resource when its listed version differs from the one stored for its type
			// and id; syncFileVersion has already dropped versions whose files are missing, so
			// those are fetched again.
			if( res.getResourceVer().equals(mSharePre.getVersion(res.getResourceType(), res.getResourceId())) == false )
			{
				String folderPath = "";
				String fileName = "";
				
				switch (res.getResourceType())
				{
					case SCENE :
					{
						// Scene files go to Scenes/<id>/<id>.<type>; both the folder and the file
						// are checked so an id with path segments cannot escape Scenes, and such a
						// resource is left out of the list.
						folderPath = String.format("%s/Scenes/%s", strFilePath, res.getResourceId());
						fileName = String.format("%s.%s", res.getResourceId(), res.getResourceType().toString());
						String scenesPath = strFilePath + "/Scenes";
						if (isInsideFolder(scenesPath, folderPath) == false
								|| isInsideFolder(scenesPath, new File(folderPath, fileName).getPath()) == false)
						{
							LogUtil.i("++ skip resource outside of map folder : " + res.getResourceId());
							continue;
						}
						break;
					}
					case COMMON:
					{
						// Common goes to Common/Common.<type> inside the project folder.
						folderPath = String.format("%s/Common", strFilePath);
						fileName = String.format("Common.%s", res.getResourceType().toString());
						break;
					}
					default:
					{
						// Any other type is one file named after the project, e.g. project P1
						// gives <root>/P1/P1.<type>.
						folderPath = strFilePath;
						fileName = String.format("%s.%s", strProjectId, res.getResourceType().toString());
						break;
					}
				}	
			
				MapData mapData = new MapData(
						res.getResourceType(),
						res.getResourceFileUrl(),
						fileName,
						res.getResourceFileSize(),
						folderPath,
						res.getResourceVer(),
						res.getResourceId());
				
				alDownloadList.add(mapData);
			}
		}
		
		return alDownloadList;
	}
	
	/**
	 * Check whether a path lies below the given folder
	 * @param baseFolder
	 * @param path
	 * @return
	 */
	private boolean isInsideFolder(String baseFolder, String path)
	{
		try
		{
			// Canonical paths resolve .. and links before comparing, so /m/P1/Scenes/../Common
			// becomes /m/P1/Common and is rejected.
			String base = new File(baseFolder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator stops a sibling such as /m/P1/Scenes2 from matching
			// /m/P1/Scenes, and the length test rejects the folder itself.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix) && target.length() > prefix.length();
		}
		catch (IOException e)
		{
			// A path that cannot be resolved is treated as outside.
			return false;
		}
	}

	/**
	 * Get list resource of local device
	 * @param strProjectId
	 * @return ArrayList<ResourceData>
	 */
	private ArrayList<ResourceData> getLocalResource(String strProjectId)
	{
		ArrayList<ResourceData> alLocalResArr = null;
		
		// Returns null when nothing is stored, the stored text is empty or it fails to parse;
		// getClearList uses that null to reset the project.
		String localResourceJson = SharedPre.getResourceJson(mContext, strProjectId);
		if(localResourceJson != null)
		{
			if(localResourceJson.isEmpty() == false)
			{
				try
				{
					JSONObject resJson = new JSONObject(localResourceJson);
					alLocalResArr = new ResourceParser().ParseJsonBody(resJson);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return alLocalResArr;
	}
	
	/**
	 * when resBody is parsed, compare from resource which server sent with local
	 * @param strProjectId
	 * @param resBody
	 */
	private boolean isNeedUpdate(String strProjectId, String resBody)
	{
		LogUtil.i(">> updateResource()");
		boolean bResult = false;
		
		JSONObject resJson = null;
		try
		{
			resJson = new JSONObject(resBody);
			
			ArrayList<ResourceData> alResArr = new ResourceParser().ParseJsonBody(resJson);

			// The clear list is computed first because getClearList may reset stored versions and
			// files, which the download comparison then sees.
			mAlClearList = getClearList(strProjectId, alResArr);
			// The download list is rebuilt only for a non-empty server list.
			if(alResArr != null)
			{
				if(alResArr.size() > 0)
					mAlDownList = getDownloadList(strProjectId, alResArr );
			}
			
			// True when anything is to be downloaded or removed; a parse failure leaves the result
			// false.
			if((mAlDownList != null && mAlDownList.size() > 0) || (mAlClearList != null && mAlClearList.size() > 0))
			{
				bResult = true;
			}
		}
		catch (JSONException e2)
		{
			e2.printStackTrace();
		}
		
		return bResult;
	}
	
	
	public void checkNeedUpdate(String strUrl, final String strProjectId, IResourceListener resResultListener)
	{
		LogUtil.i(">> checkNeedUpdate()");
		LogUtil.i("++ strProjectId="+strProjectId);

		// Project and listener are kept in fields for startUpdate and the download callbacks, so
		// the object follows one project's check and update at a time.
		this.mProjectId = strProjectId;
		this.mResultListener = resResultListener;
		
		mSharePre.setProjectId(strProjectId);
		// Runs before the request so that versions of missing files are gone when the reply is
		// compared.
		syncFileVersion(strProjectId);

		String requestUrl = strUrl + "/wlbmaps/resource/list";
		LogUtil.i("++ requestUrl : "+requestUrl);
		
		int socketTimeout = 5000;

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, requestUrl, generateRequestBody(strProjectId), new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				LogUtil.i("++ onResponse : "+response.toString());
				// Result code 0000 in the reply header means success; any other code is reported
				// as onResourceResp(0).
				if ("0000".equals(new ResourceParser().ParseJsonHeader(response).getResultCode()))
				{
					mStrResJson = response.toString();
					boolean bNeedUpdate = isNeedUpdate(strProjectId, response.toString());
					// With nothing to change, the files on disk are current, so only the cached
					// lists are rebuilt before reporting.
					if(bNeedUpdate == false)
					{
						saveSectionList(mProjectId);
						savePoiList(mProjectId);
						saveMapList(mProjectId);
					}
					mResultListener.onNeedUpdate(bNeedUpdate);
				}
				else
				{
					mResultListener.onResourceResp(0);
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				LogUtil.i(error.getMessage());
				mResultListener.onResourceResp(0);
			}
		});

		// The first attempt waits 5000 ms; the one retry grows the timeout by 5000 * 1.0 to 10000
		// ms.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(
				socketTimeout,
				1,
				1.0f);

		request.setRetryPolicy(retryPolicy);
		mRequestQueue.add(request);		
	}	
	
	/**
	 * Get saved map list in local device
	 * @param strProjectId
	 * @return ArrayList<MapDescript>
	 */
	public ArrayList<MapDescript> getMapList(String strProjectId)
	{
		ArrayList<MapDescript> alList = null;
		
		// The cache lives in <root>/<project>/TEMP/mapList and is built here only when missing;
		// updateComplete rebuilds it after each update.
		String mapListPath = String.format("%s/%s/TEMP", mMapDataPath, strProjectId) + "/mapList";
		File tempFile = new File(mapListPath);
		if(tempFile.exists() == false)
		{
			saveMapList(strProjectId);
		}

		alList = (ArrayList<MapDescript>) FileUtil.readObject(mapListPath);
		if(alList != null)
		{
			// Names are cached as JSON translation lists and localized on each read, so a changed
			// language code applies without rebuilding the cache.
			for(MapDescript map : alList)
			{
				String mapName = map.getMapName();
				mapName = parseLanguageList(mapName);
				map.setMapName(mapName);
			}
			Collections.sort(alList, new MapDescriptComparator());
		}

		return alList;
	}
	
	/**
	 * Save map list in local device
	 * @param strProjectId
	 */
	private void saveMapList(String strProjectId)
	{
		ArrayList<MapDescript> alList = new ArrayList<MapDescript>();
		
		ProjectParser projectParser = new ProjectParser();
		String eprPath = String.format("%s/%s/%s.epr", mMapDataPath, strProjectId, strProjectId);

		SceneParser sceneParser = new SceneParser();
		String sceneFilePath = String.format("%s/%s/Scenes", mMapDataPath, strProjectId);

		// The project file maps group id to group name; if it yields no table, map descriptions
		// get no group name set.
		Hashtable<String, String> projectList = projectParser.parser(eprPath);
		
		// Files found with the scene extension under Scenes are parsed; scenes the parser returns
		// as null are left out.
		ArrayList<File> alSceneFiles = FileUtil.findFileInDirectory(sceneFilePath, ResourceData.RESOURCE_TYPE.SCENE.toString());		
		if(alSceneFiles != null)
		{
			for(File file : alSceneFiles)
			{
				MapDescript mapDescript = sceneParser.parser(file.getPath());
				if(mapDescript != null)
				{
					if(projectList != null)
					{
						String groupId = mapDescript.getGroupId();					
						String groupName = projectList.get(groupId);
						mapDescript.setGroupName(groupName);
					}

					alList.add(mapDescript);
				}
			}

			// The cache is written only when the scene search returned a list; on null no file is
			// written and any older mapList stays.
			String tempPath = String.format("%s/%s/TEMP", mMapDataPath, strProjectId);
			FileUtil._dirChecker(tempPath);
			FileUtil.writeObject(tempPath + "/mapList", alList);
		}
	}
	
	/**
	 * Get saved POI list in local disk
	 * @param strProjectId
	 * @return ArrayList<PoiInfo>
	 */
	public ArrayList<PoiInfo> getPoiList(String strProjectId)
	{
		ArrayList<PoiInfo> alList = null;

		String poiListPath = String.format("%s/%s/TEMP", mMapDataPath, strProjectId) + "/poiList";
		File tempFile = new File(poiListPath);
		if(tempFile.exists() == false)
		{
			savePoiList(strProjectId);
		}

		alList = (ArrayList<PoiInfo>) FileUtil.readObject(poiListPath);
		if(alList != null)
		{
			// Both name and description are localized; text with no entry for the language becomes
			// empty.
			for(PoiInfo poiInfo : alList)
			{
				String name = poiInfo.getPoiName();
				name = parseLanguageList(name);
				poiInfo.setPoiName(name);

				String desc = poiInfo.getDesc();
				desc = parseLanguageList(desc);
				poiInfo.setDesc(desc);
			}
		}

		return alList;
	}	
	
	/**
	 * Save POI list in local disk
	 * @param strProjectId
	 */
	private void savePoiList(String strProjectId)
	{
		PoiParser poiParser = new PoiParser();
		// Parsed from <root>/<project>/<project>.<POI type> and written to TEMP/poiList as the
		// parser returns it.
		String poiFilePath = String.format("%s/%s/%s.%s", mMapDataPath, strProjectId, strProjectId, ResourceData.RESOURCE_TYPE.POI);

		ArrayList<PoiInfo> alList = poiParser.parser(poiFilePath);

		String tempPath = String.format("%s/%s/TEMP", mMapDataPath, strProjectId);
		FileUtil._dirChecker(tempPath);
		FileUtil.writeObject(tempPath + "/poiList", alList);
	}
	
	/**
	 * Get saved Section list in local disk
	 * @param strProjectId
	 * @return ArrayList<SectionInfo>
	 */
	public ArrayList<SectionInfo> getSectionList(String strProjectId)
	{
		ArrayList<SectionInfo> alList = null;
		
		String sectionListPath = String.format("%s/%s/TEMP", mMapDataPath, strProjectId) + "/sectionList";
		File tempFile = new File(sectionListPath);
		if(tempFile.exists() == false)
		{
			saveSectionList(strProjectId);
		}
		
		alList = (ArrayList<SectionInfo>) FileUtil.readObject(sectionListPath);
		if(alList != null)
		{
			for(SectionInfo sectionInfo : alList)
			{
				String name = sectionInfo.getSectionName();
				name = parseLanguageList(name);
				sectionInfo.setSectionName(name);
			}
		}
		
		return alList;
	}	

	/**
	 * SaveSection list in local disk
	 * @param strProjectId
	 */
	private void saveSectionList(String strProjectId)
	{
		SectionParser sectionParser = new SectionParser();
		// Same layout as the POI list: parsed from <project>.<SECTION type> and written to
		// TEMP/sectionList.
		String sectionFilePath = String.format("%s/%s/%s.%s", mMapDataPath, strProjectId, strProjectId, ResourceData.RESOURCE_TYPE.SECTION);
	
		ArrayList<SectionInfo> alList = sectionParser.parser(sectionFilePath);
		
		String tempPath = String.format("%s/%s/TEMP", mMapDataPath, strProjectId);
		FileUtil._dirChecker(tempPath);
		FileUtil.writeObject(tempPath + "/sectionList", alList);
	}
	
	/**
	 * Pick the text for the current language from a JSON list of translations
	 * @param value
	 * @return
	 */
	private String parseLanguageList(String value)
	{
		// An unset code falls back to EN and stays EN in the field until setLanguageCode changes
		// it.
		if ( mLanguageCode == null  || mLanguageCode.isEmpty() )
		{
			mLanguageCode = "EN";
		}
		
		try
		{
			if ( value == null || value.length() <= 0 )
				return "";
		
			// Expects e.g. [{"langCd":"en","name":"Lobby"},{"langCd":"FR","name":"Hall"}]; with
			// code EN the first entry matches case-insensitively and Lobby is returned.
			JSONArray jsonArray = new JSONArray(value);
			
			for (int i = 0; i < jsonArray.length(); i++ ) {
				JSONObject tempObj = jsonArray.getJSONObject(i);
				
				String languageCode = tempObj.getString("langCd");
				if (mLanguageCode.equalsIgnoreCase(languageCode)) {
					return tempObj.getString("name");
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// No match, invalid JSON or an entry lacking langCd or name gives an empty string.
		return "";
	}
	
	public Boolean isValidResource()
	{
		// Set false at the start of startUpdate and true only in updateComplete, so false after a
		// failed or interrupted update marks the local files as incomplete.
		return mSharePre.getResValidState();
	}
	
	public void setLanguageCode(String languageCode)
	{
		// Applies to lists read afterwards, since names are localized on each get.
		this.mLanguageCode = languageCode;
	}
	
	/**
	 * Remove stored versions of resources whose files are missing
	 */
	private void syncFileVersion(String strProjectId)
	{
		Map<String, ?> allEntries = mSharePre.getAllValue();
		
		String strFilePath = String.format("%s/%s", mMapDataPath, strProjectId);
		
		// Walks every stored key: scene keys match by prefix with the id after the first
		// underscore, e.g. SCENE_12 gives file Scenes/12/12.<scene type>; other types match by
		// exact name and check the single project file.
		for (Map.Entry<String, ?> entry : allEntries.entrySet())
		{
			String key = entry.getKey();
			if(key.startsWith(ResourceData.RESOURCE_TYPE.SCENE.name()))
			{
				String resourceId = key.substring(key.indexOf("_")+1, key.length());
				String file = String.format("%s/Scenes/%s/%s.%s", strFilePath, resourceId, resourceId, ResourceData.RESOURCE_TYPE.SCENE.toString());
				File tempFile = new File(file);
				
				// Removing the version makes getDownloadList fetch the file again.
				if(tempFile.exists() == false)
				{
					mSharePre.removeVersion(ResourceData.RESOURCE_TYPE.SCENE, resourceId);
				}
			}
			else if(key.compareTo(ResourceData.RESOURCE_TYPE.COMMON.name()) == 0)
			{
				// Common is a folder, so only the folder's existence is checked.
				String file = String.format("%s/Common", strFilePath);
				File tempFile = new File(file);
				
				if(tempFile.exists() == false)
				{
					mSharePre.removeVersion(ResourceData.RESOURCE_TYPE.COMMON, "");
				}
			}
			else if(key.compareTo(ResourceData.RESOURCE_TYPE.PROJECT.name()) == 0)
			{
				String file = String.format("%s/%s.%s", strFilePath, strProjectId, ResourceData.RESOURCE_TYPE.PROJECT.toString());
				File tempFile = new File(file);
				
				if(tempFile.exists() == false)
				{
					mSharePre.removeVersion(ResourceData.RESOURCE_TYPE.PROJECT, "");
				}
			}
			else if(key.compareTo(ResourceData.RESOURCE_TYPE.POI.name()) == 0)
			{
				String file = String.format("%s/%s.%s", strFilePath, strProjectId, ResourceData.RESOURCE_TYPE.POI.toString());
				File tempFile = new File(file);
				
				if(tempFile.exists() == false)
				{
					mSharePre.removeVersion(ResourceData.RESOURCE_TYPE.POI, "");
				}
			}
			else if(key.compareTo(ResourceData.RESOURCE_TYPE.SECTION.name()) == 0)
			{
				String file = String.format("%s/%s.%s", strFilePath, strProjectId, ResourceData.RESOURCE_TYPE.SECTION.toString());
				File tempFile = new File(file);
				
				if(tempFile.exists() == false)
				{
					mSharePre.removeVersion(ResourceData.RESOURCE_TYPE.SECTION, "");
				}
			}
			else if(key.compareTo(ResourceData.RESOURCE_TYPE.AP.name()) == 0)
			{
				String file = String.format("%s/%s.%s", strFilePath, strProjectId, ResourceData.RESOURCE_TYPE.AP.toString());
				File tempFile = new File(file);
				
				if(tempFile.exists() == false)
				{
					mSharePre.removeVersion(ResourceData.RESOURCE_TYPE.AP, "");
				}
			}
			else if(key.compareTo(ResourceData.RESOURCE_TYPE.BEACON.name()) == 0)
			{
				String file = String.format("%s/%s.%s", strFilePath, strProjectId, ResourceData.RESOURCE_TYPE.BEACON.toString());
				File tempFile = new File(file);
				
				if(tempFile.exists() == false)
				{
					mSharePre.removeVersion(ResourceData.RESOURCE_TYPE.BEACON, "");
				}
			}
			else if(key.compareTo(ResourceData.RESOURCE_TYPE.CCTV.name()) == 0)
			{
				String file = String.format("%s/%s.%s", strFilePath, strProjectId, ResourceData.RESOURCE_TYPE.CCTV.toString());
				File tempFile = new File(file);
				
				if(tempFile.exists() == false)
				{
					mSharePre.removeVersion(ResourceData.RESOURCE_TYPE.CCTV, "");
				}
			}
			else if(key.compareTo(ResourceData.RESOURCE_TYPE.TOPOLOGY.name()) == 0)
			{
				String file = String.format("%s/%s.%s", strFilePath, strProjectId, ResourceData.RESOURCE_TYPE.TOPOLOGY.toString());
				File tempFile = new File(file);
				
				if(tempFile.exists() == false)
				{
					mSharePre.removeVersion(ResourceData.RESOURCE_TYPE.TOPOLOGY, "");
				}
			}			
		}
	}
	
	/**
	 * Finish Update
	 */
	private void updateComplete()
	{
		// Lists are rebuilt from the new files; storing the reply makes it the local list for the
		// next getClearList, and the valid flag is set only after that.
		saveSectionList(mProjectId);
		savePoiList(mProjectId);
		saveMapList(mProjectId);
		
		mSharePre.setResourceJson(mStrResJson);
		mSharePre.setResValidState(true);
		
		mResultListener.onResourceResp(1);
	}
	
	public void startUpdate()
	{
		LogUtil.i(">> startUpdate()");
		
		// Cleared first so an interrupted update leaves isValidResource false.
		mSharePre.setResValidState(false);

		// Removal runs before downloads; the list is emptied so a repeated start does not delete
		// again.
		if(mAlClearList != null && mAlClearList.size() > 0)
		{
			clearResource(mProjectId, mAlClearList);
			mAlClearList.clear();
		}
		
		if(mAlDownList == null || mAlDownList.size() == 0)
		{
			LogUtil.i("++ download size is zero!");
			// Nothing to download still completes: caches are rebuilt and the reply stored.
			updateComplete();
		}
		else
		{
			mProgressMap.clear();
			
			mIsDownaloding = true;
			mDownloadedSize = 0;
			mDownloadedCount = 0;
			mProgressValue = 0;

			mDownloadTotalCount = mAlDownList.size();
			mDownloadTotalSize = 0;
			
			// Sizes that do not parse as numbers add nothing; if none parse, the total stays 0 and
			// progress uses per-file percentages.
			for(ResourceData res : mAlDownList)
			{
				try
				{
					mDownloadTotalSize += Long.parseLong(res.getResourceFileSize());
				}
				catch(Exception e){}
			}
			
			// All downloads are requested together; completion is detected by counting successes,
			// not by their order.
			for(MapData mapData : mAlDownList)
			{	
				LogUtil.i(String.format("request download %s", mapData.getResourceFileNm()));
				NetworkManager.getInstance().downloadResource(mapData.getResourceFileUrl(), mapData.getFilePath(), mapData.getResourceFileNm(), mDlListener);
			}
		}
	}
	
	IDownloadListener mDlListener = new IDownloadListener()
	{
		@Override
        public void onDownloadProgress(String filename, int progress, int downSize)
        {
			if(mIsDownaloding == false)
				return;
			
			int progressValue = 0;
			if(mDownloadTotalSize > 0)
			{
				// Size mode: each chunk adds to the running total, e.g. 500 of 2000 gives 25.
				mDownloadedSize += downSize;
				progressValue = (int) (mDownloadedSize * 100 / mDownloadTotalSize);
			}
			else
			{
				// Count mode: a repeated percentage for the same file is dropped; each file weighs
				// 100 / count in integer division, so with 3 files one at 50 gives 33 * 50 / 100 =
				// 16, and all at 100 sum to only 99.
				Integer lastProgress = mProgressMap.get(filename);
				if(lastProgress == null || lastProgress != progress)
				{
					mProgressMap.put(filename, progress);
				}
				else
				{
					return;
				}
	
				synchronized (mProgressMap)
				{
					for(Map.Entry<String, Integer> e : mProgressMap.entrySet())
					{
						progressValue += (100 / mDownloadTotalCount) * e.getValue() / 100;
					}				
				}
			}
			
			if (mProgressValue >= progressValue) // report only increasing progress
				return;
			mProgressValue = progressValue;
			

			LogUtil.i(String.format("onProgress : %d (%d/%d)", mProgressValue, mDownloadedSize, mDownloadTotalSize));
			mResultListener.onProgress(mProgressValue);
		}

		@Override
		public void onDownloadResp(String filename, int result)
		{
			LogUtil.i(String.format("onDownloadResp %s %s", filename, (result == 1)?"SUCCESS":"FAILED"));

			if (result == 1)
			{
				for(MapData mapData : mAlDownList)
				{
					if (filename.equals(mapData.getResourceFileNm()))
					{
						String strExt = mapData.getResourceFileNm().substring(
								mapData.getResourceFileNm().lastIndexOf(".") + 1,
								mapData.getResourceFileNm().length());
						
						// A .zip file is unpacked into its own folder before its version is
						// recorded.
						if("zip".equals(strExt))
						{
							LogUtil.i("unZip : " + filename);
							try
							{
								// An unzip failure is handled as a failed download; the new version
								// is not stored and the file is not counted as done.
								DecompressUtil.doUnzip( mapData.getFilePath() + "/" + mapData.getResourceFileNm(), mapData.getFilePath());
							} 
							catch (IOException e)
							{
								e.printStackTrace();
								onDownloadResp(filename, 0);
								return;
							}
						}
						
						// The version is stored per file, so after a run that fails part way the
						// finished files are not downloaded again.
						mSharePre.setVersion(mapData.getResourceType(), mapData.getResourceId(), mapData.getResourceVer());
						mDownloadedCount++;
						break;
					}
				}
				
				// Complete once the success count reaches the list size; onProgress(100) is sent
				// explicitly because count mode can stop short of it.
				if(mAlDownList.size() == mDownloadedCount)
				{
					LogUtil.i("onUpdate Complete!!!");
					mResultListener.onProgress(100);
					updateComplete();
					mIsDownaloding = false;
				}
			}
			else 
			{
				LogUtil.i("onUpdate Failed!!!");
				LogUtil.d("++ mIsDownaloding = " + mIsDownaloding);
				// Only the first failure reports 0 and stops the remaining downloads; the flag
				// keeps later failures from reporting again. The stopped pool is released, so a
				// later update starts a new one.
				if(mIsDownaloding ) {
					mIsDownaloding = false;
					mResultListener.onResourceResp(0);
					NetworkManager.getInstance().shutdownNow();
					NetworkManager.release();
				}
			}

			LogUtil.i("remain downlist : " + mAlDownList.size());
		}
	};
}
