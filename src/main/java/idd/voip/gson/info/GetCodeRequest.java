/*
 * Request bean with action "getCode": the number that receives the code, and smsVerifyType, which
 * defaults to 0 here.
 */
package idd.voip.gson.info;

public class GetCodeRequest extends BaseRequest {
	private String number;
	private int smsVerifyType;

	public GetCodeRequest() {
		super("getCode");
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setSmsVerifyType(int smsVerifyType) {
		this.smsVerifyType = smsVerifyType;
	}
}
