/*
 * Keeps the fast-dial slots in a CSV file and mirrors them in listInfo. Each change rereads the
 * whole file, edits the in-memory list, then rewrites the whole file through CSVUtil, so the file
 * stays the source of truth. addConstant relies on delConstant having reparsed listInfo before it
 * appends.
 */
package idd.voip.fastdial;

import idd.app.util.CSVUtil;
import idd.app.util.FileUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The fast-dial slots, kept in fastDialCSVPath as lines "tag,name,number".
 */
public class FastDialConstant {
	/**
	 * Fixed once when the class loads, from the SD-card path at that moment.
	 */
	public static String fastDialPath = FileUtil.getSDCardPath() + "idd/fastdial/";
	public static String fastDialImgPath = fastDialPath + "img/";
	public static String fastDialCSVPath = fastDialPath + "fastdial.csv";
	private static FastDialConstant instance;
	/**
	 * Replaced by every parseFastDialFile call and null until the first one.
	 */
	public List<FastDialInfo> listInfo;

	public static synchronized FastDialConstant getInstance() {
		if (instance == null) {
			instance = new FastDialConstant();
		}
		return instance;
	}

	public void parseFastDialFile() {
		// Reset first, so a missing or unreadable file leaves an empty list rather than the
		// previous one.
		listInfo = new ArrayList<FastDialInfo>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(fastDialCSVPath), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The name may hold commas: the tag ends at the first, the number starts after the last.
				int a = line.indexOf(','), b = line.lastIndexOf(',');
				// Example: "1,Ann,123" gives a=1 and b=5, so tag "1", name "Ann" and number "123".
				// Lines with an empty tag, an empty name or fewer than two commas are dropped;
				// "1,123" has a=b=1 and is skipped.
				if (a > 0 && b > a + 1) {
					listInfo.add(new FastDialInfo(line.substring(0, a), line.substring(a + 1, b),
							line.substring(b + 1)));
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delConstant(String tag) {
		// Reparses so the delete works on the file's current contents rather than a stale list.
		parseFastDialFile();
		for (Iterator<FastDialInfo> it = listInfo.iterator(); it.hasNext();) {
			// Removes every entry with that tag, so duplicate slots collapse into none.
			if (it.next().getTag().equals(tag)) {
				it.remove();
			}
		}
		save();
	}

	/** Puts the entry in its slot, replacing any there. */
	public void addConstant(FastDialInfo info) {
		delConstant(info.getTag());
		// Appended at the end, so the file is in change order, not slot order.
		listInfo.add(info);
		save();
	}

	private void save() {
		List<String[]> rows = new ArrayList<String[]>();
		for (FastDialInfo info : listInfo) {
			rows.add(new String[] { info.getTag(), info.getName(), info.getNumber() });
		}
		CSVUtil.createCsvFile(fastDialCSVPath, rows);
	}
}
