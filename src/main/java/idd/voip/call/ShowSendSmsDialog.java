/*
 * Asks before the callback SMS is sent. Confirm goes to SmsConfirmListener, which may store the
 * checkbox choice and then calls back into the owning CallingActivity to send the SMS; cancel goes
 * to CancelButtonListener.
 */
package idd.voip.call;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import idd.app.util.SigbitAppUtil;
import idd.voip.main.PublicData;
import idd.voip.main.R;
import idd.voip.widget.BasicAlertDialog;

/**
 * 是否 发短信 回拨 对话框
 */
class ShowSendSmsDialog extends BasicAlertDialog {
	/**
	 * Kept so the listeners can reach the activity's context and sendCallBackSms.
	 */
	final CallingActivity owner;
	
	/**
	 * Package-visible so that SmsConfirmListener can read it.
	 */
	CheckBox noPromptCheckBox;
	private TextView messageText;
	private Button confirmButton;
	private Button cancelButton;

	public ShowSendSmsDialog(CallingActivity owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calling_sms_view);
		
		noPromptCheckBox = (CheckBox) findViewById(R.id.cbMonthy);// 不用提示
		messageText = (TextView) findViewById(R.id.txt1);
		confirmButton = (Button) findViewById(R.id.btn1);
		cancelButton = (Button) findViewById(R.id.btn2);

		// 窗口宽度
		getWindow().getAttributes().width = PublicData.screenWidth- SigbitAppUtil.dpTopx(owner.context, 10.0F);

		confirmButton.setOnClickListener(new SmsConfirmListener(this));
		cancelButton.setOnClickListener(new CancelButtonListener(this));
	}
}
