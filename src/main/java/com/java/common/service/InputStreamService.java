/*
 * Reads a whole byte stream into a string decoded with the platform charset and appends "\r\n".
 */
package com.java.common.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamService {
	public static String readInputStream(InputStream is) throws IOException {
		StringBuffer buffer = null;
		if (is != null) {
			buffer = new StringBuffer();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int len = -1;
			byte[] bs = new byte[1024];
			// read returns -1 at the end of the stream and returns 0 only for a zero-length
			// buffer, so the > 0 test ends the loop exactly at the end of the stream.
			while ((len = is.read(bs)) > 0) {
				if (len < 1024) {
					bs[len] = 0;
				}
				out.write(bs, 0, len);
			}
			// Decoding once, after all the bytes are collected, keeps a multi-byte character that
			// was split across two 1024-byte reads intact.
			buffer.append(new String(out.toByteArray()));
			buffer.append("\r\n");
		} else {
			// A null stream gives null, not an empty string.
			return null;
		}
		return buffer.toString();
	}
}
