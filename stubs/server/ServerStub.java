/*
 * Keeps accounts, SMS codes, received SMS, recharge cards, comments and the latest version in
 * static maps and fields. These are shared between the HTTP handler thread and the test helpers,
 * which is why every public method and answer are synchronized. start creates the server once, and
 * later calls return at once; reset clears the state but leaves the server running. answer builds
 * a success reply with retCode 0, then runs a first switch of actions that need no account. Every
 * other action acts for the account whose MD5 auth equals the sent auth. error overwrites retCode,
 * adds exception and drops retMsg.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import idd.voip.main.PublicData;

/**
 * Stand-in for the product's server, which is not available. A small HTTP server on 127.0.0.1
 * (at the port of PublicData.PAGE_URL_PREFIX) that holds accounts in memory and does the real work
 * of each action the app posts (JSON with an "action" field). It also serves its rate file by GET
 * /rate.csv. Inside is a plain SMS-gateway stand-in: it keeps the last code "sent" to each number
 * and prints it (so a person running the start can read it), and it receives the phones' SMS.
 */
public class ServerStub {
	static final String CURRENT_VERSION = "1.0";
	static final int RATE_BUILD = 105;
	static final String SMS_NUMBER = "106900000001";
	static final String RATES = "China,中国,中國,0086,0.09,Beijing,北京,北京,+8\n"
			+ "China,中国,中國,0086,0.12,Beijing,北京,北京,+8\n"
			+ "United Kingdom,英国,英國,0044,0.15,London,伦敦,倫敦,+0\n"
			+ "USA,美国,美國,001,0.10,Washington,华盛顿,華盛頓,-5\n"
			+ "Japan,日本,日本,0081,0.13,Tokyo,东京,東京,+9\n";

	static class Account {
		String number, pwd, invite, signDay = "";
		String validTime = "2099-12-31", msg = "欢迎使用多打";
		double balance;
		int signNum;
	}

	private static final Random RANDOM = new Random();
	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Map<String, String> smsFrom = new HashMap<String, String>();
	private static final Map<String, String[]> cards = new HashMap<String, String[]>();
	private static final List<String> comments = new ArrayList<String>();
	private static String latestVersion = CURRENT_VERSION;
	private static HttpServer server;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1",
					URI.create(PublicData.PAGE_URL_PREFIX).getPort()), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.createContext("/", ServerStub::handle);
		server.start();
	}

	public static synchronized void reset() {
		accounts.clear();
		codes.clear();
		smsFrom.clear();
		cards.clear();
		comments.clear();
		latestVersion = CURRENT_VERSION;
	}

	public static synchronized String lastCode(String number) {
		return codes.get(number);
	}

	public static synchronized void receiveSms(String fromNumber, String body) {
		System.out.println("[sms] from " + fromNumber + ": " + body);
		smsFrom.put(body, fromNumber);
	}

	public static synchronized String addAccount(String number, String password) {
		return create(number, md5(password)).invite;
	}

	public static synchronized void addCard(String cardNo, String cardPwd, double amount) {
		cards.put(cardNo, new String[] { cardPwd, String.valueOf(amount) });
	}

	public static synchronized void setLatestVersion(String version) {
		latestVersion = version;
	}

	public static synchronized List<String> comments() {
		return new ArrayList<String>(comments);
	}

	public static synchronized double balance(String number) {
		return accounts.get(number).balance;
	}

	private static void handle(HttpExchange ex) throws IOException {
		byte[] out;
		if ("GET".equals(ex.getRequestMethod())) {
			if (!"/rate.csv".equals(ex.getRequestURI().getPath())) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			out = RATES.getBytes("GBK");
			ex.getResponseHeaders().set("Content-Type", "text/csv; charset=GBK");
		} else {
			JsonObject in = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), "UTF-8"))
					.getAsJsonObject();
			out = answer(in).toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		}
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static synchronized JsonObject answer(JsonObject in) {
		JsonObject r = new JsonObject();
		r.addProperty("retCode", 0);
		r.addProperty("retMsg", "操作成功");
		String number = s(in, "number");
		Account a = byAuth(s(in, "auth"));
		switch (s(in, "action")) {
		case "getRates":
			if (in.get("buildNumber").getAsInt() < RATE_BUILD) {
				r.addProperty("buildNumber", RATE_BUILD);
				r.addProperty("fileurl", PublicData.PAGE_URL_PREFIX + "rate.csv");
			}
			return r;
		case "getSysNumber":
			if (!md5(PublicData.KEY).equals(s(in, "auth"))) {
				return error(r, -1, "鉴权失败");
			}
			JsonObject numbers = new JsonObject();
			for (String operator : new String[] { "cmb", "cu", "ct", "other" }) {
				numbers.addProperty(operator, SMS_NUMBER);
			}
			r.add("systemNumber", numbers);
			return r;
		case "getCode":
			int type = in.get("smsVerifyType").getAsInt();
			if (type == 1 && accounts.containsKey(number)) {
				return error(r, -10004, "该号码已注册");
			}
			if (type == 2 && !accounts.containsKey(number)) {
				return error(r, -1, "该号码尚未注册");
			}
			String code = digits();
			codes.put(number, code);
			System.out.println("[sms] code for " + number + ": " + code);
			r.addProperty("checkCode", md5(code));
			return r;
		case "ddRegister":
			number = s(in, "callerE164");
			if (!md5(number + PublicData.KEY).equals(s(in, "auth"))) {
				return error(r, -1, "鉴权失败");
			}
			if (accounts.containsKey(number)) {
				return error(r, -10004, "该号码已注册");
			}
			if (!s(in, "smsCode").equals(codes.remove(number))) {
				return error(r, -1, "验证码错误");
			}
			String password = digits();
			r.addProperty("user", number);
			r.addProperty("password", password);
			r.addProperty("inviteCode", create(number, md5(password)).invite);
			return r;
		case "login":
			a = accounts.get(s(in, "user"));
			if (a == null || !auth(a).equals(s(in, "auth"))) {
				return error(r, -1, "账号或密码错误");
			}
			r.addProperty("inviteCode", a.invite);
			signState(r, a);
			r.addProperty("validTime", a.validTime);
			r.addProperty("msg", a.msg);
			return r;
		case "resetPassword":
			a = accounts.get(number);
			if (a == null || !s(in, "smsCode").equals(codes.get(number))) {
				return error(r, -1, "验证码错误");
			}
			codes.remove(number);
			a.pwd = s(in, "newPassword");
			return r;
		case "getPhoneNumber":
			String serial = s(in, "serial");
			if (!md5(serial + PublicData.KEY).equals(s(in, "auth"))) {
				return error(r, -1, "鉴权失败");
			}
			number = smsFrom.get("reg#" + serial);
			if (number == null) {
				return error(r, -5100, "正在处理，请稍候");
			}
			a = accounts.get(number);
			r.addProperty("isReg", a == null ? 0 : 1);
			if (a == null) {
				password = digits();
				a = create(number, md5(password));
				r.addProperty("pwd", password);
			}
			r.addProperty("phoneNumber", number);
			r.addProperty("inviteCode", a.invite);
			return r;
		case "getVersion":
			boolean current = latestVersion.equals(s(in, "version"));
			r.addProperty("isUpdate", current ? 2 : 1);
			if (!current) {
				r.addProperty("fileurl", PublicData.PAGE_URL_PREFIX + "idd.apk");
			}
			return r;
		}
		// The remaining actions act for the account whose auth was sent.
		if (a == null) {
			return error(r, -1, "鉴权失败");
		}
		switch (s(in, "action")) {
		case "changePassword":
			if (!a.pwd.equals(s(in, "oldPassword"))) {
				return error(r, -1, "原密码错误");
			}
			a.pwd = s(in, "newPassword");
			return r;
		case "postInviteCode":
			for (Account other : accounts.values()) {
				if (other != a && other.invite.equals(s(in, "inviteCode"))) {
					r.addProperty("retMsg", "邀请码验证成功");
					return r;
				}
			}
			return error(r, -1, "邀请码无效");
		case "callBack":
			return r;
		case "sign":
			String today = LocalDate.now().toString();
			if (today.equals(a.signDay)) {
				return error(r, -1, "今天已经签到");
			}
			a.signDay = today;
			a.signNum++;
			a.balance += 0.5;
			signState(r, a);
			return r;
		case "recharge":
			String[] card = cards.get(s(in, "cardNo"));
			if (card == null || !card[0].equals(s(in, "cardPwd"))) {
				return error(r, -1, "充值卡无效");
			}
			cards.remove(s(in, "cardNo"));
			double amount = Double.parseDouble(card[1]);
			a.balance += amount;
			r.addProperty("amount", amount);
			r.addProperty("balance", a.balance);
			return r;
		case "comment":
			comments.add(s(in, "content"));
			return r;
		}
		return error(r, -1, "未知请求");
	}

	private static void signState(JsonObject r, Account a) {
		r.addProperty("balance", a.balance);
		r.addProperty("isSign", LocalDate.now().toString().equals(a.signDay) ? 1 : 0);
		r.addProperty("signNum", a.signNum);
		r.addProperty("signValidTime", a.signDay);
	}

	private static Account create(String number, String pwdHash) {
		Account a = new Account();
		a.number = number;
		a.pwd = pwdHash;
		a.invite = digits();
		accounts.put(number, a);
		return a;
	}

	private static Account byAuth(String auth) {
		for (Account a : accounts.values()) {
			if (auth(a).equals(auth)) {
				return a;
			}
		}
		return null;
	}

	/** The auth the app sends: MD5(user + MD5(password) + KEY). */
	private static String auth(Account a) {
		return md5(a.number + a.pwd + PublicData.KEY);
	}

	private static JsonObject error(JsonObject r, int retCode, String text) {
		r.addProperty("retCode", retCode);
		r.addProperty("exception", text);
		r.remove("retMsg");
		return r;
	}

	private static String s(JsonObject in, String name) {
		return in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsString() : "";
	}

	private static String digits() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
