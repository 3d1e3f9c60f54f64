/*
 * Immutable holder for one fast-dial slot as FastDialConstant reads it from the CSV file and
 * writes it back; the tag keys the slot.
 */
package idd.voip.fastdial;

/**
 * One fast-dial slot: tag "1".."6", contact name and number.
 */
public class FastDialInfo {
	private String tag;
	private String name;
	private String number;

	public FastDialInfo(String tag, String name, String number) {
		this.tag = tag;
		this.name = name;
		this.number = number;
	}

	public String getTag() {
		return tag;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}
}
