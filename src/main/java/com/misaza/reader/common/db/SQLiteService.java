package com.misaza.reader.common.db;

import android.database.sqlite.SQLiteStatement;

/**
 * Binds values to a statement; a null string binds SQL NULL (SQLiteStatement.bindString refuses
 * null).
 */
public class SQLiteService {

    public static void bindString(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    public static void bindInteger(SQLiteStatement statement, int index, int value) {
        statement.bindLong(index, value);
    }

    public static void bindLong(SQLiteStatement statement, int index, long value) {
        statement.bindLong(index, value);
    }
}
