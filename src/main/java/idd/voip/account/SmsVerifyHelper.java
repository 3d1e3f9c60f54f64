package idd.voip.account;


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
	GetCodeResponse getVerifyCode() {
		GetCodeRequest request = new GetCodeRequest();
		request.setNumber(PublicData.RegisterNum);
		request.setSmsVerifyType(PublicData.SmsVerifyType);
		return PushMessageUtil.post(request, GetCodeResponse.class);
	}
}
