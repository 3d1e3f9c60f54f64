/*
 * Answer whose systemNumber holds the per-operator numbers; it is null if the answer omits it.
 */
package idd.voip.gson.info;

public class GetSysNumberResponse extends BaseResponse {
	private SysNumberInfo systemNumber;

	public SysNumberInfo getSystemNumber() {
		return systemNumber;
	}
}
