/*
 * Answer to login: invite code, balance and its valid time, the sign-in state (isSign, signNum,
 * signValidTime) and a message. Numbers absent from the answer read as 0 and strings as null.
 */
package idd.voip.gson.info;

public class LoginResponse extends BaseResponse {
	private String inviteCode;
	private double balance;
	private String validTime;
	private int isSign;
	private int signNum;
	private String signValidTime;
	private String msg;

	public String getInviteCode() {
		return inviteCode;
	}

	public double getBalance() {
		return balance;
	}

	public String getValidTime() {
		return validTime;
	}

	public int getIsSign() {
		return isSign;
	}

	public int getSignNum() {
		return signNum;
	}

	public String getSignValidTime() {
		return signValidTime;
	}

	public String getMsg() {
		return msg;
	}
}
