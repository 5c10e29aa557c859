/*
 * Stores StressCache records in the ReaderStressCache table of Stress2.db, where rows are found by
 * their content text rather than by cacheId. migrate creates the table and sets version 1. The
 * load, save, delete and update methods all match on content through bound parameters.
 * createStress rebuilds each row, so its column order must follow the SELECT list.
 * saveOrUpdateStress runs an existence query and then picks an INSERT or an UPDATE as a separate
 * step.
 */
package com.misaza.reader.service.stress;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.misaza.reader.common.db.AbstractDBService;
import com.misaza.reader.common.db.SQLiteService;

import java.util.LinkedList;
import java.util.List;

public class StressCacheDBService extends AbstractDBService {

    public static final String dbName = "Stress2.db";

    private String tableName;

    public StressCacheDBService(Context context) {
        super(context, dbName);
        tableName = getTableName();
    }

    @Override
    public void migrate() {
        myDatabase.getVersion();
        int newVersion = 1;
        // Table creation and the version stamp share one transaction; because of CREATE TABLE IF
        // NOT EXISTS, running migrate on an existing database only sets version 1 again.
        myDatabase.beginTransaction();
        this.createTables();
        myDatabase.setTransactionSuccessful();
        myDatabase.setVersion(newVersion);
        myDatabase.endTransaction();
    }

    private String getTableName() {
        return "ReaderStressCache";
    }

    private void createTables() {
        String sql;
        // content has no UNIQUE constraint, so one row per content depends on callers using
        // saveOrUpdateStress; cacheId, an INTEGER PRIMARY KEY, is assigned by SQLite when an
        // insert leaves it out.
        sql = "CREATE TABLE IF NOT EXISTS " + this.getTableName() +
                " (cacheId INTEGER PRIMARY KEY," +
                "content TEXT  NOT NULL," +
                "commentContent TEXT," +
                "upload INTEGER NOT NULL)";
        myDatabase.execSQL(sql);

    }

    private StressCache createStress(Cursor cursor) {
        StressCache stress = new StressCache();
        // Positional reads: 0 cacheId, 1 content, 2 commentContent (may be null), 3 upload, the
        // same order as the SELECT list.
        int index = 0;
        stress.cacheId = cursor.getInt(index++);
        stress.content = cursor.getString(index++);
        stress.commentContent = cursor.getString(index++);
        stress.upload = cursor.getInt(index++);
        return stress;
    }

    public List<StressCache> loadStressCacheBycontent(String content) {
        List<StressCache> stresses = new LinkedList<>();
        StringBuilder sql = new StringBuilder("SELECT");
        sql.append(" cacheId, content, commentContent, upload");
        sql.append(" FROM " + this.tableName + "  WHERE content=?");
        Cursor cursor = null;
        try {
            // String.valueOf turns a null content into the text "null", so a null argument
            // searches for that literal instead of failing.
            cursor = myDatabase.rawQuery(sql.toString(), new String[]{String.valueOf(content)});
            while (cursor.moveToNext()) {
                StressCache stress = createStress(cursor);
                stresses.add(stress);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return stresses;
    }


    /**
     * 按内容插入或更新一条缓存。
     */
    public void saveOrUpdateStress(StressCache stress) {
        boolean isExists = isExistStressByNumber(stress);
        SQLiteStatement insert;
        if (!isExists) {
            String sql = "INSERT INTO " + this.tableName +
                " (content, commentContent, upload) " +
                "VALUES (?, ?, ?)";
            insert = get(sql);
        } else {
            String sql = " UPDATE " + this.tableName + " SET" +
                " commentContent = ?, upload = ? WHERE content = ?";
            insert = get(sql);
        }

        // Placeholder numbers differ per branch: the insert binds content to 1, commentContent to
        // 2 and upload to 3; the update binds commentContent to 1, upload to 2 and content to 3
        // for its WHERE clause.
        int i = 1;
        if (!isExists) {
            insert.bindString(i++, stress.content);
        }
        if (stress.commentContent == null) {
            insert.bindNull(i++);
        } else {
            insert.bindString(i++, stress.commentContent);
        }
        insert.bindLong(i++, stress.upload);

        if (isExists) {
            SQLiteService.bindString(insert, i++, stress.content);
        }
        // A successful insert returns early; if executeInsert throws, the exception is only logged
        // and control falls through to execute on the same statement.
        if (!isExists) {
            try {
                insert.executeInsert();
                return;
            } catch (Exception e) {
                String msg = e.getMessage();
                Log.d("tag", "executeInsert : " + msg);
                e.printStackTrace();
            }
        }
        insert.execute();
    }

    public boolean isExistStressByNumber(StressCache stress) {
        String sql = " select * FROM " + this.tableName + " WHERE content = ?";
        Cursor cursor = null;
        try {
            cursor = myDatabase.rawQuery(sql, new String[]{String.valueOf(stress.content)});
            // True when at least one row has this content; the finally block closes the cursor
            // after the result is taken.
            return cursor.moveToNext();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

    }

    public void deleteStressByNumber(StressCache stress) {
        String sql = " DELETE FROM " + this.tableName +
                " WHERE content = ?";
        SQLiteStatement delete = get(sql);
        // Holds the statement's monitor across binding and execution, so threads locking the same
        // statement object cannot interleave their binds.
        synchronized (delete) {
            int i = 1;
            // bindString rejects null, so stress.content must be set; every row with this content
            // is deleted and the count is logged.
            delete.bindString(i++, stress.content);
            int result = delete.executeUpdateDelete();
            Log.d("tag", "deleteStressToCloud : " + result);
        }
    }

    /**
     * 修改批注及上传状态
     */
    public void updateStressComment(StressCache stress) {
        // An UPDATE that matches no content changes nothing and adds no row, so saveOrUpdateStress
        // is needed when the row may be missing.
        String sql = " update " + this.tableName + " set" +
                " commentContent = ?, upload = ? WHERE content = ?";
        SQLiteStatement update = get(sql);
        synchronized (update) {
            int i = 1;
            if (stress.commentContent == null) {
                update.bindNull(i++);
            } else {
                update.bindString(i++, stress.commentContent);
            }
            update.bindLong(i++, stress.upload);

            update.bindString(i++, stress.content);
            update.execute();
        }
    }

}
