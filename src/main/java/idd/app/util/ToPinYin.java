/*
 * Turns Chinese text into lowercase pinyin without tones using the pinyin4j library, one syllable
 * per character, with the syllables written one after another and no separator.
 */
package idd.app.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class ToPinYin {
	/** Lowercase toneless pinyin, first reading per character; other characters kept. */
	public static String getPinYin(String s) {
		HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
		f.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, so its syllables stay plain a–z letters.
		f.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			StringBuilder sb = new StringBuilder();
			for (char ch : s.toCharArray()) {
				String[] py = PinyinHelper.toHanyuPinyinStringArray(ch, f);
				// Characters with no reading, such as Latin letters and digits, are copied as they
				// are; characters with several readings use the first one.
				sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(ch));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null s fails at toCharArray and ends up here, so null is returned.
			return s;
		}
	}
}
