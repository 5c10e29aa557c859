/*
 * Groups the mutable values used while handling one English word: its start x, width, start and
 * end indexes, and the word text. The numbers start at zero.
 */
package com.misaza.reader.service.text;

class EnglishHandlerParam
{

    public int                          startX         = 0;

    public int                          wordWidth      = 0;

    public int                          startIndex     = 0;

    public int                          endIndex       = 0;

    public String                       currentWord;

    public EnglishHandlerParam()
    {

    }

}
