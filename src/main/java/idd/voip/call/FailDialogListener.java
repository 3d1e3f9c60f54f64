/*
 * Click handler used when sending the SMS fails: it dismisses the tip dialog and finishes the
 * receiver's outer activity.
 */
package idd.voip.call;

import android.view.View;

import idd.voip.widget.ShowTipDialog;

class FailDialogListener implements View.OnClickListener {
	final CallingActivity.SmsSentReceiver receiver;
	private final ShowTipDialog dialog;

	FailDialogListener(CallingActivity.SmsSentReceiver receiver, ShowTipDialog dialog) {
		this.receiver = receiver;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		receiver.outer.finish();
	}
}
