/*
 * Stores reading positions in the bookReadHistory table of book.db. migrate creates the table on
 * first use, getBookReadHistory reads one row for a user and book, storeBookReadHistory inserts a
 * row stamped with the current time, and updateBookReadHistory rewrites the position of an
 * existing row by id.
 */
package com.misaza.reader.service.text.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.misaza.reader.common.db.AbstractDBService;
import com.misaza.reader.service.text.struct.entity.Position;

/**阅读历史的DB操作类
 */
public class BookReadHistoryDBService extends AbstractDBService {
	// 数据库名
	public static final String dbName = "book.db";

	public BookReadHistoryDBService(Context context) {
		super(context, dbName);
	}

	/**
	 * 获取书籍操作历史
	 * 
	 */
	public BookReadHistory getBookReadHistory(String userId, String bookId) {
		BookReadHistory record = null;
		Cursor cursor = myDatabase
				.rawQuery(
						"SELECT id, userId, bookId, blockIndex, paragraphIndex, elementIndex, times FROM bookReadHistory WHERE userId = ? and bookId = ?",
						new String[] { String.valueOf(userId), String.valueOf(bookId) });
		try {
			// Only the first row returned is used; when there is none, the method returns null.
			if (cursor.moveToNext()) {
				record = createBookReadHistory(cursor);
			}
		} finally {
			cursor.close();
		}
		return record;
	}

	/**
	 * 存储阅读历史
	 */
	public void storeBookReadHistory(final BookReadHistory bsr) {
		// With id bound as null, SQLite assigns a fresh id, so each call adds a row. The position
		// comes from the record's inherited Position fields, not from its position field.
		SQLiteStatement myStatement = get("INSERT OR REPLACE INTO bookReadHistory (id, userId, bookId, blockIndex, paragraphIndex, elementIndex, times)  VALUES (null, ?, ?, ?, ?, ?, ?)");
		// Holding the statement's lock keeps this call's binds and its execute together against
		// other threads using the same statement object.
		synchronized (myStatement) {
			int index = 1;
			myStatement.bindString(index++, bsr.userId);
			myStatement.bindString(index++, bsr.bookId);
			myStatement.bindLong(index++, bsr.getBlockIndex());
			myStatement.bindLong(index++, bsr.getParagraphIndex());
			myStatement.bindLong(index++, bsr.getElementIndex());
			myStatement.bindLong(index++, System.currentTimeMillis());
			myStatement.execute();
		}
	}

	/**
	 * 更新记录
	 */
	public void updateBookReadHistory(final BookReadHistory bsr) {
		SQLiteStatement myStatement = get(" update " + "bookReadHistory "
				+ "set blockIndex = ?, paragraphIndex = ?, elementIndex = ? WHERE id= ? ");
		synchronized (myStatement) {
			int index = 1;
			myStatement.bindLong(index++, bsr.position.getBlockIndex());
			myStatement.bindLong(index++, bsr.position.getParagraphIndex());
			myStatement.bindLong(index++, bsr.position.getElementIndex());
			// The id is unboxed, so it must be set, for example from a record read by
			// getBookReadHistory.
			myStatement.bindLong(index++, bsr.id);
			myStatement.execute();
		}
	}

	@Override
	public void migrate() {
		int version = myDatabase.getVersion();

		if (version < 1) {

			myDatabase.beginTransaction();
			switch (version) {
			case 0:
				createTables();
			}
			myDatabase.setTransactionSuccessful();
			myDatabase.setVersion(1);
			myDatabase.endTransaction();
			// VACUUM runs after endTransaction because SQLite refuses to vacuum inside a
			// transaction.
			myDatabase.execSQL("VACUUM");
		}
	}

	private void createTables() {
		myDatabase
				.execSQL("CREATE TABLE IF NOT EXISTS bookReadHistory ("
						+ "id INTEGER PRIMARY KEY autoincrement," +
						"userId TEXT NOT NULL," + // UserId
						"bookId TEXT NOT NULL," + // bookId
						"blockIndex INTEGER  NOT NULL," + // 块索引
						"paragraphIndex INTEGER  NOT NULL," + // 段落序号
						"elementIndex  INTEGER  NOT NULL," + // 段落偏移
						"times INTEGER NOT NULL" + // 时间
						")");
	}

	/**
	 * 转换成合适的对象
	 */
	private BookReadHistory createBookReadHistory(Cursor cursor) {
		final BookReadHistory record = new BookReadHistory();
		int index = 0;
		// Columns are read in SELECT order, starting at 0. The times column is not read into the
		// record.
		record.id = (int) cursor.getLong(index++);
		record.userId = cursor.getString(index++);
		record.bookId = cursor.getString(index++);
		record.position.setBlockIndex((int) cursor.getLong(index++));
		record.position.setParagraphIndex((int) cursor.getLong(index++));
		record.position.setElementIndex((int) cursor.getLong(index++));
		return record;
	}
}
