/*
 * Request bean with action "comment", carrying the auth value and free-text content.
 */
package idd.voip.gson.info;

public class CommentRequest extends BaseRequest {
	private String auth;
	private String content;

	public CommentRequest() {
		super("comment");
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
