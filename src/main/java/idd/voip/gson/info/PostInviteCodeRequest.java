/*
 * Request bean with action "postInviteCode", carrying auth, the user and the invite code being
 * submitted. Each stays null until set.
 */
package idd.voip.gson.info;

public class PostInviteCodeRequest extends BaseRequest {
	private String auth;
	private String user;
	private String inviteCode;

	public PostInviteCodeRequest() {
		super("postInviteCode");
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
}
