/*
 * Robolectric tests that drive real screens against StubServer build on this class. Each test gets
 * its own server and a cleared MyApplication session, and the helpers pump the main looper while
 * OkHttp's background calls finish. The waiting helpers poll a condition between looper runs and
 * read okhttputils' private client dispatcher to tell when every request has been answered. Other
 * helpers open activities, pick up started intents and shown dialogs, sign in, tap views and parse
 * the server's goods catalogue file.
 */
package com.example.app.huitao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.utils.ShowALibc;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts a fresh server stand-in for each test and resets the app's static session. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() {
        // The session is reset before every test because MyApplication holds it behind static
        // setters, so values from one test would reach the next. failNext is cleared so that a
        // sign-in refusal armed by one test cannot fail another.
        server = StubServer.start();
        MyApplication.setUserId(0);
        MyApplication.setMayPoint(0);
        MyApplication.setOpenId(null);
        MyApplication.setTimestamp(0);
        AlibcLogin.failNext = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, waiting for server replies, until the condition holds (10 s at most). */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // Each round idles the looper before checking, so replies already posted to the main
        // thread are handled before the condition is read. 500 rounds of a 20 ms nap make up the
        // limit.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            nap();
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending replies arrive and be handled (for checks that nothing happens). */
    protected void settle() {
        // A fixed 25 rounds, about half a second, because a check that nothing happened has no
        // condition to wait on.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            nap();
        }
    }

    /** Waits until every request sent is answered and the answers handled (okhttputils' one client). */
    protected void answered() {
        okhttp3.Dispatcher calls = calls();
        // Running plus queued calls reaching zero means every response has arrived. The extra idle
        // afterwards runs callbacks that were posted after the last check.
        waitUntil("answers", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until every request sent is answered, leaving the answers queued, in order, on the main looper. */
    protected void queued() {
        okhttp3.Dispatcher calls = calls();
        // Unlike answered, this never idles the main looper, so callbacks stay queued until the
        // test chooses to run them. After 500 naps it stops waiting without failing.
        for (int i = 0; i < 500 && calls.runningCallsCount() + calls.queuedCallsCount() > 0; i++) nap();
    }

    private static void nap() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static okhttp3.Dispatcher calls() {
        try {
            // Reads okhttputils' static CLIENT field by reflection. If the field is missing, the
            // test fails at once with an AssertionError instead of timing out.
            java.lang.reflect.Field client = OkHttpUtils.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            return ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog that a shared dialog class still keeps for its next caller, or null. */
    protected static Object kept(Class<? extends Dialog> cls) {
        try {
            java.lang.reflect.Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            return instance.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    /** The next screen the activity started, waiting for it. */
    protected Intent nextStarted(final Activity activity) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so each call yields the next one.
        // The array carries the value the lambda found out of the lambda.
        waitUntil("a started activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Signs in through the app's own sign-in (Alibc stand-in, then loginAndRegister); the user's id. */
    protected int signIn(Activity activity) {
        int[] answer = new int[1];
        // The callback's result is the only signal the wait watches, so a result of 0 would look
        // like no answer and end in a time-out.
        ShowALibc.loginAlibc(activity, result -> answer[0] = result);
        waitUntil("sign-in", () -> answer[0] != 0);
        return MyApplication.getUserId();
    }

    /** The last shown dialog still showing that matches, waiting for it. */
    protected Dialog showing(String what, Predicate<Dialog> which) {
        Dialog[] found = new Dialog[1];
        waitUntil(what, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && which.test(d)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's goods catalogue as its data file holds it. */
    protected static JSONArray catalogue() {
        InputStream in = AppTestBase.class.getResourceAsStream("/stubserver/goods.json");
        // The \A delimiter makes next() return the whole stream as one token. Because the file is
        // parsed again on every call, callers get objects they can change without affecting other
        // tests.
        return JSON.parseArray(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
    }

    protected static JSONObject goods(int index) {
        return catalogue().getJSONObject(index);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
