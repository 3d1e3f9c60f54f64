/*
 * Login screen. It fills the account and password fields from PublicData or, when those are empty,
 * from the "idd_voip_setting" shared preferences. It then checks the input and runs LoginTask in
 * the background. Credentials reach LoginHelper.login() only through the PublicData static fields,
 * which onClick writes before the task starts. On success the credentials and invite code are
 * saved, the tracked activities are cleared and MainActivity opens. The forgot-password link
 * instead sends the number to RegisterActivity with SmsVerifyType 2.
 */
package idd.voip.account;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import idd.app.util.SharedPreferencesUtil;
import idd.app.util.ViewUtil;
import idd.voip.basic.ActivityManager;
import idd.voip.basic.BasicActivity;
import idd.voip.gson.info.LoginResponse;
import idd.voip.main.MainActivity;
import idd.voip.main.PublicData;
import idd.voip.main.R;

public class LoginActivity extends BasicActivity implements View.OnClickListener {
	/**
	 * Written on the background thread by login() and read on the UI thread in showLoginResult.
	 */
	private LoginResponse loginResponse;

	private EditText accountNumEdit, passwordEdit;
	private Button loginButton;
	private TextView forgotPasswordText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the context field from BasicActivity so that ViewUtil calls and the inner task use
		// this activity.
		context = this;
		
		setContentView(R.layout.login_activity);

		forgotPasswordText = (TextView) findViewById(R.id.txtForgotPassword);
		loginButton = (Button) findViewById(R.id.btnLogin);
		accountNumEdit = (EditText) findViewById(R.id.edtAccountNum);
		passwordEdit = (EditText) findViewById(R.id.edtPassword);

		forgotPasswordText.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		// Preferences are read only when the in-memory value is empty, so values already set in
		// this process take priority.
		if ("".equals(PublicData.LoginUser)) {
			PublicData.LoginUser = SharedPreferencesUtil.getString(this, "idd_voip_setting", "login_user", "");
		}
		if ("".equals(PublicData.LoginPassword)) {
			PublicData.LoginPassword = SharedPreferencesUtil.getString(this, "idd_voip_setting", "login_password", "");
		}

		accountNumEdit.setText(PublicData.LoginUser);
		passwordEdit.setText(PublicData.LoginPassword);
		
		// 非首次启动时，将登录标志设为true
		if(!PublicData.isFirstStart){
			PublicData.authenLogin = true;
		}

		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks for the soft keyboard on the account field with no flags.
		imm.showSoftInput(accountNumEdit, 0);
	}

	@Override
	public void onClick(View button) {
		switch (button.getId()) {
		case R.id.btnLogin:
			// PublicData is updated before validation, so even rejected input replaces the stored
			// values.
			PublicData.LoginUser = accountNumEdit.getText().toString();
			PublicData.LoginPassword = passwordEdit.getText().toString();
			if (PublicData.LoginUser.length() < 1) {
				ViewUtil.showErrMsg(context, R.string.phone_no);
				break;
			}
			// The account needs at least 1 character and the password at least 6, so "12345" is
			// rejected.
			if (PublicData.LoginPassword.length() < 6) {
				ViewUtil.showErrMsg(context, R.string.input_password);
				break;
			}
			new LoginTask().execute();
			break;
		case R.id.txtForgotPassword:
			PublicData.LoginUser = accountNumEdit.getText().toString();
			PublicData.LoginPassword = passwordEdit.getText().toString();
			if (PublicData.LoginUser.length() < 1) {
				ViewUtil.showErrMsg(context, R.string.phone_no);
				break;
			}
			// Trims the number and removes inner spaces, so " 1 23 45 " becomes "12345".
			PublicData.RegisterNum = accountNumEdit.getText().toString().trim().replace(" ", "");
			// Type 2 makes RegisterActivity show the forgot-password title, request the code with
			// VerifyCodeTask and continue to SetPasswordConfirm.
			PublicData.SmsVerifyType = 2;
			startActivity(new Intent(context,RegisterActivity.class));
			break;
		}
	}

	private class LoginTask extends AsyncTask<Object, Object, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			// login() always returns true, so the outcome is judged only from loginResponse.
			return login(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showLoginResult(result);
		}

		@Override
		protected void onPreExecute() {
			ViewUtil.showLoadingDialog(context);
		}

		protected Boolean login(Object... params) {
			loginResponse = LoginHelper.login();
			return true;
		}

		protected void showLoginResult(Boolean result) {
			ViewUtil.dismissProgressDialog();
			// A null response is reported as a network error. A nonzero retCode shows the server's
			// exception text in a red dialog.
			if (loginResponse == null) {
				ViewUtil.showErrMsg(context, R.string.network_err_msg);
			} else {
				if (loginResponse.getRetCode() != 0) {
					ViewUtil.showErrMsg_Red(context, loginResponse.getException());
				} else {
					SharedPreferencesUtil.putString(context, "idd_voip_setting", "login_user", PublicData.LoginUser);
					SharedPreferencesUtil.putString(context, "idd_voip_setting", "login_password", PublicData.LoginPassword);
					SharedPreferencesUtil.putString(context, "idd_voip_setting", "invite_code", PublicData.inviteCode);
					
					// Clears the tracked activities before starting MainActivity, so navigating
					// back does not return to the login screen.
					ActivityManager.getInstance().removeAllActivity();
					Intent intent = new Intent(context, MainActivity.class);
					LoginActivity.this.startActivity(intent);
				}
			}
		}
	}
}
