/*
 * Robolectric tests of the start screen against StubServer: failure and refusal of the init
 * request, the update dialog and its download service, what "later" does under given update terms,
 * a stored sign-in, and leaving with back twice. Tests that need other server data start a fresh
 * StubServer and assign it to `server` before opening the activity. release builds a version 2
 * release from the bundled release.json, so each update test sets only coerce, maxCode and the
 * file. dialog() waits for the newest showing dialog, whose views the tests then read by id.
 */
package com.example.app.huitao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Process;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.model.UpdateService;
import com.example.app.huitao.ui.MainActivity;
import com.example.app.huitao.ui.SplashActivity;
import com.example.app.huitao.utils.FileUtils;
import com.example.app.huitao.utils.ShowALibc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init failures, version update and auto sign-in at the start. */
public class SplashTest extends AppTestBase {

    /**
     * The "\A" delimiter makes next() return the whole stream, so the full resource under
     * /stubserver/ comes back as one UTF-8 string.
     */
    private static String data(String name) {
        InputStream in = SplashTest.class.getResourceAsStream("/stubserver/" + name);
        return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
    }

    /** The shipped release info as version 2 with these update terms and release file. */
    private static String release(int coerce, int maxCode, String file) {
        JSONObject r = JSON.parseObject(data("release.json"));
        // Fixes code 2 and name "2.0", so the expected dialog texts and the ".apk" name end with
        // "2.0"; fileBytes is set to 300000.
        r.put("code", 2);
        r.put("name", "2.0");
        r.put("coerce", coerce);
        r.put("maxCode", maxCode);
        r.put("fileBytes", 300000);
        // With a null file, the release keeps the file given in release.json.
        if (file != null) r.put("file", file);
        return r.toJSONString();
    }

    private Dialog dialog() {
        // isShowing is checked too, so a dialog that was already dismissed does not satisfy the
        // wait.
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Back once says how to leave and stays; back again at once leaves. */
    private void backTwiceLeaves(Activity activity) {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Counting toasts shows the first press adds a new toast, rather than the check reading an
        // older toast with the same text.
        int toasts = ShadowToast.shownToastCount();
        activity.dispatchKeyEvent(back);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("再次点击退出程序", toast());
        assertFalse(activity.isFinishing());
        // The second press comes straight after the first, which is what makes the activity
        // finish.
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }

    /** Opens the start with a version 2 release and taps "later" in its update dialog. */
    private SplashActivity later(int coerce, int maxCode) {
        // Killed processes are cleared after the new server starts, so wasKilled in the callers
        // reflects only this opening.
        server = StubServer.start(release(coerce, maxCode, null));
        ShadowProcess.clearKilledProcesses();
        SplashActivity splash = open(SplashActivity.class);
        // btn_update_miss is the "later" button; settle lets its result happen before the callers
        // check.
        dialog().findViewById(R.id.btn_update_miss).performClick();
        settle();
        return splash;
    }

    @Test
    public void unreachableInitOffersRetryThatGoesOn() {
        // Stopping the server makes the init request fail and bring up the retry dialog.
        server.stop();
        SplashActivity splash = open(SplashActivity.class);
        Dialog dialog = dialog();
        assertEquals("请检查网络", toast());
        assertEquals("网络连接失败，请检查网络", text(dialog, R.id.tv_message));
        assertEquals("退出程序", text(dialog, R.id.btn_cancel));
        server = StubServer.start();
        // A new server with its clock 3600000 ms ahead; after the retry, getTimestamp must be
        // within 5000 ms of that offset, so the time comes from the retry's answer.
        server.setClockOffset(3600000);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // One initAndroid request reached the new server, so the retry sends the request once.
        assertEquals(1, server.requests("newhuitao/initAndroid").size());
        assertEquals(3600000, MyApplication.getTimestamp(), 5000);
    }

    @Test
    public void refusedInitShowsServerMessageAndExitCloses() {
        JSONObject app = JSON.parseObject(data("app.json"));
        // Setting "maintenance" in app.json makes init refuse, and its text is shown both as a
        // toast and in the dialog.
        app.put("maintenance", "服务器维护中，请稍后再试");
        server = StubServer.start(Collections.singletonMap("app.json", app.toJSONString()));
        SplashActivity splash = open(SplashActivity.class);
        Dialog dialog = dialog();
        assertEquals("服务器维护中，请稍后再试", toast());
        assertEquals("服务器维护中，请稍后再试", text(dialog, R.id.tv_message));
        // The cancel button finishes the splash and starts nothing.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void updateDialogDownloadsReleaseWholeAndHandsItToInstaller() throws Exception {
        // coerce 0 with maxCode 1 gives an optional update, as the "later" test with the same
        // terms shows.
        server = StubServer.start(release(0, 1, null));
        SplashActivity splash = open(SplashActivity.class);
        Dialog dialog = dialog();
        JSONObject r = JSON.parseObject(data("release.json"));
        // The expected date is built from createTime in the system zone with the same pattern, so
        // the check holds in any zone.
        String date = Instant.ofEpochMilli(r.getLongValue("createTime")).atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
        assertEquals("时间：" + date, text(dialog, R.id.tv_update_time));
        assertEquals("版本：2.0", text(dialog, R.id.tv_update_version));
        assertEquals("大小：" + r.getString("size") + "M", text(dialog, R.id.tv_update_size));
        assertEquals("描述：" + r.getString("description"), text(dialog, R.id.tv_update_disc));

        dialog.findViewById(R.id.btn_update).performClick();
        // Robolectric records started services without running them, so the intent is read here
        // and the service is run by hand below.
        Intent service = shadowOf(splash).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(FileUtils.getFilePath(), service.getStringExtra("dirStr"));
        // The APK name ends with the release name "2.0" and is saved in the directory given by
        // "dirStr".
        assertTrue(service.getStringExtra("appName").endsWith("2.0.apk"));
        File file = new File(service.getStringExtra("dirStr"), service.getStringExtra("appName"));
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        Intent install = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved file equals the server's release bytes exactly, so the download is written
        // whole.
        assertArrayEquals(server.releaseBytes(), Files.readAllBytes(file.toPath()));
        // Querying the install URI returns the file's name and length, showing the URI given to
        // the installer points at the downloaded file.
        try (Cursor shared = splash.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(file.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void failedDownloadLeavesNoFileAndNoInstall() {
        // The release points its file at a path the server does not have, so the download fails.
        server = StubServer.start(release(0, 1, StubServer.BASE + "download/missing.apk"));
        SplashActivity splash = open(SplashActivity.class);
        dialog().findViewById(R.id.btn_update).performClick();
        Intent service = shadowOf(splash).getNextStartedService();
        File file = new File(service.getStringExtra("dirStr"), service.getStringExtra("appName"));
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        // Waiting for the request and then settling lets the failure be handled before the checks
        // run.
        waitUntil("the download's request", () -> server.paths().contains("download/missing.apk"));
        settle();
        // Checked on the application, so an install started from any context would be caught.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(file.exists());
        // Neither the APK nor its ".tmp" file is left behind.
        assertFalse(new File(file.getPath() + ".tmp").exists());
    }

    @Test
    public void forcedUpdateLaterClosesTheApp() {
        // With coerce 1 the "later" button is labelled as exit; it finishes the screen, kills the
        // process and starts nothing.
        SplashActivity splash = later(1, 1);
        assertEquals("退出程序", text(ShadowDialog.getLatestDialog(), R.id.btn_update_miss));
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void belowMaxCodeLaterClosesTheApp() {
        // maxCode 2 alone forces the exit even with coerce 0, while maxCode 1 with coerce 0 lets
        // the app go on.
        SplashActivity splash = later(0, 2);
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateLaterGoesOnToMain() {
        SplashActivity splash = later(0, 1);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void storedSignInIsRegisteredAgainBeforeMain() {
        MainActivity earlier = open(MainActivity.class);
        final int[] result = {0};
        // A first sign-in is done from a MainActivity; the callback receives 1 on success.
        ShowALibc.loginAlibc(earlier, r -> result[0] = r);
        waitUntil("the first sign-in", () -> result[0] == 1);
        int userId = MyApplication.getUserId();
        earlier.finish();

        SplashActivity splash = open(SplashActivity.class);
        Intent next = nextStarted(splash);
        // Two loginAndRegister requests, the first sign-in and one from the splash, show the
        // stored sign-in is registered again.
        assertEquals(2, server.requests("newhuitao/loginAndRegister").size());
        assertEquals(userId, MyApplication.getUserId());
        MainActivity main = open(MainActivity.class, next);
        GridView tabs = main.findViewById(R.id.gv_tabs);
        // Grid position 3 opens the page showing the user's name and the sign-out button, both
        // checked below.
        tabs.performItemClick(null, 3, 3);
        settle();
        assertEquals("本机用户", ((TextView) main.findViewById(R.id.nameTxt)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.exit_login).getVisibility());
    }

    @Test
    public void backTwiceLeavesSplashAndMain() {
        server.stop();
        SplashActivity splash = open(SplashActivity.class);
        Dialog failure = dialog();
        // Back on the failure dialog only closes it; the splash itself then handles the two back
        // presses.
        failure.onBackPressed();
        assertFalse(failure.isShowing());
        backTwiceLeaves(splash);
        // MainActivity is opened with a running server again.
        server = StubServer.start();
        backTwiceLeaves(open(MainActivity.class));
    }
}
