/*
 * Offers normal registration, sign-in and a quick SMS-based registration. On creation it asks the
 * server for SMS service numbers, chooses one by the SIM's operator and stores it in PublicData
 * and shared preferences. Quick registration texts a serial to that number and then polls the
 * server for the account created from it. The serial field links sending to polling, and the
 * operator lookup has to finish before an SMS goes out, or the last stored number is used. Success
 * saves the credentials, logs in and opens MainActivity.
 */
package idd.voip.account;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import idd.app.util.DeviceUtil;
import idd.app.util.MD5Util;
import idd.app.util.PushMessageUtil;
import idd.app.util.RandomUtil;
import idd.app.util.SharedPreferencesUtil;
import idd.app.util.ThreadUtil;
import idd.app.util.ViewUtil;
import idd.voip.basic.BasicActivity;
import idd.voip.gson.info.GetPhoneNumberRequest;
import idd.voip.gson.info.GetPhoneNumberResponse;
import idd.voip.gson.info.GetSysNumberRequest;
import idd.voip.gson.info.GetSysNumberResponse;
import idd.voip.gson.info.SysNumberInfo;
import idd.voip.main.MainActivity;
import idd.voip.main.PublicData;
import idd.voip.main.R;
import idd.voip.widget.ShowTipDialog;

public class RegisterActivity_2 extends BasicActivity implements View.OnClickListener {

	private final static String INVITE_TIP_CN = "请使用邀请码的用户或双卡双待用户建议选择";
	private final static String INVITE_TIP_EN = "Please use invite code user or dual card dual standby user choice";
	/**
	 * Set to the activity in onCreate; the listeners and both tasks use it for dialogs,
	 * preferences and intents.
	 */
	Context context;
	/**
	 * Written by sendRegisterSms and read by FetchPhoneNumberTask, so it must be set before
	 * polling starts.
	 */
	private String serial = "";
	private GetPhoneNumberRequest phoneNumberRequest;
	/**
	 * Package-private so LoginRedirectListener can read the phone number after polling finishes.
	 */
	GetPhoneNumberResponse phoneNumberResponse;
	private GetSysNumberRequest sysNumberRequest;
	private GetSysNumberResponse sysNumberResponse;
	private TextView infoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.register_activity_2);
		findViewById(R.id.btnRegister).setOnClickListener(this);
		findViewById(R.id.btnSignIn).setOnClickListener(this);
		findViewById(R.id.btnQuickRegister).setOnClickListener(this);
		// Started at once so the SMS numbers can arrive before the user picks quick registration;
		// if it fails, PublicData keeps whatever numbers it already held.
		new FetchSysNumberTask().execute();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnRegister:
			PublicData.SmsVerifyType = 1;
			startActivity(new Intent(context, RegisterActivity.class));
			break;
		case R.id.btnSignIn:
			startActivity(new Intent(context, LoginActivity.class));
			break;
		case R.id.btnQuickRegister:
			showSmsConfirmDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * Picks one of the four numbers in sn by comparing the operator name against three fixed
	 * carrier names, with getOther for any other name, and puts the same value in both PublicData
	 * fields.
	 */
	private void applySysNumber(SysNumberInfo sn) {

		String operator = DeviceUtil.getOperatorName(context);

		if (operator.equals("中国移动")) {
			PublicData.ServerSmsNum = sn.getCmb();
			PublicData.QuickSmsRegisterNum = sn.getCmb();
		} else if (operator.equals("中国联通")) {
			PublicData.ServerSmsNum = sn.getCu();
			PublicData.QuickSmsRegisterNum = sn.getCu();
		} else if (operator.equals("中国电信")) {
			PublicData.ServerSmsNum = sn.getCt();
			PublicData.QuickSmsRegisterNum = sn.getCt();
		} else {
			PublicData.ServerSmsNum = sn.getOther();
			PublicData.QuickSmsRegisterNum = sn.getOther();
		}

		// Saved under the same "idd_voip_setting" file as the login credentials.
		SharedPreferencesUtil.putString(context, "idd_voip_setting",
				"serverSmsNum", PublicData.ServerSmsNum);
		SharedPreferencesUtil.putString(context, "idd_voip_setting",
				"quickSmsRegisterNum", PublicData.QuickSmsRegisterNum);
	}

	private void showSmsConfirmDialog() {
		final ShowTipDialog dialog = new ShowTipDialog(context);
		dialog.show();
		dialog.setText(getResources().getString(
				R.string.idd_will_send_a_message_to_the_system));
		dialog.setCancelable(true);
		dialog.setBtn1Listener(new SmsConfirmListener(this, dialog));
		dialog.setBtn2Listener(new SmsCancelListener(this,dialog));

	}

	/**
	 * Builds the body "reg#" + serial + language + mark, sends it to QuickSmsRegisterNum, then
	 * starts polling. The poll sends this same serial + language + mark string, so the server can
	 * match the text to the request.
	 */
	final void sendRegisterSms() {

		// Serial: current time plus three random digits
		serial = String.valueOf(System.currentTimeMillis())
				+ RandomUtil.getNextInt(10) + RandomUtil.getNextInt(10)
				+ RandomUtil.getNextInt(10);

		String body = "reg#" + serial + PublicData.System_language + PublicData.stringMark;

		// The sent-status callback is an empty broadcast; no delivery report is requested.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
		SmsManager sms = SmsManager.getDefault();
		System.out.println("QuickSmsRegisterNum===" + PublicData.QuickSmsRegisterNum);
		sms.sendTextMessage(PublicData.QuickSmsRegisterNum, null, body, pi, null);

		new FetchPhoneNumberTask().execute();
	}

	/**
	 * Polls the server for the account the registration SMS created and then shows the result;
	 * outer lets LoginRedirectListener reach the activity.
	 */
	class FetchPhoneNumberTask extends AsyncTask<Object, String, Boolean> {

		final RegisterActivity_2 outer = RegisterActivity_2.this;

		private FetchPhoneNumberTask() {
		}

		@Override
		protected void onPreExecute() {
			ViewUtil.showLoadingDialog(context);
		}

		@Override
		protected Boolean doInBackground(Object... params) {

			// Waits 8 s, 9 s and 10 s before the three tries (8000 + i*1000), so polling can take
			// about 27 seconds plus request time.
			int repeatTime = 3;

			// Poll the server until the registration SMS has been processed
			for (int i = 0; i < repeatTime; i++) {
				try {

					ThreadUtil.sleep(8000 + i * 1000);

					phoneNumberRequest = new GetPhoneNumberRequest();
					phoneNumberRequest.setSerial(serial + PublicData.System_language
							+ PublicData.stringMark);
					// Auth is the MD5 of the same string sent as the serial with PublicData.KEY
					// appended.
					phoneNumberRequest.setAuth(MD5Util.MD5(serial
							+ PublicData.System_language + PublicData.stringMark + PublicData.KEY));

					Gson gson = new Gson();
					String jsonData = gson.toJson(phoneNumberRequest);
					String responseText = PushMessageUtil.getPOSTResponse(
							PublicData.PAGE_URL_PREFIX, jsonData, "UTF-8");

					phoneNumberResponse = gson.fromJson(responseText,
							GetPhoneNumberResponse.class);

					// Any response whose code is not -5100 ends polling. If all three tries return
					// -5100, the last response stays set and is shown as a server error.
					if (phoneNumberResponse != null
							&& phoneNumberResponse.getRetCode() != -5100) {
						break;
					}

				} catch (Exception e) {
					// An exception clears the response and stops polling, which onPostExecute
					// reports as a network error.
					phoneNumberResponse = null;
					break;
				}
			}

			// Always true; the outcome is carried by phoneNumberResponse alone.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showPhoneNumberResult(result);
		}

		protected void showPhoneNumberResult(Boolean result) {
			// isReg is checked before retCode, so a number already registered leads to the login
			// dialog whatever the return code.
			if (phoneNumberResponse == null) {
				ViewUtil.showErrMsg(context, R.string.network_err_msg);
			} else if (phoneNumberResponse.getIsReg() == 1) {
				final ShowTipDialog dialog = new ShowTipDialog(context);
				dialog.show();
				dialog.setText(getResources().getString(
						R.string.number_have_registered));
				dialog.setBtn2Visibility(View.GONE);
				dialog.setCancelable(true);
				dialog.setBtn1Listener(new LoginRedirectListener(this, dialog));
			} else if (phoneNumberResponse.getRetCode() != 0) {
				ViewUtil.showErrMsg_Red(context,
						phoneNumberResponse.getException());
			} else {
				// On success the credentials come from the server reply; they are stored in
				// PublicData and preferences before login so LoginHelper and later launches can
				// find them.
				PublicData.LoginUser = phoneNumberResponse.getPhoneNumber();
				PublicData.LoginPassword = phoneNumberResponse.getPwd();
				PublicData.byInviteCode = phoneNumberResponse.getInviteCode();

				SharedPreferencesUtil.putString(context, "idd_voip_setting",
						"login_user", PublicData.LoginUser);
				SharedPreferencesUtil
						.putString(context, "idd_voip_setting",
								"login_password", PublicData.LoginPassword);
				SharedPreferencesUtil.putString(context, "idd_voip_setting",
						"invite_code", PublicData.byInviteCode);

				Intent intent = new Intent(context, MainActivity.class);
				PublicData.isQuickRegister = true;
				LoginHelper.login();

				startActivity(intent);
			}

			// Runs after every branch, closing the loading dialog opened in onPreExecute.
			ViewUtil.dismissProgressDialog();
		}
	}

	/**
	 * Fetches the per-operator SMS numbers; it runs once from onCreate and its outcome is applied
	 * only when the server returns code 0.
	 */
	private class FetchSysNumberTask extends AsyncTask<Object, String, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Object... params) {

			sysNumberRequest = new GetSysNumberRequest();
			// This request is signed with the key alone, since no user is logged in yet.
			String auth = MD5Util.getAuth(PublicData.KEY);
			sysNumberRequest.setAuth(auth);
			sysNumberRequest.setBuildNumber(PublicData.buildNumber);
			sysNumberRequest
					.setVersion(DeviceUtil.getAppVersion(RegisterActivity_2.this.context));

			Gson gson = new Gson();
			String jsonData = gson.toJson(sysNumberRequest);
			String responseText = PushMessageUtil.getPOSTResponse(
					PublicData.PAGE_URL_PREFIX, jsonData, "UTF-8");
			try {
				sysNumberResponse = gson.fromJson(responseText,
						GetSysNumberResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure returns false, but onSysNumberResult goes only by
				// sysNumberResponse, which keeps its earlier value, null on first use.
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onSysNumberResult(result);
		}

		protected void onSysNumberResult(Boolean result) {
			if (sysNumberResponse != null && sysNumberResponse.getRetCode() == 0) {
				SysNumberInfo sn = sysNumberResponse.getSystemNumber();
				applySysNumber(sn);
			}
		}
	}
}
