/*
 * Click handler that dismisses its tip dialog and then moves to the main screen through the
 * password task's outer activity.
 */
package idd.voip.account;

import android.view.View;

import idd.voip.widget.ShowTipDialog;

class EnterMainListener implements View.OnClickListener {

	final RegisterSetPasswordActivity.ChangePasswordTask task;

	private final ShowTipDialog dialog;

	EnterMainListener(RegisterSetPasswordActivity.ChangePasswordTask _task, ShowTipDialog _dialog) {
		task = _task;
		dialog = _dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		task.outer.goToMain();
	}
}
