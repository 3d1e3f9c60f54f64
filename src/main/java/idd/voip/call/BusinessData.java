/*
 * Holds one session's account state, parts of the server's replies kept for the UI.
 * setLoginResponse copies balance, validity, sign-in data and the message from a login reply, and
 * null clears them. getVersionResponse records whether an update is offered. The rate methods
 * format a RateInfo, found through RateHelper for the China rate, into a per-minute string
 * resource. Each field is a plain value with no locking, and the shared instance is created on
 * first use.
 */
package idd.voip.call;

import android.content.Context;


import idd.app.util.PushMessageUtil;
import idd.voip.gson.info.GetVersionRequest;
import idd.voip.gson.info.GetVersionResponse;
import idd.voip.gson.info.LoginResponse;
import idd.voip.main.PublicData;
import idd.voip.main.R;

/**
 * The session's business state (login response, balance, sign-in, updates) and the rate texts.
 */
public class BusinessData {
	private static BusinessData instance;

	private LoginResponse loginResponse;
	private double balance;
	private String validTime;
	private int isSign;
	private int signNum;
	private String signValidTime;
	private String msgInfo;
	/**
	 * True when the last login reply carried a non-empty message.
	 */
	private boolean hasMsgUpdate;
	/**
	 * Set only by getVersionResponse, so it stays false until a version check succeeds.
	 */
	private boolean hasUpdate;

	public static BusinessData getInstance() {
		if (instance == null) {
			instance = new BusinessData();
		}
		return instance;
	}

	/** The China rate for the caller-ID setting, "" when no rate is loaded. */
	public String getChinaRateStr(Context context, int isDisplay) {
		RateInfo rate = RateHelper.getInstance().getChinaRateInfo(isDisplay);
		// isDisplay is passed to RateHelper to pick the rate for the caller-ID setting.
		return rate == null ? "" : getRateStrByRate(context, rate);
	}

	public String getRateStrByRate(Context context, RateInfo rate) {
		// The country name and the price are put into the string resource; the price is written
		// with String.valueOf, so 0.1 shows as "0.1".
		return context.getString(R.string.call_rate_per_minute, rate.getCountry(),
				String.valueOf(rate.getPrice()));
	}

	/** Asks the server for a newer version; null on failure. */
	public GetVersionResponse getVersionResponse() {
		GetVersionRequest request = new GetVersionRequest();
		request.setVersion(PublicData.AppVersion);
		GetVersionResponse response = PushMessageUtil.post(request, GetVersionResponse.class);
		if (response != null) {
			// Only 1 means an update; a failed request leaves the earlier flag as it was.
			hasUpdate = response.getIsUpdate() == 1;
		}
		return response;
	}

	public boolean isHasUpdate() {
		return hasUpdate;
	}

	public boolean isHasMsgUpdate() {
		return hasMsgUpdate;
	}

	public void setHasMsgUpdate(boolean hasMsgUpdate) {
		this.hasMsgUpdate = hasMsgUpdate;
	}

	public Object getMsgInfo() {
		return msgInfo;
	}

	public LoginResponse getLoginResponse() {
		return loginResponse;
	}

	/** Copies the login's account data; null clears it. */
	public void setLoginResponse(LoginResponse response) {
		loginResponse = response;
		// hasUpdate is not reset here, so the version check's result survives a logout.
		if (response == null) {
			balance = 0;
			validTime = null;
			isSign = 0;
			signNum = 0;
			signValidTime = null;
			msgInfo = null;
			hasMsgUpdate = false;
			return;
		}
		balance = response.getBalance();
		validTime = response.getValidTime();
		isSign = response.getIsSign();
		signNum = response.getSignNum();
		signValidTime = response.getSignValidTime();
		msgInfo = response.getMsg();
		hasMsgUpdate = msgInfo != null && msgInfo.length() > 0;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public int getIsSign() {
		return isSign;
	}

	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}

	public int getSignNum() {
		return signNum;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	public String getSignValidTime() {
		return signValidTime;
	}

	public void setSignValidTime(String signValidTime) {
		this.signValidTime = signValidTime;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}
}
