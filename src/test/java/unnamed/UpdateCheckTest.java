/*
 * Drives the main screen under Robolectric against the test server's published version answer and
 * checks what the update flow shows and does. Each test publishes an answer built by version(),
 * then calls checkAtStart() to open the screen and run the first check, then clicks dialog
 * buttons. After each click it settles or polls with waitUntil, because downloads and their
 * outcomes arrive only after later settling. The singletons UpdateManager, UpdateTaskManager and
 * DownloadTaskManager keep their state across tests, so the setup resets the checking flag before
 * each test.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check as the main screen runs it (8 s after its start, then every 30 minutes) against the server's version answer. */
public class UpdateCheckTest extends AppTestCase {

    /**
     * Set by checkAtStart(); the tests read its finishing state and use it as the context for
     * stored preferences.
     */
    private MainActivity main;

    /**
     * Runs before every test, so the checking reset and the sign-in always come before
     * checkAtStart() builds a new main screen.
     */
    @Before
    public void signInFirst() throws Exception {
        UpdateManager.getInstance().checking = false; // a check cut off by the end of an earlier test
        signIn("13800000002");
    }

    /**
     * Builds the server's JSON answer, for example version(2, 0, "app-release.apk") gives
     * version_code 2 and version_name "1.2.0", the title the first test expects. forced is written
     * as is_forced_update (0 or 1). is_open_screen_ad is always 1, and the first test reads it
     * back from SpUtils. The download_url keeps the literal {base} prefix; the cancel test
     * replaces the whole "{base}download/app-release.apk" text with its own URL.
     */
    private static String version(int code, int forced, String apk) {
        return "{\"download_url\":\"{base}download/" + apk + "\",\"version_code\":" + code + ",\"version_name\":\"1." + code
                + ".0\",\"version_desc\":\"新功能\",\"is_forced_update\":" + forced + ",\"is_open_screen_ad\":1}";
    }

    /** Starts the main screen and lets its update task run; returns the update prompt, if any. */
    private AlertDialog checkAtStart() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the screen finish its start work before the clock is moved.
        settle(500);
        // Moves the main looper 8 s ahead so the delayed first check is posted and run.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // Gives the version request time to answer and the prompt time to show.
        settle(1500);
        // Null when no alert dialog was shown, which the same-version test relies on.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionPromptsAndDownloadsWithProgressThenInstalls() throws Exception {
        server.publishVersion(version(2, 0, "app-release.apk"));
        AlertDialog prompt = checkAtStart();
        assertTrue(prompt.isShowing());
        assertEquals("发现新版本 1.2.0", shadowOf(prompt).getTitle().toString());
        assertEquals(1, SpUtils.getInt(main, "is_open_screen_ad"));
        // found: the periodic check stops
        assertFalse(UpdateTaskManager.getInstance().handler.hasCallbacks(UpdateTaskManager.getInstance().checkTask));

        // Accepting the prompt starts the download; the toast and the progress dialog are checked
        // right after one settle.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        assertEquals("开始下载新版本", ShadowToast.getTextOfLatestToast());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        Intent install = null;
        // Polls at most 100 rounds of settle(100), about 10 s, until the install intent has been
        // started.
        for (int i = 0; i < 100 && install == null; i++) {
            settle(100);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(64, ((ProgressDialog) progress).getMax());
        // The progress dialog is already closed by the time the install intent is seen.
        assertFalse(progress.isShowing());
    }

    @Test
    public void forcedVersionCannotBeSkippedAndFailedDownloadOffersRetry() throws Exception {
        // A forced answer for a file whose download ends in the failure dialog the test waits for
        // below.
        server.publishVersion(version(3, 1, "missing.zip"));
        AlertDialog prompt = checkAtStart();
        assertFalse(shadowOf(prompt).isCancelable());
        assertEquals("退出应用", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        waitUntil(() -> "下载失败".equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog failed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("重新下载", failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // On the failure dialog, the negative button of a forced update closes the app, as the
        // assertion below checks.
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelBroadcastStopsTheRunningDownload() throws Exception {
        // a slow download: its server sends the apk a little at a time
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = slow.accept(); OutputStream out = socket.getOutputStream()) {
                    // The declared 1048576 bytes are sent as 1024 chunks of 1024 bytes, 20 ms
                    // apart, so the whole body takes about 20 s and the download is still running
                    // when the cancels are sent.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 1048576\r\n\r\n".getBytes());
                    for (int i = 0; i < 1024; i++) {
                        out.write(new byte[1024]);
                        Thread.sleep(20);
                    }
                } catch (Exception closed) {
                    // the app closed the connection
                }
            }).start();
            String url = "http://127.0.0.1:" + slow.getLocalPort() + "/app-release.apk";
            // Points the download at the slow socket, so the task is keyed by this URL.
            server.publishVersion(version(2, 0, "app-release.apk").replace("{base}download/app-release.apk", url));
            checkAtStart().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle(300);
            // A cancel whose TAG names another download must leave this task running.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.download.cancelled").putExtra("TAG", "other"));
            settle(100);
            assertTrue(DownloadTaskManager.getInstance().tasks.containsKey(url));
            // A cancel with this download's URL as TAG stops it, ends in the failure dialog and
            // removes the task.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.download.cancelled").putExtra("TAG", url));
            waitUntil(() -> "下载失败".equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
            assertFalse(DownloadTaskManager.getInstance().tasks.containsKey(url));
        }
    }

    @Test
    public void sameVersionShowsNothingAndBrokenAnswerDoesNotCrash() throws Exception {
        // No version is published first, so the check uses the server's standing answer and no
        // prompt is shown.
        assertNull(checkAtStart());
        assertFalse(main.isFinishing());

        // half an hour later the check runs again and gets an answer it cannot read
        server.publishVersion("{\"version_code\":\"new\"}");
        // Moving the clock 30 minutes triggers the periodic check again.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMinutes(30));
        settle(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The checking flag is cleared after the unreadable answer, so later checks are not
        // blocked.
        assertFalse(UpdateManager.getInstance().checking);
        assertFalse(main.isFinishing());
    }
}
