/*
 * Answer to sign: the balance plus the same sign-in fields LoginResponse has. Absent numbers read
 * as 0.
 */
package idd.voip.gson.info;

public class SignResponse extends BaseResponse {
	private double balance;
	private int isSign;
	private int signNum;
	private String signValidTime;

	public double getBalance() {
		return balance;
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
}
