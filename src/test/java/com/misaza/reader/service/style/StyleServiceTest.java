package com.misaza.reader.service.style;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A book's sizes in CSS units turned into pixels against the text size.
 */
public class StyleServiceTest {

    @Test
    public void aChSizeScalesWithItsValue() {
        StyleService styleService = new StyleService(1);
        assertEquals(15, styleService.getValueBySizeUnit(1f, TextStyle.SizeUnit.CH, 30));
        assertEquals(60, styleService.getValueBySizeUnit(4f, TextStyle.SizeUnit.CH, 30));
    }
}
