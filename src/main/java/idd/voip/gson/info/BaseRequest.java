package idd.voip.gson.info;

/** Base of the request beans: the server dispatches on action. */
public class BaseRequest {
	private String action;

	public BaseRequest(String action) {
		this.action = action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
