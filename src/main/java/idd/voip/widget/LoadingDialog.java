/*
 * Loading dialog based on BasicAlertDialog. setText needs onCreate, which show() triggers, to have
 * run already, because msgText is null until then.
 */
package idd.voip.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import idd.voip.main.R;

public class LoadingDialog extends BasicAlertDialog {
	private TextView msgText;

	public LoadingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);
		msgText = (TextView) findViewById(R.id.txt_loading);
	}

	public void setText(String text) {
		msgText.setText(text);
	}
}
