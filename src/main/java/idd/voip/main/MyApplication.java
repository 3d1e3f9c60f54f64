package idd.voip.main;

import android.app.Application;
import android.content.Context;

import idd.voip.contact.ContactHelper;
import idd.voip.content.ContentHelper;

public class MyApplication extends Application {
	static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
	}

	/** Loads the phone's contacts for ContactHelper and the T9 search, off the main thread. */
	public void startT9Service() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ContactHelper.getInstance().loadContacts(MyApplication.this);
			}
		}).start();
	}

	/** Loads the call log for ContentHelper; startQuery works off the main thread itself. */
	public void startContentService() {
		ContentHelper.getInstance().startQuery(this);
	}
}
