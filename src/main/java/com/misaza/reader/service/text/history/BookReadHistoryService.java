/*
 * Saves and reads a book's reading position as a single long in shared preferences, under a key
 * built from book, user and app id. A missing value reads as 0.
 */
package com.misaza.reader.service.text.history;

import android.content.Context;

import com.app.base.service.android.SharedPreferenceService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.service.SDKParameterInfo;

/**
 * 书籍阅读历史的存取
 */
public class BookReadHistoryService {
	private static final String tag = "BookReadHistoryService";
	private Book book;
	private String historyKey;
	private SharedPreferenceService sharedPreferenceService;
	private SDKParameterInfo sdkParameterInfo;

	public BookReadHistoryService(Book book,
			SDKParameterInfo sdkParameterInfo, Context context) {
		super();
		this.book = book;
		this.sdkParameterInfo = sdkParameterInfo;
		historyKey = makeHistoryKey();
		// It makes its own SharedPreferenceService from the context rather than taking one as a
		// parameter.
		sharedPreferenceService = new SharedPreferenceService(context);
	}

	// 获取数据
	public long getBookHistory() {
		long value = sharedPreferenceService.getValue(historyKey, 0L);
		return value;
	}

	public void saveBookHistory(long pos) {
		sharedPreferenceService.putValue(historyKey, pos);
	}

	private String makeHistoryKey() {
		return book.bookId + "_" + book.userId + "_" + sdkParameterInfo.appId;
	}
}
