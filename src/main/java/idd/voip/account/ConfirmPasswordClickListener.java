/*
 * Handles the confirm-password button on the set-password screen by checking the two password
 * fields, and starts the activity's ChangePasswordTask only when they hold the same non-empty
 * value.
 */
package idd.voip.account;

import android.view.View;

import idd.app.util.ViewUtil;
import idd.voip.main.R;

class ConfirmPasswordClickListener implements View.OnClickListener {

	final RegisterSetPasswordActivity activity;

	ConfirmPasswordClickListener(RegisterSetPasswordActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		String newPassword = activity.newPasswordEdit.getText().toString();
		String confirmPassword = activity.confirmPasswordEdit.getText()
				.toString();

		// Rejects the pair when the two differ, or when the new one is shorter than six characters
		// and the confirmation is not empty; for example "abc" typed in both fails here, and both
		// fields are cleared.
		if ((newPassword.length() < 6 && confirmPassword.length() > 0)
				|| !(newPassword.equals(confirmPassword))) {
			ViewUtil.showErrMsg_Red(activity.context,
					R.string.password_input_error);
			activity.newPasswordEdit.setText("");
			activity.confirmPasswordEdit.setText("");
			return;
		}

		// Past the first check the two strings are equal, so this only tells both-filled from
		// both-empty; two empty fields get their own error instead of a request.
		if (newPassword.length() != 0 && confirmPassword.length() != 0) {
			activity.new ChangePasswordTask().execute();
		} else {
			ViewUtil.showErrMsg_Red(activity.context,
					R.string.password_input_error1);
		}

	}
}
