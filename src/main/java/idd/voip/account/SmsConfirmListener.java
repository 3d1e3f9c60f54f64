/*
 * Click handler that dismisses its tip dialog and then asks the activity to send the registration
 * SMS.
 */
package idd.voip.account;

import android.view.View;

import idd.voip.widget.ShowTipDialog;

class SmsConfirmListener implements View.OnClickListener {

	final RegisterActivity_2 activity;

	private final ShowTipDialog dialog;

	SmsConfirmListener(RegisterActivity_2 _activity, ShowTipDialog _dialog) {
		activity = _activity;
		dialog = _dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.sendRegisterSms();
	}
}
