/*
 * Builds and shows the upgrade prompt. getInstance keeps one instance per Context.
 * getUpgradeDialog inflates the upgrade layout, wires both buttons to onClick and shows the
 * dialog. onClick opens the stored file URL with an ACTION_VIEW intent for the update button, and
 * closes the dialog for either button.
 */
package idd.voip.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import idd.voip.gson.info.GetVersionResponse;
import idd.voip.main.R;

public class UpgradeInstance implements View.OnClickListener {
	private static UpgradeInstance instance;
	private final Context context;
	private GetVersionResponse response;
	private AlertDialog dialog;
	private String fileurl;
	public Button btnCancel;

	private UpgradeInstance(Context context) {
		this.context = context;
	}

	/** One instance per Context: a new screen gets its own. */
	public static UpgradeInstance getInstance(Context context) {
		// Contexts are compared by reference, so a different Context replaces the instance, along
		// with its stored URL and dialog.
		if (instance == null || instance.context != context)
			instance = new UpgradeInstance(context);
		return instance;
	}

	public void setResponse(GetVersionResponse response) {
		this.response = response;
	}

	public AlertDialog getUpgradeDialog(String fileurl) {
		// Stored for onClick, which reads the URL only when the update button is pressed.
		this.fileurl = fileurl;
		View view = LayoutInflater.from(context).inflate(R.layout.upgrade_dialog, null);
		view.findViewById(R.id.btn_update).setOnClickListener(this);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		dialog = new AlertDialog.Builder(context).setView(view).create();
		dialog.show();
		return dialog;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_update)
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fileurl)));
		// The dialog field is only assigned in getUpgradeDialog, so that call must come before any
		// click reaches here.
		dialog.dismiss();
	}
}
