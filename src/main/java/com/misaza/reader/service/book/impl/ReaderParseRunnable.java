/*
 * Runs one book parse on the calling thread and logs the outcome. A start position of zero or more
 * selects parseBook(long) on the shared BookParseManager. Otherwise the trimmed address selects
 * parseBook(String), and a blank address ends the run without parsing. The elapsed time and the
 * integer result are always logged. A result of 1000 counts as success, and each known failure
 * code adds a readable message to an error log line.
 */
package com.misaza.reader.service.book.impl;

import android.util.Log;

import com.misaza.reader.service.book.BookParseManager;

/**
 * 解析的过程比较耗时， 建议单独一个线程处理
 */
class ReaderParseRunnable implements Runnable {

	/**
	 * Picks the parse mode: any value of zero or more wins over htmlAddress, so a caller must pass
	 * a negative value to parse by address.
	 */
	private long startReadPosition;
	private String htmlAddress;
	private BookParseManager bookParseManager;

	public ReaderParseRunnable(long startReadPosition, String htmlAddress,
			BookParseManager bookParseManager) {
		this.startReadPosition = startReadPosition;
		this.htmlAddress = htmlAddress;
		this.bookParseManager = bookParseManager;

	}

	@Override
	public void run() {

		int result;

		long begin = System.currentTimeMillis();

		if (startReadPosition >= 0) {
			Log.d("ReaderParseRunnable", "startReadPosition : "
					+ startReadPosition);
			result = bookParseManager.parseBook(startReadPosition);

		} else {
			// This branch runs only for a negative start position, and trim() throws
			// NullPointerException if htmlAddress is null here.
			htmlAddress = htmlAddress.trim();

			if ("".equals(htmlAddress)) {
				Log.d("ReaderParseRunnable", "htmlAddress is empty ");
				return;
			}

			Log.d("ReaderParseRunnable", "htmlAddress : " + htmlAddress);
			result = bookParseManager.parseBook(htmlAddress);

		}

		long end = System.currentTimeMillis() - begin;
		Log.d("ReaderParseRunnable", " result : " + result
				+ "   ReaderParseRunnable time : " + end);

		// 1000 is the only result treated as success, and no message is built for it.
		if (result == 1000) {
			Log.d("ReaderParseRunnable",
					" this.readerService.clear() result == 1000 ");

		} else {
			// Codes not listed below, for example 500, leave this empty, so the error log shows
			// only the bare code.
			String errorMessage = "";

			switch (result) {
			case -2:
				errorMessage = "授权失败!!";

				break;
			case 100:
				errorMessage = "换一本书吧，不支持的类型 !!";

				break;
			case 399:
				errorMessage = "换一本书吧，这本无法解析，错误码: " + result
						+ "\n 请联系技术支持 !!";

				break;
			case 400:
				errorMessage = "换一本书吧，这本资源格式不正确, 错误码: " + result;

				break;
			case 401:
				errorMessage = "换一本书吧，这本资源格式不正确, 错误码: " + result;

				break;
			case 402:
				errorMessage = "换一本书吧，这本无法解析内容，错误码: " + result
						+ "\n 请联系技术支持 !!";

				break;
			case 450:
				errorMessage = "解析时建立线程错误" + " 错误码: " + result;

				break;
			}

			if ("".equalsIgnoreCase(errorMessage)) {
				Log.e("ReaderParseRunnable", " result : " + result);
			} else {
				Log.e("ReaderParseRunnable", " result : " + result + "  "
						+ errorMessage);
			}
		}

	}
}
