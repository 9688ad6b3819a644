/*
 * Performs one JSON HTTP request on a worker thread and hands the outcome to an INetworkListener.
 * run passes the public fields to reqNet. reqNet builds the connection through
 * createHttpConnector, writes the request body, then gathers a 200 or 206 response into a growing
 * byte array. Any other status is reported with no body. An exception is reported as 404 with a
 * null body and length -1, provided a listener is set.
 */
package com.sysanex.wizcartoviewer.network;

import com.sysanex.wizcartoviewer.common.FEATURES;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NetworkEngine implements Runnable {
	public String mStrUrl = "";
	public byte[] mByteData = null;
	public int mRequestType = 0;
	/**
	 * The response buffer starts at 1 MiB and grows for larger bodies rather than cutting them
	 * off.
	 */
	private static final int MAX_READ_BUF = 0x100000;
	
	public INetworkListener mListener = null;
	
	private final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};	
	
	/**
	 * Copies min(dse, sse) bytes from srcByte at offset sss into dstByte at offset dss, e.g. dse
	 * 10 and sse 4 copies 4; callers must make room in dstByte first, as reqNet does.
	 */
	public static void copyBytes(byte[] dstByte, int dss, int dse, byte[] srcByte, int sss, int sse)
	{
		int dst_index = 0;
		int src_index = 0;
		
		for(dst_index = 0; dst_index < dse; dst_index++) {
			if( src_index >= sse )
				break;
			dstByte[dss + dst_index] = srcByte[sss + src_index];
			++src_index;
		}
	}
	
	/**
	 * Returns an opened but unconnected connection: request type 0 gives GET, any other value
	 * gives POST with input and output enabled, and both get JSON content headers and the
	 * configured timeouts.
	 */
	private HttpURLConnection createHttpConnector(String restUrl, int nRequestType) throws IOException {  
        URL url = new URL(restUrl);  
         
        if(restUrl.startsWith("https://"))
        	HttpsTrustManager.allowAllSSL();
        
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
        
        if (conn instanceof HttpsURLConnection) {
            final HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
            httpsConn.setHostnameVerifier(DO_NOT_VERIFY);
        }
        
        //api호출시 query_string 사용하시면 됩니다. 
        if(nRequestType == 0)
        	 conn.setRequestMethod("GET");  
        else{
	       	 conn.setDoOutput(true);  
	         conn.setDoInput(true);  
	         conn.setRequestMethod("POST");  
        }
         
        conn.setConnectTimeout(FEATURES.TIMEOUT_CONNECT);
        conn.setReadTimeout(FEATURES.TIMEOUT_READ);

        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8"); 
        conn.setRequestProperty("Accept","application/json");	 
         
        return conn;  
	}
	
	public void reqNet(String strUrl, byte[] data, int nMethod, INetworkListener listener){
		try{

			HttpURLConnection conn = createHttpConnector(strUrl, nMethod);
			if(conn == null){
				listener.onNetResp(HttpURLConnection.HTTP_NOT_FOUND, null, null, -1);
				return;
			}
			
			OutputStream outputStream = conn.getOutputStream();
	        if(data != null)
	        	outputStream.write(data);  
	        
	        outputStream.flush();
	        outputStream.close();


	        // getResponseCode sends the request and waits for the status, so the body must be
	        // fully written and the stream closed before it.
	        int responseCode = conn.getResponseCode();

	        
	        String responseMsg = conn.getResponseMessage();
	               
	        // 206 Partial Content is treated as 200 so its body is read and delivered the same
	        // way.
	        if(responseCode == HttpURLConnection.HTTP_PARTIAL)
	        	responseCode = HttpURLConnection.HTTP_OK;
	        
	        if(responseCode == HttpURLConnection.HTTP_OK){			

	        	byte[] bvalue = new byte[MAX_READ_BUF];
	        	byte[] bvBuf = new byte[4096];
	        	
	        	int nDstCnt = 0;
	        	InputStream inputStream = conn.getInputStream();
	        	int nReadCount = 0;
	        	while(true){
	        		nReadCount = inputStream.read(bvBuf);
	        		if(nReadCount == -1)
	        			break;
	        		// When the next chunk would overflow, capacity at least doubles, e.g. 1048000
	        		// bytes held plus a 4096-byte read grows the array from 1048576 to 2097152.
	        		if(nDstCnt + nReadCount > bvalue.length)
	        			bvalue = Arrays.copyOf(bvalue, Math.max(bvalue.length * 2, nDstCnt + nReadCount));
	        		copyBytes(bvalue, nDstCnt, nReadCount, bvBuf, 0, nReadCount);
	        		nDstCnt += nReadCount;
	        	}	     
	        	// bvalue is usually larger than the body; only the first nDstCnt bytes are valid,
	        	// hence the separate length.
	        	listener.onNetResp(responseCode, responseMsg, bvalue, nDstCnt);
	        	
	        	inputStream.close();
	        }
	        else
	        	listener.onNetResp(responseCode, responseMsg, null, -1);

	        conn.disconnect();         
		}catch (Exception e){
			e.printStackTrace();
			// A null listener is skipped here; any failure reaches it as 404 with no body.
			if(listener != null)
				listener.onNetResp(HttpURLConnection.HTTP_NOT_FOUND, null, null, -1);
		}
	}
	
	@Override
	public void run() {
		// The inputs come from the public fields, which must be set before the engine is
		// submitted.
		reqNet(mStrUrl, mByteData, mRequestType, mListener);		
	}

}
