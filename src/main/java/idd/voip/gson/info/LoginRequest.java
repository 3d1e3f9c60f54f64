/*
 * Request bean with action "login", carrying the user name and the auth value.
 */
package idd.voip.gson.info;

public class LoginRequest extends BaseRequest {
	private String user;
	private String auth;

	public LoginRequest() {
		super("login");
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}
}
