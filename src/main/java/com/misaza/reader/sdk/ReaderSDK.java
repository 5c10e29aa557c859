/*
 * A process-wide singleton that starts the reader. Callers first call initSDK to store and check
 * the book, user id and event callback class path. They then call startReader, which compares the
 * file extension with the declared book type and starts ReaderActivity with those values in the
 * intent extras. clear() drops the stored values but keeps the instance.
 */
package com.misaza.reader.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.misaza.reader.page.ReaderActivity;
import com.java.common.service.file.FileNameService;

import java.io.File;

/**
 * 阅读器主SDK
 * 
 * <p>
 * <b>阅读器启动，对外接口。</b>
 * 
 * 
 */
public final class ReaderSDK {
	private static final String TAG = "ReaderSDK";
	private static ReaderSDK readerSDK;
	private Book book;
	private String userId;
	private String readerEventClassPath;

	/**
	 * Bundle keys under which startReader stores the book, the start position, the xhtml template
	 * path and the event class path.
	 */
	public static final String BOOK_KEY = "bookKey";
	public static final String START_READ_POSITION = "StartReadPosition";
	public static final String XHTML_TEMPLATE_PATH = "xhtmlTemplatePath";
	public static final String READER_EVENT_CLASS_PATH = "readerEventClassPath";

	/**
	 * Synchronized lazy creation, so concurrent first calls all receive the same instance.
	 */
	public static synchronized ReaderSDK getInstance() {
		if (readerSDK == null) {
			readerSDK = new ReaderSDK();
		}
		return readerSDK;
	}

	public void clear() {
		this.book = null;
		this.userId = null;
		this.readerEventClassPath = null;
	}

	/**
	 * 初始化SDK
	 * 
	 * @param book
	 *            Book
	 * @param userId
	 *            用户标示
	 * @param readerEventClassPath
	 *            事件回调类路径
	 */
	public void initSDK(final Book book, final String userId,
			final String readerEventClassPath, final Context context) {
		// All fields, and book.userId, are assigned before any check. If a check later throws, the
		// singleton still holds the values passed in.
		this.book = book;

		if (this.book != null) {
			this.book.userId = userId;
		}

		this.userId = userId;
		this.readerEventClassPath = readerEventClassPath;
		if (this.book == null) {
			throw new RuntimeException(" Please set Book Parameter  !! ");
		}
		// Checks run in this order: book non-null, path non-empty, file exists, userId non-empty,
		// event class path non-empty. The first check that fails throws a RuntimeException.
		if (book.bookPath == null || "".equals(book.bookPath)) {
			throw new RuntimeException("Book's path is NULL !!");
		}
		if (!new File(book.bookPath).exists()) {
			throw new RuntimeException("Book's path is not exist !!");
		}
		if (this.userId == null || "".equals(this.userId)) {
			throw new RuntimeException(" Please set Book    !! ");
		} else {
			if (!this.userId.equals(this.book.userId)) {
				throw new RuntimeException(" book.userId != userId !!");
			}
		}
		if (this.readerEventClassPath == null
				|| "".equals(this.readerEventClassPath)) {
			throw new RuntimeException(
					" Please set ReaderEventClassPath Parameter !!");
		}
	}

	/**
	 * 启动阅读器
	 * 
	 * @param startReadPosition
	 *            开始阅读位置（Stress.NONE_POSITION 打开第一页）
	 * @param bundle
	 */
	public void startReader(final long startReadPosition, final Bundle bundle, Activity currentActivity) {
		// Delegates to the full overload with an empty xhtml template path.
		this.startReader(startReadPosition, "", bundle, currentActivity);
	}

	/**
	 * 启动阅读器
	 * 
	 * @param bundle
	 *            可为null
	 * @param startReadPosition
	 *            开始阅读位置（Stress.NONE_POSITION 打开第一页）
	 * @param xhtmlTemplatePath
	 *            xhtml模板路径
	 */
	public void startReader(final long startReadPosition,
			final String xhtmlTemplatePath, final Bundle bundle,
			Activity currentActivity) {
		// Requires that initSDK has already stored a book. On a type mismatch, such as a book
		// declared Txt whose path ends in ".epub", this logs and returns without starting
		// anything.
		if (this.getBookType(this.book.bookPath) != this.book.bookType) {
			Log.d(ReaderSDK.TAG, "Book Type mismatching ！！");
			return;
		}
		if (currentActivity == null) {
			throw new RuntimeException("Please set parameter activity !!");
		}
		// A supplied bundle is filled in place and sent, so the caller's bundle also receives the
		// four added keys.
		Bundle mbundle = bundle;
		if (mbundle == null) {
			mbundle = new Bundle();
		}
		mbundle.putSerializable(ReaderSDK.BOOK_KEY, this.book);
		mbundle.putSerializable(ReaderSDK.START_READ_POSITION,
				startReadPosition);
		mbundle.putSerializable(ReaderSDK.XHTML_TEMPLATE_PATH,
				xhtmlTemplatePath);
		mbundle.putSerializable(ReaderSDK.READER_EVENT_CLASS_PATH,
				this.readerEventClassPath);

		Intent reader_intent = new Intent();
		reader_intent.setClass(currentActivity, ReaderActivity.class);
		reader_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		reader_intent.putExtras(mbundle);
		currentActivity.startActivity(reader_intent);
	}

	/**
	 * 获取书籍(只能从这里获取书籍信息)
	 * 
	 * @return
	 */
	public Book getBook() {
		return this.book;
	}

	public Book.BookType getBookType(String path) {
		FileNameService fileNameService = new FileNameService();
		String extendName = fileNameService.getFileExtendName(path);
		// Only a case-insensitive "txt" extension yields Txt. "epub" and every other extension
		// yield Epub.
		if ("txt".equalsIgnoreCase(extendName)) {
			return Book.BookType.Txt;
		} else if ("epub".equalsIgnoreCase(extendName)) {
			return Book.BookType.Epub;
		}
		return Book.BookType.Epub;
	}
}
