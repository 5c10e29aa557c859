/*
 * Builds two static lists of punctuation. headCharList holds marks that close or end a phrase,
 * such as full stops, commas, closing brackets and question marks. tailCharList holds opening
 * quotes and brackets. initRowBothEndsChar fills both lists, hands them with their sizes to a
 * native method, and then initialises EnglishWordSeparatorService. The lists are shared static
 * state returned as is by the getters, and nothing clears them, so each further call to
 * initRowBothEndsChar appends the same characters again.
 */
package com.misaza.reader.service.text;

import java.util.ArrayList;
import java.util.List;

public class CharParseService
{

    private static List<String> headCharList = new ArrayList<String>();

    private static List<String> tailCharList = new ArrayList<String>();

    /**
     * Implemented in native code; it receives each list together with its element count.
     */
    private static native void initRowHeadTailChar( List<String> headCharList, int sizeHead,
                                                    List<String> tailCharList, int sizeTail );

    /**
     * Takes the sizes at call time so the native side gets counts that match the lists as they
     * stand.
     */
    private static void initRowHeadTailChar( List<String> headCharList, List<String> tailCharList )
    {
        int sizeHead = headCharList.size();
        int sizeTail = tailCharList.size();
        CharParseService.initRowHeadTailChar( headCharList, sizeHead, tailCharList, sizeTail );
    }

    /**
     * Returns the live static list rather than a copy, so changes made by callers change what this
     * class holds.
     */
    public static List<String> getHeadCharList()
    {
        return CharParseService.headCharList;
    }

    public static List<String> getTailCharList()
    {
        return CharParseService.tailCharList;
    }

    public static void initRowBothEndsChar()
    {
        // Head marks are added in both full-width and ASCII forms where both exist.
        CharParseService.headCharList.add( "。" );
        CharParseService.headCharList.add( "." );

        CharParseService.headCharList.add( "，" );
        CharParseService.headCharList.add( "," );

        CharParseService.headCharList.add( "、" );
        CharParseService.headCharList.add( "、" );

        CharParseService.headCharList.add( "）" );
        CharParseService.headCharList.add( "”" );
        CharParseService.headCharList.add( "\"" );
        CharParseService.headCharList.add( "》" );

        CharParseService.headCharList.add( ";" );
        CharParseService.headCharList.add( "；" );
        CharParseService.headCharList.add( ":" );
        CharParseService.headCharList.add( "：" );

        CharParseService.headCharList.add( "?" );
        CharParseService.headCharList.add( "？" );

        CharParseService.headCharList.add( "!" );
        CharParseService.headCharList.add( "！" );

        // tailCharList gets only opening marks: quotes, round brackets and the opening title
        // bracket.
        CharParseService.tailCharList.add( "“" );
        CharParseService.tailCharList.add( "\"" );

        CharParseService.tailCharList.add( "（" );
        CharParseService.tailCharList.add( "(" );

        CharParseService.tailCharList.add( "《" );

        // Runs only after both lists are fully filled, so the native side sees the complete sets.
        CharParseService.initRowHeadTailChar( CharParseService.headCharList,
                                              CharParseService.tailCharList );

        // Separator setup is tied to this call, so EnglishWordSeparatorService stays empty until
        // initRowBothEndsChar has run.
        EnglishWordSeparatorService.init();
    }
}
