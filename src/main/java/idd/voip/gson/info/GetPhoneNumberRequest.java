/*
 * Request bean with action "getPhoneNumber", carrying a serial and the auth value; both are null
 * until set.
 */
package idd.voip.gson.info;

public class GetPhoneNumberRequest extends BaseRequest {
	private String serial;
	private String auth;

	public GetPhoneNumberRequest() {
		super("getPhoneNumber");
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}
}
