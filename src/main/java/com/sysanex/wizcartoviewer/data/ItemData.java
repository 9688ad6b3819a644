/*
 * groups the file name and download URL of four files (POI, item resource, beacon and category)
 * with one version string. Every field is public and starts as an empty string, so callers can
 * read or write fields directly as well as through the accessor pairs. Nothing here links a name
 * to its URL or checks either value.
 */
package com.sysanex.wizcartoviewer.data;

public class ItemData {
	
	public String mPoiFileNm = "";
	public String mPoiFileUrl = "";
	public String mItemResourceFileNm = "";
	public String mItemResourceFileUrl = "";
	public String mBeaconFileNm = "";
	public String mBeaconFileUrl = "";
	public String mCategoryFileNm = "";
	public String mCategoryFileUrl = "";
	/**
	 * the only version field, so it is not tied to any one of the four files.
	 */
	public String mItemVer = "";
	
	
	public String getBeaconFileNm() {
		return mBeaconFileNm;
	}


	public String getBeaconFileUrl() {
		return mBeaconFileUrl;
	}


	public String getCategoryFileNm() {
		return mCategoryFileNm;
	}


	public String getCategoryFileUrl() {
		return mCategoryFileUrl;
	}


	public String getItemResourceFileNm() {
		return mItemResourceFileNm;
	}


	public String getItemResourceFileUrl() {
		return mItemResourceFileUrl;
	}


	public String getItemVer() {
		return mItemVer;
	}


	public String getPoiFileNm() {
		return mPoiFileNm;
	}


	public String getPoiFileUrl() {
		return mPoiFileUrl;
	}


	public void setBeaconFileNm(String mBeaconFileNm) {
		this.mBeaconFileNm = mBeaconFileNm;
	}


	public void setBeaconFileUrl(String mBeaconFileUrl) {
		this.mBeaconFileUrl = mBeaconFileUrl;
	}


	public void setCategoryFileNm(String mCategoryFileNm) {
		this.mCategoryFileNm = mCategoryFileNm;
	}


	public void setCategoryFileUrl(String mCategoryFileUrl) {
		this.mCategoryFileUrl = mCategoryFileUrl;
	}


	public void setItemResourceFileNm(String mItemResourceFileNm) {
		this.mItemResourceFileNm = mItemResourceFileNm;
	}


	public void setItemResourceFileUrl(String mItemResourceFileUrl) {
		this.mItemResourceFileUrl = mItemResourceFileUrl;
	}


	public void setItemVer(String mItemVer) {
		this.mItemVer = mItemVer;
	}


	public void setPoiFileNm(String mPoiFileNm) {
		this.mPoiFileNm = mPoiFileNm;
	}


	public void setPoiFileUrl(String mPoiFileUrl) {
		this.mPoiFileUrl = mPoiFileUrl;
	}
	
}
