package com.misaza.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoto.trecorelib.util.UserUtils;
import com.misaza.basedata.ShadowAuthorizationService;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.FileBean;
import com.misaza.lovelyreader.tre.bean.UserBean;
import com.misaza.lovelyreader.tre.helper.DBHelper;
import com.misaza.lovelyreader.tre.helper.Global;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.lovelyreader.tre.ui.MainActivity;
import com.misaza.lovelyreader.tre.ui.SplashActivity;
import com.misaza.reader.page.ReadAreaView;
import com.misaza.reader.page.ReaderActivity;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.service.page.PageIndexHandle;
import com.misaza.reader.service.page.PageService;
import com.misaza.reader.service.page.TextPage;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.TextLine;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * What the tests of the reader share: a book opened as the app opens one, its pages, touches on
 * the page view, and waiting for the threads that post back to the main thread.
 */
public final class ReaderTestSupport {

    private ReaderTestSupport() {
    }

    /**
     * A text book of the given text in the folder.
     */
    public static File txt(TemporaryFolder folder, String text) throws IOException {
        File file = folder.newFile("book.txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * A user signed in on the device, as the login screens leave one.
     */
    public static void signIn(String uid, String token) {
        UserBean user = new UserBean();
        user.setUid(uid);
        DBHelper.setUserBean(user);
        UserUtils.doLogin(token);
    }

    /**
     * Refuses the licence again and exits the reader a test left open.
     */
    public static void closeReader() {
        ShadowAuthorizationService.granted = false;
        if (Global.mReaderDynamicSDK != null) {
            Global.mReaderDynamicSDK.exitReader();
        }
    }

    /**
     * Opens the book as the app opens a file: MainActivity hands it to the reader.
     */
    public static ReaderActivity openFromMain(File file) {
        return Robolectric.buildActivity(ReaderActivity.class, readerIntentFromMain(file)).setup().get();
    }

    /**
     * The intent MainActivity starts the reader with for the file.
     */
    public static Intent readerIntentFromMain(File file) {
        FileBean fileBean = new FileBean();
        fileBean.setName("book");
        fileBean.setSuffix("txt");
        fileBean.setPath(file.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(SplashActivity.EXTRA_FILE_BEAN, fileBean);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Opens the book as the app's shelf does and waits for its first page and the pages around it.
     */
    public static ReaderActivity startReader(File file, Book.BookType type) {
        Book book = new Book();
        book.bookId = "book";
        book.bookName = "book";
        book.bookPath = file.getPath();
        book.bookType = type;
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        if (PageStyleService.readerPageStyles.isEmpty()) {
            PageStyleService.makeReaderPageStyleList();
        }
        PageStyleService.startReader(main, book, "0", 0, null);
        Intent readerIntent = shadowOf(main).getNextStartedActivity();
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, readerIntent).setup().get();
        waitForFirstPage();
        return reader;
    }

    /**
     * Waits for the first page and the pages around it.
     */
    public static void waitForFirstPage() {
        waitFor(() -> Global.mReaderDynamicSDK != null && !currentPage().textLineList.isEmpty() && settled());
    }

    public static PageService pageService() {
        return (PageService) Global.mReaderDynamicSDK.getSDKPageManager();
    }

    public static TextPage currentPage() {
        return pageService().getCurrentPage().textPageLeft;
    }

    /**
     * The pages after and before the current one are ready.
     */
    public static boolean settled() {
        PageService pageService = pageService();
        PageIndexHandle right = pageService.getCurrentPageIndexService().getPageIndexRight();
        PageIndexHandle next = pageService.getNextPage().textPageLeft.pageIndexHandle;
        PageIndexHandle current = pageService.getCurrentPage().textPageLeft.pageIndexHandle;
        PageIndexHandle previous = pageService.getPreviousPage().textPageLeft.pageIndexHandle;
        boolean nextReady = right.blockIndex == -1 || (next.blockIndex == right.blockIndex && next.pageIndex == right.pageIndex);
        boolean atStart = current.blockIndex == 0 && current.pageIndex == 0;
        boolean previousReady = atStart || previous.blockIndex != current.blockIndex || previous.pageIndex != current.pageIndex;
        return nextReady && previousReady;
    }

    /**
     * Waits for the first page of the chapter in this block.
     */
    public static void landedOn(int block) {
        waitFor(() -> currentPage().pageIndexHandle.blockIndex == block && currentPage().pageIndexHandle.pageIndex == 0
                && settled());
    }

    /**
     * Draws frames until the turn has made (block, page) the current page and its neighbours are
     * ready.
     */
    public static TextPage turnedTo(ReadAreaView view, int block, int page) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            view.draw(canvas);
            PageIndexHandle handle = currentPage().pageIndexHandle;
            return handle.blockIndex == block && handle.pageIndex == page && settled();
        });
        return currentPage();
    }

    /**
     * The first area of the current page that matches.
     */
    public static ElementArea area(Predicate<ElementArea> match) {
        for (TextLine line : currentPage().textLineList) {
            for (ElementArea area : line.textElementAreaList) {
                if (match.test(area)) {
                    return area;
                }
            }
        }
        throw new AssertionError("not on the page");
    }

    public static ReadAreaView readAreaView(ReaderActivity reader) {
        return child(reader.findViewById(R.id.rl_reader), ReadAreaView.class);
    }

    public static <T> T child(ViewGroup layout, Class<T> type) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (type.isInstance(layout.getChildAt(i))) {
                return type.cast(layout.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * A tap in the middle of the page opens the menu.
     */
    public static void openMenu(ReadAreaView view) {
        tap(view, view.getWidth() / 2, view.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The menu, then one of its items.
     */
    public static void openMenuTab(ReadAreaView view, int tabId) {
        openMenu(view);
        ((View) view.getParent()).findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View view, int x, int y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    public static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The parser, the page preparation, the listening and the servers' answers run on their own
     * threads and post back to the main thread, so the main looper runs while waiting.
     */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 30000);
    }

    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
