/*
 * Turns a parsed JSON response into typed results: ParseJsonHeader reads the result code and
 * message from the header object, and ParseJsonBody walks the body object and builds one
 * ResourceData per valid resource entry. Both body paths go through parserObject, which reads the
 * file name, URL, size and version of one entry and, when present, its sceneId and sceneNmList.
 * JSON errors are printed and swallowed, so callers get an empty or partial list, or a header with
 * empty strings, instead of an exception.
 */
package com.sysanex.wizcartoviewer.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceParser {


	/**
	 * Keys of the response envelope and of its header object.
	 */
	private final String TAG_HEADER = "header";
	private final String TAG_RESULT_CODE = "resultCode";
	private final String TAG_RESULT_MSG = "resultMsg";

	/**
	 * Keys inside the body object; each maps to one RESOURCE_TYPE in ParseJsonBody.
	 */
	private final String TAG_BODY = "body";
	private final String TAG_PROJECT = "project";
	private final String TAG_SCENELIST = "sceneList";
	private final String TAG_SECTION = "section";
	private final String TAG_POI = "poi";
	private final String TAG_COMMON = "common";
	private final String TAG_TOPOLOGY = "topology";
	private final String TAG_BEACON = "beacon";
	private final String TAG_AP = "ap";
	private final String TAG_CCTV = "cctv";
	
	
	/**
	 * Builds one ResourceData from a resource entry, or returns null when jsonBody is null, when
	 * fileNm, fileUrl or version is missing or empty, or when a SCENE entry has no non-empty
	 * sceneId. A missing required key makes getString throw, which is caught here, so the caller
	 * just skips the entry. sceneId, sceneNmList and fileSize are optional and stay empty strings;
	 * a scene entry with fileNm, fileUrl and version but no sceneId gives null, while the same
	 * entry typed POI gives a result with an empty id.
	 */
	private ResourceData parserObject(ResourceData.RESOURCE_TYPE type, JSONObject jsonBody) {

		ResourceData res = null;
		
		if(jsonBody != null) {
			try {
				String Id = "";
				String Name = "";
				String FileNm = "";
				String FileUrl = "";
				String FileSize = "";
				String Version = "";
				
				if(jsonBody.has("sceneId")) {
					Id = jsonBody.getString("sceneId");
				}
				
				if(jsonBody.has("sceneNmList")) {
					Name = jsonBody.getString("sceneNmList");
				}
				
				FileNm = jsonBody.getString("fileNm");
				FileUrl = jsonBody.getString("fileUrl");
				if(jsonBody.has("fileSize")) {
					FileSize = jsonBody.getString("fileSize");
				}
				
				Version = jsonBody.getString("version");

				if(FileNm != null && !FileNm.isEmpty() &&
				   FileUrl != null && !FileUrl.isEmpty() &&
				   Version != null && !Version.isEmpty()) {
					
					if(type == ResourceData.RESOURCE_TYPE.SCENE) {
						if(Id != null && !Id.isEmpty()) {
							res = new ResourceData(type, FileNm, FileUrl, FileSize, Version, Id, Name);
						}
					}
					else {
						res = new ResourceData(type, FileNm, FileUrl, FileSize, Version, Id, Name);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		
		return res;
	}
	
	/**
	 * Returns resources in a fixed order: project, each scene in list order, then section, common,
	 * poi, topology, beacon, ap and cctv. A key is read only when present and not JSON null, so an
	 * absent kind is skipped. A JSONException here, such as a missing body or a key holding a
	 * non-object, ends parsing, and the entries added before it are still returned.
	 */
	public ArrayList<ResourceData> ParseJsonBody(JSONObject obj) {

		ArrayList<ResourceData> result = new ArrayList<ResourceData>();

		try {
			JSONObject jsonBody = obj.getJSONObject(this.TAG_BODY);
			
			// Project
            if(jsonBody.has(this.TAG_PROJECT) && !jsonBody.isNull(this.TAG_PROJECT)) {
                JSONObject jsonProject = jsonBody.getJSONObject(this.TAG_PROJECT);
    			ResourceData res = parserObject(ResourceData.RESOURCE_TYPE.PROJECT, jsonProject); 
                if(res != null) {
                	result.add(res);
                }
            }
            
            // Scene 
            if(jsonBody.has(this.TAG_SCENELIST) && !jsonBody.isNull(this.TAG_SCENELIST)) {
                // An element of sceneList that is not an object throws and stops the loop and
                // every kind after it; entries rejected by parserObject are only skipped.
                JSONArray jsonSceneList = jsonBody.getJSONArray(this.TAG_SCENELIST);
                if(jsonSceneList != null) {
					for(int i = 0; i < jsonSceneList.length(); i++) {
						JSONObject jsonObj = jsonSceneList.getJSONObject(i);
						ResourceData res = parserObject(ResourceData.RESOURCE_TYPE.SCENE, jsonObj); 
						if(res != null) {
	                    	result.add(res);
	                    }
					}
                }
            }

            // Section
            if(jsonBody.has(this.TAG_SECTION) && !jsonBody.isNull(this.TAG_SECTION)) {
                JSONObject jsonSection = jsonBody.getJSONObject(this.TAG_SECTION);
    			ResourceData res = parserObject(ResourceData.RESOURCE_TYPE.SECTION, jsonSection); 
                if(res != null) {
                	result.add(res);
                }
            }
            
            // Common 
            if(jsonBody.has(this.TAG_COMMON) && !jsonBody.isNull(this.TAG_COMMON)) {
                JSONObject jsonCommon = jsonBody.getJSONObject(this.TAG_COMMON);
    			ResourceData res = parserObject(ResourceData.RESOURCE_TYPE.COMMON, jsonCommon); 
                if(res != null) {
                	result.add(res);
                }
            }
            
            // Poi 
            if(jsonBody.has(this.TAG_POI) && !jsonBody.isNull(this.TAG_POI)) {
                JSONObject jsonPoi = jsonBody.getJSONObject(this.TAG_POI);
    			ResourceData res = parserObject(ResourceData.RESOURCE_TYPE.POI, jsonPoi); 
                if(res != null) {
                	result.add(res);
                }
            }
            
            // Topology 
            if(jsonBody.has(this.TAG_TOPOLOGY) && !jsonBody.isNull(this.TAG_TOPOLOGY)) {
                JSONObject jsonTopo = jsonBody.getJSONObject(this.TAG_TOPOLOGY);
    			ResourceData res = parserObject(ResourceData.RESOURCE_TYPE.TOPOLOGY, jsonTopo); 
                if(res != null) {
                	result.add(res);
                }
            }
            
            // Beacon 
            if(jsonBody.has(this.TAG_BEACON) && !jsonBody.isNull(this.TAG_BEACON)) {
                JSONObject jsonBeacon = jsonBody.getJSONObject(this.TAG_BEACON);
    			ResourceData res = parserObject(ResourceData.RESOURCE_TYPE.BEACON, jsonBeacon); 
                if(res != null) {
                	result.add(res);
                }
            }
            
            // AP 
            if(jsonBody.has(this.TAG_AP) && !jsonBody.isNull(this.TAG_AP)) {
                JSONObject jsonAP = jsonBody.getJSONObject(this.TAG_AP);
    			ResourceData res = parserObject(ResourceData.RESOURCE_TYPE.AP, jsonAP); 
                if(res != null) {
                	result.add(res);
                }
            }
            
            // CCTV 
            if(jsonBody.has(this.TAG_CCTV) && !jsonBody.isNull(this.TAG_CCTV)) {
                JSONObject jsonCctv = jsonBody.getJSONObject(this.TAG_CCTV);
    			ResourceData res = parserObject(ResourceData.RESOURCE_TYPE.CCTV, jsonCctv); 
                if(res != null) {
                	result.add(res);
                }
            }
            
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		return result;
	}

	/**
	 * A missing header object or missing keys leave code and message as empty strings; a
	 * HeaderData is returned in every case.
	 */
	public HeaderData ParseJsonHeader(JSONObject obj) {
		
		String r_code = "";
		String r_msg = "";
		try {
			JSONObject jsonHeader = obj.getJSONObject(this.TAG_HEADER);
			if(jsonHeader.has(this.TAG_RESULT_CODE)) {
				r_code = jsonHeader.getString(this.TAG_RESULT_CODE);
			}

			if(jsonHeader.has(this.TAG_RESULT_MSG)) {
				r_msg = jsonHeader.getString(this.TAG_RESULT_MSG);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return new HeaderData(r_code, r_msg);
	}
}
