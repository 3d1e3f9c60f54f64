package idd.voip.member;

import android.os.Bundle;
import android.widget.TextView;

import idd.app.util.DeviceUtil;
import idd.voip.basic.BasicActivity;
import idd.voip.main.R;

/**
 * Shows one text, the mb_about_version format filled with the app name and the version returned by
 * DeviceUtil.getAppVersion.
 */
public class AboutIddActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_idd_activity);
		((TextView) findViewById(R.id.txt_about)).setText(getString(R.string.mb_about_version,
				getString(R.string.app_name), DeviceUtil.getAppVersion(context)));
	}
}
