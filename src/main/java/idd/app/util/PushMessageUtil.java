package idd.app.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.google.gson.Gson;

import idd.voip.main.PublicData;

public class PushMessageUtil {
	/** POSTs the JSON body and returns the response text; null on any failure. */
	public static String getPOSTResponse(String url, String json, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=" + charset);
			OutputStream os = conn.getOutputStream();
			os.write(json.getBytes(charset));
			os.close();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copy(conn.getInputStream(), bos);
			return bos.toString(charset);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Posts the request bean to the server as JSON and parses the reply; null on any failure. */
	public static <T> T post(Object request, Class<T> responseType) {
		Gson gson = new Gson();
		try {
			return gson.fromJson(getPOSTResponse(PublicData.PAGE_URL_PREFIX, gson.toJson(request), "UTF-8"),
					responseType);
		} catch (Exception e) {
			return null;
		}
	}

	static void copy(InputStream is, OutputStream os) throws Exception {
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) > 0) {
			os.write(buf, 0, n);
		}
		is.close();
		os.close();
	}
}
