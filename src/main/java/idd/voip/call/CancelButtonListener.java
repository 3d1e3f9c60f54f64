/*
 * Click handler that dismisses the send-SMS dialog and then finishes the activity that owns it.
 */
package idd.voip.call;

import android.view.View;

class CancelButtonListener implements View.OnClickListener {
	final ShowSendSmsDialog dialog;

	CancelButtonListener(ShowSendSmsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		dialog.owner.finish();
	}
}
