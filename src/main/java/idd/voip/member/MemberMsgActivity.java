/*
 * Shows the stored message from BusinessData, or empty text when there is none. It then clears the
 * update flag, so opening this screen counts as reading the message.
 */
package idd.voip.member;

import android.os.Bundle;
import android.widget.TextView;

import idd.voip.basic.BasicActivity;
import idd.voip.call.BusinessData;
import idd.voip.main.R;

public class MemberMsgActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_msg_activity);
		Object msg = BusinessData.getInstance().getMsgInfo();
		((TextView) findViewById(R.id.txt_msg)).setText(msg == null ? "" : msg.toString());
		// Read: the member tab hides its badge on return.
		BusinessData.getInstance().setHasMsgUpdate(false);
	}
}
