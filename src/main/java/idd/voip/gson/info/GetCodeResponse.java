package idd.voip.gson.info;

public class GetCodeResponse extends BaseResponse {
	/** MD5 of the code sent by SMS. */
	private String checkCode;

	public String getCheckCode() {
		return checkCode;
	}
}
