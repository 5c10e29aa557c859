package com.java.common.service;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamService {
	public static String readInputStream(InputStream is) throws IOException {
		StringBuffer buffer = null;
		if (is != null) {
			buffer = new StringBuffer();
			int len = -1;
			byte[] bs = new byte[1024];
			while ((len = is.read(bs)) > 0) {
				if (len < 1024) {
					bs[len] = 0;
				}
				buffer.append(new String(bs, 0, len));
			}
			buffer.append("\r\n");
		} else {
			return null;
		}
		return buffer.toString();
	}
}
