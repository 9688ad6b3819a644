/*
 * holds one point of interest as PoiParser fills it in: ids, display name, a 3D position, contact
 * and description text, and two item tables. It is Serializable and is ordered by POI id alone.
 * Strings default to empty, positions to 0.0 and the item tables to null.
 */
package com.sysanex.wizcartoviewer.data;

import java.io.Serializable;
import java.util.Hashtable;

public class PoiInfo implements Serializable,Comparable<PoiInfo> {
		
	String PoiID = "";
	String PoiName = "";
	String SceneID = "";
	String SectionId = "";
	
	/**
	 * boxed Floats, so a setter can store null; a POI whose file lacks a coordinate reads 0.0 on
	 * that axis.
	 */
	Float PosX = 0.0f;
	Float PosY = 0.0f;
	Float PosZ = 0.0f;
	
	String Number = "";
	String TelephoneNumber = "";
	String ServiceId = "";
	/**
	 * key to value tables that stay null when PoiParser finds no usable text for the tag.
	 */
	Hashtable<String, String> ItemListT = null;
	Hashtable<String, String> ItemListS = null;
	
	String Desc = "";
	String ThumbnailName = "";
	String ThumbnailUrl = "";
	String Tag = "";
	
		
	public String getDesc() {
		return Desc;
	}
	public Hashtable<String, String> getItemListS() {
		return ItemListS;
	}
	public Hashtable<String, String> getItemListT() {
		return ItemListT;
	}
	public String getNumber() {
		return Number;
	}
	public String getPoiID() {
		return PoiID;
	}
	public String getPoiName() {
		return PoiName;
	}
	public Float getPosX() {
		return PosX;
	}
	public Float getPosY() {
		return PosY;
	}
	public Float getPosZ() {
		return PosZ;
	}
	
	public String getSceneID() {
		return SceneID;
	}
	public String getSectionId() {
		return SectionId;
	}
	public String getServiceId() {
		return ServiceId;
	}
	public String getTag() {
		return Tag;
	}
	public String getTelephoneNumber() {
		return TelephoneNumber;
	}
	public String getThumbnailName() {
		return ThumbnailName;
	}
	public String getThumbnailUrl() {
		return ThumbnailUrl;
	}
	public void setDesc(String desc) {
		Desc = desc;
	}
	public void setItemListS(Hashtable<String, String> itemListS) {
		ItemListS = itemListS;
	}
	public void setItemListT(Hashtable<String, String> itemListT) {
		ItemListT = itemListT;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public void setPoiID(String poiID) {
		PoiID = poiID;
	}
	public void setPoiName(String poiName) {
		PoiName = poiName;
	}
	public void setPosX(Float posX) {
		PosX = posX;
	}
	public void setPosY(Float posY) {
		PosY = posY;
	}
	public void setPosZ(Float posZ) {
		PosZ = posZ;
	}
	
	public void setSceneID(String sceneID) {
		SceneID = sceneID;
	}
	public void setSectionId(String sectionId) {
		SectionId = sectionId;
	}
	public void setServiceId(String serviceId) {
		ServiceId = serviceId;
	}
	public void setTag(String tag) {
		Tag = tag;
	}
	public void setTelephoneNumber(String telephoneNumber) {
		TelephoneNumber = telephoneNumber;
	}
	public void setThumbnailName(String thumbnailName) {
		ThumbnailName = thumbnailName;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		ThumbnailUrl = thumbnailUrl;
	}
	@Override
	public int compareTo(PoiInfo another) {
        // ordering is plain String order of PoiID, so "P10" sorts before "P2" because '1' < '2',
        // and a null PoiID on either side throws NullPointerException. Equal ids compare as 0
        // whatever the other fields hold, while equals is not overridden here, so a TreeSet keeps
        // one of two such POIs but a HashSet keeps both.
        if(PoiID.equals(another.PoiID)){
        	return 0;
        }
        return PoiID.compareTo(another.PoiID);
	}
	
}
