/*
 * holds one category record read from a JSON object, with an accessor pair per field; fields start
 * as empty strings and 0, and keep those values for any key a failed read never reaches.
 */
package com.sysanex.wizcartoviewer.data;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryInfo {
	String CategoryID = "";
	int IsSubCategory = 0;
	String NameKO = "";
	String NameEN = "";
	String ParentID = "";
	
	/**
	 * keys are read in the order below; a missing key, or a value that is not a String, stops at
	 * that key, so earlier fields hold the new values and later ones keep their old values, and
	 * the error is only printed.
	 */
	public void fromJsonObject(JSONObject item){
		try {
			CategoryID = (String) item.get("CategoryID");
			IsSubCategory = item.getInt("IsSubCategory");
			NameKO = (String) item.get("NameKO");
			NameEN = (String) item.get("NameEN");
			ParentID = (String) item.get("ParentID");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
	
	
	public String getCategoryID() {
		return CategoryID;
	}

	public int getIsSubCategory() {
		return IsSubCategory;
	}

	public String getNameEN() {
		return NameEN;
	}

	public String getNameKO() {
		return NameKO;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	public void setIsSubCategory(int isSubCategory) {
		IsSubCategory = isSubCategory;
	}

	public void setNameEN(String nameEN) {
		NameEN = nameEN;
	}

	public void setNameKO(String nameKO) {
		NameKO = nameKO;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}	
	
	

}
