/*
 * Logs in with the user and password stored in PublicData and stores the session state when the
 * login succeeds.
 */
package idd.voip.account;


import idd.app.util.MD5Util;
import idd.app.util.PushMessageUtil;
import idd.voip.call.BusinessData;
import idd.voip.gson.info.LoginRequest;
import idd.voip.gson.info.LoginResponse;
import idd.voip.main.PublicData;

/** Logs PublicData.LoginUser / LoginPassword in; null on a network error. */
public class LoginHelper {

	public static LoginResponse login() {
		// auth = MD5(user + MD5(password) + KEY); only this digest and the user name go into the
		// request, not the password itself.
		PublicData.AUTH = MD5Util.getAuth(PublicData.LoginUser + MD5Util.getAuth(PublicData.LoginPassword)
				+ PublicData.KEY);
		LoginRequest request = new LoginRequest();
		request.setUser(PublicData.LoginUser);
		request.setAuth(PublicData.AUTH);
		LoginResponse response = PushMessageUtil.post(request, LoginResponse.class);
		// Only retCode 0 updates the invite code, the login flag and BusinessData; any other code
		// leaves the earlier state as it was.
		if (response != null && response.getRetCode() == 0) {
			PublicData.inviteCode = response.getInviteCode();
			PublicData.setIsLogin(true);
			BusinessData.getInstance().setLoginResponse(response);
		}
		return response;
	}
}
