/*
 * Reads the call log into ContentBean rows on a background thread and republishes them through a
 * volatile field. getContactList hands out copies, so screens can filter or sort without touching
 * the shared list. Completion is signalled only by PublicData.RefreshContentComplete, with no
 * callback, so the UI must check that flag. The two delete methods change the provider directly
 * and leave the cached list as it is; a new startQuery is needed to see the change.
 */
package idd.voip.content;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import idd.voip.main.PublicData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The phone's call log, read off the main thread for the recent list.
 */
public class ContentHelper {
	private static ContentHelper instance;
	/**
	 * Stays null until the first successful query; a failed or null-cursor query leaves the
	 * previous list in place.
	 */
	private volatile List<ContentBean> contentList;

	public static synchronized ContentHelper getInstance() {
		if (instance == null) {
			instance = new ContentHelper();
		}
		return instance;
	}

	/** Reads the call log on a new thread, then sets PublicData.RefreshContentComplete, also on failure. */
	public void startQuery(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
							new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
									CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls._ID },
							null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
					if (cursor != null) {
						// One formatter per run, used only on this thread; dates become
						// minute-resolution text in the device's default time zone.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						List<ContentBean> list = new ArrayList<ContentBean>();
						while (cursor.moveToNext()) {
							ContentBean bean = new ContentBean();
							bean.setPhoneNum(cursor.getString(0));
							bean.setDisplayName(cursor.getString(1));
							bean.setContentData(format.format(new Date(cursor.getLong(2))));
							bean.setContentType(cursor.getInt(3));
							bean.setContentId(cursor.getString(4));
							list.add(bean);
						}
						// Assigned only after all rows are read, so readers never see a partially
						// filled list.
						contentList = list;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					// In the finally block so the flag turns true even when the query throws; it
					// does not tell success from failure.
					PublicData.RefreshContentComplete = true;
				}
			}
		}).start();
	}

	/** A copy the caller may change; null if the call log was never read. */
	public List<ContentBean> getContactList() {
		List<ContentBean> list = contentList;
		// Reads the field once into a local, so the null check and the copy use the same list even
		// if a query publishes a new one in between.
		return list == null ? null : new ArrayList<ContentBean>(list);
	}

	public void cleanLogById(Context context, String id) {
		// Deletes by row id; an id with no matching row deletes nothing.
		context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
				CallLog.Calls._ID + "=?", new String[] { id });
	}

	public void cleanCallLog(Context context) {
		// A null selection deletes every call-log row.
		context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
	}
}
