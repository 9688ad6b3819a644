/*
 * Serializable holder for one section's id, name and color, all starting as empty strings.
 */
package com.sysanex.wizcartoviewer.data;

import java.io.Serializable;

public class SectionInfo  implements Serializable {
		
		private String sectionId = "";
		private String sectionName = "";
		private String sectionColor = "";		
	
		public SectionInfo() {
			super();
		}
		
		public String getSectionColor() {
			return sectionColor;
		}
		public String getSectionId() {
			return sectionId;
		}
		public String getSectionName() {
			return sectionName;
		}
		public void setSectionColor(String sectionColor) {
			this.sectionColor = sectionColor;
		}
		public void setSectionId(String sectionId) {
			this.sectionId = sectionId;
		}
		public void setSectionName(String sectionName) {
			this.sectionName = sectionName;
		}
		
		/**
		 * Sets id and name only; the color stays the empty string until setSectionColor is called.
		 */
		public SectionInfo(String section_id, String section_name) {
			super();
			
			sectionId = section_id;
			sectionName = section_name;
		}
	
	}
