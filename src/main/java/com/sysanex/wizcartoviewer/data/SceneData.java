/*
 * Plain holder for a scene's id and name and for the name, URL and version of its file. Every
 * field starts as an empty string, so a getter returns null only after a setter was given null.
 */
package com.sysanex.wizcartoviewer.data;

public class SceneData {

	private String 	mSceneId = "";
	private String 	mSceneNm = "";

	private String 	mSceneFileNm = "";
	private String 	mSceneFileUrl = "";
	private String 	mSceneFileVer = "";
	
	public SceneData() {
		super();
	}
	
	public String getSceneFileNm() {
		return mSceneFileNm;
	}
	public String getSceneFileUrl() {
		return mSceneFileUrl;
	}
	public String getSceneFileVer() {
		return mSceneFileVer;
	}
	public String getSceneId() {
		return mSceneId;
	}
	public String getSceneNm() {
		return mSceneNm;
	}
	public void setSceneFileNm(String mSceneFileNm) {
		this.mSceneFileNm = mSceneFileNm;
	}
	public void setSceneFileUrl(String mSceneFileUrl) {
		this.mSceneFileUrl = mSceneFileUrl;
	}
	public void setSceneFileVer(String mSceneFileVer) {
		this.mSceneFileVer = mSceneFileVer;
	}
	public void setSceneId(String mSceneId) {
		this.mSceneId = mSceneId;
	}
	public void setSceneNm(String mSceneNm) {
		this.mSceneNm = mSceneNm;
	}
	
}
