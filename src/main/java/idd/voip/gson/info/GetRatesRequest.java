/*
 * Request bean with action "getRates": a type, a build number and a rate group. The numeric fields
 * default to 0.
 */
package idd.voip.gson.info;

public class GetRatesRequest extends BaseRequest {
	private int type;
	private int buildNumber;
	private String rateGroup;

	public GetRatesRequest() {
		super("getRates");
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setBuildNumber(int buildNumber) {
		this.buildNumber = buildNumber;
	}

	public void setRateGroup(String rateGroup) {
		this.rateGroup = rateGroup;
	}
}
