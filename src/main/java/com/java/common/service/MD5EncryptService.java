/*
 * Hashes a string's platform-charset bytes with MD5 and writes the 16-byte digest as 32 lowercase
 * hex characters.
 */
package com.java.common.service;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5EncryptService {
	/**
	 * 将String字符串进行MD5加密
	 * 
	 * @return MD5加密后的字符串,若加密异常  字符串大小为0
	 */
	public String StringToMD5(String inputString) {
		String md5Code = "";
		try {
			java.security.MessageDigest md = MessageDigest.getInstance("MD5");
			// A null input throws NullPointerException here.
			md.update(inputString.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// A signed byte such as -1 is shifted to 255 and written as "ff"; values under 16
				// get a leading zero, so 10 becomes "0a".
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			md5Code = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5Code;
	}
}
