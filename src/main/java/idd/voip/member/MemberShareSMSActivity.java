/*
 * Sends the invite text by SMS. The number field is prefilled from the CONTACT_NUM extra, and a
 * click sends mb_share_text, filled with the invite code, to the trimmed number through the
 * default SmsManager.
 */
package idd.voip.member;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import idd.app.util.ViewUtil;
import idd.voip.basic.BasicActivity;
import idd.voip.main.PublicData;
import idd.voip.main.R;

public class MemberShareSMSActivity extends BasicActivity {
	private EditText numberEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_share_sms_activity);
		numberEdit = (EditText) findViewById(R.id.edt_number);
		numberEdit.setText(getIntent().getStringExtra("CONTACT_NUM"));
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String number = numberEdit.getText().toString().trim();
		// An empty or spaces-only number shows a prompt and sends nothing.
		if (number.length() == 0) {
			ViewUtil.showErrMsg(context, R.string.mb_input_share_number);
			return;
		}
		SmsManager.getDefault().sendTextMessage(number, null,
				getString(R.string.mb_share_text, PublicData.inviteCode), null, null);
		// This notice follows the send call at once; no sent or delivery intents are passed, so it
		// does not reflect whether the message was delivered.
		ViewUtil.showErrMsg(context, R.string.mb_share_sent);
	}
}
