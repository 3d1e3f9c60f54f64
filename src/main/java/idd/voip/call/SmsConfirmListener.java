/*
 * Handles confirm in the send-SMS dialog. A ticked checkbox stores isNotPrompt as false, so later
 * offline calls send without asking; then the SMS is sent and the dialog is dismissed.
 */
package idd.voip.call;

import android.view.View;

import idd.app.util.SharedPreferencesUtil;
import idd.voip.main.PublicData;

class SmsConfirmListener implements View.OnClickListener {
	final ShowSendSmsDialog dialog;

	SmsConfirmListener(ShowSendSmsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// 先更新点击后，是否允许提示短信发送的参数
		if (dialog.noPromptCheckBox.isChecked()) {
			PublicData.isNotPrompt = false;
			SharedPreferencesUtil.putBoolean(dialog.owner.context,
					"idd_voip_setting", "isNotPrompt",
					PublicData.isNotPrompt);
		}
		dialog.owner.sendCallBackSms();
		dialog.dismiss();
	}

}
