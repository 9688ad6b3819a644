/*
 * adds a local file path to ResourceData; the inherited equals ignores the path, so it plays no
 * part in matching.
 */
package com.sysanex.wizcartoviewer.data;

public class MapData extends ResourceData {
	private String strFilePath ="";
	
	public MapData() {
		super();
	}

	public String getFilePath() {
		return strFilePath;
	}

	public void setFilePath(String filePath) {
		this.strFilePath = filePath;
	}

	/**
	 * takes the URL before the name but passes the name first to match ResourceData's order; the
	 * resource name becomes an empty string.
	 */
	public MapData(RESOURCE_TYPE type, String resourceFileUrl, String resourceFileNm, String resourceFileSize, String filePath, String resourceVer, String resourceId) {
		super(type, resourceFileNm, resourceFileUrl, resourceFileSize, resourceVer, resourceId, ""); 
		this.strFilePath = filePath;
	}
	
	/**
	 * id and name keep their empty defaults.
	 */
	public MapData(RESOURCE_TYPE type, String resourceFileUrl, String resourceFileNm, String resourceFileSize, String filePath, String resourceVer) {
		super(type, resourceFileNm, resourceFileUrl, resourceFileSize, resourceVer); 
		this.strFilePath = filePath;
	}
}
