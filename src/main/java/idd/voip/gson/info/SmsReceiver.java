/*
 * Observes the SMS store. On each change notification it reads only the body of the newest inbox
 * message and finds the first run of six digits. It then posts setText to the handler's thread, so
 * the field is updated there and not on the observer's callback thread.
 */
package idd.voip.gson.info;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Watches the SMS store and puts the 6-digit code of the newest inbox message into the field. */
public class SmsReceiver extends ContentObserver {
	private final Handler handler;
	private final Context context;
	private final EditText codeEdit;

	public SmsReceiver(Handler handler, Activity activity, Context context, EditText codeEdit) {
		super(handler);
		this.handler = handler;
		this.context = context;
		this.codeEdit = codeEdit;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		// An empty inbox gives null, which is then matched as empty text.
		String body = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		// Example: the body "code 1234567" yields "123456", the first six digits of the run. A
		// body without six consecutive digits leaves the field unchanged.
		final Matcher m = Pattern.compile("\\d{6}").matcher(body == null ? "" : body);
		if (m.find()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					codeEdit.setText(m.group());
				}
			});
		}
	}
}
