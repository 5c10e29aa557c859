/*
 * Opens a book in the reader SDK. startReader first records the book as the latest read when a
 * user is logged in. It then makes sure the xhtml.temp asset has been copied into a cache
 * directory, and finally configures and starts the shared ReaderSDK instance, but only when that
 * instance holds no book or a different one. getReaderPageStyleList builds the five selectable
 * page themes from parallel arrays, and writeBytesToFile does the byte copy for
 * copyXhtmlTemplateFile. saveLatestReadBook keeps a most-recent-first id list in the local
 * database and also reports the book to the server.
 */
package com.misaza.lovelyreader.tre.helper;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.BookBean;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.CommonParam;
import com.misaza.lovelyreader.tre.http.MyRequestEntity;
import com.misaza.lovelyreader.tre.http.RequestCallback;
import com.misaza.reader.LineSpace;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.Color;
import com.misaza.reader.sdk.ReaderPageStyle;
import com.misaza.reader.sdk.ReaderSDK;
import com.jalnoto.trecorelib.helper.GsonHelper;
import com.jalnoto.trecorelib.http.RequestSender;
import com.jalnoto.trecorelib.util.LogUtils;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.jalnoto.trecorelib.util.UserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReaderHelper {

    /**
     * Log tag used by startReader.
     */
    protected static final String TAG = "ReaderHelper";


    /**
     * Copies the stream to destFile in 2 KB reads; a read error is logged and the partial file is
     * deleted. Only out is closed, so the caller owns inputStream.
     */
    private static void writeBytesToFile(InputStream inputStream, File destFile) throws IOException {
        FileOutputStream out = null;
        try {
            byte[] buffer = new byte[2048];
            out = new FileOutputStream(destFile);

            int position = -1;
            // read returns how many bytes it filled, so only that many are written; a 5000-byte
            // file goes out as 2048, 2048 and 904.
            while ((position = inputStream.read(buffer)) > -1) { //读到字节数组中，并判断是否读完，读完position是-1
                out.write(buffer, 0, position); //参数是数组、offset，length
            }
            out.flush();  //  清除缓冲区
        } catch (Exception e) {
            Log.d("tag", e.getMessage());
            // The partial file is removed because copyXhtmlTemplateFile skips any path that
            // already exists, so a truncated copy would otherwise stay in use; the exception is
            // not rethrown.
            destFile.delete();
        } finally {
            if (out != null)
                out.close();
        }
    }

    /**
     * Copies an asset to the given path only when no file is there yet, so an existing copy is
     * kept even if the asset changes; IO errors are printed and not passed on.
     */
    private static void copyXhtmlTemplateFile(String assetFileName, String xhtmlTemplateFilePath, Activity activity) {
        AssetManager assetManager = activity.getAssets();
        File destFile = new File(xhtmlTemplateFilePath);
        if (!destFile.exists()) {
            try {
                InputStream inputStream = assetManager.open(assetFileName);
                if (inputStream != null) {
                    try {
                        ReaderHelper.writeBytesToFile(inputStream, destFile);
                    } finally {
                        // writeBytesToFile leaves the input stream open, so it is closed here even
                        // when the write throws.
                        inputStream.close();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the five page themes, named "1" to "5", from parallel arrays read at the same index
     * i. The loop runs to wallPaperArray.length, so every array and themeTextSelectedColorList
     * need at least that many entries. Theme "1" is the only ink theme and theme "5" the only dark
     * one.
     */
    private static List<ReaderPageStyle> getReaderPageStyleList() {
        //定义数字 对应颜色主题名
        String[] themeNameArray = {
                "1", "2", "3", "4", "5"
        };
        //定义 每个主题是否是深色主题
        boolean[] isDarkArray = {
                false, false, false, false, true
        };
        //定义每个主题是否是水墨主题
        boolean[] isInkArray = {
                true, false, false, false, false
        };

        //定义每个主题 面板背景颜色
        String[] panelBackgroundColorArray = {
                "#D1D1D1", "#D1D1D1", "#977957", "#8BB992", "#414141"
        };

        //定义每个主题 面板背景图片名称
        String[] panelBackgroundDrawableArray = {
                "panel_1", "panel_1", "panel_2", "panel_3", "panel_4"
        };

        //定义每个主题 面板文字颜色
        String[] panelTextColorArray = {
                "#212121", "#212121", "#313131", "#414141", "#CDCDCD"
        };

        //定义每个主题 面板提示文字颜色
        String[] panelHintTextColorArray = {
                "#A1A1A1", "#A1A1A1", "#313131", "#414141", "#d5c2ba"
        };

        //定义每个主题 面板线条颜色
        String[] panelLineColorArray = {
                "#C1C1C1", "#C1C1C1", "#a58565", "#9BC9A2", "#474747"
        };
        //定义每个主题 面板高亮文字颜色
        String[] panelHighTextColorArray = {
                "#000000", "#000000", "#000000", "#000000", "#000000"
        };

        //定义每个主题 超链接文字颜色
        String[] hyperlinkTextColorArray = {
                "#13569A", "#13569A", "#13569A", "#1E86E7", "#1B67B5"
        };

        //定义每个主题  目录选中行的字体颜色
        String[] catalogItermSelectedTextColorArray = {
                "#BA6844", "#BA6844", "#995533", "#BA6844", "#BA6844"
        };
        //定义每个主题 电池填充颜色
        String[] battaryColorArray = {
                "#414141", "#00BB00", "#009100", "#009100", "#009100"
        };

        List<String> inkSelectedBackgroundColorArray = new ArrayList<String>() {{
            add("#919191");
            add("#818181");
            add("#717171");
            add("#616161");
            add("#515151");
            add("#414141");
        }};
        List<String> ySelectedBackgroundColorArray = new ArrayList<String>() {{
            add("#458B00");
            add("#73a7e7");
            add("#b773e7");
            add("#EE9A00");
            add("#e77389");
            add("#B22222");
        }};
        List<String> gSelectedBackgroundColorArray = new ArrayList<String>() {{
            add("#458B00");
            add("#73a7e7");
            add("#b773e7");
            add("#EE9A00");
            add("#e77389");
            add("#B22222");
        }};
        List<String> dSelectedBackgroundColorArray = new ArrayList<String>() {{
            add("#458B00");
            add("#73a7e7");
            add("#b773e7");
            add("#EE9A00");
            add("#e77389");
            add("#B22222");
        }};
        // One list of highlight colours per theme, in theme order; themes "2" and "3" share one
        // list object, and every list holds six colours.
        List<List<String>> themeTextSelectedColorList = new ArrayList<List<String>>() {{

            add(inkSelectedBackgroundColorArray);
            add(ySelectedBackgroundColorArray);
            add(ySelectedBackgroundColorArray);
            add(gSelectedBackgroundColorArray);
            add(dSelectedBackgroundColorArray);

        }};
        //定义每个主题默认选择颜色文字背景颜色的index
        int[] selectedBackgroundColorIndex = {
                1, 0, 0, 0, 0
        };
        //定义每个主题 字体颜色
        String[] wordColorArray = {
                "0x2A2A2A", "0x2A2A2A", "0x252424", "0x404040", "0xBBBBBB"
        };

        //定义每个主题 翻译颜色
        String[] translateColorArray = {
                "0x000000", "0x800000", "0x800000", "0xDC143C", "0x800000"
        };

        //定义每个主题背景颜色
        String[] wallPaperArray = {
                "0xFFFFFF", "0xFFFFFF", "0xa78967", "0xABD9B2", "0x515151"
        };

        //定义每个主题背景模式
        ReaderPageStyle.BackgroundMode[] wallPaperType = {
                ReaderPageStyle.BackgroundMode.Color,
                ReaderPageStyle.BackgroundMode.Color,
                ReaderPageStyle.BackgroundMode.Color,
                ReaderPageStyle.BackgroundMode.Color,
                ReaderPageStyle.BackgroundMode.Color
        };

        // Theme "1" is marked as the day theme and theme "5" as the night theme; the rest carry
        // none.
        ReaderPageStyle.NightDayMode[] nightDayMode = {
                ReaderPageStyle.NightDayMode.day,
                ReaderPageStyle.NightDayMode.none,
                ReaderPageStyle.NightDayMode.none,
                ReaderPageStyle.NightDayMode.none,
                ReaderPageStyle.NightDayMode.night
        };

        List<ReaderPageStyle> pageStyleList = new ArrayList<>();
        for (int i = 0; i < wallPaperArray.length; i++) {
            String wallPaper = wallPaperArray[i];
            ReaderPageStyle pageStyle = new ReaderPageStyle();
            //数字名称主题颜色
            pageStyle.styleName = themeNameArray[i];
            //true 为深色主题
            pageStyle.isDark = isDarkArray[i];
            //true 为水墨主题
            pageStyle.isInk = isInkArray[i];

            pageStyle.backgroundMode = wallPaperType[i];
            // Every entry of wallPaperType is Color, so wallPaper is parsed as a colour here; the
            // Image and Tile branch would treat the same string as an image path instead.
            if (pageStyle.backgroundMode == ReaderPageStyle.BackgroundMode.Color) {
                pageStyle.backgroundColor = Color.toColor(wallPaper);
            } else if (pageStyle.backgroundMode == ReaderPageStyle.BackgroundMode.Image || pageStyle.backgroundMode == ReaderPageStyle.BackgroundMode.Tile) {
                pageStyle.backgroundImagePath = wallPaper;
            }
            // The catalog text, page number and clock all reuse the body text colour.
            pageStyle.textColor = Color.toColor(wordColorArray[i]);
            pageStyle.catalogTextColor = pageStyle.textColor;
            pageStyle.pageNumberColor = pageStyle.textColor;
            pageStyle.timeColor = pageStyle.textColor;
            pageStyle.translatetColor = Color.toColor(translateColorArray[i]);
            Color catalogItermSelectedTextColor = Color.toColor(catalogItermSelectedTextColorArray[i]);
            pageStyle.catalogItermSelectedTextColor = catalogItermSelectedTextColor;

            pageStyle.panelBackgroundColor = Color.toColor(panelBackgroundColorArray[i]);
            pageStyle.panelBackgroundDrawableName = panelBackgroundDrawableArray[i];
            pageStyle.panelTextColor = Color.toColor(panelTextColorArray[i]);
            pageStyle.panelHintTextColor = Color.toColor(panelHintTextColorArray[i]);
            pageStyle.panelHighColor = Color.toColor(panelHighTextColorArray[i]);
            pageStyle.panelLineColor = Color.toColor(panelLineColorArray[i]);

            // Battery indicator sizes and outline colour are the same for all themes; only the
            // fill colour varies by theme.
            pageStyle.batteryHeight = 20;
            pageStyle.battaryLineWidth = 2;
            pageStyle.battaryLineColor = new Color(0x99, 0x99, 0x99);
            pageStyle.battaryColor = Color.toColor(battaryColorArray[i]);
            pageStyle.battaryConer = 3;
            //选择的颜色背景的颜色list
            pageStyle.textSelectDefaultIndex = selectedBackgroundColorIndex[i];
            // Colours go into both lists in the same order, so a colour's index matches its name.
            // textSelectDefaultIndex points into them; for example, theme "1" with index 1
            // defaults to "#818181".
            for (String color : themeTextSelectedColorList.get(i)) {
                Color themeTextSelectedBackgroundColor = Color.toColor(color);
                pageStyle.textSelectedBackgroundColorList.add(themeTextSelectedBackgroundColor);
                pageStyle.textSelectedBackgroundColorNameList.add(color);
            }
            //选择的行会带有 下划线和高亮 这个是粗细
            pageStyle.stressLineThickness = 3;
            pageStyle.hyperlinkTextColor = Color.toColor(hyperlinkTextColorArray[i]);
            pageStyle.selectTextAboveIconId = R.drawable.select_word_above;//选择文字的图标
            pageStyle.selectTextBelowIconId = R.drawable.select_word_below;//选择文字的图标
            // Ink themes get the ink-style bookmark and note icons; the others get the plain ones.
            if (pageStyle.isInk) {
                pageStyle.bookmarkIconId = R.drawable.ink_page_bookmark;//书签的图标（水墨）
                pageStyle.noteLabelIconId = R.drawable.ink_note_label;//笔记标记的图标（水墨）
            } else {
                pageStyle.bookmarkIconId = R.drawable.page_bookmark;//书签的图标

                pageStyle.noteLabelIconId = R.drawable.note_label;//笔记标记的图标
            }
            pageStyle.nightDayMode = nightDayMode[i];

            pageStyleList.add(pageStyle);
        }
        return pageStyleList;
    }

    /**
     * Opens book in the shared reader SDK at startReadPosition. bookBean is only used to update
     * the stored book after the server accepts the latest-read record.
     */
    public static void startReader(Activity activity, Book book, String userId, long startReadPosition, BookBean bookBean) {
        LogUtils.d(TAG, "startReader() | book = " + GsonHelper.get().toJson(book) + " | userId = " + userId + " | startReadPosition = " + startReadPosition);
        // The latest-read record is keyed by the current user, so it is written only when logged
        // in; its errors are caught inside and never stop the book from opening.
        if (UserUtils.checkLoginStatus()) {
            Log.d("startReader", "checkLoginStatus() == true");
            saveLatestReadBook(book.bookId, bookBean);
        } else {
            Log.d("startReader", "checkLoginStatus() == false");
        }

        // Falls back to the internal cache when getExternalCacheDir returns null, for example when
        // external storage is not available.
        File cacheDirFile = activity.getExternalCacheDir();  //获取外部缓存目录
        if (cacheDirFile == null) {
            cacheDirFile = activity.getCacheDir();
        }
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
        // If the path is still not a directory, cacheDir stays empty and the template path becomes
        // just the separator followed by the file name.
        String cacheDir = "";
        if (cacheDirFile.isDirectory())
            cacheDir = cacheDirFile.getPath();   //获取地址路径

        String xhtmlTemplateFilePath = cacheDir + File.separator + "xhtml.temp";
        //将assets中的模板文件复制到cacheDir中
        //如果xhtml.temp没有进行更新的时候，只要执行一次就可以了
        copyXhtmlTemplateFile("xhtml.temp", xhtmlTemplateFilePath, activity);

        //初始化SDK
        ReaderSDK readerSDK = ReaderSDK.getInstance();
        // Setup runs only when no book is loaded or a different bookId is. Calling again for the
        // book already open does nothing beyond the steps above and does not jump to
        // startReadPosition.
        if (readerSDK.getBook() == null || !readerSDK.getBook().bookId.equals(book.bookId)) {
            readerSDK.initSDK(book, userId, activity);
            //设置样式
            List<ReaderPageStyle> pageStyleList = getReaderPageStyleList();
            readerSDK.setPageStyle(pageStyleList);
            // Selects theme "4" by its style name, whose background is 0xABD9B2; the name must
            // match one of the styleName values in pageStyleList.
            readerSDK.setCurrentPageStyle("4");
            //设置页面配置
            readerSDK.setUpDownSpace(100);  //上下的space
            readerSDK.setLeftRightSpace(50);   //左右的space
            readerSDK.setDefaultTextSize(45);   //默认字体的大小
            readerSDK.setDefaultLineSpace(LineSpace.lineSpaceMiddle.getValue());   //默认的行的行高
            readerSDK.setShowTime(true);     //是否显示时间
            readerSDK.setShowPageNumber(true);  //是否显示页码
            readerSDK.setShowBattery(true);

            //设置ReaderEvent
            readerSDK.setReaderEventClassPath("com.misaza.reader.ReaderEventDeveloper");

            try {
                Bundle readBundle = new Bundle();
                // Any exception from starting the reader is caught below, so the caller never sees
                // it.
                readerSDK.startReader(startReadPosition, xhtmlTemplateFilePath, readBundle, activity);
            } catch (Exception e) {
                e.printStackTrace();
                // The user is told, and the SDK lets go of the book so that opening it again starts it.
                readerSDK.clear();
                ToastUtils.show("这本书无法打开");
            }
        }
    }

    /**
     * 保存最近阅读的书，记录在本地数据库和服务器
     *
     * @param bookId 书的id
     */
    private static void saveLatestReadBook(String bookId, final BookBean bookBean) {
        try {
            // 1 数据库记录
            ArrayList<Integer> bookIdArray = DBHelper.getBookRecord(Global.mCurrentUser.getUid()); // 数据库记录
            if (bookIdArray == null) {
                bookIdArray = new ArrayList<>();
            }
            // A non-numeric bookId throws here, and the outer catch then skips both the local and
            // the server record.
            int bookIdInt = Integer.valueOf(bookId);
            if (bookIdArray.contains(bookIdInt)) {
                // Removes by Integer value, not by position; remove(int) would instead drop
                // whatever sits at index bookIdInt.
                bookIdArray.remove(Integer.valueOf(bookIdInt));
            }
            // Inserting at 0 keeps the list most recent first. With [5, 7, 9], opening book 7
            // gives [7, 5, 9], while opening book 3 gives [3, 5, 7, 9].
            bookIdArray.add(0, Integer.valueOf(bookIdInt));
            DBHelper.setBookRecord(Global.mCurrentUser.getUid(), bookIdArray);

            // 2 服务器记录
            CommonParam commonParam = new CommonParam();
            commonParam.setData(bookId);
            // The request body is the bookId wrapped in CommonParam, turned into content by
            // ApiRequest.getContent and set on the entity together with its header.
            MyRequestEntity entity = new MyRequestEntity(UrlConfig.apiBookSaveLatestReadBook);
            String content = ApiRequest.getContent(commonParam);
            entity.setContentWithHeader(content);
            // The local record is written before this send, so it stays saved whatever the server
            // answers.
            RequestSender.get().send(entity, new RequestCallback<Long>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int requestCode, Long dataObject) {
                    // A null or zero result counts as not saved; any other value is stored as the
                    // book's new server update date.
                    if (dataObject == null || dataObject == 0) {
                        LogUtils.i("保存最近阅读书籍-失败");
                    } else {
                        LogUtils.i("保存最近阅读书籍-成功");

                        // Without a bookBean or its server info, the success is only logged and
                        // nothing is written to the database.
                        if (bookBean != null) {
                            if (bookBean.getBookServerInfo() != null) {
                                bookBean.getBookServerInfo().setUpdateDate(dataObject);
                                DBHelper.modifyBookBean(Global.mCurrentUser.getUid(), bookBean);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int requestCode, String resultMsg) {
                    // Server failures show the message to the user; the local record is not rolled
                    // back.
                    ToastUtils.show(resultMsg);
                }
            });

        } catch (Exception e) {
            // Any exception here is only printed, so startReader goes on to open the book.
            e.printStackTrace();
        }
    }
}
