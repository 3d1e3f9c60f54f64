/*
 * Base for the widget dialogs: each constructor passes straight to Dialog, and onCreate requests a
 * window without a title.
 */
package idd.voip.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

public class BasicAlertDialog extends Dialog {
	public BasicAlertDialog(Context context) {
		super(context);
	}

	public BasicAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public BasicAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses call this onCreate first and set their content view afterwards. That order
		// matters because Android requires window features to be requested before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
