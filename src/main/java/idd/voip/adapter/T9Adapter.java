package idd.voip.adapter;

import android.content.Context;

import idd.app.util.StringHelper;
import idd.app.util.ToPinYin;
import idd.voip.contact.ContactHelper;
import idd.voip.content.ContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts matching the typed digits: by number, or by the name's pinyin on a phone keypad.
 */
public class T9Adapter extends ListViewContentAdapter {
	/** Keypad digit of each letter a..z. */
	private static final String KEYPAD = "22233344455566677778889999";
	private List<ContentBean> contacts;
	/** Per contact: its number's digits, a comma, its name on the keypad. */
	private List<String> keys = new ArrayList<String>();
	private List<ContentBean> matches;

	public T9Adapter(Context context) {
		this(context, new ArrayList<ContentBean>());
	}

	private T9Adapter(Context context, List<ContentBean> matches) {
		super(context, matches);
		this.matches = matches;
	}

	public void query(String digits) {
		List<ContentBean> all = ContactHelper.getInstance().getContacts();
		// The keys are built once per loaded contact list.
		if (all != contacts) {
			contacts = all;
			keys.clear();
			for (ContentBean bean : all) {
				StringBuilder key = new StringBuilder(StringHelper.getPhoneNum(bean.getPhoneNum())).append(',');
				String name = bean.getDisplayName() == null ? "" : ToPinYin.getPinYin(bean.getDisplayName());
				for (char ch : name.toLowerCase().toCharArray()) {
					if (ch >= 'a' && ch <= 'z') {
						key.append(KEYPAD.charAt(ch - 'a'));
					}
				}
				keys.add(key.toString());
			}
		}
		matches.clear();
		for (int i = 0; i < contacts.size(); i++) {
			if (keys.get(i).contains(digits)) {
				matches.add(contacts.get(i));
			}
		}
		notifyDataSetChanged();
	}
}
