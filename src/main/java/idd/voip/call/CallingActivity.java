/*
 * Places an outgoing call through a callback service and then waits for the service to ring this
 * phone back. onCreate shows the callee and adds the city code to short numbers. Online, it posts
 * a JSON request; offline, it sends a callback SMS, either at once or after a confirmation dialog.
 * A successful request or a sent SMS saves a history row and starts a call-state listener. For two
 * minutes after that, a ringing call is answered through simulated headset broadcasts, and when an
 * answered call goes back to idle the CallBack screen opens and this one finishes. Callee data and
 * settings are shared through static fields in PublicData.
 */
package idd.voip.call;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import idd.app.util.DeviceUtil;
import idd.app.util.MediaPlayerUtil;
import idd.app.util.PushMessageUtil;
import idd.app.util.SQLiteDBUtil;
import idd.app.util.SharedPreferencesUtil;
import idd.app.util.StringHelper;
import idd.app.util.TimeStrUtil;
import idd.app.util.ViewUtil;
import idd.voip.basic.BasicActivity;
import idd.voip.content.ContentBean;
import idd.voip.gson.info.CallBackRequest;
import idd.voip.gson.info.CallBackResponse;
import idd.voip.main.CallBack;
import idd.voip.main.PublicData;
import idd.voip.main.R;
import idd.voip.widget.ShowTipDialog;

/**
 * 可以由网络回拨发起，也可以由短信回拨发起
 */
public class CallingActivity extends BasicActivity {

	/**
	 * Stays null until call-state listening starts, and finish() unregisters the listener only
	 * when it is set.
	 */
	private TelephonyManager telephonyManager;
	private CallStateListener callStateListener;

	/**
	 * 被叫号码
	 */
	private TextView numberText;

	/** 闪烁的点 */
	private ImageView pointImage;

	/** 被叫的名称 */
	private TextView nameText;

	private Button backButton;

	private CallBackRequest callBackRequest;
	/**
	 * Written on the CallBackTask worker thread and read in onPostExecute; a response that is
	 * still null there is treated as no reply, and the SMS path takes over.
	 */
	private CallBackResponse callBackResponse;

	/**
	 * 自动接听的有效时间，2分钟
	 */
	private final int timeoutMillis = 2 * 60 * 1000;

	private final int retryDelayMillis = 20 * 1000;

	/** 是否已经启动CallBack页面 */
	private boolean callBackStarted = false;

	/** 通话是否已接通 */
	private boolean callActive = false;
	/**
	 * 为 false 时，来电响铃会自动接听
	 */
	boolean autoAnswerOff = true;

	/** 发送短信时的msgSent的 receiver */
	private SmsSentReceiver smsSentReceiver;
	/**
	 * The sent-SMS PendingIntent and the receiver's IntentFilter both use this action, so they
	 * must match for the send result to arrive.
	 */
	private String sentSmsAction = "SENT_SMS_ACTION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calling_activity);

		initViews();

		startBlinkAnimation();

		smsSentReceiver = new SmsSentReceiver();
		// Registered before any SMS can be sent so that no send result is missed; onDestroy
		// unregisters it.
		registerReceiver(smsSentReceiver, new IntentFilter(sentSmsAction));

		// 待拨打的用户名或者手机号码
		if (PublicData.CallingName.equals("")) {
			// An empty name falls back to the number itself.
			PublicData.CallingName = PublicData.CallingNum;
		}
		// After the fallback above, both fields hold the same String, so the name view is left
		// unset in that case.
		if (PublicData.CallingName != PublicData.CallingNum) {
			nameText.setText(PublicData.CallingName);
		}

		// 号码不超过8位时，在前面加上城市区号
		if (PublicData.CallingNum.length() <= 8) {
			// The prefixed value is written back to PublicData, so the request, the SMS and the
			// history row all use it; e.g. an 8-digit local number gets the city code in front,
			// while a 9-digit one is left unchanged.
			PublicData.CallingNum = PublicData.getCityCode(context)
					+ PublicData.CallingNum;
		}
		numberText.setText(StringHelper.formatPhoneNumString(PublicData.CallingNum));

		// Refreshes PublicData.IsConnectInternet, which picks the network or SMS path just below.
		updateNetworkState();
		if (PublicData.IsConnectInternet) {
			new CallBackTask().execute();
		} else {
			// When isNotPrompt is false the SMS goes out at once; when it is true the user is
			// asked first through ShowSendSmsDialog.
			if (PublicData.isNotPrompt == false) {
				sendCallBackSms();
			} else {
				showSendSmsDialog();
			}
		}
	}

	private int getPromptResId() {
		// Any language code other than 2 keeps the Chinese prompt.
		int promptId = R.raw.calling_ch;// 中文
		switch (DeviceUtil.getSystemLanguage()) {
		case 2:
			promptId = R.raw.calling_en;
			break;
		}
		return promptId;
	}

	/** 将呼叫记录保存在数据库中 */
	private void saveCallHistory() {
		// Called only after the service accepted the request or the SMS left the phone, so failed
		// attempts leave no history.
		ContentBean bean = new ContentBean();
		bean.setDisplayName(PublicData.CallingName);
		bean.setPhoneNum(PublicData.CallingNum);
		bean.setContentTime(TimeStrUtil.getNowTime());
		bean.setContentType(2); // 回拨记录
		bean.setContentData(TimeStrUtil.getTimerStrOfPattern("yyyy-MM-dd HH:mm"));
		SQLiteDBUtil.getInstance(context).addCallHistory(bean);

		// 保存完记录后，需要刷新页面
		PublicData.NeedRefreshContactList = true;
		PublicData.CallHistoryNeedRefresh = true;
	}

	/**
	 * @see {@link #onCreate(Bundle)}
	 */
	private void initViews() {
		pointImage = (ImageView) findViewById(R.id.img_point1);
		nameText = (TextView) findViewById(R.id.txtName);
		numberText = (TextView) findViewById(R.id.txtNum);

		backButton = (Button) findViewById(R.id.btnImgBack);
		backButton.setOnClickListener(new BackButtonListener(this));
		// Loaded here, before onCreate checks it, with a default of true, so the SMS confirmation
		// dialog keeps appearing until the user ticks its checkbox.
		PublicData.isNotPrompt = SharedPreferencesUtil.getBoolean(context,
				"idd_voip_setting", "isNotPrompt", true);
	}
	/**
	 * 开始闪烁动画
	 * 
	 * @see {@link #onCreate(Bundle)}
	 */
	private void startBlinkAnimation() {
		// With REVERSE mode and INFINITE repeats, the dot fades from opaque to clear over 800 ms,
		// then back, without end.
		AlphaAnimation smallAm = new AlphaAnimation(1.0f, 0.0f);
		smallAm.setDuration(800);
		smallAm.setFillBefore(false);
		smallAm.setRepeatCount(Animation.INFINITE);
		smallAm.setRepeatMode(Animation.REVERSE);

		pointImage.setAnimation(smallAm);
		smallAm.start();
	}

	/**
	 * 监听电话状态：回拨来电响铃时自动接听，通话结束后打开回拨页面
	 */
	public class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// callActive keeps the IDLE state reported at registration from counting as a
				// finished call, and callBackStarted stops CallBack from opening twice.
				if (true == callActive && !callBackStarted) { // 已经结束通话
					callActive = false;
					callBackStarted = true;
					// 开启 回拨页面
					Intent intent = new Intent(context, CallBack.class);
					startActivity(intent);
					// 结束当前页面
					finish();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 电话接通， 摘机状态
				// Any call going off-hook sets this, which is how an answered callback call is
				// detected.
				callActive = true;
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 响铃
				// Auto-answers only while no call is active and only while autoAnswerOff is
				// false, i.e. during the window after listening starts.
				if (callActive == false && autoAnswerOff == false) {
					try {
						autoAnswerPhone();// 自动接听操作
					} catch (Exception e) {
						Log.e("error", e.getMessage());
					}
				}
				break;
			}

			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * 启动电话状态监听
	 */
	private void startCallStateListening() {
		// A result that arrives after Back has nothing to listen for: finish() already ran.
		if (isFinishing()) {
			return;
		}
		// 开启自动接听
		autoAnswerOff = false;

		// 实例化TelephonyManager对象
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Listening starts only after the callback request or the SMS succeeded, while the
		// screen is not finishing, and finish() removes it. The Handler below posts to the main
		// thread, since both callers (onPostExecute, onReceive) run there.
		callStateListener = new CallStateListener();
		telephonyManager.listen(callStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);// 指定电话状态来监听

		// 两分钟后关闭自动接听，防止不必要的自动接听。
		new Handler().postDelayed(new DisableAutoAnswerTask(this), timeoutMillis);
	}

	private class CallBackTask extends AsyncTask<Object, Object, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			// Runs on a worker thread so the network POST stays off the main thread.
			return requestCallBack(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onCallBackResult(result);
		}

		@Override
		protected void onPreExecute() {
			// 播放 引导提示语
			MediaPlayerUtil.playInMicrophone(context, getPromptResId(), false);
		}

		/**
		 * @return 响应是否解析成功
		 */
		protected Boolean requestCallBack(Object... params) {
			// 待回拨信息
			callBackRequest = new CallBackRequest();
			callBackRequest.setAuth(PublicData.AUTH);
			// A leading + becomes 00, e.g. +4412345 is sent as 004412345.
			callBackRequest.setCalleeE164(PublicData.CallingNum.replace("+",
					"00"));
			callBackRequest.setIsDisplay(PublicData.CallingIsDisplay);

			String callBackRequestStr = new Gson().toJson(callBackRequest);
			// Posts the request as a UTF-8 JSON body to PAGE_URL_PREFIX; the reply string is
			// parsed below.
			String callBackResponseStr = PushMessageUtil.getPOSTResponse(
					PublicData.PAGE_URL_PREFIX, callBackRequestStr, "UTF-8");
			System.out.println("callRespose================"
					+ callBackResponseStr);
			try {
				// Malformed JSON throws before the assignment, so callBackResponse keeps its
				// earlier value, which is null on the first request.
				callBackResponse = new Gson().fromJson(callBackResponseStr,
						CallBackResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		protected void onCallBackResult(Boolean result) {
			// The choice rests on callBackResponse alone, so a missing reply and an unparsable one
			// both fall back to SMS.
			if (callBackResponse == null) {// 请求无响应
				// 发短信回拨
				if (PublicData.isNotPrompt == false) {
					sendCallBackSms();
				} else {
					showSendSmsDialog();
				}
			} else {
				// 回拨发起失败
				if (callBackResponse.getRetCode() != 0) {
					// A nonzero retCode shows the server's exception text and stops there; the
					// screen stays open but no listener is started.
					ViewUtil.showMsg(context, callBackResponse.getException());
				} else {
					// 利用电话监听载入回拨主页面
					startCallStateListening();
					// 保存历史 记录 ，包括拨号盘、通话记录 页面数据；
					saveCallHistory();
				}
			}
		}
	}

	/**
	 * 发送短信 回拨
	 */
	final void sendCallBackSms() {
		// The broadcast fired when the SMS leaves the phone carries sentSmsAction, so
		// SmsSentReceiver gets the send result.
		PendingIntent msgSentIntent = PendingIntent.getBroadcast(this, 0,
				new Intent(sentSmsAction), 0);
		SmsManager smsManager = SmsManager.getDefault();
		String callNumE164 = PublicData.CallingNum.replace("+", "00");
		// Content cases: +4420… becomes 004420…, which does not start with 0086, so it stays cb
		// plus the original +4420…; +86138… becomes cb or cb1 followed by 0086138…; a number with
		// no 00 prefix, such as 02012345678, gets cb0086 or cb10086 in front of it.
		String smsContent = "cb" + PublicData.CallingNum;
		if (callNumE164.startsWith("00")) {// 能获取到国际电话前缀
			if (callNumE164.startsWith("0086")) {// 拨打的是中国号码
				if (PublicData.CallingIsDisplay == 0) {
					smsContent = "cb1" + callNumE164;
				} else {
					smsContent = "cb" + callNumE164;
				}
			}
		} else {// 使用 0086作为国际前缀
			if (PublicData.CallingIsDisplay == 0) {
				smsContent = "cb10086" + callNumE164;
			} else {
				smsContent = "cb0086" + callNumE164;
			}
		}
		// Sent to PublicData.ServerSmsNum with only a sent intent and no delivery-report intent.
		smsManager.sendTextMessage(PublicData.ServerSmsNum, null, smsContent,
				msgSentIntent, null);
	}

	private void showSendSmsDialog() {
		final ShowSendSmsDialog cd = new ShowSendSmsDialog(this, context);
		cd.show();
		// Not cancelable, so the dialog can only be closed through one of its buttons.
		cd.setCancelable(false);
	}

	/**
	 * 接受发送短信的回执，判断是否回拨
	 */
	class SmsSentReceiver extends BroadcastReceiver {
		final CallingActivity outer = CallingActivity.this;

		private SmsSentReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// 判断短信是否发送成功
			switch (getResultCode()) {
			// RESULT_OK means only that the SMS left the phone; history, listening and the prompt
			// all follow from that, and here the prompt plays after sending instead of in
			// onPreExecute.
			case Activity.RESULT_OK: // 发送短信成功
				// 保存 历史 记录 ，包括拨号盘、通话记录 页面数据；
				saveCallHistory();
				// 利用电话监听载入回拨主页面
				startCallStateListening();
				// 播放 引导提示语
				MediaPlayerUtil.playInMicrophone(context, getPromptResId(),
						false);
				break;
			default:
				ShowTipDialog dialog = new ShowTipDialog(context);
				// A send result can arrive after Back, so the dialog is shown only while the
				// activity is not finishing.
				if (!isFinishing()) {
					dialog.show();
					dialog.setText(getResources().getString(
							R.string.call_back_sms_fail));
					dialog.setBtn2Visibility(View.GONE);
					dialog.setCancelable(false);
					dialog.setBtn1Listener(new FailDialogListener(this, dialog));
				}

				break;
			}
		}
	}

	/**
	 * 模拟 耳机 发送 自动接通的广播通知
	 */
	public void autoAnswerPhone() {
		// Answers by sending a headset-hook press and release, then a headset-plugged event, a
		// second press and release, and finally an unplug, each as an ordered broadcast that only
		// receivers holding CALL_PRIVILEGED receive.
		try {
			Intent hookDownIntent = new Intent("android.intent.action.MEDIA_BUTTON");
			KeyEvent hookDown = new KeyEvent(KeyEvent.ACTION_DOWN, // 发送一个按键信号事件
					KeyEvent.KEYCODE_HEADSETHOOK);
			hookDownIntent.putExtra("android.intent.extra.KEY_EVENT",
					hookDown);
			context.sendOrderedBroadcast(hookDownIntent,
					"android.permission.CALL_PRIVILEGED");

			Intent hookUpIntent = new Intent("android.intent.action.MEDIA_BUTTON");
			KeyEvent hookUp = new KeyEvent(KeyEvent.ACTION_UP, // 松开按键信号
					KeyEvent.KEYCODE_HEADSETHOOK);
			hookUpIntent.putExtra("android.intent.extra.KEY_EVENT",
					hookUp);
			context.sendOrderedBroadcast(hookUpIntent,
					"android.permission.CALL_PRIVILEGED");

			// 插入 耳机
			Intent plugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
			// FLAG_RECEIVER_REGISTERED_ONLY limits the plug event to receivers registered at
			// runtime.
			plugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			plugIntent.putExtra("state", 1);
			plugIntent.putExtra("microphone", 1);
			plugIntent.putExtra("name", "Headset");
			context.sendOrderedBroadcast(plugIntent,
					"android.permission.CALL_PRIVILEGED");

			Intent hookDownIntent2 = new Intent("android.intent.action.MEDIA_BUTTON");
			KeyEvent hookDown2 = new KeyEvent(KeyEvent.ACTION_DOWN, // 发送一个按键信号事件
					KeyEvent.KEYCODE_HEADSETHOOK);
			hookDownIntent2.putExtra("android.intent.extra.KEY_EVENT",
					hookDown2);
			context.sendOrderedBroadcast(hookDownIntent2,
					"android.permission.CALL_PRIVILEGED");

			Intent hookUpIntent2 = new Intent("android.intent.action.MEDIA_BUTTON");
			KeyEvent hookUp2 = new KeyEvent(KeyEvent.ACTION_UP, // 松开按键信号
					KeyEvent.KEYCODE_HEADSETHOOK);
			hookUpIntent2.putExtra("android.intent.extra.KEY_EVENT",
					hookUp2);
			context.sendOrderedBroadcast(hookUpIntent2,
					"android.permission.CALL_PRIVILEGED");

			// 拔出耳机
			Intent unplugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
			unplugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			unplugIntent.putExtra("state", 0);
			unplugIntent.putExtra("microphone", 1);
			unplugIntent.putExtra("name", "Headset");
			context.sendOrderedBroadcast(unplugIntent,
					"android.permission.CALL_PRIVILEGED");
		} catch (Exception e) {
			e.printStackTrace();
			Intent upIntent = new Intent("android.intent.action.MEDIA_BUTTON");
			KeyEvent hookUp = new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_HEADSETHOOK);
			upIntent.putExtra("android.intent.extra.KEY_EVENT",
					hookUp);
		}
	}

	@Override
	protected void onDestroy() {
		// 解除注册
		unregisterReceiver(smsSentReceiver);
		// Stops any prompt that is still playing.
		MediaPlayerUtil.stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the prompt whenever the screen leaves the foreground.
		MediaPlayerUtil.stop();
	}

	@Override
	public void finish() {
		// Listening is removed here rather than in onDestroy, so auto-answer ends as soon as the
		// screen starts closing.
		super.finish();
		// 解除电话状态监听
		if (telephonyManager != null) {
			telephonyManager.listen(callStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
		MediaPlayerUtil.stop();
	}

	/**
	 * 判断网络连接是否可用
	 */
	private void updateNetworkState() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo currentNetworkInfo = connectivityManager
				.getActiveNetworkInfo();

		// With no active network, or one reported as unavailable, onCreate takes the SMS path.
		if (currentNetworkInfo != null && currentNetworkInfo.isAvailable()) { // 判断当前网络是否可用
			PublicData.IsConnectInternet = true;
		} else {
			PublicData.IsConnectInternet = false;
		}
	}
}
