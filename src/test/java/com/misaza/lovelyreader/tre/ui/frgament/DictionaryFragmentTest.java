/*
 * Robolectric tests of the main screen's dictionary page. One test starts the stub server, signs a
 * user in and pushes a translate note before reading the first card; the other reads the first
 * card with nobody signed in. Both tests go through firstCard, which opens the page, waits up to
 * 20000 ms for the pager to hold children, and picks the child tagged with Integer 0.
 */
package com.misaza.lovelyreader.tre.ui.frgament;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.misaza.lovelyreader.tre.MyApplication;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.ui.MainActivity;
import com.misaza.reader.service.stress.StressSyncTest;
import com.misaza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import static com.misaza.reader.ReaderTestSupport.signIn;
import static com.misaza.reader.ReaderTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The main screen's Dictionary page: a signed-in user's translate notes as cards, else its
 * default words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DictionaryFragmentTest {

    @Test
    public void showsTheUsersTranslateNote() throws Exception {
        // The note must be pushed before firstCard opens the page, because the card is read only
        // once it appears.
        StubServer.startForSettings();
        signIn("dictionary-user", "dictionary-token");
        StressSyncTest.pushTranslateNote("dictionary-user", "a-book", "moon", "月亮");

        View card = firstCard();
        // The note's word must land in the card's content view and its translation in the grammar
        // view.
        assertEquals("moon", ((TextView) card.findViewById(R.id.tv_tranlate_content)).getText().toString());
        assertEquals("月亮", ((TextView) card.findViewById(R.id.tv_translate_grammar)).getText().toString());
    }

    @Test
    public void showsItsDefaultWordsToAGuest() {
        View card = firstCard();
        assertEquals("America", ((TextView) card.findViewById(R.id.tv_tranlate_content)).getText().toString());
    }

    /**
     * Opens the main screen on its Dictionary page and waits for the page's first card.
     */
    private static View firstCard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 1 switches the home screen to the dictionary page that this helper reads.
        main.switchFragmentToHome(1);
        final ViewPager cards = (ViewPager) main.findViewById(R.id.vp_dictionary);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return cards.getChildCount() > 0;
            }
        }, 20000);
        // ViewPager children are not kept in page order, so the first card is found by its tag,
        // Integer 0, rather than by child index; equals also copes with a child that has a null
        // tag.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (Integer.valueOf(0).equals(cards.getChildAt(i).getTag())) {
                return cards.getChildAt(i);
            }
        }
        // Reached when cards exist but none of them carries tag 0.
        throw new AssertionError("no first card");
    }
}
