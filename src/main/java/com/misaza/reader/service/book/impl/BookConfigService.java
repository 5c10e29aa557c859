/*
 * Schedules book parsing in the background and tracks progress flags. initBook and both
 * submitParseBookTask overloads go to one single-thread executor, so they run in submission order,
 * one at a time. parseCatalog runs on a thread of its own and can overlap them. The two
 * AtomicBoolean flags are cleared whenever a parse task is submitted and become true only through
 * the setters, called from outside this class. After shutdownNow, later parse-task submissions are
 * skipped.
 */
package com.misaza.reader.service.book.impl;

import android.util.Log;

import com.misaza.reader.sdk.ResultListener;
import com.misaza.reader.service.book.BookConfigManager;
import com.misaza.reader.service.book.BookParseManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BookConfigService implements BookConfigManager {
    private ExecutorService bookParserFixedThreadPool;
    private BookParseManager bookParseManager;
    /**
     * This class only ever clears this flag; setting it true is left to callers of setParseFinish.
     */
    private AtomicBoolean isParseFinish;
    /**
     * Partial-finish flag; canParseBook reports it directly.
     */
    private AtomicBoolean isParseFinishPart;

    public BookConfigService(BookParseManager bookParseManager) {
        this.bookParseManager = bookParseManager;
        isParseFinish = new AtomicBoolean(false);
        isParseFinishPart = new AtomicBoolean(false);
        bookParserFixedThreadPool = Executors.newFixedThreadPool(1);
    }

    @Override
    public void initBook(final ResultListener resultListener) {
        // The listener runs on the executor thread, not the caller's, and receives the int from
        // initParseInfo as it is.
        bookParserFixedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final int result = bookParseManager.initParseInfo();
                Log.d("ParseInitRunnable", "ParseInitRunnable result : " + result);
                if (resultListener != null) {
                    resultListener.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void parseCatalog(final ResultListener resultListener) {
        // A separate thread, so catalog parsing does not wait behind body parsing queued on the
        // executor. The listener receives the message on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message = bookParseManager.parseBookCatalog();
                Log.d("CatalogStressLoad", "CatalogLoad finish : " + message);
                if (resultListener != null) {
                    resultListener.onSuccess(message);
                }
            }
        }).start();
    }

    @Override
    public boolean canParseBook() {
        boolean result = isParseFinishPart.get();
        if (result) {
            return true;
        }
        return false;

    }

    @Override
    public void clear() {
        bookParseManager.clear();
    }

    @Override
    public boolean getIsParseFinish() {
        return isParseFinish.get();
    }

    @Override
    public boolean getParseFinishPart() {
        return isParseFinishPart.get();

    }

    @Override
    public void setParseFinish(boolean isParseFinish) {
        this.isParseFinish.set(isParseFinish);
    }

    @Override
    public void setIsParseFinishPart(boolean isParseFinishPart) {
        this.isParseFinishPart.set(isParseFinishPart);
    }

    @Override
    public void submitParseBookTask(long currentNumber) {
        // The flags are cleared before submitting, so anyone polling sees false until the new
        // parse reports progress. They are cleared even when the executor is shut down and no task
        // is submitted.
        isParseFinish.set(false);
        isParseFinishPart.set(false);
        if (!bookParserFixedThreadPool.isShutdown()) {
            // The position number goes with an empty address; the address overload below passes
            // -1L as the number instead.
            bookParserFixedThreadPool.submit(new ReaderParseRunnable(currentNumber, "", bookParseManager));
        }
    }

    @Override
    public void submitParseBookTask(String address) {
        isParseFinish.set(false);
        isParseFinishPart.set(false);
        if (!bookParserFixedThreadPool.isShutdown()) {
            // A submit that races with shutdownNow can still be rejected after the isShutdown
            // check. Here that rejection is caught and logged.
            try {
                bookParserFixedThreadPool.submit(new ReaderParseRunnable(-1L, address, bookParseManager));
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancelParseBook() {
        // Cancels through the parse manager only; tasks still queued in the executor remain there.
        bookParseManager.cancel();
    }

    @Override
    public void shutdownNow() {
        // shutdownNow interrupts the running task and discards queued ones. The wait lasts up to
        // one second and returns without confirmation if the time runs out.
        bookParserFixedThreadPool.shutdownNow();
        try {
            bookParserFixedThreadPool.awaitTermination(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
