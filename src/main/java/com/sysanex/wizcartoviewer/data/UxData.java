/*
 * Holder for the name, URL and version of a UX file; the fields are public and start as empty
 * strings, so they can be used directly as well as through the accessors.
 */
package com.sysanex.wizcartoviewer.data;

public class UxData {
	
	public String mUxFileNm = "";
	public String mUxFileUrl = "";
	public String mUxFileVer = "";
	
	public String getUxFileNm() {
		return mUxFileNm;
	}
	
	public String getUxFileUrl() {
		return mUxFileUrl;
	}
	
	public String getUxFileVer() {
		return mUxFileVer;
	}
	
	public void setUxFileNm(String mUxFileNm) {
		this.mUxFileNm = mUxFileNm;
	}
	
	public void setUxFileUrl(String mUxFileUrl) {
		this.mUxFileUrl = mUxFileUrl;
	}
	
	public void setUxFileVer(String mUxFileVer) {
		this.mUxFileVer = mUxFileVer;
	}
	
}
