/*
 * Robolectric tests of the reader menu's settings, progress, catalog and bookmark panels, run with
 * native graphics on a fixed screen. setUp writes a three-chapter text book of 30 long lines per
 * chapter, starts the stub server and grants the licence, and tearDown closes the reader. Each
 * test opens the book through open, opens a menu tab and drives its controls, then checks both the
 * stored settings and what the page shows. Three helpers carry the checks: laidOutAgain waits for
 * a relayout that keeps the place read, firstLine copies the pixels of the page's top line for
 * before-and-after comparison, and pageBitmap reads the current page's bitmap.
 */
package com.misaza.reader;

import static com.misaza.reader.ReaderTestSupport.child;
import static com.misaza.reader.ReaderTestSupport.closeReader;
import static com.misaza.reader.ReaderTestSupport.currentPage;
import static com.misaza.reader.ReaderTestSupport.landedOn;
import static com.misaza.reader.ReaderTestSupport.openMenuTab;
import static com.misaza.reader.ReaderTestSupport.pageService;
import static com.misaza.reader.ReaderTestSupport.readAreaView;
import static com.misaza.reader.ReaderTestSupport.settled;
import static com.misaza.reader.ReaderTestSupport.startReader;
import static com.misaza.reader.ReaderTestSupport.tap;
import static com.misaza.reader.ReaderTestSupport.turnedTo;
import static com.misaza.reader.ReaderTestSupport.txt;
import static com.misaza.reader.ReaderTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnoto.trecorelib.util.SharedUtils;
import com.misaza.basedata.ShadowAuthorizationService;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.MyApplication;
import com.misaza.lovelyreader.tre.bean.FontBean;
import com.misaza.lovelyreader.tre.helper.DBHelper;
import com.misaza.lovelyreader.tre.helper.Global;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.reader.animation.AnimationType;
import com.misaza.reader.data.WordService;
import com.misaza.reader.page.ReadAreaView;
import com.misaza.reader.page.ReaderActivity;
import com.misaza.reader.popup.ReaderPopupService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.configservice.ConfigCoreService;
import com.misaza.reader.service.page.TextPage;
import com.misaza.reader.service.text.struct.entity.TextLine;
import com.misaza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The reader's settings, progress, catalog and bookmarks, each reached from the reader menu of a
 * book opened as the app opens one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = MyApplication.class)
public class ReaderSettingsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Rewritten by setUp for each test; one test overwrites its contents before opening the book.
     */
    private File bookFile;

    @Before
    public void setUp() throws Exception {
        StringBuilder text = new StringBuilder();
        // The first title mixes in Latin text; three chapters give the catalog three rows and the
        // progress panel three chapters to move across.
        String[] chapters = {"第一章读书 Reading", "第二章远行", "第三章归来"};
        for (String chapter : chapters) {
            text.append(chapter).append('\n');
            for (int i = 0; i < 30; i++) {
                text.append("他们说这本书里的话很长，读书的人沿着河边一直向前走，风从远处吹过来。\n");
            }
        }
        bookFile = txt(folder, text.toString());
        StubServer.startForSettings();
        ShadowAuthorizationService.granted = true;
    }

    @After
    public void tearDown() {
        closeReader();
    }

    @Test
    public void fontSizeAndLineSpaceLayTheBookOutAgainFromThePlaceRead() {
        ReaderActivity reader = open();
        ReadAreaView view = readAreaView(reader);
        // Turns one page forward first, so the place read is not the very start of the book; the
        // layout changes below must keep it on the page shown.
        tap(view, view.getWidth() - 10, view.getHeight() / 2);
        TextPage page = turnedTo(view, 0, 1);
        long read = page.positionStart.currentNumber();
        long end = page.positionEnd.currentNumber();
        // The text size before the change, read from the popup service's config, to compare with
        // the stored size afterwards.
        int textSize = ReaderPopupService.getConfigServiceSDK().getTextSize();
        openMenuTab(view, R.id.radio_read_menu_setting);

        reader.findViewById(R.id.card_menu_setting_word_right).performClick();
        // Each call receives the previous end, so every setting change must move where the page
        // ends while the page still holds the place read.
        long bigger = laidOutAgain(read, end);
        // The larger-text card raises the stored size by exactly one step.
        assertEquals(textSize + 1, new ConfigCoreService().getTextSize());

        reader.findViewById(R.id.radio_row_space_l1).performClick();
        // Row space l1 must store lineSpaceTooBig both in the config service and in SharedUtils.
        long tooBig = laidOutAgain(read, bigger);
        assertEquals(LineSpace.lineSpaceTooBig.getValue(), (int) new ConfigCoreService().getLineSpace());
        assertEquals(LineSpace.lineSpaceTooBig.getValue(), SharedUtils.get().getLineSpace());

        // The smallest spacing puts more on a page, and the page shown still holds the place read.
        reader.findViewById(R.id.radio_row_space_l4).performClick();
        laidOutAgain(read, tooBig);
        assertEquals(LineSpace.lineSpaceNone.getValue(), SharedUtils.get().getLineSpace());
    }

    @Test
    public void nightThemeRepaintsThePageAndIsKeptAcrossAReopen() {
        ReaderActivity reader = open();
        openMenuTab(readAreaView(reader), R.id.radio_read_menu_setting);
        // theme_five must be a dark style; its background colour is then converted through a 1x1
        // bitmap in the page's config.
        reader.findViewById(R.id.radio_menu_setting_theme_five).performClick();
        assertTrue(PageStyleService.getcurrentReaderStyle().isDark);
        // The night background as the page's bitmap holds it.
        Bitmap colour = Bitmap.createBitmap(1, 1, pageBitmap().getConfig());
        colour.eraseColor(PageStyleService.getcurrentReaderStyle().backgroundColor.rgb());
        int night = colour.getPixel(0, 0);
        // Polls a left-edge pixel at mid-height until the page shows the night colour.
        waitFor(() -> pageBitmap().getPixel(1, pageBitmap().getHeight() / 2) == night);
        // Leaves the reader before the same book is opened again.
        reader.findViewById(R.id.exitReader).performClick();

        ReaderActivity again = open();
        assertTrue(((RadioButton) again.findViewById(R.id.radio_menu_setting_theme_five)).isChecked());
        // After the reopen, the night colour is checked once, without polling.
        assertEquals(night, pageBitmap().getPixel(1, pageBitmap().getHeight() / 2));
    }

    @Test
    public void pageAnimationChoiceIsKept() {
        ReaderActivity reader = open();
        openMenuTab(readAreaView(reader), R.id.radio_read_menu_setting);
        // Radio buttons and animation types are paired by index; each click must store the
        // matching type name, which is read back through the page-turning preferences'
        // getCurrentLocalTypeFace.
        int[] radios = {R.id.radio_menu_setting_page_anim_none, R.id.radio_menu_setting_page_anim_three,
                R.id.radio_menu_setting_page_anim_one};
        AnimationType[] types = {AnimationType.NoneAnimation, AnimationType.SlideAnimation, AnimationType.ScrollAnimation};
        for (int i = 0; i < radios.length; i++) {
            reader.findViewById(radios[i]).performClick();
            assertEquals(types[i].name(), new PageTurningSharedPreferences(reader).getCurrentLocalTypeFace());
        }
    }

    @Test
    public void traditionalChineseIsDrawnFromTheTableAndBack() {
        ReaderActivity reader = open();
        openMenuTab(readAreaView(reader), R.id.radio_read_menu_setting);
        // The first line's pixels in simplified form, compared against after each conversion.
        int[] simplified = firstLine();
        TextView convert = reader.findViewById(R.id.simpleTraditionalConvert);

        convert.performClick();
        // Waits until the button is enabled again and the line's pixels have changed; the
        // character table must then map 书 first to 書, and the label must read 简体转换.
        waitFor(() -> convert.isEnabled() && !Arrays.equals(simplified, firstLine()));
        assertEquals("書", WordService.GetCharacter("书").tc.get(0));
        assertEquals("简体转换", convert.getText().toString());

        convert.performClick();
        // A second click must restore exactly the simplified pixels.
        waitFor(() -> Arrays.equals(simplified, firstLine()));
    }

    @Test
    public void brightnessBarSetsTheWindowAndTheSystemBoxGivesItBack() {
        ReaderActivity reader = open();
        openMenuTab(readAreaView(reader), R.id.radio_read_menu_setting);
        SeekBar bar = reader.findViewById(R.id.seekbar_menu_setting_light);
        CheckBox system = reader.findViewById(R.id.box_menu_setting_light);

        bar.setProgress(51);
        // The listener is also called directly with fromUser true, as a user's drag would report
        // it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 51, true);
        // Moving the bar must uncheck the system box and set a window brightness of 0.2 for
        // progress 51.
        assertFalse(system.isChecked());
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);

        system.performClick();
        // Checking the system box sets screenBrightness to -1, the window value for following the
        // system brightness.
        assertEquals(-1f, reader.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void anImportedFontIsListedAndThePageIsDrawnWithIt() throws Exception {
        // Copies the bundled font asset into a temporary file and registers it in the database
        // before the reader opens, so the font list can include it.
        File font = folder.newFile("imported.ttf");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("SourceHanSerifCN-Regular.otf");
             FileOutputStream out = new FileOutputStream(font)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; a short read writes only its n bytes.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        DBHelper.addFontBean(new FontBean("imported.ttf", font.getPath()));
        ReaderActivity reader = open();
        openMenuTab(readAreaView(reader), R.id.radio_read_menu_setting);
        int[] before = firstLine();

        reader.findViewById(R.id.box_menu_setting_word_right).performClick();
        RecyclerView list = reader.findViewById(R.id.rv_menu_type_face);
        // Idling the main looper lets the list lay out its rows, so the view holder lookup below
        // finds them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rl_menu_type_face).getVisibility());
        // The imported font is expected at adapter position 1.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("imported.ttf", ((TextView) row.itemView.findViewById(R.id.tv_type_face_name)).getText().toString());

        row.itemView.performClick();
        // Choosing the row stores its path as the current typeface, and the first line must then
        // be drawn differently.
        assertEquals(font.getPath(), new TypeFaceSharedPreferences(reader).getCurrentLocalTypeFace().typeFacePath);
        waitFor(() -> !Arrays.equals(before, firstLine()));
    }

    @Test
    public void progressGoesToTheNextAndPreviousChapterAndAlongTheBar() {
        ReaderActivity reader = open();
        openMenuTab(readAreaView(reader), R.id.radio_read_menu_progress);
        TextView chapter = reader.findViewById(R.id.tv_read_book_name);

        // tv_next moves to chapter index 1, whose title the progress panel's name view then shows.
        reader.findViewById(R.id.tv_next).performClick();
        landedOn(1);
        assertEquals("第二章远行", chapter.getText().toString());

        SeekBar bar = reader.findViewById(R.id.seek_bar);
        // The stop-tracking callback is called directly, as at the end of a drag; progress 2 must
        // land on chapter index 2.
        bar.setProgress(2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        landedOn(2);

        // tv_pre goes back one chapter, from 2 to 1.
        reader.findViewById(R.id.tv_pre).performClick();
        landedOn(1);
    }

    @Test
    public void theCatalogOpensAChapter() {
        ReaderActivity reader = open();
        openMenuTab(readAreaView(reader), R.id.radio_read_menu_catalog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView catalog = reader.findViewById(R.id.rv_navigation_item);
        // Three rows, one for each chapter title.
        assertEquals(3, catalog.getAdapter().getCount());

        // getView builds a fresh row for position 2 with no convert view; clicking its toc_item
        // opens the third chapter, index 2.
        View row = catalog.getAdapter().getView(2, null, catalog);
        row.findViewById(R.id.toc_item).performClick();
        landedOn(2);
    }

    @Test
    public void theCatalogStaysWhereTheUserScrollsIt() throws Exception {
        StringBuilder text = new StringBuilder();
        // Writes 40 one-line chapters over setUp's file before opening, so the catalog has 40
        // rows.
        for (int chapter = 1; chapter <= 40; chapter++) {
            text.append("第").append(chapter).append("章\n读书的人沿着河边一直向前走。\n");
        }
        Files.write(bookFile.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        ReaderActivity reader = open();
        openMenuTab(readAreaView(reader), R.id.radio_read_menu_catalog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView catalog = reader.findViewById(R.id.rv_navigation_item);
        assertEquals(40, catalog.getAdapter().getCount());

        // Scrolled down past the current chapter's row and back until it shows again, then laid out.
        int rowHeight = catalog.getChildAt(0).getHeight();
        // Scrolls down three rows, then back by three rows less 40 px, which leaves the list 40 px
        // down from the top; with 100 px rows that is 300 down, then 260 up.
        catalog.scrollListBy(rowHeight * 3);
        catalog.scrollListBy(40 - rowHeight * 3);
        // The relayout must keep that scroll: row 0 stays first, with its top 40 px above the
        // list.
        catalog.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, catalog.getFirstVisiblePosition());
        assertEquals(-40, catalog.getChildAt(0).getTop());
    }

    @Test
    public void aBookmarkIsAddedListedOpenedAndDeleted() {
        ReaderActivity reader = open();
        ReadAreaView view = readAreaView(reader);
        tap(view, view.getWidth() - 10, view.getHeight() / 2);
        TextPage marked = turnedTo(view, 0, 1);
        long markedStart = marked.positionStart.currentNumber();
        // Opening this tab adds a bookmark at the current page; the list fetched below is polled
        // in place, so the SDK must update that same list object.
        openMenuTab(view, R.id.card_add_mark);
        List<Stress> marks = Global.mReaderDynamicSDK.getSDKStressMemoryManager().getBookMarkList();
        // Waits for exactly one mark and for the add card to be enabled again.
        waitFor(() -> marks.size() == 1 && reader.findViewById(R.id.card_add_mark).isEnabled());
        // The first tap closes the menu, the second turns back a page.
        tap(view, 10, view.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(view, 10, view.getHeight() / 2);
        turnedTo(view, 0, 0);

        openMenuTab(view, R.id.card_book_mark);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The bookmark list is the RecyclerView that child finds under the navigation pager.
        RecyclerView list = child(reader.findViewById(R.id.vp_navigation), RecyclerView.class);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.item_book_mark).performClick();
        // Page 0 may end where the marked page starts, so wait for the marked page itself.
        waitFor(() -> currentPage().positionStart.currentNumber() == markedStart && settled());
        // The mark's number must fall at or before the end of the page shown.
        assertTrue(marks.get(0).getNumber() <= currentPage().positionEnd.currentNumber());

        openMenuTab(view, R.id.card_book_mark);
        // tv_slide opens a confirm dialog, and its positive button deletes the mark.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_slide).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once all marks are gone, the adapter must still report one item.
        assertEquals(0, list.getAdapter().getItemCount() - 1);
        assertTrue(marks.isEmpty());
    }

    /**
     * Waits until the book is laid out again: the page still holds the place read, and ends
     * elsewhere than before. Gives the new end.
     */
    private static long laidOutAgain(long read, long endBefore) {
        // All the position checks and settled must hold at the same time; for example, with read
        // 500 and a previous end of 950, a page running from 480 to 900 passes.
        waitFor(() -> currentPage().positionStart.currentNumber() <= read
                && read <= currentPage().positionEnd.currentNumber()
                && currentPage().positionEnd.currentNumber() != endBefore && settled());
        // The new end becomes endBefore for the next setting change.
        return currentPage().positionEnd.currentNumber();
    }

    private static Bitmap pageBitmap() {
        return pageService().getCurrentPage().getBitmap();
    }

    /**
     * The pixels of the page's first line.
     */
    private static int[] firstLine() {
        TextLine line = currentPage().textLineList.get(0);
        Bitmap bitmap = pageBitmap();
        // Copies a full-width band from line.top to line.bottom, width × (bottom − top) ints; a
        // band 1080 wide and 50 tall is 54000 ints.
        int[] pixels = new int[bitmap.getWidth() * (line.bottom - line.top)];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, line.top, bitmap.getWidth(), line.bottom - line.top);
        return pixels;
    }

    private ReaderActivity open() {
        // Every test opens the same file as a Txt book through startReader.
        return startReader(bookFile, Book.BookType.Txt);
    }
}
