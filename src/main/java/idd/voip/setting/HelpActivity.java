/*
 * Help screen that loads the help.html page packaged in the app's assets into the layout's
 * LJWebView.
 */
package idd.voip.setting;

import android.os.Bundle;

import idd.voip.basic.BasicActivity;
import idd.voip.main.R;
import idd.voip.widget.LJWebView;

public class HelpActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		((LJWebView) findViewById(R.id.web_help)).loadUrl("file:///android_asset/help.html");
	}
}
