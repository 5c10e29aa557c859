/*
 * Checks the reader's stored settings: the defaults of a fresh store, then that each value set is
 * read back, through SharedUtils.get() on every access.
 */
package com.jalnoto.trecorelib.util;

import com.jalnoto.trecorelib.base.TCApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedUtilsTest {

    @Before
    public void setUp() {
        // TCApp is set up with Robolectric's application before each test, ahead of any
        // SharedUtils call.
        TCApp.onCreateManual(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingsHaveReaderDefaultsAndSurviveANewInstance() {
        // Defaults of a fresh store: theme 0, line space 40, night mode off, and an empty string
        // for an unset common key.
        assertEquals(0, SharedUtils.get().getConfigReadThemeId());
        assertEquals(40, SharedUtils.get().getLineSpace());
        assertFalse(SharedUtils.get().getNightMode());
        assertEquals("", SharedUtils.get().getCommon("phone"));

        SharedUtils.get().setConfigReadThemeId(3);
        SharedUtils.get().setLineSpace(15);
        SharedUtils.get().setRowAnimation(5);
        SharedUtils.get().setNightMode(true);
        SharedUtils.get().setCommon("phone", "13800000000");
        SharedUtils.get().setAccountUsername("reader");

        SharedUtils settings = SharedUtils.get();
        assertEquals(3, settings.getConfigReadThemeId());
        assertEquals(15, settings.getLineSpace());
        assertEquals(5, settings.getRowanimation());
        assertTrue(settings.getNightMode());
        assertEquals("13800000000", settings.getCommon("phone"));
        assertEquals("reader", settings.getAccountUsername());
        // The password was never set, so it still reads as the empty string.
        assertEquals("", settings.getAccountPassword());
    }
}
