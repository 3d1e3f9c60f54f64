package idd.voip.main;

import android.view.View;
import android.widget.AdapterView;

import idd.voip.content.ContentBean;

/**
 * A long press on a recent entry opens its menu: call, share, delete, delete all, cancel.
 */
class ContentItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final CallViewFragment fragment;

	ContentItemLongClickListener(CallViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.new ShowContentDialog(fragment.getActivity(),
				(ContentBean) parent.getItemAtPosition(position)).show();
		return true;
	}
}
