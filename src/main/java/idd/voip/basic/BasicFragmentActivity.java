package idd.voip.basic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import idd.voip.adapter.FragmentTabAdapter;

/**
 * Base of the tab host: keeps itself as context and registers with ActivityManager.
 */
public class BasicFragmentActivity extends FragmentActivity {
	protected Context context;
	protected FragmentTabAdapter tabAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
