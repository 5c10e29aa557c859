/*
 * Defines int codes for kinds of text and markup, and turns a code into a short label. The codes
 * are neither contiguous nor declared in numeric order. getTypeString labels most of them and
 * sends every other value, known or unknown, to "P".
 */
package com.misaza.reader.data;

/**
 * 文本类型
 */
public final class TextType {

    /** Regular text. */
    public static final int REGULAR = 0;

    /** Title. */
    public static final int TITLE = 1;

    /** Section title. */
    public static final int SECTION_TITLE = 2;

    /**
     * POEM_TITLE through DATE take 3 to 14 in sequence, and each has its own case in
     * getTypeString.
     */
    public static final int POEM_TITLE = 3;

    public static final int SUBTITLE = 4;

    public static final int ANNOTATION = 5;

    public static final int EPIGRAPH = 6;

    public static final int STANZA = 7;

    public static final int BR = 8;

    public static final int PREFORMATTED = 9;

    public static final int IMAGE = 10;

    public static final int END_OF_SECTION = 11;

    public static final int CITE = 12;

    public static final int AUTHOR = 13;

    public static final int DATE = 14;

    public static final int INTERNAL_HYPERLINK = 15;

    /**
     * STRIKE has no case in getTypeString, so it is labelled "P" like a paragraph.
     */
    public static final int STRIKE = 16;

    public static final int EMPHASIS = 17;

    public static final int STRONG = 18;

    public static final int SUB = 19;

    public static final int SUP = 20;

    public static final int CODE = 21;

    public static final int TT = 22;

    /**
     * 23 and 24 are unassigned here; SPAN has no case in getTypeString and is labelled "P".
     */
    public static final int SPAN = 25;

    public static final int FONT = 26;

    public static final int ITALIC = 27;

    public static final int BOLD = 28;

    public static final int DEFINITION = 29;

    public static final int DEFINITION_DESCRIPTION = 30;

    /**
     * H1 to H6 are consecutive, so heading level n has code H1 + n - 1, e.g. level 4 is 34.
     */
    public static final int H1 = 31;
    public static final int H2 = 32;
    public static final int H3 = 33;
    public static final int H4 = 34;
    public static final int H5 = 35;
    public static final int H6 = 36;

    public static final int EXTERNAL_HYPERLINK = 37;
    public static final int BOOK_HYPERLINK = 38;

    /**
     * RUBY, RP and RT are 41 to 43, with 39 and 40 unassigned; all three have cases.
     */
    public static final int RUBY = 41;
    public static final int RP = 42;
    public static final int RT = 43;

    /**
     * PARAGRAPH is labelled "P", the same as the default, so its label can't be told apart from
     * that of an unlisted code.
     */
    public static final int PARAGRAPH = 51;
    /**
     * HYPERLINK is labelled "a", while INTERNAL_, EXTERNAL_ and BOOK_HYPERLINK keep their own
     * names.
     */
    public static final int HYPERLINK = 53;
    /**
     * BLOCKQUOTE has no case and falls to "P".
     */
    public static final int BLOCKQUOTE = 54;

    public static final int OL = 60;
    public static final int UL = 61;

    public static final int LI = 65;

    /**
     * Item, unlike LI, has no case and is labelled "P".
     */
    public static final int Item = 66;

    /**
     * TABLE, TH, TR, TD and CAPTION have no cases, so all five are labelled "P".
     */
    public static final int TABLE = 80;
    public static final int TH = 81;
    public static final int TR = 82;
    public static final int TD = 83;

    public static final int CAPTION = 84;

    /**
     * HR is declared after the table codes, but its value 75 lies below theirs; only the value
     * matters to getTypeString.
     */
    public static final int HR = 75;


    /**
     * Each listed code maps to one label through the switch, and the values must stay distinct
     * because a switch cannot hold two equal case labels. For example, getTypeString(34) returns
     * "H4", while getTypeString(83) and getTypeString(99) both return "P".
     */
    public static String getTypeString(int which) {
        String label;
        switch(which) {
            case REGULAR:
                label = "REGULAR";
                break;
            case TITLE:
                label = "TITLE";
                break;
            case SECTION_TITLE:
                label = "SECTION_TITLE";
                break;
            case POEM_TITLE:
                label = "POEM_TITLE";
                break;
            case SUBTITLE:
                label = "SUBTITLE";
                break;
            case ANNOTATION:
                label = "ANNOTATION";
                break;
            case EPIGRAPH:
                label = "EPIGRAPH";
                break;
            case STANZA:
                label = "STANZA";
                break;
            case BR:
                label = "BR";
                break;
            // PREFORMATTED is shortened to "PRE".
            case PREFORMATTED:
                label = "PRE";
                break;
            case IMAGE:
                label = "IMAGE";
                break;
            case END_OF_SECTION:
                label = "END_OF_SECTION";
                break;
            case CITE:
                label = "CITE";
                break;
            case AUTHOR:
                label = "AUTHOR";
                break;
            case DATE:
                label = "DATE";
                break;
            case INTERNAL_HYPERLINK:
                label = "INTERNAL_HYPERLINK";
                break;
            case EXTERNAL_HYPERLINK:
                label = "EXTERNAL_HYPERLINK";
                break;
            case BOOK_HYPERLINK:
                label = "BOOK_HYPERLINK";
                break;
            case HYPERLINK:
                label = "a";
                break;
            case EMPHASIS:
                label = "EMPHASIS";
                break;
            case STRONG:
                label = "STRONG";
                break;
            case SUB:
                label = "SUB";
                break;
            case SUP:
                label = "SUP";
                break;
            case CODE:
                label = "CODE";
                break;
            case TT:
                label = "TT";
                break;
            case BOLD:
                label = "BOLD";
                break;
            case ITALIC:
                label = "ITALIC";
                break;
            case DEFINITION:
                label = "DEFINITION";
                break;
            case DEFINITION_DESCRIPTION:
                label = "DEFINITION_DESCRIPTION";
                break;
            case FONT:
                label = "FONT";
                break;
            case LI:
                label = "LI";
                break;
            case OL:
                label = "OL";
                break;
            case UL:
                label = "UL";
                break;
            case RUBY:
                label = "RUBY";
                break;
            case RT:
                label = "RT";
                break;
            case RP:
                label = "RP";
                break;
            case PARAGRAPH:
                label = "P";
                break;
            case H1:
                label = "H1";
                break;
            case H2:
                label = "H2";
                break;
            case H3:
                label = "H3";
                break;
            case H4:
                label = "H4";
                break;
            case H5:
                label = "H5";
                break;
            case H6:
                label = "H6";
                break;
            case HR:
                label = "HR";
                break;
            // Covers the codes without a case, such as SPAN, TABLE or BLOCKQUOTE, and any value
            // not declared here, including negatives.
            default:
                label = "P";
        }
        return label;
    }
}
