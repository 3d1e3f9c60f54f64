package idd.voip.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import idd.voip.main.R;

public class ErrorMsgDialog extends BasicAlertDialog {
	private TextView msgText;

	public ErrorMsgDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_msg_dialog);
		msgText = (TextView) findViewById(R.id.txt_error_msg);
		// The dialog has no button and is shown not cancelable: a tap on the message closes it.
		msgText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setText(String text) {
		msgText.setText(text);
	}
}
