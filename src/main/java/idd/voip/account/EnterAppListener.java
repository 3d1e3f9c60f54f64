/*
 * Click handler that moves from the password screen to the main screen through the task's outer
 * activity; it dismisses no dialog.
 */
package idd.voip.account;

import android.view.View;

class EnterAppListener implements View.OnClickListener {

	final RegisterSetPasswordActivity.ChangePasswordTask task;

	EnterAppListener(RegisterSetPasswordActivity.ChangePasswordTask _task) {
		task = _task;
	}

	@Override
	public void onClick(View v) {
		task.outer.goToMain();
	}
}
