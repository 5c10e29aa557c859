/*
 * Robolectric tests of the reader display on a 360x640dp xxhdpi screen with native graphics, each
 * opening a generated two-chapter text book, mostly through openFromMain. setUp writes the book
 * and grants the licence, and tearDown withdraws the grant. The tests cover the refusal dialog,
 * reopening after the activity is recreated, what the first page paints, page turning by tap and
 * drag under several animations, the menu's exit item, and resuming at the saved position. open
 * waits for the first page only when the licence is granted, because the refusal test expects a
 * dialog instead of a page.
 */
package com.misaza.reader;

import static com.misaza.reader.ReaderTestSupport.currentPage;
import static com.misaza.reader.ReaderTestSupport.openFromMain;
import static com.misaza.reader.ReaderTestSupport.openMenu;
import static com.misaza.reader.ReaderTestSupport.pageService;
import static com.misaza.reader.ReaderTestSupport.readAreaView;
import static com.misaza.reader.ReaderTestSupport.readerIntentFromMain;
import static com.misaza.reader.ReaderTestSupport.tap;
import static com.misaza.reader.ReaderTestSupport.touch;
import static com.misaza.reader.ReaderTestSupport.turnedTo;
import static com.misaza.reader.ReaderTestSupport.txt;
import static com.misaza.reader.ReaderTestSupport.waitFor;
import static com.misaza.reader.ReaderTestSupport.waitForFirstPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.misaza.basedata.ShadowAuthorizationService;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.MyApplication;
import com.misaza.lovelyreader.tre.helper.Global;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.reader.animation.AnimationType;
import com.misaza.reader.page.ReadAreaView;
import com.misaza.reader.page.ReaderActivity;
import com.misaza.reader.sdk.ReaderDynamicSDK;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.TextLine;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The reader display, opened as the app opens a book: MainActivity hands the file to the reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = MyApplication.class)
public class ReaderDisplayTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The text file written by setUp, created fresh for each test inside folder.
     */
    private File bookFile;

    @Before
    public void setUp() throws Exception {
        // Chapter one is a title and one short line, and chapter two a title and 40 long lines,
        // which is enough for chapter two to span the pages the turning tests move through.
        StringBuilder text = new StringBuilder("第一章相遇\n春天来了。\n");
        text.append("第二章远行\n");
        for (int i = 0; i < 40; i++) {
            text.append("他们沿着河边一直向前走，看见山上的花开得正好，风从远处吹过来。\n");
        }
        bookFile = txt(folder, text.toString());
        ShadowAuthorizationService.granted = true;
    }

    @After
    public void tearDown() {
        // Resets the static grant so that it does not carry over into later tests.
        ShadowAuthorizationService.granted = false;
    }

    @Test
    public void refusedLicenceTellsTheBookCantBeOpened() {
        ShadowAuthorizationService.granted = false;
        open();
        // Waits for any dialog to appear, then checks that its message contains the refusal text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("这本书无法打开"));
    }

    @Test
    public void aRecreatedReaderOpensTheBookAgain() {
        ActivityController<ReaderActivity> controller =
                Robolectric.buildActivity(ReaderActivity.class, readerIntentFromMain(bookFile)).setup();
        waitForFirstPage();
        // The SDK instance is kept so the wait below can tell when recreation has put a new one in
        // place; waiting for the first page alone could still see the old instance's page.
        ReaderDynamicSDK first = Global.mReaderDynamicSDK;
        controller.recreate();
        waitFor(() -> Global.mReaderDynamicSDK != first);
        waitForFirstPage();
        // After recreation, the first line is again the first chapter's title.
        assertEquals("第一章相遇", currentPage().textLineList.get(0).getText());
    }

    @Test
    public void firstPageShowsTheFirstLineUnderTheHeaderOnTheThemeBackground() {
        open();
        TextLine firstLine = currentPage().textLineList.get(0);
        assertEquals("第一章相遇", firstLine.getText());
        Bitmap bitmap = pageService().getCurrentPage().getBitmap();
        // A 1x1 bitmap in the page's config stores the theme colour the same way the page does, so
        // the pixel comparison can be exact.
        Bitmap theme = Bitmap.createBitmap(1, 1, bitmap.getConfig());
        theme.eraseColor(PageStyleService.getcurrentReaderStyle().backgroundColor.rgb());
        int background = theme.getPixel(0, 0);
        // The sampled pixel is one in from the left and two up from the bottom, where only
        // background is expected.
        assertEquals(background, bitmap.getPixel(1, bitmap.getHeight() - 2));
        // The line's first word and the header row above the text are drawn.
        ElementArea word = firstLine.textElementAreaList.get(0);
        // The first word's box and the top 60-pixel band are checked separately, and each must
        // contain at least one non-background pixel.
        assertTrue(inked(bitmap, word.XStart, word.YStart, word.XEnd, word.YEnd, background));
        assertTrue(inked(bitmap, 0, 0, bitmap.getWidth(), 60, background));
    }

    private static boolean inked(Bitmap bitmap, int left, int top, int right, int bottom, int background) {
        // The right and bottom bounds are exclusive; an empty box returns false.
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (bitmap.getPixel(x, y) != background) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void tapsAndDragsTurnPagesAcrossChaptersWithEachAnimation() {
        ReaderActivity reader = open();
        ReadAreaView readAreaView = readAreaView(reader);
        int width = readAreaView.getWidth();
        int y = readAreaView.getHeight() / 2;

        // A tap 10 px from the right edge turns forward; turnedTo(view, 1, 0) then waits for
        // chapter index 1, page 0.
        tap(readAreaView, width - 10, y);
        assertEquals("第二章远行", turnedTo(readAreaView, 1, 0).textLineList.get(0).getText());

        // Switches the stored page animation before the drag, so this turn is tried with
        // scrolling.
        new PageTurningSharedPreferences(reader).setCurrentPageAnimation(AnimationType.ScrollAnimation.name());
        drag(readAreaView, width - 10, width / 2, y);
        turnedTo(readAreaView, 1, 1);

        new PageTurningSharedPreferences(reader).setCurrentPageAnimation(AnimationType.NoneAnimation.name());
        // A tap 10 px from the left edge turns back a page.
        tap(readAreaView, 10, y);
        turnedTo(readAreaView, 1, 0);
        drag(readAreaView, width / 2, width - 10, y);
        assertEquals("第一章相遇", turnedTo(readAreaView, 0, 0).textLineList.get(0).getText());
    }

    @Test
    public void middleTapOpensTheMenuWhoseBackItemLeavesTheReader() {
        ReaderActivity reader = open();
        ReadAreaView readAreaView = readAreaView(reader);
        openMenu(readAreaView);

        View menu = reader.findViewById(R.id.rl_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The menu's bottom edge must meet the read area's bottom edge.
        assertEquals(readAreaView.getHeight(), (int) (menu.getY() + menu.getHeight()));

        reader.findViewById(R.id.exitReader).performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void reopeningStartsWhereTheReaderWasLeft() {
        ReaderActivity reader = open();
        ReadAreaView readAreaView = readAreaView(reader);
        int y = readAreaView.getHeight() / 2;
        tap(readAreaView, readAreaView.getWidth() - 10, y);
        turnedTo(readAreaView, 1, 0);
        tap(readAreaView, readAreaView.getWidth() - 10, y);
        // Two forward taps reach chapter 1, page 1, whose start position is the place at which the
        // reader is left.
        long left = turnedTo(readAreaView, 1, 1).positionStart.currentNumber();
        openMenu(readAreaView);
        reader.findViewById(R.id.exitReader).performClick();
        assertTrue(reader.isFinishing());

        open();
        assertEquals(left, currentPage().positionStart.currentNumber());
        // A nonzero position rules out a pass in which both the reopened page and the saved place
        // are simply the start of the book.
        assertNotEquals(0, left);
    }

    /**
     * Opens the book as the app does and, behind a granted licence, waits for its first page and
     * the pages around it.
     */
    private ReaderActivity open() {
        ReaderActivity reader = openFromMain(bookFile);
        // Under a refused licence there is no page to wait for, only the dialog.
        if (ShadowAuthorizationService.granted) {
            waitForFirstPage();
        }
        return reader;
    }

    /**
     * Sends five ACTION_MOVE events using integer interpolation; a drag from 350 to 180 moves
     * through 316, 282, 248, 214 and 180 before ACTION_UP.
     */
    private static void drag(View view, int fromX, int toX, int y) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, y);
        for (int step = 1; step <= 5; step++) {
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, y);
        }
        touch(view, MotionEvent.ACTION_UP, toX, y);
    }
}
