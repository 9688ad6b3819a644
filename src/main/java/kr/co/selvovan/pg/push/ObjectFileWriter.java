/*
 * Stores and removes Java-serialized objects in the app's private file storage, naming each file
 * by the object's simple class name plus ".dat". A later write of the same class replaces the
 * earlier file, and I/O failures are printed and swallowed, so callers get no signal.
 */
package kr.co.selvovan.pg.push;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import kr.co.selvovan.pg.util.log.Logger;

public class ObjectFileWriter {

	/**
	 * The name must equal the class's simple name for this call to remove what write stored.
	 */
	public static void delete(Context context, String name) {
		Logger.log("+++ delete Object name : " + name + ".dat");
		context.deleteFile(name + ".dat");
	}

	public static void write(Context context, Serializable object) {
		FileOutputStream outputStream = null;
		ObjectOutputStream objectOutputStream = null;

		try {
			outputStream = context.openFileOutput(object.getClass().getSimpleName() + ".dat", Context.MODE_PRIVATE);

			Logger.log("+++ write Object name : " + object.getClass().getSimpleName() + ".dat");
			objectOutputStream = new ObjectOutputStream(new BufferedOutputStream(outputStream));
			objectOutputStream.writeObject(object);
		} catch (FileNotFoundException e) {
			System.out.println("예외 발생");
		} catch (IOException e) {
			System.out.println("예외 발생");
		} finally {
			// The object stream is closed first so its buffered bytes are flushed through to the
			// file before the file stream closes.
			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (IOException e) {
					System.out.println("예외 발생");
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					System.out.println("예외 발생");
				}
			}
		}
	}

}
