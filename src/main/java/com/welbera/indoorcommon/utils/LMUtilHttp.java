/*
 * Sends one HTTP or HTTPS request and reports the outcome as a two-element string array instead of
 * throwing. A non-empty body turns the request into a POST; otherwise it is a GET. The status tag
 * starts as EXCEPTION_UNKNOWN. Only a 200 response moves it to SUCCESS, and each caught exception
 * type sets its own tag. Callers should check element 1 before using element 0.
 */
package com.welbera.indoorcommon.utils;

import android.text.TextUtils;

import com.welbera.indoorcommon.trace.LMLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

public class LMUtilHttp {

	/**
	 * These tags are the possible values of element 1 of the array that requestHttp returns.
	 */
	public final static String SUCCESS = "success";
	public final static String EXCEPTION_TIMEOUT = "timeout";
	public final static String EXCEPTION_CONNETION = "connection";
	public final static String EXCEPTION_UNKNOWN = "unknown";

	public static String[] requestHttp(String strUrl, String strBody, String strContentType) {
		LMLog.verbose(">> LMUtilHttp::requestHttp()");
		LMLog.verbose("++ strUrl=" + strUrl);
		LMLog.verbose("++ strBody=" + strBody);
		LMLog.verbose("++ strContentType=" + strContentType);

		String strResResult = "";
		// This default survives only when a FileNotFoundException or an uncaught-by-type Exception
		// ends the request.
		String strResException = EXCEPTION_UNKNOWN;

		try {
			HttpURLConnection urlConnection;

			URL url = new URL(strUrl);

			if (strUrl.startsWith("https")) {
				// certificate and host name are verified by the platform defaults
				HttpsURLConnection httpsCon = (HttpsURLConnection) url.openConnection();
				urlConnection = httpsCon;

			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}

			// Each timeout is 10 s. Exceeding one raises SocketTimeoutException, which becomes
			// EXCEPTION_TIMEOUT.
			urlConnection.setConnectTimeout(10 * 1000);
			urlConnection.setReadTimeout(10 * 1000);
			if (!TextUtils.isEmpty(strContentType)) {
				urlConnection.setRequestProperty("Content-Type", strContentType);
			}

			if (!TextUtils.isEmpty(strBody)) {
				LMLog.verbose("++ request POST");

				urlConnection.setRequestMethod("POST");
				// A body can be written only once output is enabled; without it getOutputStream
				// throws ProtocolException and every POST came back as a connection failure.
				urlConnection.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
				wr.write(strBody);
				wr.flush();
			} else {
				LMLog.verbose("++ request GET");

				urlConnection.setRequestMethod("GET");
			}

			InputStream in = urlConnection.getInputStream();
			InputStreamReader isw = new InputStreamReader(in);

			BufferedReader br = new BufferedReader(isw);
			StringBuilder sb = new StringBuilder("");
			String strLine = "";
			// Line breaks are dropped, so a body of "a\nb" is returned as "ab".
			while ((strLine = br.readLine()) != null) {
				sb.append(strLine);
			}

			strResResult = sb.toString();

			// The code is read after the body. A non-200 status whose body was read returns that
			// body tagged EXCEPTION_CONNETION.
			int nResponseCode = urlConnection.getResponseCode();
			LMLog.verbose("++ nResponseCode=" + nResponseCode);

			if (nResponseCode == HttpURLConnection.HTTP_OK) {
				strResException = SUCCESS;

			} else {
				LMLog.verbose("++ HTTP ERROR CODE=" + nResponseCode);
				strResException = EXCEPTION_CONNETION;
			}

			if (in != null) {
				in.close();
			}
			isw.close();
			br.close();

		} catch (MalformedURLException e) {
			LMLog.error(e);
			strResException = EXCEPTION_CONNETION;

		} catch (UnknownHostException e) {
			LMLog.error(e);
			strResException = EXCEPTION_CONNETION;

		} catch (SocketTimeoutException e) {
			LMLog.error(e);
			strResException = EXCEPTION_TIMEOUT;

		} catch (FileNotFoundException e) {
			// The tag is not changed here, so the result stays EXCEPTION_UNKNOWN with an empty
			// body.
			LMLog.error(e);

		} catch (IOException e) {
			LMLog.error(e);
			strResException = EXCEPTION_CONNETION;

		} catch (Exception e) {
			LMLog.error(e);

		}

		// Element 0 is the body, or "" if reading failed; element 1 is the status tag.
		return new String[] { strResResult, strResException };
	}
}
