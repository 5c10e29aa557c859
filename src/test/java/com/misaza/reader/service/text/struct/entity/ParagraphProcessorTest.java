/*
 * Writes paragraphs in the cache file format by hand, then reads them back through
 * TextParagraphServiceCache and checks the elements each one decodes to. load() joins the
 * paragraphs into one block file, 0.cache, in UTF-16LE and records each paragraph's byte address.
 * A dynamic proxy of ParseFinishData answers the block questions asked by the cache and
 * ParagraphBuilder. The helpers at the bottom build each record as "\0", a letter, then char-sized
 * arguments, and style records carry their own length. kinds() flattens a paragraph into a short
 * string so its whole element sequence can be compared at once.
 */
package com.misaza.reader.service.text.struct.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.misaza.reader.data.ParagraphBuilder;
import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.sdk.TextHyperlink;
import com.misaza.reader.service.style.TextStyle;
import com.misaza.reader.service.text.struct.element.TextControlElement;
import com.misaza.reader.service.text.struct.element.TextElement;
import com.misaza.reader.service.text.struct.element.TextImageElement;
import com.misaza.reader.service.text.struct.element.TextStyleElement;
import com.misaza.reader.service.text.struct.element.TextWordElement;
import com.misaza.reader.service.text.struct.element.WordType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

/**
 * Paragraphs written in the format of ParagraphProcessor's header, read back through the paragraph
 * cache the reader uses (TextParagraphServiceCacheManager's cache; its parse data is the native
 * library's, so a small table stands for it here).
 */
@RunWith(RobolectricTestRunner.class)
public class ParagraphProcessorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TextParagraphServiceCache cache;

    @Test
    public void decodesEachKindOfParagraph() throws Exception {
        // Five paragraphs: a styled heading, a note with a link, an image, a lone control, and a
        // row whose controls and styles interleave with its words.
        load(style(entry(0, "\3") + entry(1, "\1") + entry(110, "1.5\2")) + "标题Ab",
                style(entry(111, "2\2")) + "注" + link(15, 3) + style(entry(4, "\3")) + "1\0E\0l" + "x",
                style("") + image(2),
                control(80) + style(""),
                control(82) + style("") + control(83) + style(entry(12, "\2")) + "甲" + control(51) + "乙\0E"
                        + control(83) + style("") + "丙\0E");

        TextParagraphService heading = paragraph(0);
        // kinds takes only the first char of each word, so "Ab" in the expected string is two
        // one-letter elements, which matches WordSingleEnglish for element 3.
        assertEquals("S标题Ab", kinds(heading));
        TextStyle headingStyle = heading.getElement(0).getTextStyle();
        assertEquals(TextStyle.TextAlignment.ALIGN_CENTER, headingStyle.getAlignmentType());
        assertTrue(headingStyle.fontBold);
        assertEquals(1.5f, headingStyle.fontSize.size, 0);
        assertEquals(TextStyle.SizeUnit.EM_100, headingStyle.fontSize.unit);
        // Words after a style element share its TextStyle instance.
        assertSame(headingStyle, heading.getElement(1).getTextStyle());
        assertEquals(WordType.WordChinese, ((TextWordElement) heading.getElement(1)).getWordType());
        assertEquals(WordType.WordSingleEnglish, ((TextWordElement) heading.getElement(3)).getWordType());
        assertTrue(heading.isHasText);
        assertFalse(heading.isHasImage);

        TextParagraphService note = paragraph(1);
        assertEquals("S注S1x", kinds(note));
        TextWordElement mark = (TextWordElement) note.getElement(3);
        assertEquals(TextHyperlink.TextHyperlinkType.INTERNAL_HYPERLINK, mark.hyperlink.type);
        assertEquals(3, mark.hyperlink.hyperlinkId);
        // Element 3, the "1" after the link record, carries the link's type and id 3, is
        // superscript, and has a text indent of 2.
        assertEquals(TextStyle.VerticalAlign.Super, mark.getTextStyle().verticalAlign);
        assertEquals(2f, mark.getTextStyle().textIndent.size, 0);
        assertNull(((TextWordElement) note.getElement(1)).hyperlink);
        TextWordElement after = (TextWordElement) note.getElement(4);
        // The hyperlink covers only the marked word. The "x" after it has none and uses the very
        // style instance of the paragraph's first element.
        assertNull(after.hyperlink);
        assertSame(note.getElement(0).getTextStyle(), after.getTextStyle());

        TextParagraphService picture = paragraph(2);
        TextImageElement image = (TextImageElement) picture.getElement(1);
        assertEquals(2, image.imageIndex);
        // The file name comes from the proxy's getBlockIndexImagePath, so index 2 gives
        // "img/2.png".
        assertEquals("img/2.png", image.fileName);
        assertTrue(picture.isHasImage);
        // A paragraph holding only a style and an image counts as having an image and no text.
        assertFalse(picture.isHasText);

        assertEquals("C80S", kinds(paragraph(3)));
        TextParagraphService row = paragraph(4);
        assertEquals("C82SC83S甲C51乙C83S丙", kinds(row));
        // Element 3 is the style after the first control 83. Its colspan of 2 also holds for 乙 at
        // element 6, across control 51, while the next control 83 and its empty style give 丙 its
        // own style.
        assertEquals(2, row.getElement(3).getTextStyle().colspan);
        assertSame(row.getElement(3).getTextStyle(), row.getElement(6).getTextStyle());
        assertSame(row.getElement(8).getTextStyle(), row.getElement(9).getTextStyle());
    }

    private TextParagraphService paragraph(int index) {
        // The cache is keyed by the number currentParagraphNumber() derives from a Position built
        // with the paragraph's index.
        return cache.get(new Position(0, index, 0).currentParagraphNumber());
    }

    private void load(String... paragraphs) throws Exception {
        final int[] addresses = new int[paragraphs.length];
        StringBuilder block = new StringBuilder();
        for (int i = 0; i < paragraphs.length; i++) {
            // Addresses are byte offsets into the UTF-16LE file, two bytes per char: a first
            // paragraph of 10 chars puts the second at byte 20.
            addresses[i] = block.length() * 2;
            block.append(paragraphs[i]);
        }
        File dir = folder.newFolder();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "0.cache"))) {
            // UTF_16LE writes no byte-order mark, so byte 0 is the first char and the addresses
            // line up.
            out.write(block.toString().getBytes(StandardCharsets.UTF_16LE));
        }
        ParseFinishData data = (ParseFinishData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ParseFinishData.class}, (proxy, method, args) -> {
                    // Only these four methods are answered. Any other call throws, so the test
                    // fails if the cache needs more of the parse data.
                    switch (method.getName()) {
                        case "getBlockCount":
                            return 1;
                        case "getParagraphCountInBlock":
                            return addresses.length;
                        case "getParagraphAddress":
                            // args[1] is taken as the paragraph's index within the single block.
                            return addresses[(Integer) args[1]];
                        case "getBlockIndexImagePath":
                            return "img/" + args[1] + ".png";
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
        // The cache and the builder read the same proxy data.
        cache = new TextParagraphServiceCache(data, new ParagraphBuilder(data, dir.getPath() + File.separator));
    }

    /** S style, C+type control, I+index image, the char of a word. */
    private static String kinds(TextParagraphService service) {
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < service.getParagraphElementCount(); i++) {
            TextElement element = service.getElement(i);
            if (element instanceof TextWordElement) {
                // Only text[0] is appended, so a word of several chars shows as its first char.
                kinds.append(((TextWordElement) element).text[0]);
            } else if (element instanceof TextControlElement) {
                kinds.append('C').append(((TextControlElement) element).type);
            } else if (element instanceof TextImageElement) {
                kinds.append('I').append(((TextImageElement) element).imageIndex);
            } else if (element instanceof TextStyleElement) {
                kinds.append('S');
            }
        }
        return kinds.toString();
    }

    private static String style(String record) {
        // The length char counts the record's chars. An empty record writes "\0S" and a zero char,
        // three chars in all.
        return "\0S" + (char) record.length() + record;
    }

    private static String entry(int key, String value) {
        // One key-value pair: the key as a single char, "\1", the value, then ";" to close it.
        // entry(12, "\2") is four chars.
        return (char) key + "\1" + value + ";";
    }

    private static String control(int type) {
        // The type is written as a single char, like every argument in these helpers, so each
        // value must stay below 65536.
        return "\0C" + (char) type;
    }

    private static String link(int type, int id) {
        // Type and id follow the marker as one char each, with no separator.
        return "\0L" + (char) type + (char) id;
    }

    private static String image(int index) {
        return "\0I" + (char) index;
    }
}
