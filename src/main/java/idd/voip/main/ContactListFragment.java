/*
 * Lists the contacts cached by ContactHelper as two-line rows and starts a call on tap. The rows
 * are rebuilt in each onResume from whatever ContactHelper holds then, so a load that finishes
 * while the tab is showing appears only on the next resume. A tap passes the call target through
 * PublicData fields, not intent extras.
 */
package idd.voip.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import idd.voip.call.CallingActivity;
import idd.voip.call.RateHelper;
import idd.voip.contact.ContactHelper;
import idd.voip.content.ContentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contacts tab: the phone's contacts; tapping one calls it.
 */
public class ContactListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView contactList;
	/**
	 * The list the rows were built from. It is kept so a tap's position indexes that same list
	 * even after ContactHelper publishes a new one.
	 */
	private List<ContentBean> contacts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
		contactList = (ListView) view.findViewById(R.id.contact_list);
		contactList.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		contacts = ContactHelper.getInstance().getContacts();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Name and number go in as stored; SimpleAdapter shows a null value as empty text.
		for (ContentBean bean : contacts) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", bean.getDisplayName());
			row.put("num", bean.getPhoneNum());
			rows.add(row);
		}
		contactList.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "num" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContentBean bean = contacts.get(position);
		PublicData.CallingNum = bean.getPhoneNum();
		PublicData.CallingName = bean.getDisplayName();
		// The rate is looked up from the raw stored number before the calling screen opens.
		PublicData.CallingRate = RateHelper.getInstance().getRateInfoByNum(bean.getPhoneNum());
		startActivity(new Intent(getActivity(), CallingActivity.class));
	}
}
