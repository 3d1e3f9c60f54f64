/*
 * Request bean with action "changePassword". It has only setters, and each field stays null until
 * its setter runs.
 */
package idd.voip.gson.info;

public class ChangePasswordRequest extends BaseRequest {
	private String auth;
	private String oldPassword;
	private String newPassword;

	public ChangePasswordRequest() {
		super("changePassword");
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
