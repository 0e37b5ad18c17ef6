/*
 * Computes SHA-1 digests, either as 40 lowercase hex characters from a string or as the raw 20
 * bytes, returning "" or null if the algorithm is unavailable.
 */
package com.vallalor.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

	/**
	 * 利用java原生的类实现SHA1签名
	 */
	public static String SHA_1(String decript) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			// Uses the platform default charset, so results for non-ASCII text can vary by
			// platform.
			digest.update(decript.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			// 字节数组转换为 十六进制 数
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking avoids sign extension, so -1 gives "ff"; the length check pads 0x0A to
				// "0a".
				String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
				if (shaHex.length() < 2) {
					hexString.append(0);
				}
				hexString.append(shaHex);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
		return "";
	}

	public static byte[] SHA_2(byte[] content) {
		// SHA1签名生成
		byte[] sign = null;
		try {
			final MessageDigest messageDigest = MessageDigest.getInstance("sha-1");
			messageDigest.update(content);
			sign = messageDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return sign;
	}
}
