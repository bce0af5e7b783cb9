/*
 * Builds request signatures: getSign joins each key with its value, sorts those pairs as strings,
 * concatenates them and returns the lowercase hex MD5 of the result.
 */
package com.ixvivel.activity.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

public class MD5Utils {

	public static String getSign(Map<String, String> params) {
		//		1.所有请求字段进行ACSII排序
		int size = params.size();
		String[] params_array = new String[size];
		StringBuffer sb = new StringBuffer();
		int i = 0;
		//		2.	N+V
		for (Map.Entry<String, String> entry : params.entrySet()) {//遍历集合
			String key = entry.getKey();
			String value = entry.getValue();
			// Sorting is done on the joined key+value strings, so {b=1, a=2} gives "a2b1".
			String keyValue = (key + value);
			params_array[i++] = keyValue;
		}
		Arrays.sort(params_array);
		//		3.排序之后拼接到一个字符串中
		for (int j = 0; j < size; j++) {
			sb.append(params_array[j]);
		}
		return md5(sb.toString());
	}


	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Masking before the shift drops sign extension, so byte 0xFF gives index 15 twice,
			// producing "ff".
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}
	
	public static String md5(String string) {
		byte[] hash;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset; if MD5 is unavailable, the input string
			// is returned unhashed.
			digest.update(string.getBytes());
			hash = digest.digest();
			string = toHexString(hash);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return string;
	}
	
	
	

}
