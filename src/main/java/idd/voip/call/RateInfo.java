package idd.voip.call;

/**
 * One row of the rate CSV.
 */
public class RateInfo {
	private String code;
	private String country;
	private String countryEn;
	private String capital;
	private double price;
	/** e.g. "+8", "-5" */
	private String timeZone;
	private String pinyin;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryEn() {
		return countryEn;
	}

	public void setCountryEn(String countryEn) {
		this.countryEn = countryEn;
	}

	public String getCapital() {
		return capital;
	}

	public void setCapital(String capital) {
		this.capital = capital;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/** The sign of the time zone, "+" when it has none. */
	public String getGMTAlgorithm() {
		return timeZone.trim().startsWith("-") ? "-" : "+";
	}

	/** The hours of the time zone without the sign. */
	public String getGMTTimeZone() {
		return timeZone.trim().replaceFirst("^[+-]", "");
	}
}
