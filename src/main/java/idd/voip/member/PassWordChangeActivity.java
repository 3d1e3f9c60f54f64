/*
 * Password change screen. onClick checks the typed old password against PublicData.LoginPassword
 * and checks the new one for length and confirmation; ChangeTask then sends MD5Util.getAuth
 * digests of the old and new passwords together with PublicData.AUTH. On success the plain new
 * password replaces PublicData.LoginPassword and the saved login_password, PublicData.AUTH is
 * rebuilt, and the screen closes.
 */
package idd.voip.member;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;


import idd.app.util.MD5Util;
import idd.app.util.PushMessageUtil;
import idd.app.util.SharedPreferencesUtil;
import idd.app.util.ViewUtil;
import idd.voip.basic.BasicActivity;
import idd.voip.gson.info.ChangePasswordRequest;
import idd.voip.gson.info.ChangePasswordResponse;
import idd.voip.main.PublicData;
import idd.voip.main.R;

public class PassWordChangeActivity extends BasicActivity {
	private EditText oldEdit;
	private EditText newEdit;
	private EditText confirmEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_change_activity);
		oldEdit = (EditText) findViewById(R.id.edt_old_pw);
		newEdit = (EditText) findViewById(R.id.edt_new_pw);
		confirmEdit = (EditText) findViewById(R.id.edt_confirm_pw);
		findViewById(R.id.btn_change).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String newPassword = newEdit.getText().toString();
		// The old password is compared locally and untrimmed, so no request is sent unless it
		// matches the stored value exactly.
		if (!oldEdit.getText().toString().equals(PublicData.LoginPassword)) {
			ViewUtil.showErrMsg(context, R.string.mb_old_password_error);
		} else if (newPassword.length() != 6 || !newPassword.equals(confirmEdit.getText().toString())) {
			ViewUtil.showErrMsg(context, R.string.mb_new_password_error);
		} else {
			new ChangeTask().execute(newPassword);
		}
	}

	class ChangeTask extends AsyncTask<String, Object, ChangePasswordResponse> {
		private String newPassword;

		@Override
		protected void onPreExecute() {
			ViewUtil.showLoadingDialog(context);
		}

		@Override
		protected ChangePasswordResponse doInBackground(String... params) {
			// Kept in a field so that onPostExecute stores this exact value, and only after the
			// server has accepted it.
			newPassword = params[0];
			ChangePasswordRequest request = new ChangePasswordRequest();
			request.setAuth(PublicData.AUTH);
			request.setOldPassword(MD5Util.getAuth(PublicData.LoginPassword));
			request.setNewPassword(MD5Util.getAuth(newPassword));
			return PushMessageUtil.post(request, ChangePasswordResponse.class);
		}

		@Override
		protected void onPostExecute(ChangePasswordResponse response) {
			ViewUtil.dismissProgressDialog();
			if (response == null) {
				ViewUtil.showErrMsg(context, R.string.network_err_msg);
			} else if (response.getRetCode() != 0) {
				ViewUtil.showErrMsg_Red(context, response.getException());
			} else {
				PublicData.LoginPassword = newPassword;
				SharedPreferencesUtil.putString(context, "idd_voip_setting", "login_password", newPassword);
				// Rebuilt from the user, the digest of the new password and PublicData.KEY, so
				// that requests sent after this carry an AUTH that matches the new password.
				PublicData.AUTH = MD5Util.getAuth(PublicData.LoginUser + MD5Util.getAuth(newPassword)
						+ PublicData.KEY);
				ViewUtil.showErrMsg(context, R.string.mb_password_changed);
				finish();
			}
		}
	}
}
