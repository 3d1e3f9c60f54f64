package idd.voip.account;

import android.text.InputFilter;

/** Caps the password at PASSNUM characters. */
class ConfirmPasswordInputFilter extends InputFilter.LengthFilter {

	ConfirmPasswordInputFilter(RegisterSetPasswordActivity _activity) {
		super(RegisterSetPasswordActivity.PASSNUM);
	}
}
