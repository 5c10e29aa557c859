package com.misaza.reader.service.text.struct.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PositionTest {

    @Test
    public void numbersRiseInReadingOrderAndComeBackWhole() {
        Position[] readingOrder = {new Position(0, 0, 0), new Position(0, 0, 999999), new Position(0, 1, 0),
                new Position(0, 99999, 5), new Position(1, 0, 0), new Position(2, 15, 7), new Position(70000, 3, 2)};
        Position back = new Position();
        for (int i = 0; i < readingOrder.length; i++) {
            Position position = readingOrder[i];
            if (i > 0) {
                assertTrue(readingOrder[i - 1].currentNumber() < position.currentNumber());
            }
            back.fromNumber(position.currentNumber());
            assertEquals(position.currentNumber(), back.currentNumber());
            assertEquals(position.getElementIndex(), back.getElementIndex());
            back.fromParagraphNumber(position.currentParagraphNumber());
            assertEquals(position.getBlockIndex(), back.getBlockIndex());
            assertEquals(position.getParagraphIndex(), back.getParagraphIndex());
            assertEquals(0, back.getElementIndex());
        }
        assertEquals(200015000007L, new Position(2, 15, 7).currentNumber());
        assertTrue(new Position().isEmpty());
    }
}
