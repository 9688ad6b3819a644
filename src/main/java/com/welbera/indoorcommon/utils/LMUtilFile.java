package com.welbera.indoorcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.welbera.indoorcommon.trace.LMLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file read/write/check utility.
 * <p>
 */
public class LMUtilFile {

	public final static String SHAREDPREFERENCE_NAME = "pref_solution";

	public final static String PROJECT_ROOT = "/WELBERA";

	/**
	 * Append a file to a external storage.
	 * 
	 * @param context
	 * @param strFilePath
	 * @param strText
	 * @return true, the file is saved successfully.
	 * 			false, something information is not valid.
	 */
	public static boolean appendFileAtExternalStorage(Context context, String strFilePath, String strText) {
		LMLog.debug(">> LMUtilFile::writeFileAtExternalStorage()");
		LMLog.debug("++ strFilePath=" + strFilePath);

		String strPathFile = convertToPathAtExternalStorage(context, strFilePath);
		return writeFile(strPathFile, strText, true);
	}

	/**
	 * Append a file to a internal storage.
	 * 
	 * @param context
	 * @param strFilePath
	 * @param strText
	 * @return true, the file is saved successfully.
	 * 			false, something information is not valid.
	 */
	public static boolean appendFileAtInternalStorage(Context context, String strFilePath, String strText) {
		LMLog.debug(">> LMUtilFile::writeFileAtInternalStorage()");
		LMLog.debug("++ strFilePath=" + strFilePath);

		String strPathFile = convertToPathAtInternalStorage(context, strFilePath);
		return writeFile(strPathFile, strText, true);
	}
	
	/**
	 * Convert a path file to a external storage path. <br>
	 * => '&lt;external storage&gt;/WELBERA/<b>strPathFile</b>'
	 */
	private static String convertToPathAtExternalStorage(Context context, String strFilePath) {
		LMLog.debug(">> LMUtilFile::convertToPathAtExternalStorage()");
		LMLog.debug("++ strFilePath=" + strFilePath);

		String strExternalDir = Environment.getExternalStorageDirectory()+"";
		// The context is not used; the path is always under the shared external storage root plus
		// PROJECT_ROOT. Example: "a/b.txt" gives "<external>/WELBERA/a/b.txt".
		String strPathFile = strExternalDir + PROJECT_ROOT + "/" + strFilePath;

		LMLog.debug("-- return( strFilePath = %s )", strPathFile);
		return strPathFile;
	}

	/**
	 * Convert a path file to a internal storage path. <br>
	 * => '&lt;app files dir&gt;/WELBERA/<b>strPathFile</b>'
	 */
	private static String convertToPathAtInternalStorage(Context context, String strFilePath) {
		LMLog.debug(">> LMUtilFile::convertToPathAtInternalStorage()");
		LMLog.debug("++ strFilePath=" + strFilePath);

		String strPathFile = strFilePath;

		// With a null context the relative path is returned unchanged, so later file calls resolve
		// it against the process working directory.
		if (context != null) {
			strPathFile = context.getFilesDir() + PROJECT_ROOT + "/" + strFilePath;
		} else {
			LMLog.debug("++ context is null");
		}

		LMLog.debug("-- return( strFilePath = %s )", strPathFile);
		return strPathFile;
	}

	/**
	 * Delete a file.
	 * 
	 * @param strPathFile
	 * @return true, success to delete.
	 * 			false, failure in deleting.
	 */
	private static boolean deleteFile(String strPathFile) {
		LMLog.debug(">> LMUtilFile::deleteFile()");
		LMLog.debug("++ strFilePath=" + strPathFile);

		// Returns false both for an empty path and for a missing file, so callers cannot tell
		// "nothing to delete" from a failed delete.
		if (strPathFile == null || strPathFile.isEmpty()) {
			LMLog.debug("-- return( false, strFilePath is empty )");
			return false;
		}

		boolean bExistFile = isExistFile(strPathFile);
		if (!bExistFile) {
			LMLog.debug("-- return( false, strFilePath is not existed )");
			return false;
		}

		File file = new File(strPathFile);

		boolean bFlag = file.delete();

		LMLog.debug("-- return( " + bFlag + ")");
		return bFlag;
	}

	/**
	 * Delete a file at the external storage path.
	 * 
	 * @param context
	 * @param strFilePath
	 * @return true, success to delete.
	 * 			false, failure in deleting.
	 */
	public static boolean deleteFileAtExternalStorage(Context context, String strFilePath) {
		LMLog.debug(">> LMUtilFile::deleteFileAtExternalStorage()");
		LMLog.debug("++ strFilePath=" + strFilePath);

		String strPathFile = convertToPathAtExternalStorage(context, strFilePath);
		return deleteFile(strPathFile);
	}

	/**
	 * Delete a file at the internal storage path.
	 * 
	 * @param context
	 * @param strFilePath
	 * @return true, success to delete.
	 * 			false, failure in deleting.
	 */
	public static boolean deleteFileAtInternalStorage(Context context, String strFilePath) {
		LMLog.debug(">> LMUtilFile::deleteFileAtInternalStorage()");
		LMLog.debug("++ strFilePath=" + strFilePath);

		String strPathFile = convertToPathAtInternalStorage(context, strFilePath);
		return deleteFile(strPathFile);
	}
	
	/**
	 * A helper method to extract the extension of an full qualified file name
	 * 
	 * @param strExt
	 * @return an extract extension (ex. 'text.jpg' -> 'jpg')
	 */
	public static String extractExt(String strExt) {
		String strResult = "";
		// Searches the whole string, so a dot in a directory name counts: "a.b/c" gives "b/c". A
		// null argument throws.
		int nPos = strExt.lastIndexOf(".");
		if (-1 != nPos){
			strResult = strExt.substring(nPos + 1);
		}

		return strResult;
	}

	/**
	 * A helper method to extract the only file name of an full qualified
	 * file name
	 *
	 * @param strPathFile
	 * @return a file name with a file extension. (ex. 'temp/back/text.jpg' -> 'text.jpg')
	 */
	public static String extractFileName(String strPathFile) {
		// A null input yields "noname" instead of null.
		String strResult = "noname";

		if (strPathFile != null) {
			// Backslashes are made forward slashes first, so Windows-style paths split the same
			// way.
			strPathFile = LMUtilString.replaceStringAll(strPathFile, "\\", "/");

			int nPos = strPathFile.lastIndexOf("/");
			if (-1 == nPos) {
				strResult = strPathFile;
			} else {
				strResult = strPathFile.substring(nPos + 1);
			}
		}

		return strResult;
	}

	/**
	 * A helper method to extract the only file name without an ext of an full qualified file name
	 * 
	 * @param strPathFile
	 * @return a file name without a file extension. (ex. 'temp/back/text.jpg' -> 'text')
	 */
	public static String extractFileNameWithoutExt(String strPathFile) {
		String strFileName = extractFileName(strPathFile);

		String strResult = "";
		// A name with no dot returns "", not the name itself: "temp/readme" gives "". A null path
		// goes through as "noname" and so also gives "".
		int nPos = strFileName.lastIndexOf(".");
		if (-1 != nPos){
			strResult = strFileName.substring(0, nPos);
		}

		return strResult;
	}

	/**
	 * A helper method to extract the only path name of an full qualified file name
	 * 
	 * @param strPathFile
	 * @return a path name without a file name. (ex. 'temp/back/test.jpg' -> 'temp/back')
	 */
	public static String extractPathName(String strPathFile) {
		String strResult = ".";

		if (strPathFile != null) {
			strPathFile = LMUtilString.replaceStringAll(strPathFile, "\\", "/");

			int nPos = strPathFile.lastIndexOf("/");
			if (-1 == nPos) {
				// With no separator the whole input is returned as the directory: "text.jpg" gives
				// "text.jpg", not ".".
				strResult = strPathFile;
			} else if (0 == nPos) {
				strResult = ".";
			} else {
				strResult = strPathFile.substring(0, nPos);
			}
		}

		return strResult;
	}
	
	/**
	 * Get the external root path.
	 * 
	 * @return root path(string)
	 */
	public static String getExternalPath() {
		LMLog.debug(">> LMUtilFile::getExternalPath()");

		String strExternalPath = Environment.getExternalStorageDirectory()+PROJECT_ROOT;

		return strExternalPath;
	}
	
	/**
	 * Get the internal root path.
	 * 
	 * @param context
	 * @return root path(string)
	 */
	public static String getInternalPath(Context context) {
		LMLog.debug(">> LMUtilFile::getInternalPath()");

		String strInternalPath = context.getFilesDir().getAbsolutePath()+PROJECT_ROOT;

		return strInternalPath;
	}

	/**
	 * Check the existence of a file.
	 *  
	 * @param strPathFile 
	 * @return true, the file is existed.
	 * 			false, the file is not existed. or inquiry fail.
	 */
	private static boolean isExistFile(String strPathFile) {
		LMLog.debug(">> LMUtilFile::isExistFile()");
		LMLog.debug("++ strFilePath=" + strPathFile);

		if (strPathFile == null || strPathFile.isEmpty()) {
			LMLog.debug("-- return( false, strFilePath is empty )");
			return false;
		}

		File file = new File(strPathFile);

		boolean bFlag = file.exists();

		LMLog.debug("-- return( " + bFlag + ")");
		return bFlag;
	}

	/**
	 * Check the existence of a file.
	 *  
	 * @param context 
	 * @param strFilePath
	 * @return true, the file is existed.
	 * 			false, the file is not existed. or inquiry fail.
	 */
	public static boolean isExistFileAtExternalStorage(Context context, String strFilePath) {
		LMLog.debug(">> LMUtilFile::isExistFileAtExternalStorage()");
		LMLog.debug("++ strFilePath=" + strFilePath);

		String strPathFile = convertToPathAtExternalStorage(context, strFilePath);
		return isExistFile(strPathFile);
	}

	/**
	 * Check the existence of a file.
	 *  
	 * @param context 
	 * @param strFilePath
	 * @return true, the file is existed.
	 * 			false, the file is not existed. or inquiry fail.
	 */
	public static boolean isExistFileAtInternalStorage(Context context, String strFilePath) {
		LMLog.debug(">> LMUtilFile::isExistFileAtInternalStorage()");
		LMLog.debug("++ strFilePath=" + strFilePath);

		String strPathFile = convertToPathAtInternalStorage(context, strFilePath);
		return isExistFile(strPathFile);
	}

	/**
	 * Make a directory.
	 * 
	 * @param strDirPath "dir1/dir2/dir3"
	 * @return true, success to make a dir when last directory.
	 * 			false, failure in making a dir. or there is a same dir.
	 */
	private static boolean makeDir(String strDirPath) {
		LMLog.debug(">> LMUtilFile::makeDir()");
		LMLog.debug("++ strDirPath=" + strDirPath);

		if (strDirPath == null || strDirPath.isEmpty()) {
			LMLog.debug("-- return( false, strDirPath is empty )");
			return false;
		}

		boolean bResult = false;
		// A leading "/" gives an empty first element, so the first prefix is "/" (the root), which
		// exists, and absolute paths rebuild correctly.
		String[] szPath = strDirPath.split("/");
		if (szPath != null && szPath.length > 0) {
			String strTemp = "";
			// Index of the last path element, the only one whose creation decides the result.
			int nCountDir = szPath.length - 1; // 0 start => -1

			for (int i = 0; i < szPath.length; i++) {
				strTemp = strTemp + szPath[i];
				strTemp = strTemp + "/";

				File file = new File(strTemp);

				// When every directory already exists bResult stays false, so false also means
				// "already there", as the Javadoc states.
				if (file.exists()) {
					if (i == nCountDir) {
						LMLog.debug("++ there is a directory, already.");
					}
				} else {
					// Builds one level at a time with mkdir; stopping at the first failure keeps
					// deeper levels from being attempted under a missing parent.
					bResult = file.mkdir();
					if (!bResult) {
						LMLog.debug("-- break( a failure in making directory. )");
						break;
					} else if (i == nCountDir) {
						bResult = true;
					}
				}
			}
		}

		LMLog.debug("-- return( " + bResult + " )");
		return bResult;
	}

	/**
	 * Make a directory at external storage.
	 * 
	 * @param context
	 * @param strDirPath "dir1/dir2/dir3"
	 * @return true, success to make a dir when last directory.
	 * 			false, failure in making a dir. or there is a same dir.
	 */
	private static boolean makeDirAtExternalStorage(Context context, String strDirPath) {
		LMLog.debug(">> LMUtilFile::makeDirAtExternalStorage()");
		LMLog.debug("++ strDirPath=" + strDirPath);

		String strPathFile = convertToPathAtExternalStorage(context, strDirPath);
		return makeDir(strPathFile);
	}

	/**
	 * Make a directory at internal storage.
	 * 
	 * @param context
	 * @param strDirPath "dir1/dir2/dir3"
	 * @return true, success to make a dir when last directory.
	 * 			false, failure in making a dir. or there is a same dir.
	 */
	public static boolean makeDirAtInternalStorage(Context context, String strDirPath) {
		LMLog.debug(">> LMUtilFile::makeDirAtInternalStorage()");
		LMLog.debug("++ strDirPath=" + strDirPath);

		String strPathFile = convertToPathAtInternalStorage(context, strDirPath);
		return makeDir(strPathFile);
	}

	/**
	 * Read a file string.
	 * 
	 * @param strPathFile
	 * @return a string of a file
	 */
	public static String readFile(String strPathFile) {
		LMLog.debug(">> LMUtilFile::readFile()");

		if (strPathFile == null || strPathFile.isEmpty()) {
			LMLog.debug("-- return( null )");
			return null;
		}

		boolean bExistFile = isExistFile(strPathFile);
		if (!bExistFile) {
			// A missing file gives "" while a null or empty path gives null, so callers must
			// handle both.
			LMLog.debug("-- return(  )");
			return "";
		}

		File file = new File(strPathFile);

		FileReader fileReader = null;
		BufferedReader bufferreader = null;

		try {
			fileReader = new FileReader(file);
			bufferreader = new BufferedReader(fileReader);

			StringBuffer stringBuffer = new StringBuffer("");
			String line = "";

			while ((line = bufferreader.readLine()) != null) {
				// Every line, including the last, gets "\r\n", whatever the file's own line
				// endings were.
				stringBuffer.append(line + "\r\n");
			}
			bufferreader.close();
			fileReader.close();

			String strResult = stringBuffer.toString();

			LMLog.debug("-- return( %s )", strResult);
			return strResult;
		} catch (FileNotFoundException e) {
			LMLog.error(e);
		} catch (IOException e) {
			LMLog.error(e);
		} catch (Exception e) {
			LMLog.error(e);
		}

		LMLog.debug("-- return( empty string, a failure in loading a file. )");
		return "";
	}

	/**
	 * Read a file string in asset directory.
	 * 
	 * @param context
	 * @param strPathFile ex) Solution/test.txt
	 * @return a string of a file
	 */
	public static String readFileAtAsset(Context context, String strPathFile) {
		LMLog.debug(">> LMUtilFile::readFileAtAsset()");

		String strResult = null;
        try {
            InputStream is = context.getAssets().open(strPathFile);
            // available() is taken as the whole size, and a single read() call is assumed to fill
            // the buffer; a short read leaves trailing zero bytes in the string.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            strResult = new String(buffer, "UTF-8");
        } catch (Exception ex) {
        	LMLog.error(ex);
        }

        return strResult;
	}

	/**
	 * Read a file string in staged storage.
	 * 
	 * @param context
	 * @param strPathFile
	 * @return a string of a file
	 */
	public static String readFileAtExternalStorage(Context context, String strPathFile) {
		LMLog.debug(">> LMUtilFile::readFileAtExternalStorage()");
		LMLog.debug("++ strFilePath=" + strPathFile);

		String strResult = null;

		String strPathFile2 = convertToPathAtExternalStorage(context, strPathFile);
		strResult = readFile(strPathFile2);

		return strResult;
	}

	/**
	 * Read a file string in internal storage.
	 * 
	 * @param context
	 * @param strPathFile
	 * @return a string of a file
	 */
	public static String readFileAtInternalStorage(Context context, String strPathFile) {
		LMLog.debug(">> LMUtilFile::readFileAtInternalStorage()");
		LMLog.debug("++ strFilePath=" + strPathFile);

		String strResult = null;

		String strPathFile2 = convertToPathAtInternalStorage(context, strPathFile);
		strResult = readFile(strPathFile2);

		return strResult;
	}

	/**
	 * Read a file string in raw dir.
	 * 
	 * @param context
	 * @return a string of a file
	 */
	public static String readFileAtResRaw(Context context, int nResId) {
		LMLog.debug(">> LMUtilFile::readFileAtResRaw()");

		String strResult = null;

		// Opened outside the try, so a bad resource id throws Resources.NotFoundException to the
		// caller.
		InputStream is = context.getResources().openRawResource(nResId);
        try {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            strResult = new String(buffer, "UTF-8");
        } catch (Exception ex) {
        	LMLog.error(ex);
        }

        return strResult;
	}

	/**
	 * Read a shared preference string.
	 * 
	 * @param context
	 * @return a string of a preference
	 * 			or '' there is no a value for a key. 
	 */
	public static String readSharedPreference(Context context, String strKey) {
		// Mode 0 is private mode; all reads and writes here share the one SHAREDPREFERENCE_NAME
		// file.
		SharedPreferences sharedPref = context.getSharedPreferences(SHAREDPREFERENCE_NAME, 0);
		return sharedPref.getString(strKey, "");
	}

	/**
	 * Write a file.
	 * 
	 * @param strFilePath
	 * @param strText
	 * @param bAppend
	 * @return true, success to write a file.
	 * 			false, failure in writing a file.
	 */
	private static boolean writeFile(String strFilePath, String strText, boolean bAppend) {
		LMLog.debug(">> LMUtilFile::writeFile()");
		LMLog.debug("++ strFilePath=" + strFilePath);
		LMLog.debug("++ strText=" + strText);

		if (strFilePath == null || strFilePath.isEmpty()) {
			LMLog.debug("-- return( false )");
			return false;
		}

		String strPathFile = strFilePath;

		// A null text is written as empty, so a non-append write still truncates the file to zero
		// length.
		if (strText == null) {
			strText = "";
		}

		// read a dir path string
		String[] szPath = strPathFile.split("/");
		if (szPath != null && szPath.length > 0) {
			String strTemp = "";

			for (int i = 0; i < szPath.length - 1; i++) {
				strTemp = strTemp + szPath[i];
				strTemp = strTemp + "/";
			}

			// The result is ignored: false also means "already exists", so any real failure shows
			// up when FileWriter opens the file.
			makeDir(strTemp);
		}

		// write a file
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(strPathFile, bAppend);
			fileWriter.write(strText);
			fileWriter.flush();
			fileWriter.close();
			LMLog.debug("-- return( true, success to write a file. )");
			return true;
		} catch (IOException e) {
			LMLog.error(e);
		} catch (Exception e) {
			LMLog.error(e);
		}

		LMLog.debug("-- return( false, failure in writing a file. )");
		return false;
	}

	/**
	 * Write a file at external storage.
	 * 
	 * @param context
	 * @param strFilePath
	 * @param strText
	 * @return true, the file is saved successfully.
	 * 			failure, something information is not valid.
	 */
	public static boolean writeFileAtExternalStorage(Context context, String strFilePath, String strText) {
		LMLog.debug(">> LMUtilFile::writeFileAtExternalStorage()");
		LMLog.debug("++ strFilePath=" + strFilePath);

		String strPathFile = convertToPathAtExternalStorage(context, strFilePath);
		return writeFile(strPathFile, strText, false);
	}

	/**
	 * Write a file at internal storage.
	 * 
	 * @param context
	 * @param strFilePath
	 * @param strText
	 * @return true, the file is saved successfully.
	 * 			failure, something information is not valid.
	 */
	public static boolean writeFileAtInternalStorage(Context context, String strFilePath, String strText) {
		LMLog.debug(">> LMUtilFile::writeFileAtInternalStorage()");
		LMLog.debug("++ strFilePath=" + strFilePath);

		String strPathFile = convertToPathAtInternalStorage(context, strFilePath);
		return writeFile(strPathFile, strText, false);
	}

	/**
	 * Write a shared preference string.
	 * 
	 * @param context
	 * @param strKey
	 * @param strValue
	 */
	public static void writeSharedPreference(Context context, String strKey, String strValue) {
		SharedPreferences sharedPref = context.getSharedPreferences(SHAREDPREFERENCE_NAME, 0);

		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(strKey, strValue);

		// commit writes synchronously on the calling thread and its result is discarded.
		editor.commit();
	}
}
