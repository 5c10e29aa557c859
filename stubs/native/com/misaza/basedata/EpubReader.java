package com.misaza.basedata;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stands in for the reader's native library "BaseData": reads an EPUB. container.xml names the
 * OPF; its spine gives one block per file, its NCX the nested table of contents. Block elements
 * of each XHTML file become paragraphs (h1 to h6 as headings), with bold, italic, sub/sup, links
 * and images inline. CSS is not read.
 */
final class EpubReader {

    private static final Set<String> BlockTags = new HashSet<>(Arrays.asList("p", "div", "h1", "h2", "h3",
            "h4", "h5", "h6", "li", "blockquote", "pre", "dt", "dd", "tr", "td", "th", "caption", "figure",
            "figcaption", "section", "article", "header", "footer", "aside", "nav", "body", "table", "ul", "ol",
            "dl", "hr", "center"));
    private static final Set<String> SkipTags = new HashSet<>(Arrays.asList("head", "script", "style"));

    static BookText read(String path) throws IOException {
        try (ZipFile zip = new ZipFile(path)) {
            BookText book = new BookText();
            XmlPullParser parser = parser(zip, "META-INF/container.xml");
            String opf = null;
            while (opf == null && next(parser) != XmlPullParser.END_DOCUMENT) {
                if (isStart(parser, "rootfile")) {
                    opf = attr(parser, "full-path");
                }
            }
            if (opf == null) {
                throw new IOException("no rootfile");
            }
            Map<String, String> hrefs = new HashMap<>();
            List<String> spine = new ArrayList<>();
            String ncxId = null, coverId = null;
            parser = parser(zip, opf);
            while (next(parser) != XmlPullParser.END_DOCUMENT) {
                if (isStart(parser, "item")) {
                    String href = resolve(opf, attr(parser, "href"));
                    hrefs.put(attr(parser, "id"), href);
                    String properties = attr(parser, "properties");
                    if (properties != null && properties.contains("cover-image")) {
                        book.coverPath = href;
                    }
                } else if (isStart(parser, "spine")) {
                    ncxId = attr(parser, "toc");
                } else if (isStart(parser, "itemref")) {
                    spine.add(attr(parser, "idref"));
                } else if (isStart(parser, "meta") && "cover".equals(attr(parser, "name"))) {
                    coverId = attr(parser, "content");
                }
            }
            if (book.coverPath.isEmpty() && coverId != null && hrefs.containsKey(coverId)) {
                book.coverPath = hrefs.get(coverId);
            }
            for (String id : spine) {
                String href = hrefs.get(id);
                if (href != null && zip.getEntry(href) != null) {
                    book.blocks.add(readBlock(zip, href));
                }
            }
            if (ncxId != null && hrefs.get(ncxId) != null) {
                readNcx(zip, hrefs.get(ncxId), book);
            }
            return book;
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    private static void readNcx(ZipFile zip, String ncx, BookText book) throws IOException, XmlPullParserException {
        XmlPullParser parser = parser(zip, ncx);
        Deque<List<BookText.Toc>> levels = new ArrayDeque<>();
        levels.push(book.toc);
        String title = null;
        boolean inLabel = false;
        while (next(parser) != XmlPullParser.END_DOCUMENT) {
            int type = parser.getEventType();
            String name = type == XmlPullParser.START_TAG || type == XmlPullParser.END_TAG ? local(parser.getName()) : "";
            if (type == XmlPullParser.START_TAG && name.equals("navPoint")) {
                title = null;
            } else if (type == XmlPullParser.START_TAG && name.equals("navLabel")) {
                inLabel = true;
            } else if (type == XmlPullParser.END_TAG && name.equals("navLabel")) {
                inLabel = false;
            } else if (type == XmlPullParser.TEXT && inLabel && title == null) {
                title = parser.getText().trim();
            } else if (type == XmlPullParser.START_TAG && name.equals("content")) {
                BookText.Toc toc = new BookText.Toc(title == null ? "" : title, resolve(ncx, attr(parser, "src")));
                levels.peek().add(toc);
                levels.push(toc.children);
            } else if (type == XmlPullParser.END_TAG && name.equals("navPoint") && levels.size() > 1) {
                levels.pop();
            }
        }
    }

    private static BookText.Block readBlock(ZipFile zip, String file) throws IOException, XmlPullParserException {
        BookText.Block block = new BookText.Block(file);
        XmlPullParser parser = parser(zip, file);
        Deque<Integer> levels = new ArrayDeque<>();
        Deque<Integer> links = new ArrayDeque<>();
        Deque<String> inline = new ArrayDeque<>();
        BookText.Para para = null;
        int skip = 0, bold = 0, italic = 0, pre = 0, sup = 0, sub = 0;
        while (next(parser) != XmlPullParser.END_DOCUMENT) {
            int type = parser.getEventType();
            if (type == XmlPullParser.START_TAG) {
                String name = local(parser.getName()).toLowerCase();
                if (skip > 0 || SkipTags.contains(name)) {
                    skip++;
                    continue;
                }
                String id = attr(parser, "id");
                if (id != null && !block.anchors.containsKey(id)) {
                    block.anchors.put(id, block.paragraphs.size());
                }
                if (BlockTags.contains(name)) {
                    flush(block, para);
                    int level = name.length() == 2 && name.charAt(0) == 'h' && Character.isDigit(name.charAt(1))
                            ? name.charAt(1) - '0' : name.equals("p") ? 0 : -1;
                    levels.push(level);
                    para = new BookText.Para(level);
                    pre += name.equals("pre") ? 1 : 0;
                } else {
                    if (para == null) {
                        para = new BookText.Para(-1);
                    }
                    int link = links.isEmpty() ? -1 : links.peek();
                    if (name.equals("br")) {
                        para.items.add(new BookText.Item(BookText.Item.BR));
                    } else if (name.equals("img") || name.equals("image")) {
                        String src = attr(parser, name.equals("img") ? "src" : "href");
                        if (src != null) {
                            BookText.Item item = new BookText.Item(BookText.Item.IMAGE);
                            item.image = block.images.size();
                            item.link = link;
                            block.images.add(resolve(file, src));
                            para.items.add(item);
                        }
                    } else if (name.equals("a")) {
                        String href = attr(parser, "href");
                        if (href != null && !href.isEmpty()) {
                            boolean external = href.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*");
                            block.links.add(new BookText.Link(external, external ? href
                                    : href.startsWith("#") ? file + href : resolve(file, href)));
                            link = block.links.size() - 1;
                        }
                        links.push(link);
                    }
                    bold += name.equals("b") || name.equals("strong") ? 1 : 0;
                    italic += name.equals("i") || name.equals("em") || name.equals("cite") ? 1 : 0;
                    sup += name.equals("sup") ? 1 : 0;
                    sub += name.equals("sub") ? 1 : 0;
                    inline.push(name);
                }
            } else if (type == XmlPullParser.END_TAG) {
                String name = local(parser.getName()).toLowerCase();
                if (skip > 0) {
                    skip--;
                } else if (BlockTags.contains(name)) {
                    flush(block, para);
                    levels.poll();
                    para = new BookText.Para(levels.isEmpty() ? -1 : levels.peek());
                    pre -= name.equals("pre") ? 1 : 0;
                } else if (!inline.isEmpty() && inline.peek().equals(name)) {
                    inline.pop();
                    if (name.equals("a")) {
                        links.poll();
                    }
                    bold -= name.equals("b") || name.equals("strong") ? 1 : 0;
                    italic -= name.equals("i") || name.equals("em") || name.equals("cite") ? 1 : 0;
                    sup -= name.equals("sup") ? 1 : 0;
                    sub -= name.equals("sub") ? 1 : 0;
                }
            } else if (type == XmlPullParser.TEXT && skip == 0) {
                String text = parser.getText();
                if (text == null) {
                    continue;
                }
                if (para == null) {
                    para = new BookText.Para(-1);
                }
                int link = links.isEmpty() ? -1 : links.peek();
                if (pre > 0) {
                    String[] lines = text.split("\n", -1);
                    for (int i = 0; i < lines.length; i++) {
                        if (i > 0) {
                            para.items.add(new BookText.Item(BookText.Item.BR));
                        }
                        addText(para, lines[i], bold > 0, italic > 0, sup > 0 ? 3 : sub > 0 ? 2 : 0, link);
                    }
                } else {
                    addText(para, text.replaceAll("\\s+", " "), bold > 0, italic > 0, sup > 0 ? 3 : sub > 0 ? 2 : 0, link);
                }
            }
        }
        flush(block, para);
        return block;
    }

    private static void addText(BookText.Para para, String text, boolean bold, boolean italic, int verticalAlign, int link) {
        BookText.Item last = para.items.isEmpty() ? null : para.items.get(para.items.size() - 1);
        if (text.startsWith(" ") && (last == null || last.type == BookText.Item.BR
                || (last.type == BookText.Item.TEXT && last.text.toString().endsWith(" ")))) {
            text = text.substring(1);
        }
        if (text.isEmpty()) {
            return;
        }
        if (last == null || last.type != BookText.Item.TEXT || !last.sameLook(bold, italic, verticalAlign, link)) {
            last = new BookText.Item(BookText.Item.TEXT);
            last.bold = bold;
            last.italic = italic;
            last.verticalAlign = verticalAlign;
            last.link = link;
            para.items.add(last);
        }
        last.text.append(text);
    }

    /** Keeps a paragraph that has an image or some non-blank text. */
    private static void flush(BookText.Block block, BookText.Para para) {
        if (para == null) {
            return;
        }
        boolean content = false;
        for (BookText.Item item : para.items) {
            content |= item.type == BookText.Item.IMAGE
                    || (item.type == BookText.Item.TEXT && !item.text.toString().trim().isEmpty());
        }
        BookText.Item last = para.items.isEmpty() ? null : para.items.get(para.items.size() - 1);
        if (last != null && last.type == BookText.Item.TEXT && last.text.toString().endsWith(" ")) {
            last.text.setLength(last.text.length() - 1);
        }
        if (content) {
            block.paragraphs.add(para);
        }
    }

    private static XmlPullParser parser(ZipFile zip, String entry) throws IOException, XmlPullParserException {
        byte[] data = entry(zip, entry);
        if (data == null) {
            throw new IOException("missing " + entry);
        }
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        try {
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
        } catch (XmlPullParserException e) {
            // Only a strict parser is at hand; well-formed books still read.
        }
        parser.setInput(new ByteArrayInputStream(data), null);
        parser.defineEntityReplacementText("nbsp", " ");
        return parser;
    }

    static byte[] entry(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            return null;
        }
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static int next(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parser.next();
    }

    private static boolean isStart(XmlPullParser parser, String name) throws XmlPullParserException {
        return parser.getEventType() == XmlPullParser.START_TAG && local(parser.getName()).equals(name);
    }

    /** The value of the attribute with this local name, prefix ignored. */
    private static String attr(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (local(parser.getAttributeName(i)).equals(name)) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    private static String local(String name) {
        return name.substring(name.indexOf(':') + 1);
    }

    /** A path in the book for href, taken relative to the folder of the file base. */
    static String resolve(String base, String href) {
        try {
            href = URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            // keeps the href as written
        }
        Deque<String> parts = new ArrayDeque<>();
        String[] baseParts = base.split("/");
        for (int i = 0; i < baseParts.length - 1; i++) {
            parts.addLast(baseParts[i]);
        }
        for (String part : href.split("/")) {
            if (part.equals("..")) {
                parts.pollLast();
            } else if (!part.equals(".") && !part.isEmpty()) {
                parts.addLast(part);
            }
        }
        return String.join("/", parts);
    }
}
