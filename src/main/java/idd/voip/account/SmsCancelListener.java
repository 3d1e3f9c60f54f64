/*
 * Click handler that only dismisses its tip dialog; the activity argument is not kept.
 */
package idd.voip.account;

import android.view.View;

import idd.voip.widget.ShowTipDialog;

class SmsCancelListener implements View.OnClickListener {

	private final ShowTipDialog dialog;

	SmsCancelListener(RegisterActivity_2 _activity, ShowTipDialog _dialog) {
		dialog = _dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
