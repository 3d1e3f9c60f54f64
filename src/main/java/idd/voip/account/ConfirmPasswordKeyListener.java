package idd.voip.account;

import android.text.method.DigitsKeyListener;

/** Digits only (number input type). */
class ConfirmPasswordKeyListener extends DigitsKeyListener {

	ConfirmPasswordKeyListener(RegisterSetPasswordActivity _activity) {
		super(false, false);
	}
}
