/*
 * describes a downloadable resource by type, file name, URL, size, version, id and name, all
 * strings except the type. RESOURCE_TYPE ties each type to a file extension, and equals decides
 * whether two resources count as the same, which MapData inherits.
 */
package com.sysanex.wizcartoviewer.data;

public class ResourceData {
	
	/**
	 * toString returns the extension, so concatenating PROJECT gives "epr"; name() and valueOf
	 * still use constant names such as PROJECT.
	 */
	public enum RESOURCE_TYPE
	{
		PROJECT("epr"),
		SCENE("esf"), 
		POI("pof"), 
		TOPOLOGY("gml"), 
		SECTION("sef"),
		COMMON("zip"),
		BEACON("ber"),
		AP(("apr")),
		CCTV(("ccr"));
		
		private String extension;
		
		RESOURCE_TYPE(String extension) {
			this.extension = extension;
		}
		
		@Override
		public String toString() {
			return this.extension;
		}
	}
	
	protected String mResourceId = "";
	protected String mResourceNm = "";
	protected String mResourceFileNm = ""; 
	protected String mResourceFileUrl = "";
	protected String mResourceFileSize = "";
	protected String mResourceVer = "";
	/**
	 * null until set by a full constructor or setResourceType.
	 */
	protected RESOURCE_TYPE mResourceType;

	public ResourceData() {
		super();
	}

	// same type is enough, except scenes which must also share the id
	@Override
    public boolean equals(Object obj){

    	// any ResourceData subclass can match, such as a MapData against a plain ResourceData.
    	// Resources of the same non-scene type are equal whatever their ids, files or versions, so
    	// List.contains finds any resource of that type; two SCENE resources must also share
    	// mResourceId. Two resources whose type is null also compare equal.
    	if(obj instanceof ResourceData){

    		ResourceData data = (ResourceData) obj;

    		if(mResourceType == data.mResourceType){

    			if( (mResourceType != ResourceData.RESOURCE_TYPE.SCENE )
    					|| ( mResourceType == ResourceData.RESOURCE_TYPE.SCENE && mResourceId.equals(data.mResourceId))){
    				return true;
    			}
    		}
    	}
    	return false;
    }
	
	public String getResourceFileNm() {
		return mResourceFileNm;
	}

	public String getResourceFileSize() {
		return mResourceFileSize;
	}

	public String getResourceFileUrl() {
		return mResourceFileUrl;
	}

	public String getResourceId() {
		return mResourceId;
	}

	public String getResourceNm() {
		return mResourceNm;
	}
	
	public RESOURCE_TYPE getResourceType() {
		return mResourceType;
	}

	public String getResourceVer() {
		return mResourceVer;
	}

	public void setResourceFileNm(String mResourceFileNm) {
		this.mResourceFileNm = mResourceFileNm;
	}

	public void setResourceFileSize(String mResourceFileSize) {
		this.mResourceFileSize = mResourceFileSize;
	}

	public void setResourceFileUrl(String mResourceFileUrl) {
		this.mResourceFileUrl = mResourceFileUrl;
	}

	public void setResourceId(String mResourceId) {
		this.mResourceId = mResourceId;
	}

	public void setResourceNm(String mResourceNm) {
		this.mResourceNm = mResourceNm;
	}
	
	public void setResourceType(RESOURCE_TYPE mResourceType) {
		this.mResourceType = mResourceType;
	}

	public void setResourceVer(String mResourceVer) {
		this.mResourceVer = mResourceVer;
	}

	/**
	 * argument order is file name then URL, the reverse of MapData's constructors.
	 */
	public ResourceData(RESOURCE_TYPE resourceType, String resourceFileNm,
			String resourceFileUrl, String resourceFileSize, String resourceVer,
			String resourceId, String resourceNm) {
		super();
		this.mResourceType = resourceType;
		this.mResourceFileNm = resourceFileNm;
		this.mResourceFileUrl = resourceFileUrl;
		this.mResourceFileSize = resourceFileSize;
		this.mResourceVer = resourceVer;
		this.mResourceId = resourceId;
		this.mResourceNm = resourceNm;
	}

	/**
	 * leaves id and name as empty strings, so two scenes built this way are equal under equals.
	 */
	public ResourceData(RESOURCE_TYPE resourceType, String resourceFileNm,
			String resourceFileUrl, String resourceFileSize, String resourceVer) {
		super();
		this.mResourceType = resourceType;
		this.mResourceFileNm = resourceFileNm;
		this.mResourceFileUrl = resourceFileUrl;
		this.mResourceFileSize = resourceFileSize;
		this.mResourceVer = resourceVer;
	}
}
