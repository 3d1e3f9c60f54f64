/*
 * Answer to getPhoneNumber: a number, its password, an invite code and the isReg flag. Fields
 * absent from the answer stay null or 0.
 */
package idd.voip.gson.info;

public class GetPhoneNumberResponse extends BaseResponse {
	private String phoneNumber;
	private String pwd;
	private String inviteCode;
	/** 1 = the number was already registered. */
	private int isReg;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPwd() {
		return pwd;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public int getIsReg() {
		return isReg;
	}
}
