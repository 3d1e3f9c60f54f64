/*
 * Request bean with action "getSysNumber", carrying the auth value, a build number and the app
 * version string. Strings that are never set stay null.
 */
package idd.voip.gson.info;

public class GetSysNumberRequest extends BaseRequest {
	private String auth;
	private int buildNumber;
	private String version;

	public GetSysNumberRequest() {
		super("getSysNumber");
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setBuildNumber(int buildNumber) {
		this.buildNumber = buildNumber;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
