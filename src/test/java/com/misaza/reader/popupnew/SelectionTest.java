/*
 * Each test opens a small text book through MainActivity for a signed-in user with the licence
 * granted, then drives the page view with raw touch events. It checks the results on the reader's
 * views, its selection manager, the clipboard, dialogs, toasts and started activities. A long
 * press from one word to another makes a selection, and the action bar's children are tapped by
 * position to act on it. Marks are tracked by number: the selection's Stress number is read before
 * acting, the test polls until that Stress reports an upload value of 1, and then a list or a
 * reopened page must show it.
 */
package com.misaza.reader.popupnew;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misaza.basedata.ShadowAuthorizationService;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.MyApplication;
import com.misaza.lovelyreader.tre.helper.Global;
import com.misaza.lovelyreader.tre.ui.WebViewActivity;
import com.misaza.reader.page.ReadAreaView;
import com.misaza.reader.page.ReaderActivity;
import com.misaza.reader.sdk.SDKPageSelectionManager;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;
import com.misaza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;

import static com.misaza.reader.ReaderTestSupport.area;
import static com.misaza.reader.ReaderTestSupport.currentPage;
import static com.misaza.reader.ReaderTestSupport.openFromMain;
import static com.misaza.reader.ReaderTestSupport.openMenu;
import static com.misaza.reader.ReaderTestSupport.readAreaView;
import static com.misaza.reader.ReaderTestSupport.signIn;
import static com.misaza.reader.ReaderTestSupport.tap;
import static com.misaza.reader.ReaderTestSupport.touch;
import static com.misaza.reader.ReaderTestSupport.txt;
import static com.misaza.reader.ReaderTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Selection in the reader, opened as the app opens a book for a signed-in user: a long press
 * selects, SelectionPopup acts on the selection, and marks and notes go to the mark stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = MyApplication.class)
public class SelectionTest {

    /**
     * Positions of the action buttons among the children of selectActionContainerLayout; action
     * taps the child at the given position, so these values must follow the layout's order.
     */
    private static final int HIGHLIGHT = 0;
    private static final int NOTE = 3;
    private static final int COPY = 4;
    private static final int TRANSLATE = 5;
    private static final int WEB = 6;
    private static final int SHARE = 7;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File bookFile;
    private ReaderActivity reader;
    private ReadAreaView readAreaView;

    @Before
    public void setUp() throws Exception {
        // Three lines: a chapter title, a Chinese sentence and an English one, so selections can
        // cover both single characters and whole English words.
        bookFile = txt(folder, "第一章相遇\n春天来了，他在河边读一本好书。\nI read a book every day.\n");
        StubServer.startForSettings();
        signIn("selection-user", "selection-token");
        // Sign-in and the granted licence are set before open, so the reader starts with both in
        // place; tearDown resets only the licence flag.
        ShadowAuthorizationService.granted = true;
        open();
    }

    @After
    public void tearDown() {
        ShadowAuthorizationService.granted = false;
    }

    @Test
    public void longPressSelectsAndTheCursorsDragItsEnds() {
        // Selecting from 春 to 来 covers three characters, so the content is 春天来.
        select("春", "来");
        assertEquals("春天来", selected());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.card_read_selection).getVisibility());

        // The end is dragged from 来 to 河, extending the selection; dragging the start from 春 to 天
        // then drops the first character.
        drag(center("来"), center("河"));
        assertEquals("春天来了，他在河", selected());
        drag(center("春"), center("天"));
        assertEquals("天来了，他在河", selected());
    }

    @Test
    public void highlightIsKeptAcrossAReopen() {
        select("春", "天");
        // The number is read before the highlight action, so the same mark can be found again
        // after the reader is closed and reopened.
        long number = selection().getSelectionStress().getNumber();
        action(HIGHLIGHT);
        tapToClose();
        waitUntilKept(number, Stress.StressType.Stress);
        leave();

        open();
        boolean drawn = false;
        // Any mark on the reopened page with this number and the plain Stress type counts, and |=
        // keeps an earlier match true.
        for (AbstractTextStressBase mark : currentPage().stressList) {
            drawn |= mark.getStress().getNumber() == number && mark.getStress().stressType == Stress.StressType.Stress;
        }
        assertTrue(drawn);
    }

    @Test
    public void noteIsWrittenAndListed() {
        select("好", "书");
        long number = selection().getSelectionStress().getNumber();
        action(NOTE);
        EditText note = reader.findViewById(R.id.note_show_content);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.note_show_panel).getVisibility());
        // The note text is entered before the closing tap, and the test then expects the note to
        // be kept.
        note.setText("写得真好");
        tapToClose();
        waitUntilKept(number, Stress.StressType.StressNote);

        // The list opened from the menu's book-note card must show the selected text and the note
        // in its first row.
        View row = firstListed(R.id.card_book_note, R.id.rv_swip);
        assertEquals("好书", ((TextView) row.findViewById(R.id.tv_book_content)).getText().toString());
        assertEquals("写得真好", ((TextView) row.findViewById(R.id.tv_note_content)).getText().toString());
    }

    @Test
    public void copyPutsTheTextOnTheClipboardAndShareSharesIt() {
        select("春", "天");
        action(COPY);
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("春天", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        select("河", "边");
        // Index 1 of getCompoundDrawables is the top drawable; before it is tapped, the share item
        // must show its unselected icon.
        CheckBox share = ((ViewGroup) reader.findViewById(R.id.selectActionContainerLayout)).getChildAt(SHARE).findViewById(R.id.box_item_selection);
        assertEquals(R.drawable.white_read_share_unselected, shadowOf(share.getCompoundDrawables()[1]).getCreatedFromResId());
        action(SHARE);
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.rl_share_main);
        assertEquals("河边", ((TextView) sheet.findViewById(R.id.tv_share_content)).getText().toString());
        // Idling the looper after the tap on the share target lets the toast post before it is
        // read.
        ShadowDialog.getLatestDialog().findViewById(R.id.li_share_wx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void translationComesFromTheWordListAndIsKeptAsATranslateNote() {
        // Selecting from book to book selects only that English word, because its area matches as
        // a whole word.
        select("book", "book");
        long number = selection().getSelectionStress().getNumber();
        action(TRANSLATE);
        ViewGroup rows = reader.findViewById(R.id.rv_translate);
        // The translation rows fill in later, so the test waits for a second row, which is the row
        // read next.
        waitFor(() -> rows.getChildCount() > 1);
        assertEquals("书", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_translate_text_content)).getText().toString());
        tapToClose();
        waitUntilKept(number, Stress.StressType.TranslateNote);

        View row = firstListed(R.id.card_book_translate, R.id.swip_lv);
        assertEquals("book", ((TextView) row.findViewById(R.id.tv_tranlate_content)).getText().toString());
        assertEquals("书", ((TextView) row.findViewById(R.id.tv_translate_grammar)).getText().toString());
    }

    @Test
    public void webSearchOpensTheSearchPage() throws Exception {
        select("河", "边");
        action(WEB);
        Intent search = shadowOf(reader).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), search.getComponent().getClassName());
        // The search URL must end with word= followed by the selection URL-encoded in UTF-8.
        assertTrue(search.getStringExtra("url").endsWith("word=" + URLEncoder.encode("河边", "UTF-8")));
    }

    /**
     * Opens the book as the app does and waits for its first page.
     */
    private void open() {
        reader = openFromMain(bookFile);
        // This waits only for lines on the current page, not for the neighbouring pages that
        // waitForFirstPage also requires.
        waitFor(() -> Global.mReaderDynamicSDK != null && currentPage() != null && !currentPage().textLineList.isEmpty());
        readAreaView = readAreaView(reader);
    }

    /**
     * Waits until the mark server has confirmed the mark and it is kept on the device.
     */
    private static void waitUntilKept(long number, Stress.StressType type) {
        // The Stress is looked up once, and the wait polls that object's upload field until it
        // reads 1.
        Stress stress = Global.mReaderDynamicSDK.getSDKStressMemoryManager().loadStress(number, type);
        waitFor(() -> stress.upload == 1);
    }

    private void leave() {
        menu(R.id.exitReader);
        // The exit item must finish the activity right away, before open builds a new one.
        assertTrue(reader.isFinishing());
    }

    /**
     * Opens the reader's menu and taps one of its items.
     */
    private void menu(int id) {
        // openMenu has already run the looper for a second, so the item is looked up on the menu
        // as shown.
        openMenu(readAreaView);
        reader.findViewById(id).performClick();
    }

    /**
     * Opens a list from the reader's menu and waits for its first row.
     */
    private View firstListed(int menuId, int listId) {
        menu(menuId);
        ListView list = reader.findViewById(listId);
        // Rows can arrive after the menu opens, so the wait runs the main looper until the list
        // has at least one child.
        waitFor(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    private void action(int index) {
        ViewGroup actions = reader.findViewById(R.id.selectActionContainerLayout);
        actions.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SDKPageSelectionManager selection() {
        return Global.mReaderDynamicSDK.getSDKPageSelectionManager();
    }

    private static String selected() {
        // The selected text comes from a Stress built out of the current selection, not from any
        // view.
        return selection().makeBookStressFromSelection(Stress.StressType.Stress).getContent();
    }

    private static int[] center(String word) {
        // An English area matches by its whole word and any other area by its first character; the
        // centre is the midpoint, so XStart 100 and XEnd 130 give x 115.
        ElementArea area = area(a -> word.equals(a.isEnglishWord() ? a.getEnglishWord() : String.valueOf(a.getWord()[0])));
        return new int[]{(area.XStart + area.XEnd) / 2, (area.YStart + area.YEnd) / 2};
    }

    /**
     * A long press on from, held until it selects, then moved to to and let go.
     */
    private void select(String from, String to) {
        int[] start = center(from);
        int[] end = center(to);
        touch(readAreaView, MotionEvent.ACTION_DOWN, start[0], start[1]);
        // The down event is held while the main looper's clock advances 300 ms, which the test
        // relies on to make the press a long press before the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(readAreaView, MotionEvent.ACTION_MOVE, end[0], end[1]);
        touch(readAreaView, MotionEvent.ACTION_UP, end[0], end[1]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(int[] from, int[] to) {
        // No pause follows the down event, so this acts as a drag of a selection cursor at from
        // rather than a new long press.
        touch(readAreaView, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(readAreaView, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(readAreaView, MotionEvent.ACTION_UP, to[0], to[1]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapToClose() {
        // The point (10, 10) is near the top-left corner, away from the book text; the tests use
        // this tap to close the open panel.
        tap(readAreaView, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
