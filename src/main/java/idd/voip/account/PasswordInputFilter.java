package idd.voip.account;

import android.text.InputFilter;

/** Caps the password at PASSNUM characters. */
class PasswordInputFilter extends InputFilter.LengthFilter {

	PasswordInputFilter(RegisterSetPasswordActivity _activity) {
		super(RegisterSetPasswordActivity.PASSNUM);
	}
}
