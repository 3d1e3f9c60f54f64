package idd.voip.account;

import android.text.method.DigitsKeyListener;

/** Digits only (number input type). */
class PasswordKeyListener extends DigitsKeyListener {

	PasswordKeyListener(RegisterSetPasswordActivity _activity) {
		super(false, false);
	}
}
