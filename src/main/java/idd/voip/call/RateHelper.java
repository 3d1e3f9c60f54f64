/*
 * Loads call rates from a nine-column GBK CSV. It prefers rate.csv in the app's local path and
 * falls back to the bundled raw resource. The rows go into a list, a map keyed by dialing code,
 * and a min/max pair for code 0086. getRateInfoByNum then matches a number against the map by
 * longest code prefix. One shared instance is created lazily; lookups find nothing until
 * loadRateCsv has run, and each reload clears all three collections first.
 */
package idd.voip.call;

import android.content.Context;

import idd.app.util.DeviceUtil;
import idd.app.util.StringHelper;
import idd.app.util.ToPinYin;
import idd.app.util.TypeConvertUtil;
import idd.voip.main.PublicData;
import idd.voip.main.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 费率辅助类
 */
public class RateHelper {
	private List<RateInfo> rateList = new ArrayList<RateInfo>();
	private HashMap<String, RateInfo> rateListMap = new HashMap<String, RateInfo>();
	private HashMap<String, RateInfo> chinaRates = new HashMap<String, RateInfo>();

	private static RateHelper sInstance;

	/**
	 * Created on the first call; its collections stay empty until loadRateCsv fills them.
	 */
	public static RateHelper getInstance() {
		if (sInstance == null) {
			sInstance = new RateHelper();
		}
		return sInstance;
	}

	/**
	 * 根据一个电话号 返回 以此为前缀的 费率实体
	 * 
	 * @param callNum
	 */
	public RateInfo getRateInfoByNum(String callNum) {
		String dealNum = StringHelper.getPhoneNum(callNum);
		// Drops one trailing digit per pass so the longest matching code wins, and stops once
		// three characters have failed; e.g. 00441234 tries 00441234, 0044123, … 004, returns the
		// first hit, or null.
		while (dealNum.length() > 2) {
			if (getRateListMap().containsKey(dealNum)) {
				return getRateListMap().get(dealNum);
			}
			dealNum = dealNum.substring(0, dealNum.length() - 1);
		}
		return null;
	}

	/**
	 * 
	 * @param type
	 *            0：最便宜
	 */
	public RateInfo getChinaRateInfo(int type) {
		// Any type other than 0 returns the most expensive 0086 rate; either entry is null when
		// the CSV has too few 0086 rows.
		if (type == 0) {
			return chinaRates.get("min");
		} else {
			return chinaRates.get("max");
		}
	}

	/**
	 * 读取指定费率文件
	 */
	public void loadRateCsv(Context context) {
		try {
			// Clearing first makes a reload replace the data rather than add to it; an exception
			// partway through leaves only the rows read before it.
			getRateListMap().clear();
			getRateList().clear();
			chinaRates.clear();
			File file = new File(PublicData.getAppPathLocal() + "rate.csv");
			InputStream is;
			if (!file.exists()) {// 文件不存在
				is = context.getResources().openRawResource(R.raw.rate);
			} else {
				is = new FileInputStream(file);
			}

			// Both sources are decoded as GBK.
			InputStreamReader reader = new InputStreamReader(is, "GBK");
			BufferedReader bufreader = new BufferedReader(reader);
			String line = bufreader.readLine();
			while (line != null) {
				String[] array = line.split(",");
				// Rows that do not split into exactly nine comma-separated fields are skipped.
				if (array.length == 9) {
					RateInfo rateInfo = new RateInfo();
					// Columns: 0 English name, 1 Chinese name and pinyin source, 2 name for any
					// other language, 3 dialing code, 4 price, 5–7 capitals in the same three
					// languages, 8 time zone.
					rateInfo.setCountryEn(array[0]);
					rateInfo.setCode(array[3]);
					rateInfo.setPrice(TypeConvertUtil.toDouble(array[4].trim()));
					rateInfo.setTimeZone(array[8]);

					// Read for each row, so names are fixed by the language active at load time; a
					// later language change needs a reload.
					int language = DeviceUtil.getSystemLanguage();
					rateInfo.setPinyin(ToPinYin.getPinYin(array[1]));
					if (language == 1) { // 中文
						rateInfo.setCountry(array[1]);
						rateInfo.setCapital(array[6]);
					} else if (language == 2) { // 英文
						rateInfo.setCountry(array[0]);
						rateInfo.setCapital(array[5]);
					} else {
						rateInfo.setCountry(array[2]);
						rateInfo.setCapital(array[7]);
					}
					CountryCode.findByCountryName(array[1]);
					// A later row with the same code replaces the map entry, while the list keeps
					// both rows.
					getRateListMap().put(rateInfo.getCode(), rateInfo);
					getRateList().add(rateInfo);
					// The first 0086 row becomes "max". A later row with a higher price becomes
					// "max", and the old max becomes "min" if none is set yet; a later row cheaper
					// than "min" (or the first not above "max") becomes "min". E.g. 0.1, 0.2 then
					// 0.15 gives min 0.1, max 0.2.
					if (rateInfo.getCode().equals("0086")) {
						if (chinaRates.containsKey("max")) {
							RateInfo info = chinaRates.get("max");
							RateInfo min = chinaRates.get("min");
							if (info.getPrice() < rateInfo.getPrice()) {
								if (min == null) {
									chinaRates.put("min", info);
								}
								chinaRates.put("max", rateInfo);
							} else if (min == null || rateInfo.getPrice() < min.getPrice()) {
								chinaRates.put("min", rateInfo);
							}
						} else {
							chinaRates.put("max", rateInfo);
						}
					}
				}
				line = bufreader.readLine();
			}
			bufreader.close();
			System.out.println("rateListSize 22===========  "
					+ getRateList().size());
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the live map, so changes made by callers affect later lookups.
	 */
	public HashMap<String, RateInfo> getRateListMap() {
		return rateListMap;
	}

	/**
	 * After a swap, lookups and the next loadRateCsv both use the new map.
	 */
	public void setRateListMap(HashMap<String, RateInfo> rateListMap) {
		this.rateListMap = rateListMap;
	}

	public List<RateInfo> getRateList() {
		return rateList;
	}

	public void setRateList(List<RateInfo> rateList) {
		this.rateList = rateList;
	}

	/**
	 * Fixed table of country name, capital, dialing code, GMT sign and offset, used to match a
	 * number or a Chinese country name.
	 */
	private enum CountryCode {

		C01(R.drawable.c01 , "阿根廷", "布宜诺斯艾利斯", "0054", "-", 3.0), C02(
				R.drawable.c02 , "阿联酋", "阿布扎比", "00971", "+", 4.0), C03(
				R.drawable.c03 , "安哥拉", "罗安达", "00244", "+", 1.0), C04(
				R.drawable.c04 , "澳大利亚", "堪培拉", "0061", "+", 10.0), C05(
				R.drawable.c05 , "澳门", "澳门", "00853", "+", 8.0), C06(
				R.drawable.c06 , "巴西", "巴西利亚", "0055", "-", 3.0), C07(
				R.drawable.c07 , "德国", "柏林", "0049", "+", 1.0), C08(
				R.drawable.c08 , "俄罗斯", "莫斯科", "007", "+", 4.0), C09(
				R.drawable.c09 , "厄瓜多尔", "基多", "0059", "-", 5.0), C10(
				R.drawable.c10 , "法国", "巴黎", "0033", "+", 1.0), C11(
				R.drawable.c11 , "韩国", "首尔", "0082", "+", 9.0), C12(
				R.drawable.c12 , "加拿大", "渥太华", "001", "-", 5.0), C13(
				R.drawable.c13 , "加纳", "阿克拉", "00233", "+", 0.0), C14(
				R.drawable.c14 , "马来西亚", "吉隆坡", "0060", "+", 8.0), C15(
				R.drawable.c15 , "美国", "华盛顿", "001", "-", 5.0), C16(
				R.drawable.c16 , "南非", "开普敦", "0027", "+", 2.0), C17(
				R.drawable.c17 , "尼日利亚", "阿布贾", "00234", "+", 1.0), C18(
				R.drawable.c18 , "葡萄牙", "里斯本", "00351", "+", 0.0), C19(
				R.drawable.c19 , "日本", "东京", "0081", "+", 7.0), C20(
				R.drawable.c20 , "瑞士", "伯尔尼", "0041", "+", 1.0), C21(
				R.drawable.c21 , "沙特阿拉伯", "利雅得", "00966", "+", 3.0), C22(
				R.drawable.c22 , "泰国", "曼谷", "0066", "+", 7.0), C23(
				R.drawable.c23 , "委内瑞拉", "加拉加斯", "0058", "+", 4.5), C24(
				R.drawable.c24 , "西班牙", "马德里", "0034", "+", 1.0), C25(
				R.drawable.c25 , "香港", "香港", "00852", "+", 8.0), C26(
				R.drawable.c26 , "新加坡", "新加坡", "0065", "+", 8.0), C27(
				R.drawable.c27 , "新西兰", "惠灵顿", "0064", "+", 12.0), C28(
				R.drawable.c28 , "也门", "萨那", "00967", "+", 3.0), C29(
				R.drawable.c29 , "意大利", "罗马", "0039", "+", 1.0), C30(
				R.drawable.c30 , "印度", "新德里", "0091", "+", 5.5), C31(
				R.drawable.c31 , "印度尼西亚", "雅加达", "0062", "+", 7.0), C32(
				R.drawable.c32 , "英国", "伦敦", "0040", "+", 0.0), C33(
				R.drawable.c33 , "越南", "河内", "0084", "+", 7.0), C34(
				R.drawable.c34 , "中国", "北京", "0086", "+", 8.0);

		private String countryName;
		private String capitalName;
		private String dialingCode;
		private String gmtAlgorithm;
		private double gmtTimeZone;

		// 各国国旗
		private int drawableRes;

		CountryCode(int res, String countryName, String capitalName,
				String dialingCode, String gmtAlgorithm, double gmtTimeZone) {
			this.countryName = countryName;
			this.capitalName = capitalName;
			this.dialingCode = dialingCode;
			this.gmtAlgorithm = gmtAlgorithm;
			this.gmtTimeZone = gmtTimeZone;
		}

		/**
		 * 电话号码寻找归属地的国家
		 * 
		 * @param phoneNum
		 */
		public static CountryCode findByNumber(String phoneNum) {
			// 若有以+开头，则变成以00为前缀
			phoneNum = phoneNum.replace("+", "00");

			// Entries are tried in declaration order and the first prefix match wins; C12 and C15
			// share 001, so a number starting 001 returns C12.
			for (CountryCode c : CountryCode.values()) {
				if (phoneNum.startsWith(c.dialingCode)) {
					return c;
				}
			}
			return null;
		}

		public static CountryCode findByCountryName(String countryName) {

			for (CountryCode c : CountryCode.values()) {
				// Returns the first entry, in declaration order, whose name the given name starts
				// with, or null.
				if (countryName.startsWith(c.countryName)) {
					return c;
				}
			}
			return null;
		}
	}

}
