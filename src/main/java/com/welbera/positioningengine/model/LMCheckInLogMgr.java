/*
 * Keeps a per-day check-in log and uploads it. writeCheckInLog appends one CSV line per beacon
 * check-in to a file named by the current date in the Log folder of internal storage. The static
 * sendCheckInLog reads that day's file, turns its lines into a JSON request with a header and an
 * accessInfoList body, posts it to the configured log server and deletes the file when the reply
 * reports success. Writing needs the context stored by init, while sending takes its own context.
 */
package com.welbera.positioningengine.model;

import android.content.Context;
import android.text.TextUtils;

import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.model.beaconMgr.LMBeacon;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.indoorcommon.utils.LMUtilFile;
import com.welbera.indoorcommon.utils.LMUtilHttp;
import com.welbera.indoorcommon.utils.LMUtilTime;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LMCheckInLogMgr
{
	/**
	 * Set by init. writeCheckInLog passes it to the file helper, so init must run before any
	 * write.
	 */
	private Context m_context = null;

	public static final String CONTENT_TYPE = "application/json";


    private static final String REQUEST_ACCESSINFOLIST = "accessInfoList";
    private static final String REQUEST_SYSTEMTOKEN = "systemToken";
    private static final String REQUEST_ADMINTOKEN = "adminToken";
    private static final String REQUEST_CLIENTTYPE = "clientType";
    private static final String REQUEST_SITECD = "siteCd";

    private static final String RESPONSE_RESULTMSG = "resultMsg";
    private static final String CLIENT_TYPE = "SDK";

    private static final String HEADER = "header";
    private static final String BODY = "body";

	public static final String LOG_SEPERATOR = "|";
    public static final String LOG_DIRECTORY_NAME = "Log";
    public static final String LOG_EXTENSION = ".txt";

    public static final int MAXIMUM_CHECKINLOG = 500;						// check-in가 발생한 최대 로그개수


	/**
	 * Builds one newline-terminated line of six comma-separated fields: name, user id, major,
	 * minor, uuid and timestamp. makeJson splits on the same comma and newline, so no field may
	 * contain either character.
	 */
	private String makeCsv(LMBeacon curBeacon)
	{
		String strLogLine = "";

        String strBdName = curBeacon.getName();
        String strId = LMConfigMgr.getInstance().getConfig().getUserId();

        String strMajor = curBeacon.getMajor();
        String strMinor = curBeacon.getMinor();
        String strUuid = curBeacon.getUuid();
        String strAccessDate = LMUtilTime.getCurTime( LMUtilTime.FORMAT_YYYYDDMM_HHMMSS );

        // 비콘데이터를 CSV text 한 줄로 만든다.
        strLogLine = strBdName + "," + strId + "," + strMajor + "," + strMinor + "," + strUuid + "," + strAccessDate + "\n";

		return strLogLine;
	}

	
	/**
	 * Maps each non-empty line to an object by field position. For example, the line
	 * "A,u1,1,2,X,T" gives
	 * {"bdName":"A","id":"u1","major":"1","minor":"2","uuid":"X","accessDate":"T"}. Each line must
	 * have six fields: fewer raises ArrayIndexOutOfBoundsException, which the JSONException
	 * handler does not catch. Returns null only when a JSONException occurs.
	 */
	private static String makeJson(String strCsvLog)
    {
        JSONObject jsonObject = new JSONObject();

        try
        {
            // 서버로 전달할 HEADER 데이터를 만든다.
            JSONObject jsonHead = new JSONObject();
            {
                String strSystemToken = "";
                String strAdminToken = "";
                String strClientType = CLIENT_TYPE;
                // The site code is read from the shared config each time a request is built.
                String strSiteCd = LMConfigMgr.getInstance().getConfig().getSiteCd();

                jsonHead.put( REQUEST_SYSTEMTOKEN, strSystemToken );
                jsonHead.put( REQUEST_ADMINTOKEN, strAdminToken );
                jsonHead.put( REQUEST_CLIENTTYPE, strClientType );
                jsonHead.put( REQUEST_SITECD, strSiteCd );
            }

            // 서버로 전달할 BODY 데이터를 만든다.
            JSONObject jsonBody = new JSONObject();
            {
                JSONArray jsonBeaconDetail = new JSONArray();

                // CSV 로그를 JSONArray로 변환한다
                String[] split = strCsvLog.split("\n");
                for( int i=0; i<split.length; i++ )
                {
                    if( split[i].length() > 0 )
                    {
                        String[] each = split[i].split(",");
                        String strBdName = each[0];
                        String strId = each[1];
                        String strMajor = each[2];
                        String strMinor = each[3];
                        String strUuid = each[4];
                        String strAccessDate = each[5];

                        // 비콘 하나하나에 대한 JSON오브젝트를 만든 후, 최종적으로 json Array 로 만든다.
                        {
                            JSONObject jsonBeacon = new JSONObject();

                            jsonBeacon.put("bdName", strBdName);
                            jsonBeacon.put("id", strId);
                            jsonBeacon.put("major", strMajor);
                            jsonBeacon.put("minor", strMinor);
                            jsonBeacon.put("uuid", strUuid);
                            jsonBeacon.put("accessDate", strAccessDate);

                            // Json 기본형 배열에 등록
                            jsonBeaconDetail.put(jsonBeacon);
                        }
                    }
                }

                jsonBody.put( REQUEST_ACCESSINFOLIST, jsonBeaconDetail );
            }

            jsonObject.put( HEADER, jsonHead );
            jsonObject.put( BODY, jsonBody );

            return jsonObject.toString();
        }

        // just catch exception.
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }


    // 저장된 checkInLog 파일로부터 로그데이터를 읽어와서 서버로 전송하는 함수
    public static void sendCheckInLog(Context context)
    {
        // The file name is built the same way as in writeCheckInLog, so this sends only the lines
        // written on the current date. Files from earlier dates are not read.
        LMLog.warning(">> LMCheckInLogMgr::sendCheckInLog()");

        String strLogDirectoryName = LOG_DIRECTORY_NAME;
        // The file name depends on the current time in format FORMAT_YYYYDDMM, so only the file for
        // the current period is read and sent.
        String strCurTime = LMUtilTime.getCurTime( LMUtilTime.FORMAT_YYYYDDMM );

        String strFileName = strLogDirectoryName + File.separator + strCurTime + LOG_EXTENSION;

        // read file
        String strFileData;
        strFileData = LMUtilFile.readFileAtInternalStorage( context, strFileName );

        // JSON 형식으로 BODY부분을 만들어낸다.
        String strBody = makeJson(strFileData);

        // 로그 폴더 전체경로
        String strFilePath = LMUtilFile.getInternalPath( context ) + File.separator + strLogDirectoryName;

        // Returns before any logging or network call when the read gave null or empty text.
        if( TextUtils.isEmpty( strFileData ) )
        {
            return;
        }

        // Logs the body in 100-character pieces. For example, a 250-character body gives
        // substrings [0,100), [100,200) and [200,250), with the last end clamped to the length.
        int nSlice = 100;           // 한번에 출력하는 글자수
        int SLICE_MAX = strBody.length();       // 전체 글자수
        for( int i = 0 ; i < SLICE_MAX ; i += nSlice )
        {
            int nEnd = i + nSlice;
            LMLog.warning( "++ CheckInLogData file = " + strBody.substring( i, (nEnd > SLICE_MAX ? SLICE_MAX : nEnd) ) );
        }

        // 서버로 전송한다.
        {
            String strUrl = null;
            String strContentType = CONTENT_TYPE;

            String[] strResult;

            strUrl = LMConfigMgr.getInstance().getConfig().getLogServerUrl();

            LMLog.warning( "++ CheckInLogData strUrl = " + strUrl );
            LMLog.warning( "++ CheckInLogData strBody = " + strBody );
            LMLog.warning( "++ CheckInLogData strContentType = " + strContentType );

            strResult = LMUtilHttp.requestHttp( strUrl, strBody, strContentType );

            // The file is deleted only when the first result element contains "success". Otherwise
            // it stays, and the next call on the same date sends it again along with any lines
            // appended since.
            if(strResult[0].contains("success"))
            {
                final File suspectDir = new File( strFilePath);

                File[] targetFiles = suspectDir.listFiles();

                // Each pass deletes the same current-date file. The number of entries in the Log
                // folder only sets how many times that single deletion is attempted.
                for (int i=0; i < targetFiles.length; i++)
                {
                    LMUtilFile.deleteFileAtInternalStorage( context, strFileName);
                }
            }

            LMLog.warning( "++ result = " + strResult[0] );
        }

    }

	/**
	 * Only stores the context. No file or folder is created until the first write.
	 */
	public void init(Context context)
	{
		LMLog.warning(">> LMCheckInLogMgr::init()");
		m_context = context;
	}

	public void quit()
    {
		LMLog.warning(">> LMCheckInLogMgr::quit()");
	}

	// append one check-in log line to today's log file
	public void writeCheckInLog(LMBeacon curBeacon)
    {
		LMLog.warning(">> LMCheckInLogMgr::writeCheckInLog()");

		String strLogLine;
		String strCurTime;
		String strFileName;

		strCurTime = LMUtilTime.getCurTime(LMUtilTime.FORMAT_YYYYDDMM);
		strFileName = LMCheckInLogMgr.LOG_DIRECTORY_NAME + File.separator + strCurTime + LMCheckInLogMgr.LOG_EXTENSION;
		strLogLine = makeCsv(curBeacon);

		// file write
		LMUtilFile.appendFileAtInternalStorage(m_context, strFileName, strLogLine);
	}
}
