/*
 * reads a project XML file and returns a table from group id to group name. The pull loop only
 * remembers the last non-empty text of GroupIDArray and GroupNameArray; geterateGroupInfo then
 * splits both on commas and pairs them by position. The two values are instance fields, so a later
 * call on a file lacking one of these tags reuses the earlier value.
 */
package com.sysanex.wizcartoviewer.data;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProjectParser {
	
	private final String TAG_EMPROJECT_INFO = "EMProjectInfo";
	private final String TAG_GROUPID_ARRAY = "GroupIDArray";
	private final String TAG_GROUPNAME_ARRAY = "GroupNameArray";
		
	private String groupIdValue = "";
	private String groupNameValue = "";
	
    private String currentTag = ""; 
    
    public ProjectParser(){
        super();    
    }
    
    // pairs comma-separated group ids with the group names at the same position
    private Hashtable<String, String> geterateGroupInfo(String _groupIdArray, String _groupNameArray){
    	
    	Hashtable<String, String> groupInfoTabel = new Hashtable<String, String>();
    	
    	// split drops trailing empty strings and trims nothing: ids "g1, g2,g3" with names "A,B"
    	// give {g1=A, " g2"=B, g3=""}. Ids beyond the name count get an empty name, extra names
    	// are ignored and a repeated id keeps its last name.
    	String[] arrGroupIdArray = _groupIdArray.split(",");
    	String[] arrGroupNameArray = _groupNameArray.split(",");
    	if(arrGroupIdArray != null && arrGroupIdArray.length > 0 ){
    		for (int i = 0; i < arrGroupIdArray.length; i++) {
    			String groupNameString = "";
    			if(arrGroupNameArray!= null && arrGroupNameArray.length > i)groupNameString = arrGroupNameArray[i];
    			groupInfoTabel.put(arrGroupIdArray[i], groupNameString);
			}
    	}
    	
		return groupInfoTabel;
    }

    public Hashtable<String, String> parser(String filePath) {
       
		try {
        	FileInputStream fis = new FileInputStream(filePath);
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = xmlPullParserFactory.newPullParser();
            parser.setInput(fis, "utf-8");        
  
            
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: 
                    	currentTag = parser.getName();

                    	break;
                                
                    case XmlPullParser.TEXT: 
                    	String tempString = parser.getText();
                    	if(tempString.isEmpty())break;
                    	if(tempString.equalsIgnoreCase("null"))break;
                    	
                    	if(currentTag.equals(TAG_GROUPID_ARRAY)){
                    		groupIdValue = tempString;
                    	}else if(currentTag.equals(TAG_GROUPNAME_ARRAY)){
                    		groupNameValue = tempString;
                    	}
                		
                		
                    	break;
                                
                    case XmlPullParser.END_TAG:                
                    	// cleared on every end tag so whitespace after a closing tag is not taken
                    	// as a group value.
                    	currentTag = "";
	
                        break;
         
                }                        
                eventType = parser.next();
            }
           
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		// runs even after a parse error, pairing whatever group values were read.
		return geterateGroupInfo(groupIdValue, groupNameValue);
	
    }
}
