package idd.voip.fastdial;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import idd.app.util.SharedPreferencesUtil;
import idd.voip.adapter.ListViewContentAdapter;
import idd.voip.basic.BasicActivity;
import idd.voip.contact.ContactHelper;
import idd.voip.content.ContentBean;
import idd.voip.main.PublicData;
import idd.voip.main.R;

import java.util.List;

/**
 * Picks a contact for the fast-dial slot PublicData.FastDialTar.
 */
public class SelectContactsActivityForFastDial extends BasicActivity implements
		AdapterView.OnItemClickListener {
	private List<ContentBean> contacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contacts);
		contacts = ContactHelper.getInstance().getContacts();
		ListView list = (ListView) findViewById(R.id.list_contacts);
		list.setAdapter(new ListViewContentAdapter(this, contacts));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContentBean bean = contacts.get(position);
		// The slot shows the name's last character, so a contact without a name uses its number.
		String name = TextUtils.isEmpty(bean.getDisplayName()) ? bean.getPhoneNum() : bean.getDisplayName();
		FastDialConstant.getInstance().addConstant(
				new FastDialInfo(PublicData.FastDialTar, name, bean.getPhoneNum()));
		PublicData.FastDialNeedRefresh = true;
		// The first slot ever set makes the call tab show its tip once.
		if (PublicData.isFirstTimeSetFastDial == 0) {
			PublicData.isFirstTimeSetFastDial = 1;
			SharedPreferencesUtil.putInt(this, "idd_voip_setting", "isfristtime_setfastdial", 1);
		}
		finish();
	}
}
