package com.misaza.reader.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens (or creates) the app's database named dbName and lets the subclass bring its tables up to
 * date in migrate(). Statements are compiled once per SQL text and shared, so callers that may run
 * on several threads lock the statement while binding and executing it.
 */
public abstract class AbstractDBService {

    protected final SQLiteDatabase myDatabase;

    private final Map<String, SQLiteStatement> statements = new HashMap<String, SQLiteStatement>();

    protected AbstractDBService(Context context, String dbName) {
        myDatabase = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        migrate();
    }

    public abstract void migrate();

    protected synchronized SQLiteStatement get(String sql) {
        SQLiteStatement statement = statements.get(sql);
        if (statement == null) {
            statement = myDatabase.compileStatement(sql);
            statements.put(sql, statement);
        }
        return statement;
    }
}
