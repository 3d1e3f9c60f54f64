/*
 * Fills one text view from the mb_member_info format with the login user, the invite code, and the
 * balance and valid time from BusinessData. The values are read once in onCreate, so the text does
 * not refresh while the screen stays open.
 */
package idd.voip.member;

import android.os.Bundle;
import android.widget.TextView;

import idd.voip.basic.BasicActivity;
import idd.voip.call.BusinessData;
import idd.voip.main.PublicData;
import idd.voip.main.R;

public class MemberInfoActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_info_activity);
		BusinessData data = BusinessData.getInstance();
		((TextView) findViewById(R.id.txt_info)).setText(getString(R.string.mb_member_info,
				PublicData.LoginUser, PublicData.inviteCode, data.getBalance(), data.getValidTime()));
	}
}
