/*
 * Feeds listening text paragraph by paragraph. init sets the datum. Each loadForward reads from
 * nextStartPosition to the end of that paragraph and moves nextStartPosition to the next
 * paragraph's start, while loadBackward reads the paragraph before startPosition. Both go through
 * load, which steps past a block's last paragraph, fetches the paragraph from the cache manager,
 * joins its word chars and records the first and last word index in startPosition and endPosition.
 * The four Position fields are mutable state that the getters hand out directly, so callers see
 * each later load's changes. loadForward with explicit positions and loadChapterContent leave that
 * state untouched.
 */
package com.misaza.reader.service.text;

import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.sdk.SDKTextParagraphTextService;
import com.misaza.reader.service.text.struct.element.TextWordElement;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TextParagraphService;
import com.misaza.reader.service.text.struct.mark.TextBuildTraverser;

/**
 * The text that listening reads, one paragraph at a time from the datum on. After a load, start
 * and end are the first and last word read (what the play mark covers), and next start is where
 * the following paragraph begins. Past the end of the book a load gives "".
 */
public class TextParagraphTextService implements SDKTextParagraphTextService {

    private final ParseFinishData parseFinishData;
    private final TextParagraphServiceCacheManager textParagraphServiceCacheManager;

    /**
     * Mutated in place by setPosition and never replaced, so references taken from the getters
     * stay current.
     */
    private final Position startPosition = new Position(0, 0, 0);
    private final Position endPosition = new Position(0, 0, 0);
    private final Position nextStartPosition = new Position(0, 0, 0);
    private final Position nextEndPosition = new Position(0, 0, 0);

    public TextParagraphTextService(ParseFinishData parseFinishData, TextParagraphServiceCacheManager textParagraphServiceCacheManager) {
        this.parseFinishData = parseFinishData;
        this.textParagraphServiceCacheManager = textParagraphServiceCacheManager;
    }

    @Override
    public void init(Position datum) {
        // After init, the first loadForward reads the datum's own paragraph starting at the
        // datum's element, not at the paragraph's start.
        startPosition.setPosition(datum);
        endPosition.setPosition(datum);
        nextStartPosition.setPosition(datum);
    }

    @Override
    public String loadForward() {
        return load(nextStartPosition.getBlockIndex(), nextStartPosition.getParagraphIndex(), nextStartPosition.getElementIndex());
    }

    @Override
    public String loadForward(Position startPosition, Position endPosition) {
        // A fresh traverser is built on each call; this overload neither reads nor moves the four
        // position fields.
        TextBuildTraverser traverser = new TextBuildTraverser(parseFinishData, textParagraphServiceCacheManager);
        traverser.traverse(startPosition, endPosition);
        return traverser.getText();
    }

    @Override
    public String loadBackward() {
        int blockIndex = startPosition.getBlockIndex();
        // Steps back one paragraph from the last loaded start. At paragraph 0 it moves to the last
        // paragraph of the previous block, and the loop also passes over blocks with no
        // paragraphs: start (3,0) with block 2 empty and block 1 holding 4 paragraphs gives (1,3).
        int paragraphIndex = startPosition.getParagraphIndex() - 1;
        while (paragraphIndex < 0 && blockIndex > 0) {
            blockIndex--;
            paragraphIndex = parseFinishData.getParagraphCountInBlock(blockIndex) - 1;
        }
        // Still below zero only at block 0, that is, before the book's first paragraph.
        if (paragraphIndex < 0) {
            return "";
        }
        // Reads the whole previous paragraph from element 0; load then resets start, end and next
        // start, so the following loadForward continues after it.
        return load(blockIndex, paragraphIndex, 0);
    }

    @Override
    public String loadChapterContent() {
        int blockIndex = startPosition.getBlockIndex();
        // Covers every paragraph of the current start's block, each followed by '\n'; paragraphs
        // the cache manager does not return are left out.
        int count = parseFinishData.getParagraphCountInBlock(blockIndex);
        StringBuilder text = new StringBuilder();
        // One Position is reused, and only its paragraph index changes on each pass.
        Position position = new Position(blockIndex, 0, 0);
        for (int i = 0; i < count; i++) {
            position.setParagraphIndex(i);
            TextParagraphService service = textParagraphServiceCacheManager.getTextParagraphService(position);
            if (service != null) {
                text.append(service.getText()).append('\n');
            }
        }
        return text.toString();
    }

    /**
     * Reads paragraph (blockIndex, paragraphIndex) from elementIndex to its end.
     */
    private String load(int blockIndex, int paragraphIndex, int elementIndex) {
        int blockCount = parseFinishData.getBlockCount();
        // A position past a block's last paragraph moves on to the next block.
        while (blockIndex < blockCount && paragraphIndex >= parseFinishData.getParagraphCountInBlock(blockIndex)) {
            blockIndex++;
            paragraphIndex = 0;
            elementIndex = 0;
        }
        if (blockIndex >= blockCount) {
            return "";
        }
        Position position = new Position(blockIndex, paragraphIndex, elementIndex);
        TextParagraphService service = textParagraphServiceCacheManager.getTextParagraphService(position);
        // Set before the null check, so a paragraph the cache does not return is stepped over by
        // the next loadForward, while start and end keep their earlier values.
        nextStartPosition.setPosition(blockIndex, paragraphIndex + 1, 0);
        if (service == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        int first = -1;
        // first stays -1 until a word is seen, and last starts at elementIndex, so a paragraph
        // with no words leaves start and end both at elementIndex.
        int last = elementIndex;
        int count = service.getParagraphElementCount();
        for (int i = elementIndex; i < count; i++) {
            // Only word elements give text. Control, style and image elements still count in the
            // indices: [control, style, 'a', 'b'] read from 0 gives "ab", start 2 and end 3.
            if (service.getElement(i) instanceof TextWordElement) {
                text.append(((TextWordElement) service.getElement(i)).text[0]);
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        startPosition.setPosition(blockIndex, paragraphIndex, first < 0 ? elementIndex : first);
        endPosition.setPosition(blockIndex, paragraphIndex, last);
        // nextEndPosition only mirrors nextStartPosition; nothing else in this class sets it.
        nextEndPosition.setPosition(nextStartPosition);
        return text.toString();
    }

    @Override
    public Position getStartPosition() {
        return startPosition;
    }

    @Override
    public Position getEndPosition() {
        return endPosition;
    }

    @Override
    public Position getNextStartPosition() {
        return nextStartPosition;
    }

    @Override
    public Position getNextEndPosition() {
        return nextEndPosition;
    }
}
