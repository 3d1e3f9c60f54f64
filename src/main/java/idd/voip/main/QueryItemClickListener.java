package idd.voip.main;

import android.view.View;
import android.widget.AdapterView;

import idd.voip.content.ContentBean;

/**
 * A tap on a T9 match puts the contact's number in the dial input.
 */
class QueryItemClickListener implements AdapterView.OnItemClickListener {
	private final CallViewFragment fragment;

	QueryItemClickListener(CallViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.dialNumber(((ContentBean) parent.getItemAtPosition(position)).getPhoneNum());
	}
}
