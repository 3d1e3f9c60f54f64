/*
 * Request bean for registration: auth, caller number, SMS flag as a string, language, SMS code and
 * user type, where usertype defaults to 0.
 */
package idd.voip.gson.info;

public class RegisterRequest extends BaseRequest {
	private String auth;
	private String callerE164;
	private String isSendSms;
	private String language;
	private String smsCode;
	private int usertype;

	/** The caller sets the action ("ddRegister"). */
	public RegisterRequest() {
		// Passes null, so setAction must run before sending or the request carries no action to
		// dispatch on.
		super(null);
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setCallerE164(String callerE164) {
		this.callerE164 = callerE164;
	}

	public void setIsSendSms(String isSendSms) {
		this.isSendSms = isSendSms;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}
}
