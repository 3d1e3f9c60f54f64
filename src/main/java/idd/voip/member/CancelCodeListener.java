/*
 * Cancel button of the code dialog: it only dismisses the dialog, so the stored city code stays as
 * it was.
 */
package idd.voip.member;

import android.view.View;

class CancelCodeListener implements View.OnClickListener {
	final MemberSettingActivity.SetCodeDialog dialog;

	CancelCodeListener(MemberSettingActivity.SetCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
