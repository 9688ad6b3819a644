/*
 * Reads a scene description XML file with a pull parser and fills a MapDescript from it. START_TAG
 * events remember the element name, TEXT events copy text into the matching MapDescript property,
 * and END_TAG clears the remembered name so text between elements is not assigned to the element
 * before it. The object and the current name live in fields updated in place by the loop.
 */
package com.sysanex.wizcartoviewer.data;

import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SceneParser {

	private final String TAG_EMSCENE_INFO = "EMSceneInfo";
	
	private final String TAG_GROUPID = "GroupID";
	private final String TAG_SCENEID = "SceneID";
	private final String TAG_SCENENAME = "SceneName";
	private final String TAG_ALLFLOOR = "AllFloor";
	
	private MapDescript mapDesc = null;
	
	private String currentTag = "";

	/**
	 * Returns the MapDescript made for the last EMSceneInfo start tag, since a later one replaces
	 * an earlier one. On an XML or I/O error the error is printed and the field's current value is
	 * returned, null if this instance has seen no EMSceneInfo.
	 */
	public MapDescript parser(String path) {
		try {
			FileInputStream is = new FileInputStream(path);
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = parserFactory.newPullParser();
			xpp.setInput(is, "utf-8");
			int eventType = xpp.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				switch(eventType) {
					case XmlPullParser.START_DOCUMENT:
						// Nothing
						break;
	
					case XmlPullParser.START_TAG:
						currentTag = xpp.getName();
                		if(currentTag.equals(TAG_EMSCENE_INFO)) {

                			// Create scene object
							mapDesc = new MapDescript();
							
        				}
						break;
	
					case XmlPullParser.TEXT:
						String content = xpp.getText();
						// Text equal to "null" in any letter case counts as absent. AllFloor is
						// true only for exactly "Y"; "y" or "N" give false.
						if (!content.isEmpty() && !content.equalsIgnoreCase("null")) {
							if(currentTag.equals(TAG_GROUPID)) {
								mapDesc.setGroupId(content);
				            }
							else if(currentTag.equals(TAG_SCENEID)) {
								mapDesc.setMapId(content);
				            }
							else if(currentTag.equals(TAG_SCENENAME)) {
								mapDesc.setMapName(content);
							}
							else if(currentTag.equals(TAG_ALLFLOOR)) {
								if(content != null && !content.isEmpty()) {
									if(content.equals("Y")) {
										mapDesc.setAllFloor(true);
									}
									else {
										mapDesc.setAllFloor(false);
									}
								}
							}
						}
						break;
	
					case XmlPullParser.END_TAG:
						if (xpp.getName().equals(TAG_EMSCENE_INFO)) {
							// Nothing
						}
						currentTag = "";
						break;
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return mapDesc;
	}
}
