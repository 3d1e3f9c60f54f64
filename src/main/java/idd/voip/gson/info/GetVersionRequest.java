/*
 * Request bean with action "getVersion", carrying the app's version string.
 */
package idd.voip.gson.info;

public class GetVersionRequest extends BaseRequest {
	private String version;

	public GetVersionRequest() {
		super("getVersion");
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
