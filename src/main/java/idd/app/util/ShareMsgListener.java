/*
 * Click handler that dismisses its tip dialog and then opens the member share screen, using the
 * given context to start it.
 */
package idd.app.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import idd.voip.member.MemberShareActivity;
import idd.voip.widget.ShowTipDialog;

class ShareMsgListener implements View.OnClickListener {
	private final ShowTipDialog dialog;

	private final Context context;

	ShareMsgListener(ShowTipDialog _dialog, Context _context) {
		dialog = _dialog;
		context = _context;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		context.startActivity(new Intent(context, MemberShareActivity.class));
	}
}
