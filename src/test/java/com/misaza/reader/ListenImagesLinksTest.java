/*
 * Robolectric tests, run with native graphics on a fixed 360x640dp xxhdpi screen, that open a book
 * through startReader behind a granted licence and then act on the reader as a user would. One
 * test builds a two-chapter text book and checks that text-to-speech speaks every line in order
 * while the pages advance to the end. The other two share an epub built in the temporary folder
 * and tap element areas found by a predicate, using tapAndWait, which idles the main looper for
 * one second after each tap. setUp starts the stub server and grants the licence before each test,
 * and tearDown closes the reader after it.
 */
package com.misaza.reader;

import static com.misaza.reader.ReaderTestSupport.area;
import static com.misaza.reader.ReaderTestSupport.closeReader;
import static com.misaza.reader.ReaderTestSupport.landedOn;
import static com.misaza.reader.ReaderTestSupport.openMenuTab;
import static com.misaza.reader.ReaderTestSupport.pageService;
import static com.misaza.reader.ReaderTestSupport.readAreaView;
import static com.misaza.reader.ReaderTestSupport.settled;
import static com.misaza.reader.ReaderTestSupport.startReader;
import static com.misaza.reader.ReaderTestSupport.tap;
import static com.misaza.reader.ReaderTestSupport.txt;
import static com.misaza.reader.ReaderTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.basedata.ShadowAuthorizationService;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.MyApplication;
import com.misaza.lovelyreader.tre.helper.Global;
import com.misaza.lovelyreader.tre.ui.WebViewActivity;
import com.misaza.reader.page.ReadAreaView;
import com.misaza.reader.page.ReaderActivity;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.TextHyperlink;
import com.misaza.reader.service.style.TextStyle;
import com.misaza.reader.service.text.struct.entity.ElementArea;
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
import org.robolectric.shadows.ShadowTextToSpeech;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    /**
     * Holds the generated book files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        StubServer.startForSettings();
        // Grants the licence before every test, so each book opens to a page rather than to the
        // refusal dialog.
        ShadowAuthorizationService.granted = true;
    }

    @After
    public void tearDown() {
        closeReader();
    }

    @Test
    public void listeningReadsFromThePageOnInOrderAndTheFollowingPagesComeUp() throws Exception {
        // Builds 26 lines: two chapter titles, each followed by 12 paragraphs that begin with the
        // title's first three characters and their own number, so every line is distinct and the
        // spoken order can be checked.
        List<String> lines = new ArrayList<>();
        for (String chapter : new String[]{"第一章开端", "第二章结局"}) {
            lines.add(chapter);
            for (int i = 1; i <= 12; i++) {
                lines.add(chapter.substring(0, 3) + "第" + i + "段，读书的人沿着河边一直向前走，风从远处吹过来。");
            }
        }
        // The exact list comparison below requires each of these lines to be spoken as one
        // separate utterance.
        ReaderActivity reader = startReader(txt(folder, String.join("\n", lines)), Book.BookType.Txt);
        // Opening the music tab must show the floating listen layout.
        openMenuTab(readAreaView(reader), R.id.radio_read_menu_music);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rl_float_layout).getVisibility());

        // Before playing, stepping and locating do nothing yet.
        for (int id : new int[]{R.id.rl_float_left_speed, R.id.rl_float_right_speed, R.id.rl_local}) {
            // Any speech caused by these clicks would show up in the spoken list checked below,
            // which must equal lines exactly.
            reader.findViewById(id).performClick();
        }
        reader.findViewById(R.id.card_float_play_current).performClick();
        // The last TextToSpeech instance created is taken as the reader's, so it is fetched only
        // after play has been clicked.
        TextToSpeech textToSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Waits until the spoken count reaches lines.size(), 26 here, the page service reports
        // isPageEnd(true), and the reader has settled.
        waitFor(() -> shadowOf(textToSpeech).getSpokenTextList().size() == lines.size()
                && pageService().isPageEnd(true) && settled());
        assertEquals(lines, shadowOf(textToSpeech).getSpokenTextList());
        // The page with the spoken place marked is still painted.
        Bitmap page = pageService().getCurrentPage().getBitmap();
        // Copies all width × height pixels of the page bitmap so that its distinct colours can be
        // counted.
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        // More than one distinct colour means something other than a flat fill was drawn.
        assertTrue(Arrays.stream(pixels).distinct().count() > 1);
    }

    @Test
    public void aTappedImageShowsWholeAndTheImageListHoldsTheBooksImages() throws Exception {
        ReaderActivity reader = startReader(epub(), Book.BookType.Epub);
        ReadAreaView view = readAreaView(reader);
        // Taps the centre of an element area whose type is an image; the area is found by
        // ReaderTestSupport.area.
        tapAndWait(view, area(area -> area.getElementType() == com.misaza.reader.sdk.ElementType.ElementImage));
        ImageView image = reader.findViewById(R.id.imageHY);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.imagePreViewPanelHY).getVisibility());
        // 60 is the width that epub gives p.png, so the preview must hold the bitmap at its stored
        // pixel width.
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        tapAndWait(view, view.getWidth() / 2, view.getHeight() - 10);
        openMenuTab(view, R.id.iv_read_img_list);
        // The title reads 1/2 because the book holds two images, p.png and q.png, both in the
        // first chapter.
        assertEquals("1/2", ((TextView) reader.findViewById(R.id.llRoot2).findViewById(R.id.tvTitle)).getText().toString());
        // The SDK's image block index list and Global's copy must be equal and hold both images;
        // the pager and the thumbnail list must each have two items as well.
        List<Long> images = Global.mReaderDynamicSDK.getSDKBookImageManager().getImageBlockIndexList();
        assertEquals(2, images.size());
        assertEquals(images, Global.mImageBlockIndexList);
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.vpImage)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) reader.findViewById(R.id.rv_image)).getAdapter().getItemCount());
    }

    @Test
    public void aFootnoteShowsItsNoteAnExternalLinkOpensTheBrowserAndAnInternalOneItsPage() throws Exception {
        ReaderActivity reader = startReader(epub(), Book.BookType.Epub);
        ReadAreaView view = readAreaView(reader);
        // The footnote is found as a hyperlinked area in superscript style, which matches the link
        // wrapped in sup in a.xhtml.
        tapAndWait(view, area(area -> area.getHyperlink() != null && area.getTextStyle().verticalAlign == TextStyle.VerticalAlign.Super));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.note_show_panel).getVisibility());
        // The footnote link targets b.xhtml#note, so the panel shows the text of that paragraph.
        assertEquals("The note text", ((TextView) reader.findViewById(R.id.note_show_content)).getText().toString());
        tapAndWait(view, view.getWidth() / 2, view.getHeight() - 10);

        tapAndWait(view, area(area -> area.getHyperlink() != null
                && area.getHyperlink().type == TextHyperlink.TextHyperlinkType.EXTERNAL_HYPERLINK));
        Intent browser = shadowOf(reader).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://example.com/", browser.getStringExtra(WebViewActivity.EXTRA_URL));

        // The internal link is told apart from the footnote by not being superscript; it points at
        // c.xhtml, the third spine item, so landedOn(2) expects chapter index 2.
        tapAndWait(view, area(area -> area.getHyperlink() != null && area.getTextStyle().verticalAlign != TextStyle.VerticalAlign.Super
                && area.getHyperlink().type == TextHyperlink.TextHyperlinkType.INTERNAL_HYPERLINK));
        landedOn(2);
    }

    /**
     * A book of three chapters: the first with two small images, a footnote, a link out of the
     * book and a link to the third chapter; the second holds the note.
     */
    private File epub() throws Exception {
        // newFile fails if the name already exists in the folder, so epub can be called only once
        // per test.
        File file = folder.newFile("book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // container.xml names book.opf, whose manifest and spine list the chapters a, b and c
            // in reading order.
            put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"book.opf\"/></rootfiles></container>");
            put(zip, "book.opf", "<package><manifest><item id=\"a\" href=\"a.xhtml\"/><item id=\"b\" href=\"b.xhtml\"/>"
                    + "<item id=\"c\" href=\"c.xhtml\"/></manifest><spine><itemref idref=\"a\"/><itemref idref=\"b\"/>"
                    + "<itemref idref=\"c\"/></spine></package>");
            put(zip, "a.xhtml", "<html><body><h1>One</h1><p>A note<sup><a href=\"b.xhtml#note\">1</a></sup> here</p>"
                    + "<p><img src=\"p.png\"/></p><p>Visit <a href=\"http://example.com/\">the site</a> or go"
                    + " <a href=\"c.xhtml\">onward</a></p><p><img src=\"q.png\"/></p></body></html>");
            put(zip, "b.xhtml", "<html><body><h1>Two</h1><p id=\"note\">The note text</p></body></html>");
            put(zip, "c.xhtml", "<html><body><h1>Three</h1><p>The end</p></body></html>");
            // Each image is written straight into its open zip entry; their sizes, 60×40 and
            // 80×40, let the width check tell which image the preview shows.
            zip.putNextEntry(new ZipEntry("p.png"));
            ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", zip);
            zip.putNextEntry(new ZipEntry("q.png"));
            ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", zip);
        }
        return file;
    }

    /**
     * Starts a new entry and writes the text as UTF-8; the next putNextEntry or the stream's close
     * ends the entry.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A tap, and a second for what it opens.
     */
    private static void tapAndWait(View view, ElementArea area) {
        // Integer division gives the area's centre; for example, XStart 100 and XEnd 141 give x
        // 120.
        tapAndWait(view, (area.XStart + area.XEnd) / 2, (area.YStart + area.YEnd) / 2);
    }

    private static void tapAndWait(View view, int x, int y) {
        tap(view, x, y);
        // One second of main-looper time lets delayed work posted by the tap run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
