/*
 * Downloads one URL to a local file on a worker thread and reports to an IDownloadListener. The
 * caller fills the public fields before run starts. run creates the target directory, opens the
 * connection with the configured timeouts, and copies the body in 1024-byte chunks, either through
 * an NIO channel or a buffered stream depending on FEATURES.SUPPORT_NIO. While writing it reports
 * percentage progress, then logs the elapsed time. Its finally block reports 1 or 0 through
 * onDownloadResp, whether the transfer completed or threw.
 */
package com.sysanex.wizcartoviewer.network;

import com.sysanex.wizcartoviewer.common.FEATURES;
import com.sysanex.wizcartoviewer.common.util.FileUtil;
import com.sysanex.wizcartoviewer.common.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.Calendar;

public class DownloadEngine implements Runnable
{
	public String mStrUrl = "";
	public String mStrFilePath = "";
	public String mStrFileName = "";
	public IDownloadListener mListener = null; 
	/**
	 * Last percentage sent to the listener; it starts at -1, below any percentage computed from a
	 * positive length, so the IO branch reports its first chunk.
	 */
	private int mProgress = -1;
	
	@Override
	public void run() {
		// reported to the listener as 1 (success) or 0 (failure)
		boolean bResult = true;
		try
		{
			LogUtil.v("DownloadFileFromURL Start : " + mStrUrl );
			
			LogUtil.i("++ DownloadFileFromURL mStrFilePath:" + mStrFilePath);
			
			Calendar startCalendar = Calendar.getInstance();
			long lDownloadStartTime = startCalendar.getTimeInMillis();
			
			FileUtil._dirChecker(mStrFilePath);
			
			URL url = new URL(mStrUrl);
			if (mStrUrl.startsWith("https://"))
				HttpsTrustManager.allowAllSSL();
			
			URLConnection conexion = url.openConnection();
			conexion.setConnectTimeout(FEATURES.TIMEOUT_CONNECT_FILE);
			conexion.setReadTimeout(FEATURES.TIMEOUT_READ);			
			conexion.connect();			
			
			// this will be useful so that you can show a typical 0-100%
			// progress bar
			int lengthOfFile = conexion.getContentLength();			
	
			if (FEATURES.SUPPORT_NIO) {
				ReadableByteChannel inChannel = Channels.newChannel(conexion.getInputStream());
				FileOutputStream output = new FileOutputStream(mStrFilePath + "/" + this.mStrFileName);
				
				ByteBuffer buffer = ByteBuffer.allocate(1024);
				
				long total = 0;
				int count = 0;
				
				// read fills the buffer from its position; flip limits the write to the bytes just
				// read, and clear resets it for the next read, so each chunk is written once.
				while ((count = inChannel.read(buffer)) != -1) {
					((Buffer) buffer).flip();
					output.getChannel().write(buffer);
					total += count;
					((Buffer) buffer).clear();
					// Progress is total*100/lengthOfFile in long arithmetic, e.g. 512 of 2048
					// bytes gives 25; this branch reports every chunk even when the percentage has
					// not changed.
					LogUtil.i(String.format("DownloadEngine : %s ReadCount : (%d / %d)", this.mStrFileName, total, lengthOfFile));
					// publishing the progress....
					if(mListener != null && this.mStrFileName!=null)
						mListener.onDownloadProgress(this.mStrFileName, mProgress=(int)(total * 100 / lengthOfFile), count);
				}
				
				// closing streams
				output.close();
				inChannel.close();
			}
			else {
				InputStream input = new BufferedInputStream(conexion.getInputStream(),8192);
				// Here the file name is appended to mStrFilePath with no separator, so in this
				// branch the directory path must already end with one.
				FileOutputStream output = new FileOutputStream(mStrFilePath + this.mStrFileName);
		
				byte data[] = new byte[1024];
		
				long total = 0;
				int count = 0;
				
				while ((count = input.read(data)) != -1) {
					// publishing the progress....
					output.write(data, 0, count);
					total += count;
					if(mListener != null && this.mStrFileName!=null){
						int nProgress = (int)(total * 100 / lengthOfFile);
						// Only a change of percentage is reported, so a download raises at most
						// 101 progress calls in this branch.
						if(mProgress != nProgress)
							mListener.onDownloadProgress(this.mStrFileName, mProgress=nProgress, count);
					}
				}
		
				output.flush();
				
				// closing streams
				output.close();
				input.close();
			}
			
			LogUtil.v("DownloadFileFromURL Stop");	
			
			Calendar endCalendar = Calendar.getInstance();
			long lDownloadEndTime = endCalendar.getTimeInMillis();
			
			long lDownloadTimeValue = lDownloadEndTime - lDownloadStartTime;
			// Elapsed milliseconds are split into whole minutes and leftover seconds, e.g. 125000
			// ms gives 2 and 5, logged unpadded as 2:5.
			int nSec  = (int) ((lDownloadTimeValue / 1000) % 60);
			int nMin  = (int) ((lDownloadTimeValue / 1000) / 60);
			
			LogUtil.v( String.format("%s Download Time = %d:%d", FEATURES.SUPPORT_NIO ? "NIO" : "IO", nMin, nSec));
		}
		catch (Exception e){
			// Any exception, from the directory check through the copy, marks the download as
			// failed; a partly written file is left in place.
			bResult = false;
			e.printStackTrace();
		}
		finally{
			// This runs after success and after failure alike, so a set listener gets one final
			// response per run.
			if(mListener!=null)
				mListener.onDownloadResp(mStrFileName, bResult ? 1 : 0);
		}
	}
}
