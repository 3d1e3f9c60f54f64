package idd.voip.account;

import com.google.gson.Gson;

import idd.app.util.MD5Util;
import idd.app.util.PushMessageUtil;
import idd.voip.call.BusinessData;
import idd.voip.gson.info.LoginRequest;
import idd.voip.gson.info.LoginResponse;
import idd.voip.main.PublicData;

/** Logs PublicData.LoginUser / LoginPassword in; null on a network error. */
public class LoginHelper {

	public static LoginResponse login() {
		PublicData.AUTH = MD5Util.getAuth(PublicData.LoginUser + MD5Util.getAuth(PublicData.LoginPassword)
				+ PublicData.KEY);
		LoginRequest request = new LoginRequest();
		request.setUser(PublicData.LoginUser);
		request.setAuth(PublicData.AUTH);
		Gson gson = new Gson();
		LoginResponse response;
		try {
			response = gson.fromJson(PushMessageUtil.getPOSTResponse(PublicData.PAGE_URL_PREFIX,
					gson.toJson(request), "UTF-8"), LoginResponse.class);
		} catch (Exception e) {
			return null;
		}
		if (response != null && response.getRetCode() == 0) {
			PublicData.inviteCode = response.getInviteCode();
			PublicData.setIsLogin(true);
			BusinessData.getInstance().setLoginResponse(response);
		}
		return response;
	}
}
