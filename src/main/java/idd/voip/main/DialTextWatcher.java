package idd.voip.main;

import android.text.Editable;
import android.text.TextWatcher;

import idd.voip.adapter.T9Adapter;

/**
 * With digits typed: the matching contacts, the call bar and the number's rate. With none: the
 * recent list, the other tabs and the China rate.
 */
class DialTextWatcher implements TextWatcher {
	private final CallViewFragment fragment;

	DialTextWatcher(CallViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String num = fragment.getInputNum();
		if (num.length() > 0) {
			if (fragment.t9Adapter == null) {
				fragment.t9Adapter = new T9Adapter(fragment.getActivity());
				fragment.queryList.setAdapter(fragment.t9Adapter);
			}
			fragment.t9Adapter.query(num);
			fragment.showQueryList();
			fragment.showCallingTab();
		} else {
			fragment.showContactList();
			fragment.showOtherTabs();
		}
		// An unknown or empty number falls back to the China rate.
		fragment.updateRate(num);
	}
}
