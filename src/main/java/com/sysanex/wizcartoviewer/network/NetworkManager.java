/*
 * Thread pool that runs download and JSON request jobs in the background. getInstance creates one
 * shared pool on first use. release clears that reference without shutting the pool down, so a
 * later getInstance builds a new pool.
 */
package com.sysanex.wizcartoviewer.network;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class NetworkManager extends ThreadPoolExecutor {
	private static final int MAX_POOL_SIZE = 30;
	private static final int KEEP_ALIVE_TIME = 10;
	private static final int CORE_POOL_SIZE = 3;
	
	private static NetworkManager mInstance = null;
	
	public NetworkManager(ArrayBlockingQueue<Runnable> workQueue)
	{
		super(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue);
	}
	
	public static NetworkManager getInstance(){
		if(mInstance == null){
			// With 3 core threads, new jobs queue first; only when all 30 slots are taken do
			// threads grow up to 30, and a job beyond that is rejected with
			// RejectedExecutionException by the default policy.
			ArrayBlockingQueue<Runnable> nm_queue = new ArrayBlockingQueue<Runnable>(MAX_POOL_SIZE);
			mInstance = new NetworkManager(nm_queue);	
		}
		return mInstance;
	}
	
	public static void release(){
		if( mInstance != null){
			mInstance = null;
		}
	}
	
	public void downloadResource(String strUrl, String strFilePath, String strFileName, IDownloadListener listener){
		// All fields are set before execute, so the worker sees them when run starts.
		DownloadEngine de = new DownloadEngine();
		de.mStrUrl = strUrl;
		de.mStrFilePath = strFilePath;
		de.mStrFileName = strFileName;
		de.mListener = listener;
		execute(de);
	}

	public void requestResource(String strUrl, JSONObject jsonReq, INetworkListener listener){
		NetworkEngine ne = new NetworkEngine();
		ne.mStrUrl = strUrl;
		// The JSON text is always sent as a POST body, request type 1, and getBytes encodes it
		// with the platform default charset.
		ne.mByteData = jsonReq.toString().getBytes();
		ne.mListener = listener;
		ne.mRequestType = 1;
		execute(ne);
	}
}
