package idd.voip.main;

import android.view.View;
import android.widget.AdapterView;

import idd.voip.content.ContentBean;

/**
 * A tap on a recent entry puts its number in the dial input.
 */
class ContentItemClickListener implements AdapterView.OnItemClickListener {
	private final CallViewFragment fragment;

	ContentItemClickListener(CallViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.dialNumber(((ContentBean) parent.getItemAtPosition(position)).getPhoneNum());
	}
}
