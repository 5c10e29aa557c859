/*
 * Robolectric tests of WebViewActivity, each started through open with a URL extra and the
 * local-button extra set to true. The first test calls the WebView's shadow clients by hand to
 * check the initial load, the progress bar and in-place link following. The second checks which
 * key finishes the activity. The third clicks the local button, delivers a picked-file result to
 * the picker it launched, and reads the result the activity hands back to its caller.
 */
package com.misaza.lovelyreader.tre.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.FileBean;
import com.misaza.reader.FileFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Runs the activity through setup, so its views exist and its first load has already been
     * requested before any assertion; every test gets the show-local-button extra as true.
     */
    private WebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, url)
                .putExtra(WebViewActivity.EXTRA_SHOW_LOCAL_BUTTON, true);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsThePageItIsGivenAndFollowsLinksInPlace() {
        WebViewActivity activity = open("http://127.0.0.1/books.html");
        WebView webView = activity.findViewById(R.id.wvWebView);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals("http://127.0.0.1/books.html", shadowWebView.getLastLoadedUrl());

        // The shadow WebView loads nothing by itself, so the progress callback is called directly;
        // 40 must then appear on the pbLoading bar.
        shadowWebView.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.pbLoading)).getProgress());

        // A true return means the client handles the URL itself, loading it in the same WebView,
        // which the last-loaded URL and the address field then confirm.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/next.html"));
        assertEquals("http://127.0.0.1/next.html", shadowWebView.getLastLoadedUrl());
        assertEquals("http://127.0.0.1/next.html", ((EditText) activity.findViewById(R.id.etAddress)).getText().toString());
    }

    @Test
    public void onlyBackLeavesThePage() {
        WebViewActivity activity = open("http://127.0.0.1/books.html");
        // A volume-up press must not finish the activity; only the back key does.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handsAFilePickedByThePickerBackToItsCaller() {
        WebViewActivity activity = open("http://127.0.0.1/books.html");
        activity.findViewById(R.id.tvLocal).performClick();
        ShadowActivity shadowActivity = shadowOf(activity);
        // The click must have started an activity for a result; its intent is reused below so
        // receiveResult answers that same request.
        ShadowActivity.IntentForResult picker = shadowActivity.getNextStartedActivityForResult();
        assertEquals(FileFilterActivity.class.getName(), picker.intent.getComponent().getClassName());

        FileBean picked = new FileBean();
        picked.setName("a.txt");
        picked.setPath("/sdcard/a.txt");
        ArrayList<FileBean> list = new ArrayList<>();
        list.add(picked);
        // Simulates the picker returning RESULT_OK with a one-item list under FileFilterActivity's
        // list key.
        shadowActivity.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(FileFilterActivity.EXTRA_FILE_LIST, list));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowActivity.getResultCode());
        // The handed-back list is read by the literal key "file_list", so that key must match the
        // one WebViewActivity writes.
        ArrayList<FileBean> handedBack = shadowActivity.getResultIntent().getParcelableArrayListExtra("file_list");
        assertEquals("/sdcard/a.txt", handedBack.get(0).getPath());
    }
}
