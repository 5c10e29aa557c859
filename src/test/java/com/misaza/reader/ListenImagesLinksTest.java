package com.misaza.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.basedata.ShadowAuthorizationService;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.MyApplication;
import com.misaza.lovelyreader.tre.helper.Global;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.lovelyreader.tre.ui.WebViewActivity;
import com.misaza.reader.page.ReadAreaView;
import com.misaza.reader.page.ReaderActivity;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.TextHyperlink;
import com.misaza.reader.service.page.PageIndexHandle;
import com.misaza.reader.service.page.PageService;
import com.misaza.reader.service.page.TextPage;
import com.misaza.reader.service.style.TextStyle;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.TextLine;
import com.misaza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Listening, a book's images and its links, each reached as a reader of a book opened behind a
 * granted licence reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = MyApplication.class)
public class ListenImagesLinksTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        StubServer.startForSettings();
        ShadowAuthorizationService.granted = true;
    }

    @After
    public void tearDown() {
        ShadowAuthorizationService.granted = false;
        if (Global.mReaderDynamicSDK != null) {
            Global.mReaderDynamicSDK.exitReader();
        }
    }

    @Test
    public void listeningReadsFromThePageOnInOrderAndTheFollowingPagesComeUp() throws Exception {
        List<String> lines = new ArrayList<>();
        for (String chapter : new String[]{"第一章开端", "第二章结局"}) {
            lines.add(chapter);
            for (int i = 1; i <= 12; i++) {
                lines.add(chapter.substring(0, 3) + "第" + i + "段，读书的人沿着河边一直向前走，风从远处吹过来。");
            }
        }
        File file = folder.newFile("book.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        }
        ReaderActivity reader = open(file, Book.BookType.Txt);
        openMenuTab(readAreaView(reader), R.id.radio_read_menu_music);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rl_float_layout).getVisibility());

        reader.findViewById(R.id.card_float_play_current).performClick();
        TextToSpeech textToSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        waitFor(() -> shadowOf(textToSpeech).getSpokenTextList().size() == lines.size()
                && pageService().isPageEnd(true) && settled());
        assertEquals(lines, shadowOf(textToSpeech).getSpokenTextList());
    }

    @Test
    public void aTappedImageShowsWholeAndTheImageListHoldsTheBooksImages() throws Exception {
        ReaderActivity reader = open(epub(), Book.BookType.Epub);
        ReadAreaView view = readAreaView(reader);
        tap(view, area(area -> area.getElementType() == com.misaza.reader.sdk.ElementType.ElementImage));
        ImageView image = reader.findViewById(R.id.imageHY);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.imagePreViewPanelHY).getVisibility());
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        tap(view, view.getWidth() / 2, view.getHeight() - 10);
        openMenuTab(view, R.id.iv_read_img_list);
        List<Long> images = Global.mReaderDynamicSDK.getSDKBookImageManager().getImageBlockIndexList();
        assertEquals(2, images.size());
        assertEquals(images, Global.mImageBlockIndexList);
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.vpImage)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) reader.findViewById(R.id.rv_image)).getAdapter().getItemCount());
    }

    @Test
    public void aFootnoteShowsItsNoteAnExternalLinkOpensTheBrowserAndAnInternalOneItsPage() throws Exception {
        ReaderActivity reader = open(epub(), Book.BookType.Epub);
        ReadAreaView view = readAreaView(reader);
        tap(view, area(area -> area.getHyperlink() != null && area.getTextStyle().verticalAlign == TextStyle.VerticalAlign.Super));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.note_show_panel).getVisibility());
        assertEquals("The note text", ((TextView) reader.findViewById(R.id.note_show_content)).getText().toString());
        tap(view, view.getWidth() / 2, view.getHeight() - 10);

        tap(view, area(area -> area.getHyperlink() != null
                && area.getHyperlink().type == TextHyperlink.TextHyperlinkType.EXTERNAL_HYPERLINK));
        Intent browser = shadowOf(reader).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://example.com/", browser.getStringExtra(WebViewActivity.EXTRA_URL));

        tap(view, area(area -> area.getHyperlink() != null && area.getTextStyle().verticalAlign != TextStyle.VerticalAlign.Super
                && area.getHyperlink().type == TextHyperlink.TextHyperlinkType.INTERNAL_HYPERLINK));
        waitFor(() -> currentPage().pageIndexHandle.blockIndex == 2 && currentPage().pageIndexHandle.pageIndex == 0 && settled());
    }

    /**
     * A book of three chapters: the first with two small images, a footnote, a link out of the
     * book and a link to the third chapter; the second holds the note.
     */
    private File epub() throws Exception {
        File file = folder.newFile("book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"book.opf\"/></rootfiles></container>");
            put(zip, "book.opf", "<package><manifest><item id=\"a\" href=\"a.xhtml\"/><item id=\"b\" href=\"b.xhtml\"/>"
                    + "<item id=\"c\" href=\"c.xhtml\"/></manifest><spine><itemref idref=\"a\"/><itemref idref=\"b\"/>"
                    + "<itemref idref=\"c\"/></spine></package>");
            put(zip, "a.xhtml", "<html><body><h1>One</h1><p>A note<sup><a href=\"b.xhtml#note\">1</a></sup> here</p>"
                    + "<p><img src=\"p.png\"/></p><p>Visit <a href=\"http://example.com/\">the site</a> or go"
                    + " <a href=\"c.xhtml\">onward</a></p><p><img src=\"q.png\"/></p></body></html>");
            put(zip, "b.xhtml", "<html><body><h1>Two</h1><p id=\"note\">The note text</p></body></html>");
            put(zip, "c.xhtml", "<html><body><h1>Three</h1><p>The end</p></body></html>");
            zip.putNextEntry(new ZipEntry("p.png"));
            ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", zip);
            zip.putNextEntry(new ZipEntry("q.png"));
            ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", zip);
        }
        return file;
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Opens the book as the app does and waits for its first page and the pages around it.
     */
    private static ReaderActivity open(File file, Book.BookType type) {
        Book book = new Book();
        book.bookId = "book";
        book.bookName = "book";
        book.bookPath = file.getPath();
        book.bookType = type;
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        if (PageStyleService.readerPageStyles.isEmpty()) {
            PageStyleService.makeReaderPageStyleList();
        }
        PageStyleService.startReader2(main, book, "0", 0, null);
        Intent readerIntent = shadowOf(main).getNextStartedActivity();
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, readerIntent).setup().get();
        waitFor(() -> Global.mReaderDynamicSDK != null && !currentPage().textLineList.isEmpty() && settled());
        return reader;
    }

    private static PageService pageService() {
        return (PageService) Global.mReaderDynamicSDK.getSDKPageManager();
    }

    private static TextPage currentPage() {
        return pageService().getCurrentPage().textPageLeft;
    }

    /**
     * The pages after and before the current one are ready.
     */
    private static boolean settled() {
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
     * The first area of the current page that matches.
     */
    private static ElementArea area(Predicate<ElementArea> match) {
        for (TextLine line : currentPage().textLineList) {
            for (ElementArea area : line.textElementAreaList) {
                if (match.test(area)) {
                    return area;
                }
            }
        }
        throw new AssertionError("not on the page");
    }

    private static ReadAreaView readAreaView(ReaderActivity reader) {
        ViewGroup layout = reader.findViewById(R.id.rl_reader);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ReadAreaView) {
                return (ReadAreaView) layout.getChildAt(i);
            }
        }
        throw new AssertionError("no ReadAreaView");
    }

    /**
     * A tap in the middle of the page opens the menu; then one of its items.
     */
    private static void openMenuTab(ReadAreaView view, int tabId) {
        tap(view, view.getWidth() / 2, view.getHeight() / 2);
        ((View) view.getParent()).findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, ElementArea area) {
        tap(view, (area.XStart + area.XEnd) / 2, (area.YStart + area.YEnd) / 2);
    }

    private static void tap(View view, int x, int y) {
        for (int action : Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The parser, the page preparation and the listening run on their own threads and post back
     * to the main thread, so the main looper runs while waiting.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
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
