/*
 * Builds request signatures: GetSign joins parameter strings in sorted order and hashes them with
 * getMD5, and UrlTime supplies a timestamp in seconds.
 */
package com.cm.common.constants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 请求签名：参数按 "名称+值" 排序后取 MD5
 */
public class Sort {

	/** 请求时间戳（秒） */
	public static String UrlTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String GetSign(List<String> list) {
		// Sorting a copy leaves the caller's list order unchanged; strings sort by char value and
		// join with no separator, e.g. ["b2","a1"] gives "a1b2".
		List<String> sorted = new ArrayList<String>(list);
		Collections.sort(sorted);
		StringBuilder sb = new StringBuilder();
		for (String s : sorted) {
			sb.append(s);
		}
		return getMD5(sb.toString());
	}

	/** 大写十六进制的 MD5 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02X prints each byte as two upper-case hex digits, a negative byte as its
				// unsigned value (-1 gives FF), so the result is always 32 characters.
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
