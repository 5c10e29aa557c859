package com.misaza.basedata;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Pattern;

/**
 * Stands in for the reader's native library "BaseData": reads a TXT book. The charset is found
 * from a BOM, else strict UTF-8, else GBK. A line that looks like a chapter heading starts a
 * block; without headings the text is cut into blocks of about BlockChars at line ends. Each
 * non-blank line is one paragraph.
 */
final class TxtReader {

    private static final Pattern Heading = Pattern.compile(
            "\\s*(第[0-9０-９零〇一二三四五六七八九十百千万两]+[章节回卷部篇集].*|(?i:chapter)\\s+[0-9ivxlc]+\\b.*|序章|楔子|尾声|后记)\\s*");
    private static final int BlockChars = 8000;

    static BookText read(String path) throws IOException {
        String text = decode(Files.readAllBytes(Paths.get(path)));
        BookText book = new BookText();
        BookText.Block block = null;
        int chars = 0;
        boolean headings = hasHeading(text);
        for (String line : text.split("\r\n|\r|\n")) {
            String trimmed = line.replace('\u3000', ' ').trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            boolean heading = headings && trimmed.length() <= 40 && Heading.matcher(trimmed).matches();
            if (block == null || heading || (!headings && chars >= BlockChars)) {
                block = new BookText.Block("txt" + book.blocks.size());
                book.blocks.add(block);
                chars = 0;
                if (heading || !headings) {
                    String title = trimmed.length() > 20 ? trimmed.substring(0, 20) : trimmed;
                    book.toc.add(new BookText.Toc(title, block.name));
                }
            }
            BookText.Para para = new BookText.Para(heading ? 2 : 0);
            BookText.Item item = new BookText.Item(BookText.Item.TEXT);
            item.text.append(trimmed);
            item.bold = heading;
            para.items.add(item);
            block.paragraphs.add(para);
            chars += trimmed.length();
        }
        return book;
    }

    private static boolean hasHeading(String text) {
        for (String line : text.split("\r\n|\r|\n")) {
            String trimmed = line.replace('\u3000', ' ').trim();
            if (!trimmed.isEmpty() && trimmed.length() <= 40 && Heading.matcher(trimmed).matches()) {
                return true;
            }
        }
        return false;
    }

    static String decode(byte[] data) {
        if (data.length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb && (data[2] & 0xff) == 0xbf) {
            return new String(data, 3, data.length - 3, StandardCharsets.UTF_8);
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xfe) {
            return new String(data, 2, data.length - 2, StandardCharsets.UTF_16LE);
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xfe && (data[1] & 0xff) == 0xff) {
            return new String(data, 2, data.length - 2, StandardCharsets.UTF_16BE);
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data)).toString();
        } catch (CharacterCodingException e) {
            return new String(data, Charset.forName("GBK"));
        }
    }
}
