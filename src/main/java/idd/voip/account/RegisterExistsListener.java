/*
 * Click handler used when the number is already registered: it dismisses the dialog and opens the
 * login screen from the send-code task's outer activity.
 */
package idd.voip.account;

import android.content.Intent;
import android.view.View;

import idd.voip.main.PublicData;
import idd.voip.widget.ShowTipDialog;

class RegisterExistsListener implements View.OnClickListener {

	final RegisterActivity.SendCodeTask task;

	private final ShowTipDialog dialog;

	RegisterExistsListener(RegisterActivity.SendCodeTask _task, ShowTipDialog _dialog) {
		task = _task;
		dialog = _dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Fills the login user with the number just entered for registration.
		PublicData.LoginUser = PublicData.RegisterNum;
		task.outer.startActivity(new Intent(task.outer, LoginActivity.class));
	}
}
