/*
 * Pushes translate notes to the stub mark server through StressLocalCloudService and pulls them
 * back through SDKStressService, checking what the device holds after the pull. pushTranslateNote
 * waits for the server's answer before it returns, so each pull sees every note pushed before it.
 * Both helpers wait on a CompletableFuture for at most 10 seconds. A failure callback completes
 * that future exceptionally, so get() throws and the test fails.
 */
package com.misaza.reader.service.stress;

import com.app.base.service.business.BusinessJsonResultListener;
import com.app.base.service.business.Error;
import com.google.gson.JsonObject;
import com.misaza.lovelyreader.tre.MyApplication;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.SDKStressService;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * A user's marks go to the mark server from one book and come back, through the local database,
 * to a device that had none of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class StressSyncTest {

    /**
     * A translate note of word pushed for the user; answers it once the server has it.
     */
    public static Stress pushTranslateNote(String userId, String bookId, String word, String translation) throws Exception {
        Book book = new Book();
        book.userId = userId;
        book.bookId = bookId;
        Stress stress = new Stress();
        stress.userId = userId;
        stress.bookId = bookId;
        stress.stressType = Stress.StressType.TranslateNote;
        stress.content = word;
        stress.commentContent = translation;
        // The mark spans the word: the last position argument runs from 0 to word.length() - 1, so
        // "book" ends at 3.
        stress.textStart = new Position(0, 1, 0);
        stress.textEnd = new Position(0, 1, word.length() - 1);
        final CompletableFuture<JsonObject> pushed = new CompletableFuture<>();
        // The Book handed to the cloud service carries the same user and book ids as the stress.
        new StressLocalCloudService(userId, book).saveStressesToCloud(Collections.singletonList(stress), new BusinessJsonResultListener() {
            @Override
            public void OnSuccess(JsonObject jsonObject) {
                pushed.complete(jsonObject);
            }

            @Override
            public void OnFail(Error error) {
                pushed.completeExceptionally(new AssertionError(error.message));
            }
        });
        // Only the wait matters here; the server's reply is not checked. The local stress is
        // returned so the caller can compare against it.
        pushed.get(10, TimeUnit.SECONDS);
        return stress;
    }

    /**
     * The user's translate notes on this device after a pull from the mark server.
     */
    private static List<Stress> pullTranslateNotes(String userId) throws Exception {
        final CompletableFuture<List<Stress>> loaded = new CompletableFuture<>();
        new SDKStressService(userId).loadStressByType(Stress.StressType.TranslateNote, new SDKStressService.StressLoadCallBack() {
            @Override
            public void onLoadSuccess(List<Stress> stressList) {
                loaded.complete(stressList);
            }

            @Override
            public void onFail(List<Stress> stressList) {
                // The list passed to onFail is dropped, and any failure fails the test.
                loaded.completeExceptionally(new AssertionError("load failed"));
            }
        });
        return loaded.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void markPushedFromABookComesBackToAnEmptyDevice() throws Exception {
        StubServer.startForSettings();
        Stress pushed = pushTranslateNote("sync-user", "sync-book", "book", "书");

        List<Stress> stresses = pullTranslateNotes("sync-user");
        // The user pushed one note, so exactly one must come back.
        assertEquals(1, stresses.size());
        Stress back = stresses.get(0);
        assertEquals("sync-book", back.bookId);
        assertEquals("book", back.content);
        assertEquals("书", back.commentContent);
        // The positions must come back unchanged, compared through their derived numbers.
        assertEquals(pushed.getNumber(), back.getNumber());
        assertEquals(pushed.textEnd.currentNumber(), back.textEnd.currentNumber());
    }

    @Test
    public void theSameWordNotedInTwoBooksIsKeptForBoth() throws Exception {
        StubServer.startForSettings();
        pushTranslateNote("two-books-user", "book-a", "word", "词");
        // Same user and same word in two different books: both notes must survive the pull, so
        // notes are not merged by word alone.
        pushTranslateNote("two-books-user", "book-b", "word", "词");

        assertEquals(2, pullTranslateNotes("two-books-user").size());
    }

    @Test
    public void aSecondUserOnTheDeviceGetsNotesOlderThanTheFirstUsersPull() throws Exception {
        StubServer.startForSettings();
        pushTranslateNote("earlier-user", "shared-book", "early", "早");
        pushTranslateNote("later-user", "shared-book", "late", "晚");

        // The later user pulls first. The earlier user's pull must still bring back its own single
        // note, so one user's pull does not hide another user's older notes on the same device.
        assertEquals(1, pullTranslateNotes("later-user").size());
        List<Stress> stresses = pullTranslateNotes("earlier-user");
        assertEquals(1, stresses.size());
        assertEquals("early", stresses.get(0).content);
    }
}
