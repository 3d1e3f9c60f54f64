/*
 * Answer to getVersion: the isUpdate flag and a file url. An absent isUpdate reads as 0, which
 * matches neither documented value.
 */
package idd.voip.gson.info;

public class GetVersionResponse extends BaseResponse {
	/** 2 = current, 1 = a newer version exists. */
	private int isUpdate;
	private String fileurl;

	public int getIsUpdate() {
		return isUpdate;
	}

	public String getFileurl() {
		return fileurl;
	}
}
