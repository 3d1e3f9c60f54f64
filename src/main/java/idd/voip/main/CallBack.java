/*
 * Shows PublicData.CallingName and CallingNum, read once in onCreate, so later changes do not
 * appear. Both buttons close the screen, and the recharge button first sets callBackCharge.
 */
package idd.voip.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import idd.voip.basic.BasicActivity;

/**
 * Shown when the callback call has ended.
 */
public class CallBack extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callback_activity);
		((TextView) findViewById(R.id.txtName)).setText(PublicData.CallingName);
		((TextView) findViewById(R.id.txtNum)).setText(PublicData.CallingNum);
		findViewById(R.id.btnImgBack).setOnClickListener(this);
		findViewById(R.id.btn_callback_recharge).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// MainActivity.onResume opens the recharge tab for this flag.
		if (v.getId() == R.id.btn_callback_recharge) {
			PublicData.callBackCharge = true;
		}
		// Any click ends here, including an id other than the two buttons.
		finish();
	}
}
