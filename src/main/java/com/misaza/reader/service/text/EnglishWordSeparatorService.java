/*
 * Keeps a static map of separator characters, each mapped to itself, and answers whether a given
 * character is one of them. init fills the map from a list of spaces, brackets, quotes, slashes,
 * dashes and punctuation in ASCII and full-width forms. CharParseService.initRowBothEndsChar calls
 * init. Until init has run, isWordSeparator returns false for every character.
 */
package com.misaza.reader.service.text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnglishWordSeparatorService
{

    private static Map<Character, Character> EnglishWordSeparatorMap = new HashMap<Character, Character>();

    /**
     * A null argument gives false, because HashMap allows a lookup with a null key and finds
     * nothing for it.
     */
    public static boolean isWordSeparator( Character currentChar )
    {
        Character separatorChar = EnglishWordSeparatorService.EnglishWordSeparatorMap.get( currentChar );

        if ( separatorChar == null )
        {
            return false;
        }

        return true;
    }

    public static void init()
    {
        List<String> separatorList = new ArrayList<String>();
        separatorList.add( " " );

        separatorList.add( " " );

        separatorList.add( "(" );
        separatorList.add( ")" );

        separatorList.add( "'" );
        separatorList.add( ((char) 34) + "" );

        separatorList.add( "/" );
        separatorList.add( "-" );
        separatorList.add( "_" );

        separatorList.add( "<" );
        separatorList.add( ">" );

        separatorList.add( "." );
        separatorList.add( "," );
        separatorList.add( ";" );

        separatorList.add( "、" );
        separatorList.add( "、" );

        separatorList.add( ":" );

        separatorList.add( "?" );
        separatorList.add( "!" );

        separatorList.add( "。" );
        separatorList.add( "，" );
        separatorList.add( "；" );
        separatorList.add( "：" );

        separatorList.add( "？" );
        separatorList.add( "！" );

        separatorList.add( "（" );
        separatorList.add( "）" );

        separatorList.add( "“" );
        separatorList.add( "”" );

        separatorList.add( "《" );
        separatorList.add( "》" );

        int size = separatorList.size();
        for ( int i = 0; i < size; ++i )
        {
            // Only the first char of each string is used, so every entry must be a single
            // character. A repeated entry overwrites the same key and leaves the map unchanged.
            Character separatorChar = separatorList.get( i ).charAt( 0 );
            EnglishWordSeparatorService.EnglishWordSeparatorMap.put( separatorChar, separatorChar );
        }
    }

}
