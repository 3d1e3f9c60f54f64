/*
 * Confirm button of the code dialog: saves the edit text as typed, even when empty or untrimmed,
 * in the idd_voip_setting preferences, then closes the dialog.
 */
package idd.voip.member;

import android.view.View;

import idd.app.util.SharedPreferencesUtil;

class ConfirmCodeListener implements View.OnClickListener {
	final MemberSettingActivity.SetCodeDialog dialog;

	ConfirmCodeListener(MemberSettingActivity.SetCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The key PublicData.getCityCode reads.
		SharedPreferencesUtil.putString(dialog.getContext(), "idd_voip_setting",
				"city_code", dialog.editText.getText().toString());
		dialog.dismiss();
	}
}
