/*
 * Backspace button of the code dialog: removes the last character of its edit text, and does
 * nothing when the text is already empty.
 */
package idd.voip.member;

import android.text.Editable;
import android.view.View;

class DeleteCodeListener implements View.OnClickListener {
	final MemberSettingActivity.SetCodeDialog dialog;

	DeleteCodeListener(MemberSettingActivity.SetCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Editable code = dialog.editText.getText();
		if (code.length() > 0)
			code.delete(code.length() - 1, code.length());
	}
}
