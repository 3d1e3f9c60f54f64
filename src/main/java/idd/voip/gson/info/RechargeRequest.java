/*
 * Request bean with action "recharge", carrying the auth value and a card's number and password.
 */
package idd.voip.gson.info;

public class RechargeRequest extends BaseRequest {
	private String auth;
	private String cardNo;
	private String cardPwd;

	public RechargeRequest() {
		super("recharge");
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardPwd(String cardPwd) {
		this.cardPwd = cardPwd;
	}
}
