/*
 * Reads a section list XML file with a pull parser and returns one SectionInfo per
 * EMSectionObjInfo element, in file order. That element's start tag creates a new object, text
 * inside ID, SectionName and SectionColor sets its fields, and its end tag appends it to the list.
 * The current object, element name and list are fields, so the returned list is the instance's own
 * and a later call on the same instance appends to it.
 */
package com.sysanex.wizcartoviewer.data;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SectionParser {

	private final String TAG_EMSECTIONOBJ_INFO = "EMSectionObjInfo";
	private final String TAG_SECTIONID = "ID";
	private final String TAG_SECTIONNAME = "SectionName";
	private final String TAG_SECTIONCOLOR = "SectionColor";
	
	private ArrayList<SectionInfo> sectionList = new ArrayList<SectionInfo>();
	
	private SectionInfo sectionInfo = null;
	
	private String currentTag = "";

	/**
	 * On an XML or I/O error the error is printed and the sections completed so far are returned:
	 * two complete elements give two entries, while a second element cut off before its end tag
	 * leaves one. A file with no EMSectionObjInfo gives an empty list.
	 */
	public ArrayList<SectionInfo> parser(String path) {
		
		try {
			FileInputStream is = new FileInputStream(path);
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = parserFactory.newPullParser();
			xpp.setInput(is, "utf-8");
			        
		    int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
			    switch (eventType) {
			    	case XmlPullParser.START_DOCUMENT:
						// Nothing
			    		break;
				    	
			    	case XmlPullParser.START_TAG:
						currentTag = xpp.getName();
                		if(currentTag.equals(TAG_EMSECTIONOBJ_INFO)) {

                			// Create section object
							sectionInfo = new SectionInfo();
							
        				}
	                	break;
			        case XmlPullParser.TEXT:
						String content = xpp.getText();						    		
						// Text is ignored before the first EMSectionObjInfo start tag and when it
						// is empty or "null" in any letter case.
						if(  sectionInfo != null 
						  && !content.isEmpty()
						  && !content.equalsIgnoreCase("null")) {
							if(currentTag.equals(TAG_SECTIONID)) {
								sectionInfo.setSectionId(content);    
				            }
							else if(currentTag.equals(TAG_SECTIONNAME)) {
								sectionInfo.setSectionName(content);
				            }
							else if(currentTag.equals(TAG_SECTIONCOLOR)) {
								sectionInfo.setSectionColor(content);
							}
				        }
				    	break;
				    	
			        case XmlPullParser.END_TAG:
						if (xpp.getName().equals(TAG_EMSECTIONOBJ_INFO)) {	
							
							if(sectionInfo != null) {
								sectionList.add(sectionInfo);
							}
						}
						// Clearing the name stops whitespace after a closing tag from overwriting
						// the field just set.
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
		
		return sectionList;
	}
}
