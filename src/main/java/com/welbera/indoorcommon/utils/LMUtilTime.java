/*
 * Parses and formats date-time text and reads the current clock. Most extract methods cut fixed
 * positions out of text laid out as "yyyy-MM-dd HH:mm:ss" and return zero-filled defaults when the
 * text is null, blank, "null" or too short. extractWeek and isHoliday build on them, and diffDay
 * parses two such strings through toCalendar. The getCur methods format Calendar.getInstance()
 * fields with zero padding, and toWeek and toYearMonthDay turn values into Korean labels.
 */
package com.welbera.indoorcommon.utils;

import com.welbera.indoorcommon.trace.LMLog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class LMUtilTime {

	/**
	 * Seconds in one day, 24 × 60 × 60.
	 */
	public static final long DAY_SECS = 86400;
	public static final int FORMAT_YYYYDDMM_HHMMSS = 0;
	public static final int FORMAT_YYYYDDMM = 1;
	public static final int FORMAT_HHMMSS = 2;

	public static int diffDay(String aDate_time1, String aDate_time2) {
		Calendar cal1 = toCalendar(aDate_time1);		
		Calendar cal2 = toCalendar(aDate_time2);
		
		long l1 = cal1.getTimeInMillis();
		long l2 = cal2.getTimeInMillis();

		long diff = l2-l1;
		// Integer division truncates toward zero, so two days and 23 hours gives 2. A second time
		// earlier than the first gives a negative count.
		int diffDays = (int)(diff / (1000l * 60 * 60 * 24));
		
		return diffDays;
	}
	
	/**
	 * Offsets follow "yyyy-MM-dd HH:mm:ss": year 0–4, month 5–7, day 8–10, hour 11–13, minute
	 * 14–16, second 17–19. Each length check is the end offset of its field, and the fallback here
	 * is four zeros rather than a ten-character date.
	 */
	public static String extractDate(String aDate_time) {
		if (LMUtilString.isNull(aDate_time) || aDate_time.length()<10)
			return "0000";
		return aDate_time.substring(0, 10);
	}

	public static String extractDay(String aDate_time) {
		if (LMUtilString.isNull(aDate_time) || aDate_time.length()<10)
			return "00";
		return aDate_time.substring(8, 10);
	}
	
	public static String extractHour(String aDate_time) {
		if (LMUtilString.isNull(aDate_time) || aDate_time.length()<13)
			return "00";
		return aDate_time.substring(11, 13);
	}
	
	public static String extractMinute(String aDate_time) {
		if (LMUtilString.isNull(aDate_time) || aDate_time.length()<16)
			return "00";
		return aDate_time.substring(14, 16);
	}
	
	public static String extractMonth(String aDate_time) {
		if (LMUtilString.isNull(aDate_time) || aDate_time.length()<7)
			return "00";
		return aDate_time.substring(5, 7);
	}

	public static String extractSecond(String aDate_time) {
		if (LMUtilString.isNull(aDate_time) || aDate_time.length()<19)
			return "00";
		return aDate_time.substring(17, 19);
	}
	
	/**
	 * 날짜 문자열의 요일 값(Calendar.DAY_OF_WEEK)을 반환한다.
	 */
	public static int extractWeek(String aDate_time) {
		// Fallback "0000" or "00" values from short input parse to 0 here instead of failing.
		int year = Integer.parseInt(extractYear(aDate_time));
		int month = Integer.parseInt(extractMonth(aDate_time));
		int day = Integer.parseInt(extractDay(aDate_time));
		// The new GregorianCalendar keeps the current time of day, and only year, month and day
		// are replaced, with month made zero-based. The result follows Calendar, where 1 is Sunday
		// and 7 is Saturday.
		Calendar rightNow = new GregorianCalendar();
		rightNow.set(year, month - 1, day);
		
		return rightNow.get(rightNow.DAY_OF_WEEK);
	}
	
	public static String extractYYYY_MM_DD(String aDate_time) {
		// No length check, so text shorter than 10 characters throws
		// StringIndexOutOfBoundsException.
		return aDate_time.substring(0, 10);
	}

	public static String extractYear(String aDate_time) {
		if (LMUtilString.isNull(aDate_time) || aDate_time.length()<4)
			return "0000";
		return aDate_time.substring(0, 4);
	}
	/**
	 * 현재의 시간 가져오기(yyyyMMddhhmmss)
	 */
	public static String getCurTime(){
		return getCurTime(FORMAT_YYYYDDMM_HHMMSS);
	}
	
	/**
	 * 현재의 연월일 가져오기(yyyyMMdd)
	 */
	public static String getCurYYYYMMDD(){
		//< 현재의 날짜 가져오기
		Calendar oCal = Calendar.getInstance();
		String sCurTime;

		//< 현재의 년도 가져오기
		String sYear = oCal.get(Calendar.YEAR) + "";

		////< 현재의 월 가져오기 : 월의 시작이 0부터 시작하기 때문에 +1을 해야함
		String sMonth = (oCal.get(Calendar.MONTH) + 1) + "";
		// Pads to two digits, so March gives "03"; the year is not padded.
		if (sMonth.length() < 2)
			sMonth = "0" + sMonth;

		////< 현재의 날짜 가져오기
		String sDay = oCal.get(Calendar.DATE) + "";
		if (sDay.length() < 2)
			sDay = "0" + sDay;

		sCurTime = sYear + sMonth + sDay;

		return sCurTime;

	}
	
	/**
	 * 현재의 연월일 가져오기(yyyy-MM-dd)
	 */
	public static String getCurYYYY_MM_DD(){
		//< 현재의 날짜 가져오기
		Calendar oCal = Calendar.getInstance();
		String sCurTime;

		//< 현재의 년도 가져오기
		String sYear = oCal.get(Calendar.YEAR) + "";

		////< 현재의 월 가져오기 : 월의 시작이 0부터 시작하기 때문에 +1을 해야함
		String sMonth = (oCal.get(Calendar.MONTH) + 1) + "";
		if (sMonth.length() < 2)
			sMonth = "0" + sMonth;

		////< 현재의 날짜 가져오기
		String sDay = oCal.get(Calendar.DATE) + "";
		if (sDay.length() < 2)
			sDay = "0" + sDay;

		// Same padded fields as getCurYYYYMMDD, joined with '-'.
		sCurTime = sYear + "-" + sMonth + "-"+ sDay;
		return sCurTime;

	}
	
	public static boolean isHoliday(String aDate_time) {
		int week = extractWeek(aDate_time);
		// Only Saturday and Sunday count; no other day is treated as a holiday.
		if (week == Calendar.SUNDAY || week == Calendar.SATURDAY)
			return true;
		else
			return false;
	}
	
	public static Calendar toCalendar(String aDate_time) {
		
		// Expects date and time separated by whitespace, with '-' and ':' inside them. A date
		// without a time, or any missing part, throws NoSuchElementException, and a non-numeric
		// part throws NumberFormatException.
		StringTokenizer aST = new StringTokenizer(aDate_time);
		String aDateStr = aST.nextToken();
        String aTimeStr = aST.nextToken();
        
        StringTokenizer aDateST = new StringTokenizer(aDateStr, "-");
        String strYear = aDateST.nextToken();
        String strMonth = aDateST.nextToken();
        String strDay = aDateST.nextToken();
        
        int year = Integer.parseInt(strYear);
        int month = Integer.parseInt(strMonth);
        int day = Integer.parseInt(strDay);
        
        StringTokenizer aTimeST = new StringTokenizer(aTimeStr, ":");
        String strHour = aTimeST.nextToken();
        String strMinute = aTimeST.nextToken();
        String strSecond = aTimeST.nextToken();
        
        int hour = Integer.parseInt(strHour);
        int minute = Integer.parseInt(strMinute);
        int second = Integer.parseInt(strSecond);
        
        Calendar cal = new GregorianCalendar();
        // Calendar months are zero-based, so month - 1.
        cal.set(year, month - 1, day, hour, minute, second);
        
        return cal;
	}

	/**
	 * 유니코드 날짜를 년,월,일 한글명으로 변환한다.
	 */
	public static String toYearMonthDay(String strDate){
		LMLog.debug(">> EPUtiTime::toDateByToken()");
		LMLog.debug("++ strDate="+strDate);
		
		StringBuffer aSB = new StringBuffer("");
		// Expects compact yyyyMMdd text of at least eight characters and puts the year, month and
		// day markers after characters 4, 6 and 8. Shorter input throws
		// StringIndexOutOfBoundsException.
		aSB.append(strDate.substring(0, 4));
		aSB.append("년");
		aSB.append(strDate.substring(4, 6));
		aSB.append("월");
		aSB.append(strDate.substring(6, 8));
		aSB.append("일");
		
		String strNewDate = aSB.toString();
		LMLog.debug("++ strNewDate=%s", strNewDate);
		
		return strNewDate;
	}
	
	/**
	 * @method 	: 현재의 시간을 가져온다.
	 * @param 	
	 * 			: int aType  - 0 : yyyyMMddhhmmss
	 * 							1 : yyyyMMdd
	 * 							2 : hhmmss
	 * 						    그 외 : yyyyMMdd_hhmmss
	 * @return 	: String - 가져온 시간 문자열
	 */
	public static String getCurTime(int aType){
		Calendar oCal = Calendar.getInstance();

		//< 현재의 년도 가져오기
		String sYear = oCal.get(Calendar.YEAR) + "";

		////< 현재의 월 가져오기 : 월의 시작이 0부터 시작하기 때문에 +1을 해야함
		String sMonth = (oCal.get(Calendar.MONTH) + 1) + "";
		if (sMonth.length() < 2)
			sMonth = "0" + sMonth;

		////< 현재의 날짜 가져오기
		String sDay = oCal.get(Calendar.DATE) + "";
		if (sDay.length() < 2)
			sDay = "0" + sDay;

		////< 현재의 시간 가져오기
		String sHour = oCal.get(Calendar.HOUR) + "";
		// HOUR runs 0–11 and AM_PM is 1 after noon, so adding 12 gives a 24-hour value: 3 PM
		// becomes "15" and midnight stays "00".
		if (oCal.get(Calendar.AM_PM) == 1)
			sHour = (Integer.parseInt(sHour) + 12) + "";
		if (sHour.length() < 2)
			sHour = "0" + sHour;
		
		//< 현재의 분 가져오기
		String sMinute = oCal.get(Calendar.MINUTE) + "";
		if (sMinute.length() < 2)
			sMinute = "0" + sMinute;
		
		////< 현재의 초 가져오기
		String sSecond = oCal.get(Calendar.SECOND) + "";
		if (sSecond.length() < 2)
			sSecond = "0" + sSecond;

		String aStrTime = null;

		// Type 0 gives 14 digits from year to second, 1 the 8-digit date, 2 the 6-digit time, and
		// any other value puts '_' between date and time.
		switch(aType) {
		
		case FORMAT_YYYYDDMM_HHMMSS: // yyyyMMddhhmmss
			aStrTime = sYear + sMonth + sDay + sHour + sMinute + sSecond;
			break;
		case FORMAT_YYYYDDMM: // yyyyMMdd
			aStrTime = sYear + sMonth + sDay;
			break;
		case FORMAT_HHMMSS: // hhmmss
			aStrTime = sHour + sMinute + sSecond;
			break;
		default:		
			aStrTime = sYear + sMonth + sDay + "_" + sHour + sMinute + sSecond;
			break;
		}
		
		return aStrTime;
	}
	
	/**
	 * @method 	: 한글 요일명을 리턴한다.
	 * @param 	
	 * 			: int aDayOfWeek - 요일을 의미하는 코드 값
	 * @return 	: String - 요일명
	 */
	public static String toWeek(int aDayOfWeek) {
		String aWeek = "";
		
		// Codes follow Calendar.DAY_OF_WEEK as extractWeek returns it, 1 for Sunday through 7 for
		// Saturday; any other code gives "?".
		switch (aDayOfWeek) {
		case 1: aWeek = "일"; break;
		case 2: aWeek = "월"; break;
		case 3: aWeek = "화"; break;
		case 4: aWeek = "수"; break;
		case 5: aWeek = "목"; break;
		case 6: aWeek = "금"; break;
		case 7: aWeek = "토"; break;
		default:
			aWeek = "?"; break;
		}
		
		return aWeek;
	}
	
}
