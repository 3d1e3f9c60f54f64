/*
 * Plain serializable bean with no behaviour; every field starts null or 0 until a setter runs.
 * ContactHelper fills only the name and number. ContentHelper fills everything but contentTime,
 * putting the formatted call date in contentData and the CallLog type in contentType.
 */
package idd.voip.content;

import java.io.Serializable;

/**
 * One row of the recent list or of the contacts: a call-log entry, a stored call-back record
 * (contentType 2) or a contact.
 */
public class ContentBean implements Serializable {
	/**
	 * Set explicitly so the serialized form's identity does not depend on the compiler-derived
	 * default.
	 */
	private static final long serialVersionUID = 1L;
	private String contentId;
	private String displayName;
	private String phoneNum;
	private String contentData;
	private String contentTime;
	/**
	 * For call-log rows this is the CallLog.Calls.TYPE value read by ContentHelper; otherwise it
	 * is whatever the caller set.
	 */
	private int contentType;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getContentData() {
		return contentData;
	}

	public void setContentData(String contentData) {
		this.contentData = contentData;
	}

	public String getContentTime() {
		return contentTime;
	}

	public void setContentTime(String contentTime) {
		this.contentTime = contentTime;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
}
