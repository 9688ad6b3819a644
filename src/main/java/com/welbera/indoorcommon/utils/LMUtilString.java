/*
 * String helpers: chunked debug logging through LMLog, host and port extraction from URL text by
 * index arithmetic, checks for blank or "null" text and for digits, URL validation through
 * Android's URLUtil, and literal replace-all with optional case folding. Every method is static
 * and keeps no state.
 */
package com.welbera.indoorcommon.utils;

import android.webkit.URLUtil;

import com.welbera.indoorcommon.trace.LMLog;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LMUtilString {

	/**
	 * Longest piece that dumpLongString passes to a single LMLog.debug call.
	 */
	private static final int MAX_BUFFER = 3000;

	public static void dumpLongString(String strMsg){
		StringTokenizer aST = new StringTokenizer(strMsg, "\n");
		while(aST.hasMoreElements()){
			String str = aST.nextToken();
			// p only counts rounds while r marks where the next piece starts, so a 7000-character
			// line logs 3000, 3000 and then 1000 characters. Empty lines are skipped because
			// StringTokenizer drops empty tokens.
			for(int p = 0, r = 0; p<str.length(); p+=MAX_BUFFER){
				if(str.length()-r>MAX_BUFFER){
					LMLog.debug(str.substring(r, r+MAX_BUFFER));
					r+=MAX_BUFFER;
				}else{
					LMLog.debug(str.substring(r, r+str.length()-r));

					r+=str.length()-r;
				}

			}
		}
	}
	
	public static void dumpString(String strMsg){
		for (int i = 0; i < strMsg.length(); i++) {
			LMLog.debug("++ str["+i+"]="+(int)strMsg.charAt(i)+" // '"+strMsg.charAt(i)+"'");
		}
	}

	/**
	 * URL에서 host 추출
	 */
	public static String extractHostFromURL(String aURLAddress) {
		int startIndexOfHost = aURLAddress.indexOf("://", 0) + "://".length();
		startIndexOfHost++;
		int endIndexOfHost = aURLAddress.indexOf(":", startIndexOfHost);
		if (endIndexOfHost == -1)
			endIndexOfHost = aURLAddress.indexOf("/", startIndexOfHost);
		if (endIndexOfHost == -1)
			return aURLAddress.substring(startIndexOfHost - 1);
		return aURLAddress.substring(startIndexOfHost - 1, endIndexOfHost);
	}
	
	/**
	 * URL에서 port 추출
	 */
	public static int extractPortFromURL(String aURLAddress) {
		int startIndexOfPort = aURLAddress.indexOf(":", "https://".length())+1;
		int endIndexOfPort = aURLAddress.indexOf("/", startIndexOfPort+1);
		if (endIndexOfPort == -1)
			endIndexOfPort = aURLAddress.length();
		try{
			return Integer.parseInt(aURLAddress.substring(startIndexOfPort, endIndexOfPort));
		}catch(NumberFormatException e){
			return 80;
		}catch(StringIndexOutOfBoundsException e){
			return 80;
		}
	}
	
	/**
	 * 정수인지 검증한다.
	 */
	public static boolean isInteger(String strValue){
		boolean bIsInteger = false;
		if(!isNull(strValue)){
			// Accepts only unsigned ASCII digits, so "-5", "+5" and "1.0" give false. Null, blank
			// and "null" give false before the pattern runs.
			Pattern regexInteger = Pattern.compile("^[0-9]+$");
			Matcher matcher = regexInteger.matcher(strValue);
			bIsInteger = matcher.matches();
		}
		LMLog.debug("++ bIsInteger="+bIsInteger);
		return bIsInteger;
	}
	
	
	/**
	 * 문자열이 <null>인지 체크한다.
	 */
	public static boolean isNull(String strVal){
		// Trims before checking, so "  " and " NULL " also count as null.
		if(strVal == null || strVal.trim().length() <= 0 || strVal.trim().equalsIgnoreCase("null"))
			return true;
		else
			return false;
	}
	
	
	/**
	 * 입력된 문자열이 정상적인 URL 주소인지 판단한다.
	 */
	public static boolean isValidUrl(String aUrl) {
		return URLUtil.isValidUrl(aUrl);
	}
	
	
	/**
	 * @method 	: 문자열 치환을 실행한다.
	 * @param 	
	 * 			: String aStr - 타겟 문자열
	 * 			: String aOldStr - 치환의 대상이 되는 문자열
	 * 			: String aNewStr - 치환의 결과가 되는 문자열
	 * @return 	: String - 치환된 문자열
	 */
	public static String replaceStringAll(String aStr, String aOldStr, String aNewStr) {
		return replaceStringAll(aStr, aOldStr, aNewStr, false);
	}
	public static String replaceStringAll(String aStr, String aOldStr, String aNewStr, boolean bIgnoreCase) {

		String strTmp = aStr;
		String strOldTmp = aOldStr;

		// Positions are found in the uppercased copies, but text is copied from the original
		// characters, so the unmatched text keeps its case. This relies on uppercasing keeping
		// both lengths unchanged.
		if (bIgnoreCase == true) {
			strTmp = aStr.toUpperCase();
			strOldTmp = aOldStr.toUpperCase();
		}

		int nOldTmpIndex = strTmp.indexOf(strOldTmp);

		if (nOldTmpIndex == -1)
			return aStr;

		int nFindPos = 0;
		int nFindLen = strOldTmp.length();

		char[] cValue = aStr.toCharArray();

		StringBuffer sbUrl = new StringBuffer();

		// Each round copies the text from the previous match's end up to this match, then the
		// replacement, and searches again after the match, so matches never overlap: replacing
		// "aa" with "b" in "aaa" gives "ba".
		while (nOldTmpIndex != -1) {
			sbUrl.append(cValue, nFindPos, nOldTmpIndex - nFindPos);
			sbUrl.append(aNewStr);

			nFindPos = nOldTmpIndex + nFindLen;
			nOldTmpIndex = strTmp.indexOf(strOldTmp, nFindPos);
		}

		sbUrl.append(cValue, nFindPos, cValue.length - nFindPos);

		return sbUrl.toString();
	}
	
}
