/*
 * Confirm listener for a log-out tip dialog: it calls the activity's logOut, dismisses the dialog,
 * clears tracked activities through ActivityManager.removeAllActivity and then opens
 * RegisterActivity_2.
 */
package idd.voip.member;

import android.content.Intent;
import android.view.View;

import idd.voip.account.RegisterActivity_2;
import idd.voip.basic.ActivityManager;
import idd.voip.widget.ShowTipDialog;

class LogOutListener implements View.OnClickListener {
	final MemberSettingActivity activity;

	private final ShowTipDialog dialog;

	LogOutListener(MemberSettingActivity activity, ShowTipDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.logOut();
		dialog.dismiss();
		ActivityManager.getInstance().removeAllActivity();
		activity.startActivity(new Intent(activity, RegisterActivity_2.class));
	}
}
