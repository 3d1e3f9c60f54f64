/*
 * Answer to registration: the user name, password and invite code returned, each null if absent.
 */
package idd.voip.gson.info;

public class RegisterResponse extends BaseResponse {
	private String user;
	private String password;
	private String inviteCode;

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getInviteCode() {
		return inviteCode;
	}
}
