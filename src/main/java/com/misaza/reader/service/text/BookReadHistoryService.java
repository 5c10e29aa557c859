/*
 * Stores and reads one long reading-position number per book and user through
 * SharedPreferenceService. The key is built once in the constructor by joining the book's bookId
 * and userId with an underscore. getBookHistory restores the number and saveBookHistory writes it.
 */
package com.misaza.reader.service.text;

import android.content.Context;

import com.app.base.service.android.SharedPreferenceService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.ReaderApplication;

public class BookReadHistoryService
{
    private static final String      Tag = BookReadHistoryService.class.getSimpleName();

    private String                   historyKey;

    private Book                     book;

    private SharedPreferenceService  sharedPreferenceService;

    public BookReadHistoryService( Book book )
    {
        this.book = book;

        // Must come after book is assigned, because makeHistoryKey reads book.bookId and
        // book.userId.
        historyKey = makeHistoryKey();

        Context context = ReaderApplication.getContext();
        sharedPreferenceService = new SharedPreferenceService( context );
    }

    public long getBookHistory()
    {
        // The 0 passed here is the fallback value given to getValue for this key.
        long historyNumber = sharedPreferenceService.getValue( historyKey, (long) 0 );

        return historyNumber;
    }

    public void saveBookHistory( long currentNumber )
    {
        sharedPreferenceService.putValue( historyKey, currentNumber );
    }

    private String makeHistoryKey()
    {
        // Example: bookId 12 and userId 7 give the key "12_7".
        String key = book.bookId + "_" + book.userId;

        return key;
    }

}
