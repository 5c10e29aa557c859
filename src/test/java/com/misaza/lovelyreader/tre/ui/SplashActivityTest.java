/*
 * Drives SplashActivity through the agreement dialog, the storage permission request made after a
 * 2 s delay, and view intents that open files. The "ShowService" preference records acceptance;
 * launchAccepted sets it to 1 beforehand so the dialog is skipped. The tests then read the intent
 * the splash started and whether it finished.
 */
package com.misaza.lovelyreader.tre.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;

import com.app.base.service.android.SharedPreferenceService;
import com.misaza.lovelyreader.service.CrashHanlder;
import com.misaza.lovelyreader.tre.bean.FileBean;
import com.misaza.lovelyreader.tre.util.FloatWindowUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Marks the agreement as already accepted, so the launch goes straight to the delayed
     * permission request.
     */
    private SplashActivity launchAccepted(Intent intent) {
        new SharedPreferenceService(RuntimeEnvironment.getApplication()).putValue("ShowService", 1);
        return launch(intent);
    }

    /** Lets the splash's 2 s delay run and answers the storage request. */
    private void answerStorage(SplashActivity splash, boolean granted) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The permission request made after the delay; it must exist before it can be answered.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);
        if (granted) {
            // The shadow application is granted too, so later permission checks agree with the
            // result passed below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // One result entry answers the one storage permission requested.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void appStartsAndAcceptingTheAgreementOpensTheMainScreen() {
        // Application startup has already installed the crash handler, created the float window
        // view and chosen day mode before any screen opens.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHanlder);
        assertNotNull(FloatWindowUtil.getFloatWindowView());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        SplashActivity splash = launch(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button accepts the agreement, which stores 1 under "ShowService".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new SharedPreferenceService(splash).getValue("ShowService", 0));
        answerStorage(splash, true);

        // After storage is granted, the main screen is started without a file, and the splash
        // finishes.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra(SplashActivity.EXTRA_FILE_BEAN));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void decliningTheAgreementCloses() {
        SplashActivity splash = launch(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(0, new SharedPreferenceService(splash).getValue("ShowService", 0));
    }

    @Test
    public void acceptedBeforeSkipsTheDialogAndDeniedStorageCloses() {
        SplashActivity splash = launchAccepted(null);
        // With the agreement already accepted, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        answerStorage(splash, false);
        // A denied storage request ends in the authorisation-failed toast and a finishing splash.
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    /**
     * Writes a small file under the given name, grants storage up front, opens it by a view
     * intent, then lets the 2 s delay pass and returns the started intent.
     */
    private Intent openWith(String fileName) throws Exception {
        File file = folder.newFile(fileName);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("第一章\n内容");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = launchAccepted(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void aViewIntentHandsItsFileToTheMainScreen() throws Exception {
        // A .txt file becomes a FileBean named "book" with suffix "txt" and the file's path.
        FileBean fileBean = openWith("book.txt").getParcelableExtra(SplashActivity.EXTRA_FILE_BEAN);
        assertEquals("txt", fileBean.getSuffix());
        assertEquals("book", fileBean.getName());
        assertTrue(fileBean.getPath().endsWith("book.txt"));

        // A .doc file is refused: the main screen still starts, but without a file extra and with
        // the unsupported-format toast.
        Intent refused = openWith("notes.doc");
        assertEquals(MainActivity.class.getName(), refused.getComponent().getClassName());
        assertFalse(refused.hasExtra(SplashActivity.EXTRA_FILE_BEAN));
        assertEquals("不支持的文件格式", ShadowToast.getTextOfLatestToast());
    }
}
