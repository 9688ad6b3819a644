/*
 * reads a POI XML file with an XmlPullParser and returns a list of PoiInfo. Each EMPOIObjInfo
 * start tag begins a new PoiInfo, and text under recognised child tags is copied into it, with
 * ItemListT and ItemListS text decoded from JSON. The matching end tag adds it to the list only if
 * a position tag was seen. currentTag, poiInfo, hasPosInfo and poiList are instance state shared
 * by the loop and kept between calls.
 */
package com.sysanex.wizcartoviewer.data;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PoiParser {
	
	private final String TAG_EMPOIObJ_INFO = "EMPOIObjInfo";
	private final String TAG_ID = "ID";
	private final String TAG_SERVICE_ID = "ServiceID";
	private final String TAG_SCENEID = "SceneID";
	private final String TAG_SECTIONID = "SectionID";
	private final String TAG_POINMLIST = "poiNmList";
	private final String TAG_ITEMLIST_T = "ItemListT";
	private final String TAG_ITEMLIST_S = "ItemListS";
	private final String TAG_POSX = "PosX";
	private final String TAG_POSY = "PosY";
	private final String TAG_POSZ = "PosZ";
	private final String TAG_NUMBER = "Number";
	private final String TAG_TELEPHONENUMBER = "TelephoneNumber";
	private final String TAG_DESC = "Desc";
	private final String TAG_THUMBNAILNAME = "ThumbnailName";
	private final String TAG_THUMBNAILURL = "ThumbnailUrl";
	private final String TAG_TAG = "Tag";
	
	/**
	 * created once in the constructor and never cleared, so calling parser again on the same
	 * instance appends to and returns the same list.
	 */
	private ArrayList<PoiInfo> poiList = null;
    private PoiInfo poiInfo = null;

    
    /**
     * name of the last opened tag, or empty after any end tag; TEXT events are routed by it.
     */
    private String currentTag = ""; 
    /**
     * set once any of PosX, PosY or PosZ has text in the current POI.
     */
    private boolean hasPosInfo = false;

    public PoiParser(){
        super();    
        poiList = new ArrayList<PoiInfo>();
        
    }
    
    /**
     * null or empty text returns null, leaving the POI's table null. Otherwise the text must be a
     * JSON array of objects with string item and value members:
     * [{"item":"a","value":"1"},{"item":"","value":"2"}] yields {a=1} because empty keys are
     * dropped, and a repeated key keeps its last value.
     */
    private Hashtable<String, String> parserItemListString(String itemListString){
    	
    	if(itemListString == null || itemListString.length() <= 0)return null;
    	
    	Hashtable<String, String> itemHashtable = null;
    	
		try {
			// the table exists before parsing, so on a JSON error the entries read so far are
			// returned, not null.
			itemHashtable = new Hashtable<String, String>();
			JSONArray jsonArray = new JSONArray(itemListString);
			
			for(int idx=0; idx<jsonArray.length();idx++){
				JSONObject jsonObj = jsonArray.getJSONObject(idx);
				String key = jsonObj.getString("item");
				String value = jsonObj.getString("value");
				if(key.length() > 0){
					itemHashtable.put(key, value);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return itemHashtable;
    }
    
    private String parserNameString(String nameString){
    	
    	StringBuilder stringBuilder = new StringBuilder();
    	
		try {
			
		
		JSONArray jsonArray = new JSONArray(nameString);
		for(int idx=0; idx<jsonArray.length();idx++){
			JSONObject jsonObj = jsonArray.getJSONObject(idx);
			
			if(stringBuilder.toString().length() > 0){
				stringBuilder.append("|");
			}
			
			stringBuilder.append(jsonObj.getString("name"));
			
		}
		
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return stringBuilder.toString();
    }

    
    public ArrayList<PoiInfo> parser(String filePath) {
       
    	int eventType = 0;
 
		try {
			
        	FileInputStream fis = new FileInputStream(filePath);
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = xmlPullParserFactory.newPullParser();
            // the named encoding is used instead of one taken from the XML declaration.
            parser.setInput(fis, "utf-8");      
            eventType = parser.getEventType();  
            
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: 
                    	currentTag = parser.getName();
                    	if(currentTag.equals(TAG_EMPOIObJ_INFO)){
                    		// reset per POI so one POI's coordinates cannot qualify the next.
                    		hasPosInfo = false;
                    		poiInfo = new PoiInfo();
                    	}
                    	
                    	break;
                                
                    case XmlPullParser.TEXT: 
                    	String tempString = parser.getText();
                    	// empty text, or the word null in any case, leaves the field at its
                    	// default. Known tags need an open EMPOIObjInfo, since poiInfo is null
                    	// until the first one starts.
                    	if(tempString.isEmpty())break;
                    	if(tempString.equalsIgnoreCase("null"))break;
                    	
                    	if(currentTag.equals(TAG_ID)){
                    		poiInfo.setPoiID(tempString);
                    	}else if(currentTag.equals(TAG_SERVICE_ID)){
                    		poiInfo.setServiceId(tempString);
                    	}else if(currentTag.equals(TAG_SCENEID)){
                    		poiInfo.setSceneID(tempString);
                    	}else if(currentTag.equals(TAG_SECTIONID)){
                    		poiInfo.setSectionId(tempString);                		
                    	}else if(currentTag.equals(TAG_POINMLIST)){
                    		poiInfo.setPoiName(tempString);
                    	}else if(currentTag.equals(TAG_ITEMLIST_T)){
                    		poiInfo.setItemListT(parserItemListString(tempString));
                    	}else if(currentTag.equals(TAG_ITEMLIST_S)){
                    		poiInfo.setItemListS(parserItemListString(tempString));
                    	}else if(currentTag.equals(TAG_POSX)){
                    		hasPosInfo = true;
                    		// Float.valueOf throws NumberFormatException on non-numeric text; the
                    		// catch blocks below do not handle it, so parser throws.
                    		poiInfo.setPosX(Float.valueOf(tempString));
                    	}else if(currentTag.equals(TAG_POSY)){
                    		hasPosInfo = true;
                    		poiInfo.setPosY(Float.valueOf(tempString));
                    	}else if(currentTag.equals(TAG_POSZ)){
                    		hasPosInfo = true;
                    		poiInfo.setPosZ(Float.valueOf(tempString));
                    	}else if(currentTag.equals(TAG_NUMBER)){
                    		poiInfo.setNumber(tempString);
                    	}else if(currentTag.equals(TAG_TELEPHONENUMBER)){
                    		poiInfo.setTelephoneNumber(tempString);
                    	}else if(currentTag.equals(TAG_DESC)){
                    		poiInfo.setDesc(tempString);
                    	}else if(currentTag.equals(TAG_THUMBNAILNAME)){
                    		poiInfo.setThumbnailName(tempString);
                    	}else if(currentTag.equals(TAG_THUMBNAILURL)){
                    		poiInfo.setThumbnailUrl(tempString);
                    	}else if(currentTag.equals(TAG_TAG)){
                    		poiInfo.setTag(tempString);
                    	}
                		
                		
                    	break;
                                
                    case XmlPullParser.END_TAG:                
                    	String endTag = parser.getName();
                    	// only POIs that carried a position are kept
                    	if (endTag.equals(TAG_EMPOIObJ_INFO) && poiInfo != null && hasPosInfo ) {
                            poiList.add(poiInfo);
                        } 
                    	
                    	// clearing the tag keeps whitespace after a closing child tag from being
                    	// routed to that child's field.
                    	currentTag = "";
	
                        break;
         
                }                        
                eventType = parser.next();
            }
           
        } catch (XmlPullParserException e) {
            // on a malformed file or read failure the error is printed and the POIs completed
            // before it are returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		
		
		return poiList;
    }
}
