/*
 * Static logging helper that sends messages to android.util.Log with the caller's file name and
 * line and, once startFileLog has opened a stream, copies the same text into a file on external
 * storage. The public level methods take m_objLogLock and pass a format string plus values to
 * print, which rewrites printf specifiers to %s, picks the Logcat priority from the level and
 * passes the text to write when a stream is open. startFileLog sets the shared m_objFile and
 * m_objFileOutStream fields, and file output needs both to be non-null; endFileLog writes a footer
 * and close clears both. error(Exception) and dump go through printException, which logs a header
 * and then every stack frame.
 */
package com.welbera.indoorcommon.trace;

import android.os.Environment;
import android.widget.Toast;

import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.utils.LMUtilTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class LMLog {
	
	/**
	 * The level picks the Logcat priority in print: TIME is logged as info and FAILURE as error.
	 */
	public static final int LOG_LEVEL_DEBUG   = 0;
	public static final int LOG_LEVEL_INFO    = 1;
	public static final int LOG_LEVEL_WARNING = 2;
	public static final int LOG_LEVEL_ERROR   = 3;
	public static final int LOG_LEVEL_TIME    = 4;
	public static final int LOG_LEVEL_VERBOSE = 5;
	public static final int LOG_LEVEL_FAILURE = 6;
	
	private static final String TAG_NAME = "LMLOG";	
	
	// Configuration	
	private static boolean m_bDebugMode     = true;
	/**
	 * When set, print starts each message body with m_strTag; printException always includes the
	 * tag.
	 */
	private static boolean m_bShowTag        = true;	
	/**
	 * The thread name goes into the Logcat tag as "tag.thread", for example "LMLOG.main", and not
	 * into the message body.
	 */
	private static boolean m_bShowThreadName= true;
	/**
	 * Only time() reads this flag, so time output needs both this flag and debug mode.
	 */
	private static boolean m_bShowTimeLog   = false;
	/**
	 * A non-null value marks that startFileLog has run; further startFileLog calls return early
	 * until close clears it.
	 */
	private static File m_objFile           = null; // Log file
	private static String m_strTag          = TAG_NAME; // Log tag	
	/**
	 * Opened by startFileLog; print hands text to write only while this is non-null.
	 */
	private static FileOutputStream m_objFileOutStream = null;	
	
	/**
	 * Held by the public entry points; close and write are static synchronized, so they lock the
	 * LMLog class object, which is a separate monitor.
	 */
	private static Object m_objLogLock = new Object();	
	
	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private LMLog() {		
	}
	
	/*
	 * 파일로그 close
	 */
	private static synchronized void close() {		
		// Errors from closing are only printed, and both fields are then cleared so a later
		// startFileLog can open a new file.
		try {
			if (m_objFileOutStream != null) m_objFileOutStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		m_objFileOutStream = null;
		m_objFile          = null;				
	}
	
	/*
	 * DEBUG 모드시 출력.
	 * RELEASE 모드시 무시.
	 */
	public static void debug(Object ...args) {
		if (!m_bDebugMode) return;
		
		synchronized(LMLog.m_objLogLock) {			
			LMLog.print(LOG_LEVEL_DEBUG, args);
		}
	}		
	
	/*
	 * 예외 객체를 통해 call stack dump
	 */
	public static void dump() {
		if (!m_bDebugMode) return;		
		synchronized(LMLog.m_objLogLock) {
			// A fresh Exception captures the current call stack, which printException logs under
			// the "== PRINT CALL STACK ==" banner.
			LMLog.printException(LOG_LEVEL_DEBUG, new Exception());
		}
	}
	
	/*
	 * 파일로그 종료
	 */
	public static void endFileLog() {
		if (!m_bDebugMode) return;
		// If only one of the pair is set, close still runs to reset both to null.
		if ((m_objFile == null) || (m_objFileOutStream == null)) {
			LMLog.close();
			return;
		}
		
		synchronized(LMLog.m_objLogLock) {			
			final Date objDate = new Date();
			final SimpleDateFormat objSDF_DATE = new SimpleDateFormat("yyyy.MM.dd");
			// "hh" is a 12-hour clock with no AM/PM marker, so 14:05:09 prints as 02:05:09.
			final SimpleDateFormat objSDF_TIME = new SimpleDateFormat("hh:mm:ss");			
			String strFinish =
				"==============================================================================" +				
				"\nFinish File Logger" +				
				"\nTime        : " + objSDF_DATE.format(objDate) + " " + objSDF_TIME.format(objDate) +				
				"\n==============================================================================\n";
			
			// The footer must be written before close, because write refuses to write once the
			// stream is null.
			LMLog.write(strFinish);
			LMLog.close();
		}		
	}	
	
	/*
	 * Exception 객체 고려하여 에러 로그 출력
	 */
	public static void error(Exception e) {
		if (!m_bDebugMode) return;
		
		synchronized(LMLog.m_objLogLock) {
			LMLog.printException(LOG_LEVEL_ERROR, e);
		}
	}	
	
	// 디버그 모드 여부는 print에서 확인
	public static void info(Object ...args) {
		synchronized(LMLog.m_objLogLock) {
			LMLog.print(LOG_LEVEL_INFO, args);
		}
	}
	
	public static boolean isDebugMode() {		
		return m_bDebugMode;
	}	
	
	/*
	 * 실제 로그 출력 구현 (로그헬퍼)
	 */
	private static void print(final int level, Object[] args) {
		if (!m_bDebugMode) return;		
		
		final Thread th = Thread.currentThread();
		final String strThreadName = (m_bShowThreadName) ? th.getName() : "";
		// Index 4 is used as the frame that called the public level method, because each of those
		// methods calls print directly; calling print through any extra helper would report the
		// wrong file and line.
		final String strFileName   = (th.getStackTrace())[4].getFileName();		
		final int fileLine         = (th.getStackTrace())[4].getLineNumber();
		
		
		String fileName;
		
		// The file name is null when the frame has no source information. Names longer than 30
		// characters are cut to 30, and %-20s only pads shorter names, so names of 21 to 30
		// characters widen the column.
		if (null == strFileName) {
			fileName = "Unknown source";
		} else if (strFileName.length() > 30) {
			fileName = strFileName.substring(0, 30);
		} else {
			fileName = strFileName;
		}
		     
		String msg = "";
		String fmt = "";
		
		// 포맷
		fmt += args[0];
		
		// %x 계열의 현지 포맷팅을 스트링을 치환한다
		fmt = fmt.replaceAll("%[-#+ 0,(]*\\d*(\\.\\d+)?(?=[dfcbxl])", "%");
		// The regex above strips flags, width and precision, so "%5.2f" becomes "%f"; each
		// conversion letter then becomes %s because every value is passed as a string. For
		// example, "x=%5.2f" with 3.14159 prints "x=3.14159".
		fmt = fmt.replaceAll("%d", "%s");
		fmt = fmt.replaceAll("%f", "%s");
		fmt = fmt.replaceAll("%c", "%s");
		fmt = fmt.replaceAll("%b", "%s");
		fmt = fmt.replaceAll("%x", "%s");
		fmt = fmt.replaceAll("%l", "%s");
		
		// 가변인자 처리
		switch (args.length - 1) {
		// args[0] is the format and the rest are values; a null format becomes the text "null".
		// With no values the format is used as is, up to ten values are formatted, and with more
		// than ten no case matches and msg stays empty.
		case 0:
			msg = fmt;
			break;
		case 1:
			msg = String.format(fmt, ""+args[1]);
			break;
		case 2:
			msg = String.format(fmt, ""+args[1], ""+args[2]);
			break;
		case 3:
			msg = String.format(fmt, ""+args[1], ""+args[2], ""+args[3]);
			break;
		case 4:
			msg = String.format(fmt, ""+args[1], ""+args[2], ""+args[3], ""+args[4]);
			break;
		case 5:
			msg = String.format(fmt, ""+args[1], ""+args[2], ""+args[3], ""+args[4], ""+args[5]);
			break;
		case 6:
			msg = String.format(fmt, ""+args[1], ""+args[2], ""+args[3], ""+args[4], ""+args[5], ""+args[6]);
			break;
		case 7:
			msg = String.format(fmt, ""+args[1], ""+args[2], ""+args[3], ""+args[4], ""+args[5], ""+args[6], ""+args[7]);
			break;
		case 8:
			msg = String.format(fmt, ""+args[1], ""+args[2], ""+args[3], ""+args[4], ""+args[5], ""+args[6], ""+args[7], ""+args[8]);
			break;
		case 9:
			msg = String.format(fmt, ""+args[1], ""+args[2], ""+args[3], ""+args[4], ""+args[5], ""+args[6], ""+args[7], ""+args[8], ""+args[9]);
			break;
		case 10:
			msg = String.format(fmt, ""+args[1], ""+args[2], ""+args[3], ""+args[4], ""+args[5], ""+args[6], ""+args[7], ""+args[8], ""+args[9], ""+args[10]);
			break;
		}
		
		String strOut;
		if (m_bShowTag) {
			strOut = String.format(
					"%s:[%-20s:%5d] %s\n",
					m_strTag, fileName, fileLine, msg);
		} else {
			strOut = String.format(
					"[%-20s:%5d] %s\n",
					fileName, fileLine, msg);
		}
		
		String strTAG = m_strTag;
		
		if (m_bShowThreadName) {
			strTAG += ("." + strThreadName);
		}
	
		try {
			// An unknown level logs nothing to Logcat but is still written to the file below.
			switch (level) {
			case LOG_LEVEL_DEBUG:
				android.util.Log.d(strTAG, strOut);
				break;
			case LOG_LEVEL_INFO:
				android.util.Log.i(strTAG, strOut);
				break;
			case LOG_LEVEL_WARNING:
				android.util.Log.w(strTAG, strOut);
				break;
			case LOG_LEVEL_ERROR:
				android.util.Log.e(strTAG, strOut);
				break;
			case LOG_LEVEL_TIME:
				android.util.Log.i(strTAG, strOut);
				break;
			case LOG_LEVEL_VERBOSE:
				android.util.Log.v(strTAG, strOut);
				break;
			case LOG_LEVEL_FAILURE:
				android.util.Log.e(strTAG, strOut);
				break;
			}
		} catch (Exception e) {
			// Log 출력 실패 시 콘솔로 출력
			System.out.println(strOut);
		}
		
		// This check is made without the write monitor; write checks the stream again under its
		// own lock.
		if (m_objFileOutStream != null) {
			LMLog.write(strOut);
		}
	}
	
	/*
	 * 예외 객체를 통해 call stack print
	 */
	private static void printException(final int level, final Exception e) {
		if (!m_bDebugMode) return;
		
		StackTraceElement[] arr = e.getStackTrace();
		Thread th = Thread.currentThread();
		
		final String strThreadName = (m_bShowThreadName) ? th.getName() : "";
		String strTAG = m_strTag;
		
		if (m_bShowThreadName) {
			strTAG += ("." + strThreadName);
		}
		
		String fileName;
		// Same caller-frame lookup, here the code that called error(Exception) or dump; names are
		// cut to 20 characters to fit the %-20s column.
		final String strFileName = (th.getStackTrace())[4].getFileName();
		final int fileLine = (th.getStackTrace())[4].getLineNumber();
		
		if (null == strFileName) {
			fileName = "Unknown source";
		} else if (strFileName.length() > 20) {
			fileName = strFileName.substring(0, 20);			
		} else {
			fileName = strFileName;
		}
		
		String strOut;
		
		// At ERROR level the header shows the exception class and message; at other levels it
		// shows the fixed call-stack banner.
		if (level == LMLog.LOG_LEVEL_ERROR) {
			strOut = String.format(
					"%s:[%-20s:%5d] %s: %s", 
					m_strTag, fileName, fileLine, e.getClass().getName(), e.getMessage());
		} else {
			strOut = String.format(
					"%s:[%-20s:%5d] %s", 
					m_strTag, fileName, fileLine, "== PRINT CALL STACK ==");
		}
		
		try {			
			if (level != LMLog.LOG_LEVEL_ERROR) {
				android.util.Log.d(strTAG, strOut);
			} else {
				android.util.Log.e(strTAG, strOut);
			}
		} catch (Exception le) {
			// Log 출력 실패 시 콘솔로 출력
			System.out.println(strOut);
		}			
		
		StringBuffer sb = new StringBuffer("");
		
		// Each frame line repeats the caller location prefix and ends with \r\n; the whole trace
		// is sent to Logcat as one entry and is not written to the file.
		for (int i = 0, len = arr.length; i < len; i++) {
			sb.append(String.format(
					"%s:[%-20s:%5d]    at %s %s (%s:%d)\r\n",
					m_strTag, fileName, fileLine,
					arr[i].getClassName(), arr[i].getMethodName(), arr[i].getFileName(), arr[i].getLineNumber()));
		}
		
		if (level != LMLog.LOG_LEVEL_ERROR) {
			android.util.Log.d(strTAG, sb.toString());
		} else {
			android.util.Log.e(strTAG, sb.toString());
		}
	}	
	
	/*
	 * Set Debug Mode
	 * 릴리스 모드에서는 아무런 동작도 하지 않게 함.
	 */
	public static void setDebugMode(boolean bDebugMode) {
		// When false, almost every method returns at once, including startFileLog, write and the
		// checks inside print.
		LMLog.m_bDebugMode = bDebugMode;
	}
	
	/*
	 * 로그 태그 설정
	 */
	public static void setLogTag(final String strTag_) {
		LMLog.m_strTag = strTag_;
	}
	
	/*
	 * 로그 태그에 텍스트 포함하여 로그파일과 logcat에서 구별하기 쉽게 함.
	 */
	public static void showTagName(boolean bFlag) {
		LMLog.m_bShowTag = bFlag;
	}
	
	/*
	 * 로그에 스레드 이름을 함께 출력함.
	 */
	public static void showThreadName(boolean bFlag) {
		LMLog.m_bShowThreadName = bFlag;
	}
	
	/*
	 * Time 로깅 설정
	 */
	public static void showTimeLog(boolean bFlag) {
		LMLog.m_bShowTimeLog = bFlag;
	}
	
	/*
	 * 파일로거 모드 시작 : 전역적으로 static
	 */
	public static void startFileLog(String strServiceName) {
		if (!m_bDebugMode) return;
		// A second call while a file is set is ignored until endFileLog or close clears m_objFile.
		if (m_objFile != null) return;				
		
		synchronized(m_objLogLock) {
			
			// "mounted" is the value of Environment.MEDIA_MOUNTED.
			if (!Environment.getExternalStorageState().equals("mounted")) {
				return;
			}
			
			final Calendar objCal = Calendar.getInstance();
			String strLogDir = Environment.getExternalStorageDirectory() + "/" + strServiceName;
			File logDir = new File(strLogDir);
			
			// 디렉토리 없으면 생성
			if (!logDir.isDirectory()) {
				// mkdir creates only this one level under the storage root.
				if (!logDir.mkdir()) return;
			}
			
			// The name holds month, hour, minute and second, for example "svc_03090507.log" for
			// service "svc" in March at 09:05:07; it has no day or year, so an earlier file with
			// the same name is deleted below.
			String strFileName = strLogDir + "/" + strServiceName + "_" +
			String.format("%02d", 1 + objCal.get(Calendar.MONTH)) +
			String.format("%02d", objCal.get(Calendar.HOUR_OF_DAY)) +
			String.format("%02d", objCal.get(Calendar.MINUTE)) +
			String.format("%02d", objCal.get(Calendar.SECOND)) +
			".log";
			m_objFile = new File(strFileName);
			
			// delete old file
			boolean exists = m_objFile.exists();
			
			// If delete fails, exists stays true and createNewFile is skipped; the
			// FileOutputStream below then truncates the existing file.
			if (exists) {
				if (m_objFile.delete()) exists = false;
			}
			
			// create new file
			if (!exists) {
				try {
					m_objFile.createNewFile();
				} catch (IOException e) {
					// close resets m_objFile so a later startFileLog can try again.
					LMLog.close();
					e.printStackTrace();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			final Date objDate = new Date();
			final SimpleDateFormat objSDF_DATE = new SimpleDateFormat("yyyy.MM.dd");
			final SimpleDateFormat objSDF_TIME = new SimpleDateFormat("hh:mm:ss");
			
			String strStart =
				"==============================================================================" +
				"\nStart File Logger" +
				"\nSevice Name : " + strServiceName +
				"\nFile Path   : " + strFileName +
				"\nTime        : " + objSDF_DATE.format(objDate) + " " + objSDF_TIME.format(objDate) +
				"\n==============================================================================\n";
			
			try {
				// If the file is not writable, m_objFile stays set with a null stream: nothing
				// reaches the file, and startFileLog keeps returning early until endFileLog clears
				// the pair.
				if (m_objFile.canWrite()) {
					m_objFileOutStream = new FileOutputStream(m_objFile);
					LMLog.write(strStart);
				}			
			} catch (IOException e) {
				LMLog.close();
				e.printStackTrace();			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	/*
	 * Time 로깅 설정 시 출력 (디버그 모드 여부는 print에서 확인)
	 */
	public static void time(Object ...args) {
		if (!LMLog.m_bShowTimeLog) return;
		
		synchronized(LMLog.m_objLogLock) {
			LMLog.print(LOG_LEVEL_TIME, args);
		}		
	}
	
	/*
	 * 토스트 팝업 간편 사용. 디버그 모드에서만 동작
	 */
	public static void toast(String format) {
		if (!m_bDebugMode) return;
		// Toast.makeText needs a thread with a Looper and a context from LMConfigMgr.
		Toast.makeText(LMConfigMgr.getInstance().getContext(), format, Toast.LENGTH_SHORT).show();
		// The location logged here is this line in LMLog, since the caller frame that print looks
		// up is toast itself.
		LMLog.debug("++ toast="+format);
	}
	
	public static void verbose(Object ...args) {
		if (!m_bDebugMode) return;
		
		synchronized(LMLog.m_objLogLock) {
			LMLog.print(LOG_LEVEL_VERBOSE, args);
		}
	}
	
	// 디버그 모드 여부는 print에서 확인
	public static void warning(Object ...args) {
		synchronized(LMLog.m_objLogLock) {
			LMLog.print(LOG_LEVEL_WARNING, args);
		}
	}
	
	/*
	 * print to logfile
	 * DEBUG 모드 아니면 무시
	 * print로 로그파일 썼으므로 따로 다른 method에서 호출 불필요
	 */
	private static synchronized void write(String msg) {
		// The text is encoded with the platform default charset, and canWrite is checked again
		// before every write.
		if (!m_bDebugMode) return;
		if (m_objFile == null || m_objFileOutStream == null) {			
			LMLog.close();
			return;
		}
		
		try {
			// 파일/디렉토리에 쓰기가 가능한지 확인
			if (m_objFile.canWrite()) m_objFileOutStream.write(msg.getBytes());			
		} catch (IOException e) {
			LMLog.close();
			e.printStackTrace();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/*
	 * 예외 정보를 문자열로 구성 (파일로 쓰지는 않음)
	 */
	private static void writeException(Exception ex) {
		// The exception's text, class and message are collected first, then one line per stack
		// frame tagged with the thread name, all ending in \r\n.
		final Thread th            = Thread.currentThread();
		final String strThreadName = (m_bShowThreadName) ? th.getName() : "";
		final String strFileName   = LMUtilTime.getCurTime(LMUtilTime.FORMAT_HHMMSS) + "_" + ex.getClass().getName() + ".txt";
		final StackTraceElement[] elements = ex.getStackTrace();
		
		StringBuffer sb = new StringBuffer();
		sb.append("++ e.toString()=" + ex.toString() + "\r\n");		
		if (ex.getClass() != null) sb.append("++ e.getClass().getName()=" + ex.getClass().getName() + "\r\n");
		sb.append("++ e.getMessage()=" + ex.getMessage() + "\r\n");
		
		for (int i = 0; i < elements.length; i++) {
			sb.append(
					String.format(
							"++ [%s] %s %s (%s:%d)\r\n", strThreadName,
							elements[i].getClassName(), elements[i].getMethodName(), elements[i].getFileName(), elements[i].getLineNumber()
					)
			);
		}
	}
	
	/*
	 * 에러 로그 출력
	 */
	public static void error(Object ...args) {
		// A call with a single Exception argument resolves to the more specific error(Exception)
		// overload, not to this one.
		if (!m_bDebugMode) return;
		
		synchronized(LMLog.m_objLogLock) {
			LMLog.print(LOG_LEVEL_ERROR, args);
		}
	}
	
}
