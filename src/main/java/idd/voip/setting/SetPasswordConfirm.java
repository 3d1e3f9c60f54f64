/*
 * Sets a new password after SMS verification. onClick checks the two fields, then
 * ResetPasswordTask posts the registered number, the plain SMS code and the MD5Util.getAuth digest
 * of the new password. When the server accepts, the background step makes the registered number
 * the login user, stores the user and the plain password in PublicData and in idd_voip_setting,
 * and calls LoginHelper.login. The UI step then clears tracked activities and opens MainActivity.
 */
package idd.voip.setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;


import idd.app.util.MD5Util;
import idd.app.util.PushMessageUtil;
import idd.app.util.SharedPreferencesUtil;
import idd.app.util.ViewUtil;
import idd.voip.account.LoginHelper;
import idd.voip.basic.ActivityManager;
import idd.voip.basic.BasicActivity;
import idd.voip.gson.info.BaseResponse;
import idd.voip.gson.info.ResetPasswordRequest;
import idd.voip.main.MainActivity;
import idd.voip.main.PublicData;
import idd.voip.main.R;

/** Forgot password: sets a new password for PublicData.RegisterNum with the verified SMS code. */
public class SetPasswordConfirm extends BasicActivity {
	private EditText passwordEdit, confirmEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password_confirm);
		passwordEdit = (EditText) findViewById(R.id.edt_pw1);
		confirmEdit = (EditText) findViewById(R.id.edt_pw2);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String password = passwordEdit.getText().toString();
		// The password needs at least 6 characters, with no upper limit, and must equal the
		// confirmation. For example, abcdef passes and abcde fails.
		if (password.length() < 6 || !password.equals(confirmEdit.getText().toString())) {
			ViewUtil.showErrMsg_Red(context, R.string.password_input_error);
			return;
		}
		new ResetPasswordTask().execute(password);
	}

	private class ResetPasswordTask extends AsyncTask<String, Object, BaseResponse> {

		@Override
		protected void onPreExecute() {
			ViewUtil.showLoadingDialog(context);
		}

		@Override
		protected BaseResponse doInBackground(String... params) {
			ResetPasswordRequest request = new ResetPasswordRequest();
			request.setNumber(PublicData.RegisterNum);
			request.setSmsCode(PublicData.SmsVerifyCodeNonEncrypt);
			request.setNewPassword(MD5Util.getAuth(params[0]));
			BaseResponse response = PushMessageUtil.post(request, BaseResponse.class);
			// These writes and the login that follows run in the same background step, so they
			// finish before onPostExecute opens MainActivity.
			if (response != null && response.getRetCode() == 0) {
				PublicData.LoginUser = PublicData.RegisterNum;
				PublicData.LoginPassword = params[0];
				SharedPreferencesUtil.putString(context, "idd_voip_setting", "login_user", PublicData.LoginUser);
				SharedPreferencesUtil.putString(context, "idd_voip_setting", "login_password", PublicData.LoginPassword);
				// Its result is ignored: only the reset response decides what onPostExecute shows.
				LoginHelper.login();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse response) {
			ViewUtil.dismissProgressDialog();
			// A null response is a network error, and a nonzero retCode shows the server's
			// exception text. In either case the screen stays open for another try.
			if (response == null) {
				ViewUtil.showErrMsg(context, R.string.network_err_msg);
			} else if (response.getRetCode() != 0) {
				ViewUtil.showErrMsg_Red(context, response.getException());
			} else {
				ActivityManager.getInstance().removeAllActivity();
				startActivity(new Intent(context, MainActivity.class));
			}
		}
	}
}
