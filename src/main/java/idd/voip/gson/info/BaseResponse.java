package idd.voip.gson.info;

/** Fields every server answer has; retCode 0 = success. */
public class BaseResponse {
	private int retCode;
	private String exception;
	private String retMsg;

	public int getRetCode() {
		return retCode;
	}

	public String getException() {
		return exception;
	}

	public String getRetMsg() {
		return retMsg;
	}
}
