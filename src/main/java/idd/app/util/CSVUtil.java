/*
 * Keeps the rate CSV on disk and does the file work around it. download fetches a URL into a
 * temporary file and then renames it to dir + "rate.csv". createCsvFile writes lists of string
 * rows as comma-joined lines. deleteFolder removes a whole directory tree. The instance methods
 * are reached through one lazily created shared object, while createCsvFile is static and needs
 * none.
 */
package idd.app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class CSVUtil {
	private static CSVUtil instance;

	public static synchronized CSVUtil getInstance() {
		if (instance == null) {
			instance = new CSVUtil();
		}
		return instance;
	}

	/** Saves the file at url as dir + "rate.csv"; false on failure, when the old file stays. */
	public boolean download(String url, String dir) {
		// dir is joined to the name directly, so it must end with a separator: "/sdcard/idd/"
		// gives "/sdcard/idd/rate.csv.tmp".
		File tmp = new File(dir + "rate.csv.tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// copy closes both streams when the body has been read.
			PushMessageUtil.copy(conn.getInputStream(), new FileOutputStream(tmp));
			File target = new File(dir + "rate.csv");
			target.delete();
			return tmp.renameTo(target);
		} catch (Exception e) {
			tmp.delete();
			return false;
		}
	}

	public void deleteFolder(String path) {
		delete(new File(path));
	}

	private void delete(File f) {
		// listFiles gives null for a plain file, which ends the recursion; children go first
		// because a directory must be empty before delete removes it.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** Writes the rows joined by "," (none for null), replacing the file. */
	public static void createCsvFile(String path, List<String[]> rows) {
		try {
			Writer w = new FileWriter(path);
			if (rows != null) {
				for (String[] row : rows) {
					// Fields are written as they are, with no quoting, so a comma inside a field
					// becomes an extra column.
					w.write(android.text.TextUtils.join(",", row) + "\n");
				}
			}
			w.close();
		} catch (Exception e) {
			LogUtil.getInstance().WriteExceptionLog("createCsvFile", e);
		}
	}
}
