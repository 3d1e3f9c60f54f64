/*
 * Share screen: it shows the share text with PublicData.inviteCode filled in. The SMS button opens
 * MemberShareSMSActivity without a CONTACT_NUM extra, so that screen's number field starts empty.
 */
package idd.voip.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import idd.voip.basic.BasicActivity;
import idd.voip.main.PublicData;
import idd.voip.main.R;

public class MemberShareActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_share_activity);
		((TextView) findViewById(R.id.txt_share)).setText(getString(R.string.mb_share_text, PublicData.inviteCode));
		findViewById(R.id.btn_share_sms).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(context, MemberShareSMSActivity.class));
	}
}
