/*
 * Click handler that finishes the calling activity.
 */
package idd.voip.call;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
	final CallingActivity activity;

	BackButtonListener(CallingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
