/*
 * carries a result code and message pair, both empty strings until set.
 */
package com.sysanex.wizcartoviewer.data;

public class HeaderData {
	protected String mResultMsg = "";
	protected String mResultCode = "";  
	
	public HeaderData() {
		super();
	}

	public String getResultCode() {
		return mResultCode;
	}



	public String getResultMsg() {
		return mResultMsg;
	}



	public void setResultCode(String mResultCode) {
		this.mResultCode = mResultCode;
	}



	public void setResultMsg(String mResultMsg) {
		this.mResultMsg = mResultMsg;
	}



	/**
	 * the code comes first here, though the message field is declared first.
	 */
	public HeaderData(String mResultCode, String mResultMsg) {
		super();
		this.mResultCode = mResultCode;
		this.mResultMsg = mResultMsg;
	}
	
	
	
}
