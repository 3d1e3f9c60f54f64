/*
 * Lets a newly registered user set a password and optionally submit an invite code. The confirm
 * button's listener checks the fields and starts ChangePasswordTask, which signs the request with
 * the current credentials, and on success saves the new password and logs in again.
 * PostInviteCodeTask posts the code for the logged-in user, and its success sets the
 * passwordChanged flag. That flag decides which success dialog ChangePasswordTask shows, so the
 * invite code has to succeed before the password change for the second dialog to appear.
 */
package idd.voip.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import idd.app.util.MD5Util;
import idd.app.util.PushMessageUtil;
import idd.app.util.SharedPreferencesUtil;
import idd.app.util.ThreadUtil;
import idd.app.util.ViewUtil;
import idd.voip.basic.ActivityManager;
import idd.voip.basic.BasicActivity;
import idd.voip.gson.info.ChangePasswordRequest;
import idd.voip.gson.info.ChangePasswordResponse;
import idd.voip.gson.info.PostInviteCodeRequest;
import idd.voip.gson.info.PostInviteCodeResponse;
import idd.voip.main.MainActivity;
import idd.voip.main.PublicData;
import idd.voip.main.R;
import idd.voip.widget.ShowTipDialog;

public class RegisterSetPasswordActivity extends BasicActivity {
	/**
	 * Six, the same minimum length that ConfirmPasswordClickListener checks as a literal.
	 */
	public static final int PASSNUM = 6;
	/**
	 * The password fields are package-private so ConfirmPasswordClickListener can read and clear
	 * them.
	 */
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;
	EditText inviteCodeEdit;
	private Button confirmButton;
	private LinearLayout loadingLayout;
	private ImageView loadingImage;
	private TextView inviteCodeLabel;
	private ChangePasswordRequest changePasswordRequest;
	private ChangePasswordResponse changePasswordResponse;
	private PostInviteCodeRequest postInviteCodeRequest;
	private PostInviteCodeResponse postInviteCodeResponse;

	/**
	 * Set to true only after an invite code is accepted; ChangePasswordTask reads it to choose its
	 * dialog.
	 */
	private Boolean passwordChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_set_password_activity);
		this.confirmButton = (Button) findViewById(R.id.btn_confirm);
		this.newPasswordEdit = (EditText) findViewById(R.id.edt_pw1);
		this.confirmPasswordEdit = (EditText) findViewById(R.id.edt_pw2);
		inviteCodeEdit = (EditText) findViewById(R.id.edt_invite_code);
		this.loadingLayout = (LinearLayout) findViewById(R.id.linLoading);
		this.loadingImage = (ImageView) findViewById(R.id.img_loading);
		inviteCodeLabel = (TextView) findViewById(R.id.txt_invite_code);

		// Each password field gets its own filter and key listener, built with this activity.
		this.newPasswordEdit
				.setFilters(new InputFilter[] { new PasswordInputFilter(this) });
		this.newPasswordEdit.setKeyListener(new PasswordKeyListener(this));

		this.confirmPasswordEdit
				.setFilters(new InputFilter[] { new ConfirmPasswordInputFilter(
						this) });
		this.confirmPasswordEdit
				.setKeyListener(new ConfirmPasswordKeyListener(this));

		this.inviteCodeEdit.addTextChangedListener(new InviteCodeWatcher(this));
		confirmButton.setOnClickListener(new ConfirmPasswordClickListener(this));

	}

	class ChangePasswordTask extends AsyncTask<Object, String, Boolean> {
		final RegisterSetPasswordActivity outer = RegisterSetPasswordActivity.this;

		@Override
		protected void onPreExecute() {
			ViewUtil.showLoadingDialog(RegisterSetPasswordActivity.this.context);
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			// Falls back to the number entered during registration when no login user is set.
			if (PublicData.LoginUser.equals("")) {
				PublicData.LoginUser = PublicData.RegisterNum;
			}
			// Auth is the hash of user + hash(old password) + KEY, so it is computed from the old
			// password before LoginPassword is replaced below.
			PublicData.AUTH = MD5Util.getAuth(PublicData.LoginUser + MD5Util.getAuth(PublicData.LoginPassword)
					+ PublicData.KEY);
			changePasswordRequest = new ChangePasswordRequest();
			changePasswordRequest.setAuth(PublicData.AUTH);
			changePasswordRequest.setOldPassword(MD5Util
					.getAuth(PublicData.LoginPassword));
			changePasswordRequest.setNewPassword(MD5Util
					.getAuth(newPasswordEdit.getText().toString()));

			Gson gson = new Gson();
			String requestBody = gson.toJson(changePasswordRequest);
			String responseBody = PushMessageUtil.getPOSTResponse(
					PublicData.PAGE_URL_PREFIX, requestBody, "UTF-8");
			try {
				changePasswordResponse = gson.fromJson(responseBody,
						ChangePasswordResponse.class);

				if (changePasswordResponse != null
						&& changePasswordResponse.getRetCode() == 0) {

					// The logged-in flag is cleared before the new password is stored and
					// LoginHelper.login() is called again with the new credentials.
					PublicData.setIsLogin(false);

					PublicData.LoginPassword = newPasswordEdit.getText().toString();
					SharedPreferencesUtil.putString(
							RegisterSetPasswordActivity.this.context,
							"idd_voip_setting", "login_user", PublicData.LoginUser);
					SharedPreferencesUtil.putString(
							RegisterSetPasswordActivity.this.context,
							"idd_voip_setting", "login_password", PublicData.LoginPassword);

					LoginHelper.login();

				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only a parse or save failure returns false; showChangePasswordResult ignores
				// result and checks changePasswordResponse, which is left at its earlier value,
				// null on first use.
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showChangePasswordResult(result);
		}

		protected void showChangePasswordResult(Boolean result) {
			// The progress dialog is closed first, before any message or success dialog is shown.
			ViewUtil.dismissProgressDialog();
			if (changePasswordResponse == null) {
				ViewUtil.showErrMsg(
						RegisterSetPasswordActivity.this.context,
						R.string.network_err_msg);
			} else if (changePasswordResponse
					.getRetCode() != 0) {
				ViewUtil.showErrMsg(
						RegisterSetPasswordActivity.this.context,
						changePasswordResponse.getException());
			} else {

				// Without an accepted invite code the dialog says so and offers two buttons; once
				// a code was accepted it shows the plain success text with one button.
				if (!passwordChanged) {
					final ShowTipDialog dialog = new ShowTipDialog(
							RegisterSetPasswordActivity.this.context);
					dialog.show();
					dialog.setText("密码修改成功，您未验证邀请码但不影响您使用多打");
					dialog.setTextBtn1("进入多打");
					dialog.setTextBtn2("返回修改");
					dialog.setCancelable(true);
					dialog.setBtn1Listener(new EnterAppListener(this));
				} else {
					final ShowTipDialog dialog = new ShowTipDialog(
							RegisterSetPasswordActivity.this.context);
					dialog.show();
					dialog.setText(getResources().getString(
							R.string.change_password_success));
					dialog.setTextBtn1("进入多打");
					dialog.setBtn2Visibility(View.GONE);
					dialog.setCancelable(true);
					dialog.setBtn1Listener(new EnterMainListener(this, dialog));
				}
			}

		}
	}

	class PostInviteCodeTask extends AsyncTask<Object, String, Boolean> {

		@Override
		protected void onPreExecute() {
			ViewUtil.showLoadingDialog(RegisterSetPasswordActivity.this.context,
					R.string.post_invitecode, false);
		}

		@Override
		protected Boolean doInBackground(Object... params) {

			// Waits half a second before building the request.
			ThreadUtil.sleep(500L);

			// Recomputed from the current LoginUser and LoginPassword, so a password changed
			// earlier on this screen is used.
			PublicData.AUTH = MD5Util.getAuth(PublicData.LoginUser + MD5Util.getAuth(PublicData.LoginPassword)
					+ PublicData.KEY);

			postInviteCodeRequest = new PostInviteCodeRequest();
			postInviteCodeRequest.setAuth(PublicData.AUTH);
			postInviteCodeRequest.setUser(PublicData.LoginUser);
			postInviteCodeRequest.setInviteCode(inviteCodeEdit.getText()
					.toString());

			Gson gson = new Gson();
			String requestBody = gson.toJson(postInviteCodeRequest);
			String responseBody = PushMessageUtil.getPOSTResponse(
					PublicData.PAGE_URL_PREFIX, requestBody, "UTF-8");
			try {
				postInviteCodeResponse = gson.fromJson(responseBody,
						PostInviteCodeResponse.class);

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showInviteCodeResult(result);
		}

		protected void showInviteCodeResult(Boolean result) {
			ViewUtil.dismissProgressDialog();
			if (postInviteCodeResponse == null) {
				ViewUtil.showErrMsg(RegisterSetPasswordActivity.this.context,
						R.string.network_err_msg);
			} else if (postInviteCodeResponse.getRetCode() != 0) {
				ViewUtil.showErrMsg(RegisterSetPasswordActivity.this.context,
						postInviteCodeResponse.getException());
			} else {
				ViewUtil.showMsg(RegisterSetPasswordActivity.this.context,
						postInviteCodeResponse.getRetMsg());
				// Only an accepted code sets the flag; the server's message is shown as is.
				passwordChanged = true;
			}
		}
	}

	final void goToMain() {
		// Clears the activities tracked by ActivityManager before starting MainActivity.
		ActivityManager.getInstance().removeAllActivity();
		startActivity(new Intent(context, MainActivity.class));
	}

}
