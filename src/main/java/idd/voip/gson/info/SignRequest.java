/*
 * Request bean with action "sign", carrying only the auth value.
 */
package idd.voip.gson.info;

public class SignRequest extends BaseRequest {
	private String auth;

	public SignRequest() {
		super("sign");
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}
}
