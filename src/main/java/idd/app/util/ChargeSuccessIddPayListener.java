/*
 * Click handler that only dismisses the tip dialog it was given at construction.
 */
package idd.app.util;

import android.view.View;

import idd.voip.widget.ShowTipDialog;

class ChargeSuccessIddPayListener implements View.OnClickListener {
	private final ShowTipDialog dialog;

	ChargeSuccessIddPayListener(ShowTipDialog _dialog) {
		dialog = _dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
