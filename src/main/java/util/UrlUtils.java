/*
 * Normalizes URLs into lookup keys for locally cached resources and converts strings to and from
 * UTF-8 URL encoding; each method returns null for a null input.
 */
package util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL工具类
 */
public class UrlUtils {

	/**
	 * 统一URL的写法，用作本地资源的索引：去掉首尾空白、"#"之后的片段和"http:"/"https:"协议头。
	 * For example "https://h5.example/a/index.js#x" and "http://h5.example/a/index.js" both give
	 * "//h5.example/a/index.js". Applying it again gives the same value; null stays null.
	 */
	public static String normalizeUrl(String url) {
		if (url == null) {
			return null;
		}
		String result = url.trim();
		int hash = result.indexOf('#');
		if (hash >= 0) {
			result = result.substring(0, hash);
		}
		// The prefix test uses a lower-cased copy so "HTTPS:" is stripped as well, while the
		// returned text keeps its original case.
		String lower = result.toLowerCase();
		if (lower.startsWith("https:")) {
			result = result.substring("https:".length());
		} else if (lower.startsWith("http:")) {
			result = result.substring("http:".length());
		}
		return result;
	}

	public static String encode(String url) {
		if (url == null) {
			return null;
		}
		try {
			return URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this fallback returning the input unchanged
			// is not expected to run.
			return url;
		}
	}

	public static String decode(String url) {
		if (url == null) {
			return null;
		}
		try {
			return URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return url;
		}
	}
}
