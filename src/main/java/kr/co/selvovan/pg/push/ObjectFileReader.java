/*
 * Reads one Java-serialized object back from the app's private file storage under the given name
 * plus ".dat", the same name ObjectFileWriter.write derives from an object's simple class name. It
 * returns null when the file is missing or on any other failure, rather than throwing.
 */
package kr.co.selvovan.pg.push;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;

import kr.co.selvovan.pg.util.log.Logger;

public class ObjectFileReader {

	public static Object read(Context context, String filename) {
		Object object = null;

		FileInputStream inputStream = null;
		ObjectInputStream objectInputStream = null;

		// The outer try catches errors from closing the streams and from readObject itself, such
		// as a class that cannot be resolved; each of these leaves object null.
		try {
			try {
				inputStream = context.openFileInput(filename + ".dat");
				objectInputStream = new ObjectInputStream(new BufferedInputStream(inputStream));

				object = objectInputStream.readObject();
			} catch (FileNotFoundException e1) {
				System.out.println("예외 발생");
				Logger.logError("++ File not found : " + filename);
			} finally {
				if (objectInputStream != null) {
					objectInputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			}
		} catch (FileNotFoundException e) {
			Logger.logError("++ File not found");
		} catch (Exception e) {
			Logger.logError("++ error in ObjectReader");
		}

		return object;
	}

}
