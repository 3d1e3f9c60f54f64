/*
 * Handles SMS-verified registration and password reset, with PublicData.SmsVerifyType choosing the
 * path. Type 1 sends a code through SendCodeTask and then registers through RegisterTask. Type 2
 * fetches a code through VerifyCodeTask and then opens SetPasswordConfirm. The server returns the
 * check code, which is kept in PublicData.SmsVerifyCode. The user's entry is compared with it
 * locally through MD5 before either next step. A successful code request starts CountdownTask,
 * which locks the get button. A ContentObserver watches the SMS provider from onCreate until
 * onDestroy.
 */
package idd.voip.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import idd.app.util.DeviceUtil;
import idd.app.util.MD5Util;
import idd.app.util.PushMessageUtil;
import idd.app.util.ViewUtil;
import idd.voip.basic.ActivityManager;
import idd.voip.basic.BasicActivity;
import idd.voip.gson.info.GetCodeResponse;
import idd.voip.gson.info.RegisterRequest;
import idd.voip.gson.info.RegisterResponse;
import idd.voip.gson.info.SmsReceiver;
import idd.voip.main.PublicData;
import idd.voip.main.R;
import idd.voip.setting.SetPasswordConfirm;
import idd.voip.widget.ShowTipDialog;

public class RegisterActivity extends BasicActivity implements View.OnClickListener {
	private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private GetCodeResponse verifyCodeResponse;
	private RegisterResponse registerResponse;
	/**
	 * Kept in a field so the reset path can cancel the countdown before leaving the screen.
	 */
	private CountdownTask countdownTask;
	private EditText phoneNumEdit;
	private EditText verifyCodeEdit;
	private SmsReceiver smsReceiver;

	private Button registerButton;
	private Button regetCodeButton;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);

		phoneNumEdit = (EditText) findViewById(R.id.edtPhoneNum);
		registerButton = (Button) findViewById(R.id.btnRegister);
		titleText = (TextView) findViewById(R.id.textView1);
		verifyCodeEdit = (EditText) findViewById(R.id.edtVerify);
		regetCodeButton = (Button) findViewById(R.id.regetCode);

		regetCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		// Starts with the device's number. It is overwritten with LoginUser when resetting a
		// password for a known account.
		phoneNumEdit.setText(DeviceUtil.getPhoneNumberWithoutRegion(context));
		
		// 忘记密码时显示登录账号并更换标题
		if (!PublicData.LoginUser.equals("") && PublicData.SmsVerifyType == 2) {
			phoneNumEdit.setText(PublicData.LoginUser);
			titleText.setText(getResources().getString(R.string.forget_password));
		}

		smsReceiver = new SmsReceiver(new Handler(), this, context, verifyCodeEdit);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsReceiver);
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(smsReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View button) {
		switch (button.getId()) {
		case R.id.regetCode:
			// The trimmed number must be exactly 11 characters and start with "1". "12345678901"
			// passes, while the 10-character "1234567890" fails the first check.
			if (phoneNumEdit.getText().toString().trim().length() != 11) {
				ViewUtil.showErrMsg(context, getResources().getString(R.string.please_enter_11bit_phone_num));
				return;
			}
			if (!phoneNumEdit.getText().toString().trim().startsWith("1")) {
				ViewUtil.showErrMsg(context, getResources().getString(R.string.please_enter_right_phone_num));
				return;
			}

			// Stored as typed here. SendCodeTask later replaces it with a trimmed, space-free
			// copy, but VerifyCodeTask keeps this value.
			PublicData.RegisterNum = phoneNumEdit.getText().toString();
			if (PublicData.SmsVerifyType == 1) {
				new SendCodeTask().execute();
			} else if (PublicData.SmsVerifyType == 2) {
				new VerifyCodeTask().execute();
			}
			break;
		case R.id.btnRegister: // 注册
			PublicData.SmsVerifyCodeNonEncrypt = verifyCodeEdit.getText().toString().trim();
			// The hash is computed before the empty check. Empty input is still rejected by the
			// length test below.
			String user_code = MD5Util.MD5(PublicData.SmsVerifyCodeNonEncrypt);
			if (PublicData.SmsVerifyCodeNonEncrypt.length() < 1) {
				ViewUtil.showMsg(context, R.string.Please_input_SMS_verify_code);
				return;
			}
			// SmsVerifyCode changes only when a code request succeeds, so the last code received
			// stays valid until a new request replaces it.
			if (!user_code.equals(PublicData.SmsVerifyCode)) {
				ViewUtil.showMsg(context, R.string.SMS_verify_code_error);
				return;
			}
			if (PublicData.SmsVerifyType == 1) {
				new RegisterTask().execute();
			} else if (PublicData.SmsVerifyType == 2) {
				// cancel(true) interrupts the countdown's sleep. The loop ends after its next
				// sleep and AsyncTask runs onCancelled, which restores the button.
				if (countdownTask != null)
					countdownTask.cancel(true);
				PublicData.bResetPassword = true;
				startActivity(new Intent(context, SetPasswordConfirm.class));
			}
			break;

		default:
			break;
		}

	}


	class SendCodeTask extends AsyncTask<Object, Object, Boolean> {
		final RegisterActivity outer = RegisterActivity.this;
		private SendCodeTask() {
		}

		@Override
		protected void onPreExecute() {
			ViewUtil.showLoadingDialog(context);
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			return sendVerifyCode(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showSendCodeResult(result);
		}

		protected Boolean sendVerifyCode(Object... params) {
			// Forces type 1, so this task always leads to the registration path.
			PublicData.SmsVerifyType = 1;
			PublicData.RegisterNum = phoneNumEdit.getText().toString().trim().replace(" ", "");
			verifyCodeResponse = SmsVerifyHelper.getInstance().getVerifyCode();
			return true;
		}

		protected void showSendCodeResult(Boolean result) {
			if (verifyCodeResponse == null) {
				ViewUtil.showErrMsg(context, getResources().getString(R.string.network_err_msg));
			} else {
				if (verifyCodeResponse.getRetCode() != 0) {
					// This return code opens a dialog with the number_have_registered text. Its
					// button listener is given this task and the dialog. Any other nonzero code
					// shows the server's exception text.
					if (verifyCodeResponse.getRetCode() == -10004) {
						ShowTipDialog stDialog = new ShowTipDialog(context);
						stDialog.show();
						stDialog.setText(getResources().getString(R.string.number_have_registered));
						stDialog.setBtn2Visibility(View.GONE);
						stDialog.setCancelable(true);
						stDialog.setBtn1Listener(new RegisterExistsListener(this,stDialog));
					} else {
						ViewUtil.showErrMsg_Red(context,verifyCodeResponse.getException());
					}
				} else {
					// The countdown starts only after a code has actually been issued and stored.
					PublicData.SmsVerifyCode = verifyCodeResponse.getCheckCode();
					countdownTask = new CountdownTask();
					countdownTask.execute();
				}
			}
			ViewUtil.dismissProgressDialog();
		}
	}


	private class VerifyCodeTask extends AsyncTask<Object, Object, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			return fetchVerifyCode(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showVerifyCodeResult(result);
		}

		@Override
		protected void onPreExecute() {
			ViewUtil.showLoadingDialog(context);
		}

		protected Boolean fetchVerifyCode(Object... params) {
			verifyCodeResponse = SmsVerifyHelper.getInstance().getVerifyCode();
			return true;
		}

		protected void showVerifyCodeResult(Boolean result) {
			if (verifyCodeResponse == null) {
				ViewUtil.showErrMsg(context, R.string.network_err_msg);
			} else {
				if (verifyCodeResponse.getRetCode() != 0) {
					ViewUtil.showErrMsg_Red(context,verifyCodeResponse.getException());
				} else {
					PublicData.SmsVerifyCode = verifyCodeResponse.getCheckCode();
					countdownTask = new CountdownTask();
					countdownTask.execute();
				}
			}
			ViewUtil.dismissProgressDialog();
		}
	}

	private class CountdownTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Starts at 60 and is decremented before each update, so the first label shown is 59.
		 */
		int secondsLeft = 60;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Trace: 60 becomes 59 and is shown, then the task sleeps. This repeats until 2
			// becomes 1 and is shown. After that last sleep the loop test 1 > 1 fails, so the
			// labels run from 59 down to 1 over 59 sleeps of one second.
			while (secondsLeft > 1) {
				secondsLeft--;
				// No values are passed. onProgressUpdate reads the secondsLeft field directly.
				publishProgress();
				try {
					Thread.sleep(1000);
					if (isCancelled()) {
						return null;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Calls onCancelled directly so that a countdown that finishes normally resets the
			// button the same way as a cancelled one.
			onCancelled();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			// Every tick disables the button and shows the number in white at size 20. onCancelled
			// restores the get label, the 51,51,51 grey and size 13.
			regetCodeButton.setEnabled(false);// 置灰获取按钮，不能点击
			regetCodeButton.setTextColor(getResources().getColor(R.color.white));
			regetCodeButton.setTextSize(20);
			regetCodeButton.setText(String.valueOf(secondsLeft));
		}

		@Override
		protected void onCancelled() {
			regetCodeButton.setText(context.getResources().getString(R.string.get));
			regetCodeButton.setEnabled(true);
			regetCodeButton.setTextColor(Color.rgb(51, 51, 51));
			regetCodeButton.setTextSize(13);
		}
	}

	private class RegisterTask extends AsyncTask<Object, Object, Boolean> {

		@Override
		protected void onPreExecute() {
			ViewUtil.showLoadingDialog(context);
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			return submitRegister(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showRegisterResult(result);
		}

		protected Boolean submitRegister(Object... params) {
			RegisterRequest request = new RegisterRequest();
			request.setAction("ddRegister");
			// The auth value is MD5Util.getAuth applied to the number concatenated with
			// PublicData.KEY.
			String auth = MD5Util.getAuth(PublicData.RegisterNum + PublicData.KEY);
			request.setAuth(auth);
			request.setIsSendSms("2");
			request.setCallerE164(PublicData.RegisterNum);
			request.setLanguage(PublicData.System_language);
			request.setUsertype(PublicData.intMark);
			request.setSmsCode(PublicData.SmsVerifyCodeNonEncrypt);
			String jsonRequest = new Gson().toJson(request);
			// Posts the JSON request to PublicData.PAGE_URL_PREFIX, encoded as UTF-8.
			String jsonResponse = PushMessageUtil.getPOSTResponse(PublicData.PAGE_URL_PREFIX, jsonRequest, "UTF-8");
			try {
				// If parsing throws, registerResponse keeps its earlier value, which is null on a
				// first attempt. showRegisterResult ignores the returned Boolean and checks only
				// this field.
				registerResponse = new Gson().fromJson(jsonResponse,RegisterResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		protected void showRegisterResult(Boolean result) {
			ViewUtil.dismissProgressDialog();
			if (registerResponse == null) {
				ViewUtil.showErrMsg(context, R.string.network_err_msg);
			} else {
				if (registerResponse.getRetCode() != 0) {
					ViewUtil.showErrMsg(context,
							registerResponse.getException());
				} else {
					// The account and password come from the server and are stored in PublicData
					// before the activities are cleared and the next screen opens.
					PublicData.LoginUser = registerResponse.getUser();
					PublicData.LoginPassword = registerResponse.getPassword();
					PublicData.byInviteCode = registerResponse.getInviteCode();

					ActivityManager.getInstance().removeAllActivity();
					Intent intent = new Intent(context,RegisterSetPasswordActivity.class);
					RegisterActivity.this.context.startActivity(intent);
				}
			}
		}

	}


	private class SmsCodeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Collects digits from the first PDU's body only and stops once it has 6. For example,
			// "Code 12 34 56" fills in "123456". A body with fewer than 6 digits leaves the field
			// untouched.
			if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
				SmsMessage[] messages = getSmsMessagesFromIntent(intent);
				String body = messages[0].getMessageBody();

				String smsCode = "";
				for (int i = 0; i < body.length(); i++) {
					if (body.charAt(i) >= '0' && body.charAt(i) <= '9') {
						smsCode += body.charAt(i);
					}
					if (smsCode.length() == 6) {
						verifyCodeEdit.setText(smsCode);
						break;
					}
				}
			}
		}
	}

	/**
	 * Turns each raw PDU in the "pdus" extra into an SmsMessage, keeping their order.
	 */
	private SmsMessage[] getSmsMessagesFromIntent(Intent intent) {

		Object[] pduObjs = (Object[]) intent.getSerializableExtra("pdus");
		byte[][] pdus = new byte[pduObjs.length][];
		for (int i = 0; i < pduObjs.length; i++) {
			pdus[i] = (byte[]) pduObjs[i];
		}
		byte[][] pdu3 = new byte[pdus.length][];
		int pduCount = pdu3.length;
		SmsMessage[] msgs = new SmsMessage[pduCount];
		for (int i = 0; i < pduCount; i++) {
			pdu3[i] = pdus[i];
			msgs[i] = SmsMessage.createFromPdu(pdu3[i]);
		}

		return msgs;
	}
}
