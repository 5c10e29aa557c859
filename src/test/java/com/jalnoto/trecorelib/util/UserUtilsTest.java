/*
 * Checks that UserUtils reports logged in only while a token is stored, and that login and logout
 * each post a UserLoginStatusEvent on the default EventBus.
 */
package com.jalnoto.trecorelib.util;

import com.jalnoto.trecorelib.base.TCApp;
import com.jalnoto.trecorelib.event.UserLoginStatusEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    private final List<UserLoginStatusEvent> events = new ArrayList<>();

    /**
     * Found by its onEvent name once the test registers on the bus; collects each posted status
     * event.
     */
    public void onEvent(UserLoginStatusEvent event) {
        events.add(event);
    }

    @Test
    public void loggedInWhileTokenStoredAndEachChangeIsPosted() {
        TCApp.onCreateManual(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
        try {
            assertFalse(UserUtils.checkLoginStatus());
            UserUtils.doLogin("token-1");
            assertTrue(UserUtils.checkLoginStatus());
            assertEquals("token-1", UserUtils.getToken());
            UserUtils.doLogout();
            assertFalse(UserUtils.checkLoginStatus());
            // One login and one logout give exactly two events.
            assertEquals(2, events.size());
        } finally {
            // Unregistering in finally keeps this object off the shared bus even when an assert
            // fails.
            EventBus.getDefault().unregister(this);
        }
    }
}
