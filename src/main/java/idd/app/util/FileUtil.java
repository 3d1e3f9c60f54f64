/*
 * Small file-system helpers; the SD card path ends in "/" so that a file name can be appended
 * directly.
 */
package idd.app.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	public static boolean isFileExists(String path) {
		return new File(path).exists();
	}

	public static void createFilePath(String path) {
		new File(path).mkdirs();
	}
}
