/*
 * Text watcher that starts a new invite-code post task on the activity whenever the field holds
 * exactly six characters.
 */
package idd.voip.account;

import android.text.Editable;
import android.text.TextWatcher;

/** Posts the invite code once all 6 characters are typed. */
class InviteCodeWatcher implements TextWatcher {

	final RegisterSetPasswordActivity activity;

	InviteCodeWatcher(RegisterSetPasswordActivity _activity) {
		activity = _activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs after every edit, so deleting and retyping the sixth character posts again,
		// and a seventh character posts nothing.
		if (s.length() == 6) {
			activity.new PostInviteCodeTask().execute();
		}
	}
}
