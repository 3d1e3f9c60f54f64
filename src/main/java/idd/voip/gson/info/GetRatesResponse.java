package idd.voip.gson.info;

public class GetRatesResponse extends BaseResponse {
	private int buildNumber;
	/** Only set when the server has a newer rate file. */
	private String fileurl;

	public int getBuildNumber() {
		return buildNumber;
	}

	public String getFileurl() {
		return fileurl;
	}
}
