/*
 * Request bean sent with action "callBack", carrying auth, the callee number and the isDisplay
 * flag.
 */
package idd.voip.gson.info;

public class CallBackRequest extends BaseRequest {
	private String auth;
	private String calleeE164;
	private int isDisplay;

	public CallBackRequest() {
		super("callBack");
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setCalleeE164(String calleeE164) {
		this.calleeE164 = calleeE164;
	}

	public void setIsDisplay(int isDisplay) {
		this.isDisplay = isDisplay;
	}
}
