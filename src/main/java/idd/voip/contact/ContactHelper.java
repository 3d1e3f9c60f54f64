/*
 * Holds one process-wide in-memory copy of the phone's contacts, name and number only.
 * loadContacts builds a fresh list from the contacts provider and publishes it in one volatile
 * write. Readers using getContacts or getNameByNum therefore see either the old list or the
 * complete new one, never a half-filled one. Before the first load they see an empty list.
 */
package idd.voip.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import idd.app.util.StringHelper;
import idd.voip.content.ContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts (name and number), for the T9 search and the fast-dial picker.
 */
public class ContactHelper {
	/**
	 * Created lazily by the synchronized getInstance, so two threads asking at once still get the
	 * same object.
	 */
	private static ContactHelper instance;
	/** Replaced, never changed, by loadContacts. */
	private volatile List<ContentBean> contacts = new ArrayList<ContentBean>();

	public static synchronized ContactHelper getInstance() {
		if (instance == null) {
			instance = new ContactHelper();
		}
		return instance;
	}

	/**
	 * Blocks on the provider query; MyApplication.startT9Service calls it on its own thread.
	 */
	public void loadContacts(Context context) {
		List<ContentBean> list = new ArrayList<ContentBean>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
			// A null cursor skips the loop and publishes an empty list.
			while (cursor != null && cursor.moveToNext()) {
				ContentBean bean = new ContentBean();
				bean.setDisplayName(cursor.getString(0));
				bean.setPhoneNum(cursor.getString(1));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Runs after the finally, so a failure mid-read still publishes the rows read so far,
		// possibly none.
		contacts = list;
	}

	public List<ContentBean> getContacts() {
		return contacts;
	}

	/** The name of the contact with that number (digits compared), "" if none. */
	public String getNameByNum(String num) {
		String digits = StringHelper.getPhoneNum(num);
		// The first match in list order wins, and contacts with a null name are skipped even when
		// the number matches.
		for (ContentBean bean : contacts) {
			if (bean.getDisplayName() != null
					&& StringHelper.getPhoneNum(bean.getPhoneNum()).equals(digits)) {
				return bean.getDisplayName();
			}
		}
		return "";
	}
}
