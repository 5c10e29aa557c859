/*
 * Reads a book aloud through Android TextToSpeech, one paragraph at a time, and keeps the reader's
 * page and a highlight in step with the spoken text. A single-thread executor runs the play loop.
 * The loop pulls the next paragraph from an SDKTextParagraphTextService, saves the resume position
 * in shared preferences under a per-book key, moves the Stress highlight and the page, then queues
 * the text. The volatile isPause flag is the only signal between callers and that loop. setResume
 * or startPlayFormCurrentPage must run before forward, backward or currentPlayPosition, because
 * only those two create the paragraph service the others use.
 */
package com.misaza.reader.service;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.app.base.service.android.SharedPreferenceService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.ReaderDynamicSDK;
import com.misaza.reader.sdk.SDKTextParagraphTextService;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.text.struct.entity.Position;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ListenService {
    private static final String SpeedRateKey = "SpeedRate";
    private ExecutorService finishParseThreadPool;
    private Activity activity;
    private TextToSpeech textToSpeech;
    private ReaderDynamicSDK readerDynamicSDK;
    /**
     * Volatile so the play loop on the worker thread sees pause requests made from the UI thread
     * without locking. setPause only stops further paragraphs from being queued; text already
     * handed to the engine keeps playing until stop().
     */
    private volatile boolean isPause;
    private SDKTextParagraphTextService sdkTextParagraphTextService;
    private String currentPositionKey;
    private SharedPreferenceService sharedPreferenceService;
    private Stress stress;
    /**
     * Where the next play starts. It is loaded from preferences in init and advanced by the play
     * loop, forward and backward.
     */
    private Position startPlayPosition;
    public Lock loadForwardLock;

    public ListenService(TextToSpeech textToSpeech,
                         ReaderDynamicSDK readerDynamicSDK, Activity activity) {
        this.textToSpeech = textToSpeech;
        this.readerDynamicSDK = readerDynamicSDK;
        this.activity = activity;
        this.isPause = true;
        startPlayPosition = new Position();
        // One Stress instance is registered with the memory manager here and then reused; later
        // updates only move its start and end positions.
        stress = new Stress();
        stress.stressType = Stress.StressType.PlayPosition;
        this.readerDynamicSDK.getSDKStressMemoryManager().addStressToMemory(stress);
        // With one thread, play loops run strictly one after another. A new startPlay task waits
        // in the queue until the running loop exits on isPause.
        finishParseThreadPool = Executors.newFixedThreadPool(1);
        sharedPreferenceService = new SharedPreferenceService(activity);
        // The key is "playPosition_" followed by the book id, so each book keeps its own resume
        // point. For example, book id 42 gives "playPosition_42".
        currentPositionKey = makePlayPositionKey(readerDynamicSDK.getBook());
        loadForwardLock = new ReentrantLock();
        init(textToSpeech);
    }

    /**
     * Can be called again with a new engine. It reloads the saved position, which defaults to 0
     * when none is stored, and the saved rate, which defaults to 1.
     */
    public void init(TextToSpeech textToSpeech) {
        this.textToSpeech = textToSpeech;
        long startPlayNumber = sharedPreferenceService.getValue(currentPositionKey, 0L);
        startPlayPosition.fromNumber(startPlayNumber);
        // The rate is persisted as an int, so only whole-number rates survive a restart;
        // TextToSpeech treats 1 as normal speed.
        int speedRate = sharedPreferenceService.getValue(SpeedRateKey, 1);
        setSpeechRate(speedRate);
    }

    public TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }

    public void setPitch(float value) {
        textToSpeech.setPitch(value);
    }

    /**
     * The rate is saved to preferences even when no engine is set, so init applies it once an
     * engine arrives.
     */
    public void setSpeechRate(int value) {
        if (textToSpeech != null) {
            textToSpeech.setSpeechRate(value);
        }
        sharedPreferenceService.putValue(SpeedRateKey, value);
    }

    public void setPause() {
        this.isPause = true;
    }

    public void setResume() {
        // Setting isPause to true makes any running play loop exit, so the newly submitted task
        // can start. That task clears the flag itself on the worker thread.
        this.isPause = true;
        sdkTextParagraphTextService = readerDynamicSDK.getSDKBookContentManager().getSDKTextParagraphTextService();
        startPlay(startPlayPosition);
    }

    public boolean getPause() {
        return this.isPause;
    }

    public void startPlayFormCurrentPage() {
        this.isPause = true;
        sdkTextParagraphTextService = readerDynamicSDK.getSDKBookContentManager().getSDKTextParagraphTextService();
        // The reader's current position number uses the same Position encoding as the saved play
        // position, so fromNumber can decode either one.
        long currentPageNumber = readerDynamicSDK.getSDKReaderManager().getCurrentReaderPosition();
        final Position startPosition = new Position();
        startPosition.fromNumber(currentPageNumber);
        startPlay(startPosition);
    }

    /**
     * The loop polls every 50 ms while the engine is speaking and loads the next paragraph only
     * once speech has finished, so the engine is handed one paragraph at a time. isPause is
     * checked before loading and after queuing, so a pause stops the loop at either point.
     */
    private void startPlay(final Position startPosition) {
        finishParseThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                isPause = false;
                // Positions the paragraph service at the start point before the first loadForward;
                // without this, loading would begin from the service's own initial state.
                sdkTextParagraphTextService.init(startPosition);
                while (!isPause) {
                    if (textToSpeech.isSpeaking()) {
                        try {
                            Thread.sleep(50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (isPause) {
                            break;
                        }
                        // The position is recorded before loading so an empty load can be compared
                        // against it afterwards.
                        long loadedFrom = sdkTextParagraphTextService.getNextStartPosition().currentNumber();
                        String text = sdkTextParagraphTextService.loadForward();
                        // The position is saved before the text is queued, so a resume starts
                        // after the paragraph just handed to the engine. Empty text still advances
                        // the position; past the book's end it stays, and playing ends there.
                        startPlayPosition = sdkTextParagraphTextService.getNextStartPosition();
                        sharedPreferenceService.putValue(currentPositionKey, startPlayPosition.currentNumber());
                        if ("".equals(text)) {
                            // For example, if loadedFrom is 500 and the next start is still 500,
                            // nothing moved, so the loop stops. If it moved on to 620, the empty
                            // paragraph is skipped and the loop continues.
                            if (startPlayPosition.currentNumber() == loadedFrom) {
                                isPause = true;
                            }
                            continue;
                        }
                        // The highlight and page are moved before speak, so the display already
                        // shows the paragraph when its audio starts.
                        updateStress();
                        updateReaderArea();
                        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
                        if (isPause) {
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Moves one paragraph ahead without speaking. Unlike the play loop, which saves the next start
     * position, this saves the start of the paragraph just loaded, so a later resume begins at
     * that paragraph.
     */
    public void forward() {
        String text = sdkTextParagraphTextService.loadForward();

        Position startPosition = sdkTextParagraphTextService.getStartPosition();
        Log.d("forward", " text : " + text);
        startPlayPosition = startPosition;
        sharedPreferenceService.putValue(currentPositionKey, startPosition.currentNumber());

        Log.d("forward", " text : " + text);
        updateStress();
        updateReaderArea();
    }

    /**
     * Mirrors forward, but steps back one paragraph with loadBackward and saves the start of the
     * loaded paragraph as the resume point.
     */
    public void backward() {
        String text = sdkTextParagraphTextService.loadBackward();

        Position startPosition = sdkTextParagraphTextService.getStartPosition();
        Log.d("forward", " text : " + text);
        startPlayPosition = startPosition;
        sharedPreferenceService.putValue(currentPositionKey, startPosition.currentNumber());

        updateStress();

        updateReaderArea();
    }

    /**
     * Sets the highlight range to the start and end of the paragraph the service loaded last. The
     * same stress object is passed to addStressToCurrentPage both before and after its range
     * changes.
     */
    private void updateStress() {
        readerDynamicSDK.getSDKStressMemoryManager().addStressToCurrentPage(stress);

        Position startPosition = sdkTextParagraphTextService.getStartPosition();
        Position endPosition = sdkTextParagraphTextService.getEndPosition();
        stress.setTextStart(startPosition);
        stress.setTextEnd(endPosition);

        stress.setStressType(Stress.StressType.PlayPosition);

        readerDynamicSDK.getSDKStressMemoryManager()
                .addStressToCurrentPage(stress);
    }

    /**
     * Runs on the UI thread because the play loop calls it from the worker thread. The page turns
     * to the paragraph being read.
     */
    private void updateReaderArea() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentPlayPosition();
                readerDynamicSDK.getSDKReadAreaManager().repaintAll();
            }
        });
    }

    public void stop() {
        textToSpeech.stop();
    }

    /**
     * Does nothing while the paragraph start is on the displayed page. Otherwise it jumps to the
     * page holding that start, re-applies the highlight there and repaints.
     */
    public void currentPlayPosition() {
        Position startPosition = sdkTextParagraphTextService.getStartPosition();
        if (!readerDynamicSDK.getSDKPageManager().isInCurrentPage(startPosition)) {
            readerDynamicSDK.getSDKPageEntryManager().entryPageByPosition(startPosition.currentNumber());
            updateStress();
            readerDynamicSDK.getSDKReadAreaManager().repaint();
        }
    }

    /**
     * Static, so the key can be built from a Book without a ListenService instance.
     */
    public static String makePlayPositionKey(Book book) {
        return "playPosition_" + book.bookId;
    }
}
