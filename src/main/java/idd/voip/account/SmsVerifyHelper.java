package idd.voip.account;

import com.google.gson.Gson;

import idd.app.util.PushMessageUtil;
import idd.voip.gson.info.GetCodeRequest;
import idd.voip.gson.info.GetCodeResponse;
import idd.voip.main.PublicData;

/** Asks the server to send an SMS code to PublicData.RegisterNum. */
class SmsVerifyHelper {
	private static SmsVerifyHelper instance;

	static SmsVerifyHelper getInstance() {
		if (instance == null) {
			instance = new SmsVerifyHelper();
		}
		return instance;
	}

	/** Null on a network error. */
	GetCodeResponse getVieifyCode() {
		GetCodeRequest request = new GetCodeRequest();
		request.setNumber(PublicData.RegisterNum);
		request.setSmsVerifyType(PublicData.SmsVerifyType);
		Gson gson = new Gson();
		try {
			return gson.fromJson(PushMessageUtil.getPOSTResponse(PublicData.PAGE_URL_PREFIX,
					gson.toJson(request), "UTF-8"), GetCodeResponse.class);
		} catch (Exception e) {
			return null;
		}
	}
}
