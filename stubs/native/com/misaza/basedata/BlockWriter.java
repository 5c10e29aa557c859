package com.misaza.basedata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the reader's native library "BaseData": writes a block's paragraphs to its
 * .cache file in the paragraph format documented at the top of ParagraphProcessor (UTF-16LE, no
 * BOM) and gives each paragraph's byte address.
 */
final class BlockWriter {

    private static final char ESC = 0;
    private static final char EM = 2;
    private static final int BR = 8, INTERNAL = 15, EXTERNAL = 37;
    private static final String[] HeadingSizes = {"1.5", "1.3", "1.2", "1.1", "1", "1"};

    static int[] write(BookText.Block block, File file) throws IOException {
        StringBuilder out = new StringBuilder();
        int[] addresses = new int[block.paragraphs.size()];
        for (int p = 0; p < addresses.length; p++) {
            addresses[p] = out.length() * 2;
            paragraph(block, block.paragraphs.get(p), out);
        }
        file.getParentFile().mkdirs();
        // Written beside and renamed, so a reader never sees half a file.
        File part = new File(file.getPath() + ".part");
        try (FileOutputStream stream = new FileOutputStream(part)) {
            stream.write(out.toString().getBytes(StandardCharsets.UTF_16LE));
        }
        if (!part.renameTo(file)) {
            file.delete();
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        }
        return addresses;
    }

    private static void paragraph(BookText.Block block, BookText.Para para, StringBuilder out) {
        String style = "";
        if (para.level == 0) {
            style = entry(111, "2" + EM);
        } else if (para.level > 0) {
            style = entry(0, "\3") + entry(1, "\1") + entry(110, HeadingSizes[para.level - 1] + EM);
        }
        style(out, style);
        int link = -1;
        for (BookText.Item item : para.items) {
            if (item.link != link) {
                if (link != -1) {
                    out.append(ESC).append('l');
                }
                link = item.link;
                if (link != -1) {
                    out.append(ESC).append('L').append((char) (block.links.get(link).external ? EXTERNAL : INTERNAL))
                            .append((char) link);
                }
            }
            if (item.type == BookText.Item.BR) {
                out.append(ESC).append('C').append((char) BR);
            } else if (item.type == BookText.Item.IMAGE) {
                out.append(ESC).append('I').append((char) item.image);
            } else {
                String span = (item.bold && para.level <= 0 ? entry(1, "\1") : "") + (item.italic ? entry(2, "\1") : "")
                        + (item.verticalAlign != 0 ? entry(4, String.valueOf((char) item.verticalAlign)) : "");
                if (!span.isEmpty()) {
                    style(out, span);
                }
                out.append(item.text.toString().replace(ESC, ' '));
                if (!span.isEmpty()) {
                    out.append(ESC).append('E');
                }
            }
        }
        if (link != -1) {
            out.append(ESC).append('l');
        }
    }

    private static void style(StringBuilder out, String record) {
        out.append(ESC).append('S').append((char) record.length()).append(record);
    }

    /** One TextStyle record entry: key, a state char, the value, ';'. */
    private static String entry(int key, String value) {
        return (char) key + "\1" + value + ';';
    }
}
