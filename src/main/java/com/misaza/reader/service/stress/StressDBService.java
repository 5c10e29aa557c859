/*
 * Stores reader marks (Stress objects) in a local SQLite table named ReaderStress and rebuilds
 * them from it. The constructor builds an 18-column list that every row-loading query selects, and
 * createStress reads cursor columns in that same order, so the two must change together. migrate
 * creates the table and adds columns that older tables may lack. The list queries filter by user,
 * book, type, deletion and upload flags and sort by times, largest first. Writes go through
 * saveOrUpdateStress, which checks the key (startNumber, stressType, userId, bookId) and then
 * inserts or updates.
 */
package com.misaza.reader.service.stress;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.misaza.reader.common.db.AbstractDBService;
import com.misaza.reader.common.db.SQLiteService;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.text.struct.entity.Position;

import java.util.LinkedList;
import java.util.List;

/**
 * 在数据库中存储笔记信息,据需要查询笔记
 */
public class StressDBService extends AbstractDBService {

    private static final String Tag = "StressDBService";
    /**
     * Always "ReaderStress", taken from getTableName so the queries and createTables name the same
     * table.
     */
    private String tableName;
    /**
     * 存储笔记数据的数据库.
     */
    public static final String dbName = "Stress2.db";
    /**
     * Column list with leading and trailing spaces, so it can sit right after "SELECT" and before
     * " FROM"; its order (stressId at 0 up to ext3 at 17) is the index order createStress reads.
     */
    private String selectColumnName;

    public StressDBService(Context context) {
        super(context, dbName);
        tableName = getTableName();
        StringBuilder columnName = new StringBuilder();
        columnName.append(" stressId, userId, bookId, catalogId, ");
        columnName.append(" content, commentContent,");
        columnName.append(" stressType, dataType,");
        columnName.append(" color, background,");
        columnName.append(" startNumber, endNumber,");
        columnName.append(" upload, times, deleted, ext1, ext2, ext3 ");
        selectColumnName = columnName.toString();
    }

    /**
     * Returns the row for one start number, type, book and user, or null when there is none;
     * deleted rows are not filtered out. The two numbers are written into the SQL text while the
     * ids are bound, and a null id becomes the text "null" through String.valueOf. Because these
     * four columns form the primary key, at most one row can match.
     */
    public Stress loadStressByNumber(long startNumber, Stress.StressType stressType, String bookId, String userId) {
        Stress stress = null;
        StringBuilder sql = new StringBuilder("SELECT");
        sql.append(selectColumnName);
        sql.append(" FROM " + tableName);
        sql.append(" WHERE ");

        StringBuilder sb = new StringBuilder();
        sb.append(" startNumber = " + startNumber);
        sb.append(" AND ");
        sb.append(" stressType = " + stressType.getValue());
        sb.append(" AND ");
        sb.append(" bookId = ?");
        sb.append(" AND ");
        sb.append(" userId = ?");

        sql.append(sb);

        Cursor cursor = null;
        try {
            cursor = myDatabase.rawQuery(sql.toString(), new String[]{String.valueOf(bookId), String.valueOf(userId)});
            // Only the first row is read; the break leaves the loop after it.
            while (cursor.moveToNext()) {
                stress = createStress(cursor);
                break;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return stress;
    }

    /**
     * 查出所有未删除的笔记数据
     *
     * @param bookId
     * @param userId
     */
    public List<Stress> loadALLStresses(String userId, String bookId) {
        List<Stress> list = new LinkedList();

        StringBuilder sql = new StringBuilder("SELECT");
        sql.append(selectColumnName);
        sql.append(" FROM " + tableName);
        sql.append(" WHERE ");
        sql.append(" userId = ?");
        sql.append(" AND ");
        sql.append(" bookId = ?");
        sql.append(" AND ");
        // deleted = 0 drops marks flagged as deleted, and the descending times order puts the
        // largest times value first.
        sql.append(" deleted = 0");

        sql.append(" ORDER BY times DESC");


        Cursor cursor = null;
        try {
            // Arguments follow the placeholder order, userId first and bookId second, which is the
            // reverse of this method's parameter order in some callers' minds.
            cursor = myDatabase.rawQuery(sql.toString(), new String[]{String.valueOf(userId), String.valueOf(bookId)});
            while (cursor.moveToNext()) {
                Stress stress = createStress(cursor);
                list.add(stress);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 加载笔记，包括{@link Stress.StressType#StressNote},{@link Stress.StressType#StressLine},{@link Stress.StressType#StressLineWave},{@link Stress.StressType#Stress}
     *
     * @param bookId
     * @param userId
     * @return
     */
    public List<Stress> loadNote(String bookId, String userId) {
        List<Stress> list = new LinkedList();

        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(selectColumnName);
        sql.append(" FROM " + tableName);
        sql.append(" WHERE ");

        StringBuilder sb = new StringBuilder();
        sb.append(" userId = ?");
        sb.append(" AND ");
        sb.append(" bookId = ?");
        sb.append(" AND ");
        sb.append(" deleted = 0");
        sb.append(" AND ");
        // The type alternatives are wrapped in parentheses because AND binds tighter than OR;
        // without them a row of type StressLine, StressLineWave or Stress would match for any user
        // or book, deleted or not.
        sb.append("( stressType = " + Stress.StressType.StressNote.getValue());
        // 所有的笔记线条
        sb.append(" or stressType = " + Stress.StressType.StressLine.getValue());
        sb.append(" or stressType = " + Stress.StressType.StressLineWave.getValue());
        sb.append(" or stressType = " + Stress.StressType.Stress.getValue());
        sb.append(" ) ");
        sql.append(sb);

        sql.append(" ORDER BY times desc");


        Cursor cursor = null;
        try {
            // userId then bookId, matching the order of the two placeholders above.
            cursor = myDatabase.rawQuery(sql.toString(), new String[]{String.valueOf(userId), String.valueOf(bookId)});
            while (cursor.moveToNext()) {
                Stress stress = createStress(cursor);
                list.add(stress);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 按类型查出未删除的笔记,bookId为null时不限书籍
     *
     * @param bookId
     * @param userId
     * @return
     */
    public List<Stress> loadStressesByStressType(Stress.StressType stressType, String bookId, String userId) {

        List<Stress> list = new LinkedList();

        StringBuilder sql = new StringBuilder("SELECT");
        sql.append(selectColumnName);
        sql.append(" FROM " + tableName);
        sql.append(" WHERE ");

        StringBuilder sb = new StringBuilder();
        sb.append(" userId = ?");
        // A null bookId drops the book condition, so the result covers every book of the user.
        if (bookId != null) {
            sb.append(" AND ");
            sb.append(" bookId = ?");
        }
        sb.append(" AND ");
        sb.append(" stressType = " + stressType.getValue());
        sb.append(" AND ");
        sb.append(" deleted = 0");
        sql.append(sb);

        sql.append(" order by times desc");

        // The argument array must hold exactly as many values as there are placeholders: two when
        // bookId is given, one when it is null.
        String[] args = bookId != null
                ? new String[]{String.valueOf(userId), bookId}
                : new String[]{String.valueOf(userId)};

        Cursor cursor = null;
        try {
            cursor = myDatabase.rawQuery(sql.toString(), args);
            while (cursor.moveToNext()) {
                Stress stress = createStress(cursor);
                list.add(stress);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 按类型查出该用户所有未删除的笔记
     *
     * @param userId
     * @param stressType
     * @return
     */
    public List<Stress> loadStressByType(String userId, Stress.StressType stressType) {

        List<Stress> list = new LinkedList();

        StringBuilder sql = new StringBuilder("SELECT");
        sql.append(selectColumnName);
        sql.append(" FROM " + tableName);
        sql.append(" WHERE ");

        StringBuilder sb = new StringBuilder();
        sb.append(" userId = ?");
        sb.append(" AND ");
        sb.append(" stressType = " + stressType.getValue());
        sb.append(" AND ");
        sb.append(" deleted = 0");
        sql.append(sb);

        sql.append(" order by times DESC");
        Cursor cursor = null;
        try {
            cursor = myDatabase.rawQuery(sql.toString(), new String[]{String.valueOf(userId)});
            while (cursor.moveToNext()) {
                Stress stress = createStress(cursor);
                list.add(stress);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the user's marks for one book whose upload flag is 0, largest times first; this
     * query has no deleted condition, so marks flagged as deleted but not yet uploaded are
     * included.
     */
    public List<Stress> loadStressesNoneUpload(String userId, String bookId) {
        List<Stress> list = new LinkedList();

        StringBuilder sql = new StringBuilder("SELECT");
        sql.append(selectColumnName);
        sql.append(" FROM " + tableName);

        sql.append(" WHERE ");
        StringBuilder where = new StringBuilder();
        where.append(" userId = ?");
        where.append(" AND ");
        where.append(" bookId = ?");
        where.append(" AND ");
        where.append(" upload = 0");

        sql.append(where);
        sql.append(" order by times desc");

        Cursor cursor = null;
        try {
            cursor = myDatabase.rawQuery(sql.toString(), new String[]{String.valueOf(userId), String.valueOf(bookId)});
            while (cursor.moveToNext()) {
                Stress stress = createStress(cursor);
                list.add(stress);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Counts the rows that loadStressesNoneUpload would return, using the same user, book and
     * upload = 0 filter.
     */
    public int loadStressesNoneUploadCount(String userId, String bookId) {
        int count = 0;
        StringBuilder sql = new StringBuilder("SELECT");
        sql.append(" count() as n");
        sql.append(" FROM " + tableName);

        sql.append(" WHERE ");
        StringBuilder where = new StringBuilder();
        where.append(" userId = ?");
        where.append(" AND ");
        where.append(" bookId = ?");
        where.append(" AND ");
        where.append(" upload = 0");

        sql.append(where);

        Cursor cursor = null;
        try {
            cursor = myDatabase.rawQuery(sql.toString(), new String[]{String.valueOf(userId), String.valueOf(bookId)});
            // count() always yields exactly one row, so the loop reads it once; with no pending
            // rows the value read is 0.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
                break;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Inserts the mark when no row has its key, otherwise updates that row in place. Existence is
     * checked with stress.getNumber(), while the stored and matched start number comes from
     * textStart.currentNumber(). Failures are logged and swallowed, so the caller cannot tell
     * whether the write happened.
     */
    public void saveOrUpdateStress(Stress stress) {
        boolean isExist = isExistStressByNumber(stress);
        SQLiteStatement statement;
        if (!isExist) {
            statement = get("INSERT INTO " + tableName + " (stressId, userId, bookId, catalogId,   content, commentContent,  stressType, dataType,  color, background,  startNumber, endNumber,  upload, times, deleted, ext1, ext2, ext3)  VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        } else {
            statement = get(" UPDATE " + tableName + " SET stressId = ?, catalogId = ?,  content = ?, " +
                    "commentContent = ?, " +
                    "stressType = ?, " +
                    "dataType = ?, " +
                    "color = ?, " +
                    "background = ?, " +
                    "startNumber = ?, " +
                    "endNumber = ?, " +
                    "upload = ?, " +
                    "times = ?, " +
                    "deleted = ? " +
                    ", ext1 = ? " +
                    ", ext2 = ? " +
                    ", ext3 = ? " +
                    " WHERE startNumber = ? AND stressType = ? AND userId = ? AND bookId = ?");
        }
        // Placeholders are filled by a running index, so the bind calls must stay in the same
        // order as the columns in the SQL chosen above.
        int index = 1;
        statement.bindLong(index++, stress.stressId);
        // userId and bookId are bound only on insert (slots 2 and 3); on update they are not in
        // the SET list and appear only in the WHERE clause.
        if (!isExist) {
            statement.bindString(index++, stress.userId);
            statement.bindString(index++, stress.bookId);
        }
        SQLiteService.bindInteger(statement, index++, stress.catalogId);
        SQLiteService.bindString(statement, index++, stress.content);
        SQLiteService.bindString(statement, index++, stress.commentContent);
        SQLiteService.bindInteger(statement, index++, stress.stressType.getValue());
        SQLiteService.bindInteger(statement, index++, stress.dataType.getValue());
        SQLiteService.bindString(statement, index++, stress.color);
        SQLiteService.bindString(statement, index++, stress.getBackground());
        SQLiteService.bindLong(statement, index++, stress.textStart.currentNumber());
        SQLiteService.bindLong(statement, index++, stress.textEnd.currentNumber());
        SQLiteService.bindInteger(statement, index++, stress.upload);
        SQLiteService.bindLong(statement, index++, stress.times);
        SQLiteService.bindInteger(statement, index++, stress.deleted);
        SQLiteService.bindString(statement, index++, stress.ext1);
        SQLiteService.bindString(statement, index++, stress.ext2);
        SQLiteService.bindString(statement, index++, stress.ext3);
        // Update only: the WHERE key fills slots 17 to 20 after the 16 SET values; an insert stops
        // at slot 18 with no WHERE values.
        if (isExist) {
            SQLiteService.bindLong(statement, index++, stress.textStart.currentNumber());
            SQLiteService.bindInteger(statement, index++, stress.stressType.getValue());
            statement.bindString(index++, stress.userId);
            statement.bindString(index++, stress.bookId);
        }
        if (!isExist) {
            try {
                long result = statement.executeInsert();
                Log.d(Tag, "saveOrUpdateStress insert result : " + result + "  " + stress.toString());
            } catch (Exception e) {
                String m = e.getMessage();
                Log.d(Tag, "saveOrUpdateStress insert fail : " + m + "   " + stress.toString());
                e.printStackTrace();
            }
        } else {
            try {
                statement.execute();
                Log.d(Tag, "saveOrUpdateStress update success  " + stress.toString());
            } catch (Exception e) {
                String m = e.getMessage();
                Log.d(Tag, "saveOrUpdateStress update fail : " + m + "   " + stress.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true as soon as one row with the mark's start number, type, user and book exists,
     * false otherwise; the finally block still closes the cursor after the early return.
     */
    public boolean isExistStressByNumber(Stress stress) {
        String sql = " select * FROM " + tableName + " WHERE startNumber = "
                + stress.getNumber() + " AND stressType = " + stress.stressType.getValue() + " AND userId = ? AND bookId = ?";

        Cursor cursor = null;
        try {
            cursor = myDatabase.rawQuery(sql, new String[]{String.valueOf(stress.userId), String.valueOf(stress.bookId)});
            while (cursor.moveToNext()) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Removes the row outright by its four key columns instead of setting deleted to 1, so the
     * removal leaves no row that could be uploaded later.
     */
    public void deleteStressByNumber(Stress stress) {
        SQLiteStatement statement = get(" DELETE FROM " + tableName + " WHERE " +
                "startNumber = ? AND stressType = ? AND userId = ? AND bookId = ?");
        // Binding and executing happen under a lock on the statement object, so another thread
        // that synchronizes on the same statement cannot rebind its parameters midway.
        synchronized (statement) {
            int index = 1;
            statement.bindLong(index++, stress.getNumber());
            statement.bindLong(index++, stress.stressType.getValue());
            statement.bindString(index++, stress.userId);
            statement.bindString(index++, stress.bookId);
            statement.executeUpdateDelete();
        }
    }

    /**
     * Changes only commentContent of the row with the mark's key. commentContent, userId and
     * bookId must not be null here, because SQLiteStatement.bindString rejects null.
     */
    public void updateStressComment(Stress stress) {
        SQLiteStatement statement = get(" update " + tableName + " set commentContent = ? WHERE startNumber = ? AND stressType = ? AND userId = ? AND bookId = ?");
        synchronized (statement) {
            int index = 1;
            statement.bindString(index++, stress.commentContent);
            statement.bindLong(index++, stress.getNumber());
            statement.bindLong(index++, stress.stressType.getValue());
            statement.bindString(index++, stress.userId);
            statement.bindString(index++, stress.bookId);
            statement.execute();
            Log.d(Tag, "updateStressComment success : " + stress.toString());
        }
    }

    @Override
    public void migrate() {
        myDatabase.getVersion();
        // Table setup and the version stamp run in one transaction; setTransactionSuccessful is
        // called before endTransaction, so the work is committed rather than rolled back.
        myDatabase.beginTransaction();
        createTables();
        myDatabase.setTransactionSuccessful();
        myDatabase.setVersion(1);
        myDatabase.endTransaction();
    }

    private String getTableName() {
        return "ReaderStress";
    }

    /**
     * Creates the table if it is missing, then tries to add the columns catalogId, createTime,
     * ext1, ext2 and ext3 one by one. Each ALTER throws an SQLException when its column already
     * exists, which is caught and printed, so the method can run on every start. On a new table
     * only createTime is really added, since it is the one column the CREATE statement lacks.
     */
    private void createTables() {
        String create = "CREATE TABLE IF NOT EXISTS ";
        // The primary key is the same four columns that every lookup, update and delete in this
        // class matches on, so one user can hold only one mark of a given type at a given start
        // number in a book.
        String content = "(stressId INTEGER," +
                "userId TEXT NOT NULL," +
                "bookId INTEGER NOT NULL," +
                "catalogId INTEGER," +
                "content TEXT  NOT NULL," +
                "commentContent TEXT," +
                "stressType INTEGER NOT NULL," +
                "dataType INTEGER NOT NULL," +
                "color TEXT," +
                "background TEXT," +
                "startNumber INTEGER NOT NULL," +
                "endNumber INTEGER NOT NULL," +
                "upload INTEGER NOT NULL," +
                "times INTEGER NOT NULL," +
                "ext1 TEXT," +
                "ext2 TEXT," +
                "ext3 TEXT," +
                "deleted INTEGER NOT NULL," +
                "PRIMARY KEY (startNumber, stressType, userId, bookId))";
        String createString = create + getTableName() + content;

        myDatabase.execSQL(createString);
        // 旧表中补充catalogId字段，已存在时忽略异常
        String catalogSql = "alter table " + getTableName() + " ADD COLUMN catalogId INTEGER;";
        try {
            myDatabase.execSQL(catalogSql);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        String createSql = "alter table " + getTableName() + " ADD COLUMN createTime TEXT;";
        try {
            myDatabase.execSQL(createSql);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //增加ext1
        String ext1 = "alter table " + getTableName() + " ADD COLUMN ext1 TEXT;";
        try {
            myDatabase.execSQL(ext1);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        //增加ext2
        String ext2 = "alter table " + getTableName() + " ADD COLUMN ext2 TEXT;";
        try {
            myDatabase.execSQL(ext2);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        //增加ext3
        String ext3 = "alter table " + getTableName() + " ADD COLUMN ext3 TEXT;";
        try {
            myDatabase.execSQL(ext3);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Stress from the current cursor row by reading columns by position, in the order of
     * selectColumnName: stressId at 0, userId at 1 and so on up to ext3 at 17. Type and data type
     * are stored as integers and turned back through their valueOf methods.
     */
    private Stress createStress(Cursor cursor) {
        Stress stress = new Stress();
        int index = 0;
        stress.stressId = cursor.getLong(index++);
        stress.userId = cursor.getString(index++);
        stress.bookId = cursor.getString(index++);
        stress.catalogId = cursor.getInt(index++);
        stress.content = cursor.getString(index++);
        stress.commentContent = cursor.getString(index++);

        int stressType = cursor.getInt(index++);
        stress.stressType = Stress.StressType.valueOf(stressType);
        int dataType = cursor.getInt(index++);
        stress.dataType = Stress.DataType.valueOf(dataType);

        stress.color = cursor.getString(index++);
        String background = cursor.getString(index++);
        stress.setBackground(background);


        Long startNumber = cursor.getLong(index++);
        Long endNumber = cursor.getLong(index++);
        // The start and end positions are stored as single numbers (written with currentNumber)
        // and are rebuilt here with fromNumber on new Position objects.
        Position textStart = new Position(0, 0, 0);
        textStart.fromNumber(startNumber);
        stress.textStart = textStart;
        Position textEnd = new Position(0, 0, 0);
        textEnd.fromNumber(endNumber);
        stress.textEnd = textEnd;

        stress.upload = cursor.getInt(index++);
        stress.times = cursor.getLong(index++);
        stress.deleted = cursor.getInt(index++);
        stress.ext1 = cursor.getString(index++);
        stress.ext2 = cursor.getString(index++);
        stress.ext3 = cursor.getString(index++);

        // Only TranslateNote marks get makeSoundUrl, called after every field, ext columns
        // included, has been filled.
        if (stress.stressType == Stress.StressType.TranslateNote) {
            stress.makeSoundUrl();
        }
        return stress;
    }
}
