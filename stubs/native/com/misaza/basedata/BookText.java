package com.misaza.basedata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the reader's native library "BaseData": a book read from its file, before it is
 * written in the paragraph format and paginated. Blocks are chapters (TXT) or spine files (EPUB).
 */
final class BookText {

    final List<Block> blocks = new ArrayList<>();
    /** Top-level table-of-contents entries; children nest. */
    final List<Toc> toc = new ArrayList<>();
    /** Path of the cover inside the book, "" when it has none. */
    String coverPath = "";

    static final class Block {
        /** The name catalog entries and links use for this block: the file's path in the book. */
        final String name;
        final List<Para> paragraphs = new ArrayList<>();
        /** Element id to the index of the paragraph it starts in. */
        final Map<String, Integer> anchors = new HashMap<>();
        /** Paths inside the book of this block's images, by image index. */
        final List<String> images = new ArrayList<>();
        final List<Link> links = new ArrayList<>();

        Block(String name) {
            this.name = name;
        }
    }

    static final class Para {
        /** 0 body text, 1 to 6 a heading of that level, -1 text without first-line indent. */
        final int level;
        final List<Item> items = new ArrayList<>();

        Para(int level) {
            this.level = level;
        }
    }

    static final class Item {
        static final int TEXT = 0, IMAGE = 1, BR = 2;
        final int type;
        final StringBuilder text = new StringBuilder();
        boolean bold, italic;
        /** 0 none, 2 sub, 3 super: TextStyle.VerticalAlign's codes. */
        int verticalAlign;
        /** Index into the block's links, -1 for none. */
        int link = -1;
        /** Index into the block's images. */
        int image = -1;

        Item(int type) {
            this.type = type;
        }

        boolean sameLook(boolean bold, boolean italic, int verticalAlign, int link) {
            return this.bold == bold && this.italic == italic && this.verticalAlign == verticalAlign && this.link == link;
        }
    }

    static final class Link {
        final boolean external;
        /** An address for an external link; "path#id" or "path" in the book for an internal one. */
        final String target;

        Link(boolean external, String target) {
            this.external = external;
            this.target = target;
        }
    }

    static final class Toc {
        final String title;
        final String href;
        final List<Toc> children = new ArrayList<>();

        Toc(String title, String href) {
            this.title = title;
            this.href = href;
        }
    }

    Block block(String name) {
        for (Block block : blocks) {
            if (block.name.equals(name)) {
                return block;
            }
        }
        return null;
    }
}
