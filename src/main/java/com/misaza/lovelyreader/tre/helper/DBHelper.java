/*
 * Keeps app data as JSON strings in one private preferences file: the current user, each user's
 * recent-book ids and saved book records, and the imported font list. Every getter goes through
 * read, which parses the stored string with Gson or returns null when the key is absent. Every
 * setter goes through write, which stores the JSON or removes the key when given null. Per-user
 * keys append the uid to a prefix, so each uid has its own records.
 */
package com.misaza.lovelyreader.tre.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnoto.trecorelib.base.TCApp;
import com.misaza.lovelyreader.tre.bean.BookBean;
import com.misaza.lovelyreader.tre.bean.FontBean;
import com.misaza.lovelyreader.tre.bean.UserBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地持久化：当前用户、每个用户的最近阅读记录与书籍信息、导入的字体（SharedPreferences + JSON）
 */
public class DBHelper {
    private static final String PREFS_NAME = "db_helper";
    private static final String KEY_USER = "current_user";
    private static final String KEY_BOOK_RECORD = "book_record_";
    /**
     * Prefixes that get the uid appended; for example, book_record_ plus uid 42 gives the key
     * book_record_42.
     */
    private static final String KEY_BOOK_BEANS = "book_beans_";
    private static final String KEY_FONTS = "font_list";

    private static final Gson gson = new Gson();

    private static SharedPreferences prefs() {
        return TCApp.get().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static <T> T read(String key, Type type) {
        String json = prefs().getString(key, null);
        // An absent key gives null rather than an empty value, so callers of read must handle
        // null.
        return json == null ? null : gson.<T>fromJson(json, type);
    }

    private static void write(String key, Object value) {
        // Null removes the key, so the next read returns null rather than parsing a stored JSON
        // null; setUserBean(null) relies on this.
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, gson.toJson(value)).apply();
        }
    }

    public static UserBean getUserBean() {
        return read(KEY_USER, UserBean.class);
    }

    /**
     * 保存当前用户（null 即退出登录），同时更新 Global.mCurrentUser
     */
    public static void setUserBean(UserBean userBean) {
        write(KEY_USER, userBean);
        // Global.mCurrentUser receives the same instance that was passed in, not a copy read back
        // from storage.
        Global.mCurrentUser = userBean;
    }

    /**
     * 用户最近阅读的书籍id（最新的在前），没有记录时为 null
     */
    public static ArrayList<Integer> getBookRecord(String uid) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Integer
        // elements rather than its default Double for numbers.
        return read(KEY_BOOK_RECORD + uid, new TypeToken<ArrayList<Integer>>() {
        }.getType());
    }

    public static void setBookRecord(String uid, ArrayList<Integer> bookRecord) {
        write(KEY_BOOK_RECORD + uid, bookRecord);
    }

    /**
     * 保存书籍信息：替换同一 bookId 的旧记录，没有则追加
     */
    public static void modifyBookBean(String uid, BookBean bookBean) {
        // When nothing is stored yet, the list starts empty, so the first save for a uid creates a
        // one-element list.
        List<BookBean> list = read(KEY_BOOK_BEANS + uid, new TypeToken<ArrayList<BookBean>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        // Only the first entry with an equal id is removed, and the new bean then goes to the end.
        // For example, saved ids [a, b, c] plus a new b give [a, c, b]. A new bean with a null id
        // never matches, so it is always appended.
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i).getBookId();
            if (id != null && id.equals(bookBean.getBookId())) {
                list.remove(i);
                break;
            }
        }
        list.add(bookBean);
        write(KEY_BOOK_BEANS + uid, list);
    }

    public static List<FontBean> getFontBeanList() {
        List<FontBean> list = read(KEY_FONTS, new TypeToken<ArrayList<FontBean>>() {
        }.getType());
        // Never returns null, so addFontBean can add to the result directly; a fresh empty list is
        // not saved until write runs.
        return list == null ? new ArrayList<FontBean>() : list;
    }

    /**
     * 导入字体；同一路径只保存一次
     */
    public static void addFontBean(FontBean fontBean) {
        List<FontBean> list = getFontBeanList();
        for (FontBean bean : list) {
            // Duplicates are judged by file path alone, and equals is called on each stored path,
            // so every stored bean must have a non-null path.
            if (bean.getFilePath().equals(fontBean.getFilePath())) {
                return;
            }
        }
        list.add(fontBean);
        // The whole list is rewritten on each addition.
        write(KEY_FONTS, list);
    }
}
