/*
 * Request bean with action "resetPassword". It carries no auth, only the number, the SMS code and
 * the new password.
 */
package idd.voip.gson.info;

public class ResetPasswordRequest extends BaseRequest {
	private String number;
	private String smsCode;
	private String newPassword;

	public ResetPasswordRequest() {
		super("resetPassword");
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
