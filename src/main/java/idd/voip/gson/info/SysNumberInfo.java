/*
 * Read-only holder filled from GetSysNumberResponse; each getter returns null when the answer had
 * no number for that key.
 */
package idd.voip.gson.info;

/** The server's SMS numbers per operator. */
public class SysNumberInfo {
	private String cmb;
	private String cu;
	private String ct;
	private String other;

	public String getCmb() {
		return cmb;
	}

	public String getCu() {
		return cu;
	}

	public String getCt() {
		return ct;
	}

	public String getOther() {
		return other;
	}
}
