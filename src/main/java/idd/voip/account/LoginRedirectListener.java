/*
 * Handles the confirm button of the "number already registered" dialog: it takes the phone number
 * from the registration response, stores it as the login user, opens LoginActivity and closes the
 * dialog.
 */
package idd.voip.account;

import android.content.Intent;
import android.view.View;

import idd.voip.main.PublicData;
import idd.voip.widget.ShowTipDialog;

class LoginRedirectListener implements View.OnClickListener {

	final RegisterActivity_2.FetchPhoneNumberTask phoneTask;

	private final ShowTipDialog dialog;

	LoginRedirectListener(RegisterActivity_2.FetchPhoneNumberTask _phoneTask, ShowTipDialog _dialog) {
		phoneTask = _phoneTask;
		dialog = _dialog;
	}

	@Override
	public void onClick(View v) {

		// Reaches the activity through the task's outer reference; it relies on
		// phoneNumberResponse being non-null, which holds because showPhoneNumberResult only
		// builds this listener once that response exists.
		PublicData.LoginUser = phoneTask.outer.phoneNumberResponse.getPhoneNumber();

		Intent intent = new Intent(phoneTask.outer.context, LoginActivity.class);

		phoneTask.outer.startActivity(intent);
		dialog.dismiss();
	}
}
