/*
 * Exercises the Mine tab of MainActivity and the screens it opens, under Robolectric, against the
 * stub server the base class provides. Most tests start at the splash through openMine(), which
 * shows tab 3, sign in through the header with signIn(), and then check views, toasts, the
 * clipboard, started intents and the requests the server recorded. The field main holds the
 * current main screen and every helper acts on it, so openMine() or a direct open must run first.
 * appData() reloads the server's app texts, so expected strings come from the same source the app
 * received.
 */
package com.example.app.huitao;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.ui.AboutActivety;
import com.example.app.huitao.ui.FeedActivity;
import com.example.app.huitao.ui.FeedDetailActivity;
import com.example.app.huitao.ui.MainActivity;
import com.example.app.huitao.ui.MyWebAcitivety;
import com.example.app.huitao.ui.QuestionActivity;
import com.example.app.huitao.ui.SplashActivity;
import com.example.app.huitao.utils.HuitaoPreferences;
import com.example.app.huitao.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab, sign-in and sign-out, feedback, help, about and the reports. */
public class MineTest extends AppTestBase {

    /**
     * Toast expected whenever no activity can handle the QQ group link; the Mine and About tests
     * both use it.
     */
    private static final String QQ_GROUP = "加群失败，未安装手机QQ或安装的版本不支持";
    private MainActivity main;

    /** The server's app texts (app.json) as the app receives them. */
    private static JSONObject appData() {
        InputStream in = MineTest.class.getResourceAsStream("/stubserver/app.json");
        // With the \A delimiter the Scanner returns the whole stream as a single token.
        String text = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        // The placeholder is swapped for the stub server's base, so URLs in the expected texts
        // match what the running server handed the app.
        return JSON.parseObject(text.replace("${server}", StubServer.BASE));
    }

    /** Starts the app from the splash (whose init call stores the app texts) and shows the Mine tab. */
    private void openMine() {
        // The intent the splash starts is passed to MainActivity, so the main screen opens as a
        // real launch would, after the splash's init call has stored the app texts.
        main = open(MainActivity.class, nextStarted(open(SplashActivity.class)));
        tab(3);
    }

    private void tab(int index) {
        ((GridView) main.findViewById(R.id.gv_tabs)).performItemClick(null, index, index);
        // Lets the tab switch and whatever it triggers finish before the caller reads views.
        settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void signIn() {
        click(main, R.id.login);
        // Waits for both the stored user id and the header name, so callers see the session and
        // the redrawn header together.
        waitUntil("the signed-in header", () -> MyApplication.getUserId() != 0 && "本机用户".equals(text(main, R.id.nameTxt)));
    }

    private Dialog dialog() {
        // Returns the most recent dialog once it is showing; an older dialog that is still open
        // satisfies the wait at once.
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private Intent started(Class<?> cls) {
        Intent next = nextStarted(main);
        // Fails the test when the screen started anything other than cls.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; it throws if nothing has been copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Types the text in the feedback screen and sends it, waiting for a toast. */
    private String submit(FeedActivity feed, String question) {
        // The toast count is taken before sending, so the wait ends only on a toast raised by this
        // submission and not on an earlier one.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) feed.findViewById(R.id.etQuestion)).setText(question);
        click(feed, R.id.btn_ok);
        waitUntil("a toast", () -> ShadowToast.shownToastCount() > toasts);
        return toast();
    }

    private FeedActivity openFeedSignedIn() {
        openMine();
        signIn();
        click(main, R.id.mine_feed);
        return open(FeedActivity.class, started(FeedActivity.class));
    }

    @Test
    public void headerSignInRegistersAndShowsUser() {
        openMine();
        signIn();
        // The session openId is what the stub server looks the user up by, so the server's id must
        // match the one the app stored.
        String openId = AlibcLogin.getInstance().getSession().openId;
        int userId = server.userId(openId);
        assertNotEquals(0, userId);
        assertEquals(userId, MyApplication.getUserId());
        assertEquals(openId, MyApplication.getOpenId());
        assertEquals(server.points(userId), MyApplication.getMayPoint());
        assertEquals(openId, new HuitaoPreferences(main).getLoginHistory().get("openId"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.exit_login).getVisibility());
        // Once signed in, the header stops accepting clicks while the exit button shows.
        assertFalse(main.findViewById(R.id.login).isClickable());
        final ImageView head = main.findViewById(R.id.headImgView);
        waitUntil("the avatar placeholder", () -> head.getDrawable() != null);
        assertEquals(R.mipmap.user_head, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedSignInSaysSoAndOpensNothing() {
        openMine();
        // Makes the next Alibc login fail; the feedback row needs a session, so clicking it starts
        // that login.
        AlibcLogin.failNext = true;
        click(main, R.id.mine_feed);
        assertEquals("登录失败", toast().trim());
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, MyApplication.getUserId());
        assertEquals("登录/注册", text(main, R.id.nameTxt));
        // No loginAndRegister request shows the failure stopped the flow before the app reached
        // the server.
        assertTrue(server.requests("newhuitao/loginAndRegister").isEmpty());
    }

    @Test
    public void signOutAsksThenClearsSession() {
        openMine();
        signIn();
        click(main, R.id.exit_login);
        Dialog dialog = dialog();
        assertEquals("确定退出登录吗？", text(dialog, R.id.tv_message));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("退出登录成功", toast());
        // Sign-out must clear every copy of the session: the saved login history, the cached id
        // and points, and the Alibc openId.
        assertNull(new HuitaoPreferences(main).getLoginHistory());
        assertEquals(0, MyApplication.getUserId());
        assertEquals(0, MyApplication.getMayPoint());
        assertNull(AlibcLogin.getInstance().getSession().openId);
        assertEquals("登录/注册", text(main, R.id.nameTxt));
        assertEquals(View.GONE, main.findViewById(R.id.exit_login).getVisibility());
        assertTrue(main.findViewById(R.id.login).isClickable());
    }

    @Test
    public void sameOpenIdSignedInTwiceIsOneUser() {
        openMine();
        signIn();
        int first = MyApplication.getUserId();
        // Setting 345 on the server between sessions shows the second sign-in reads the balance
        // back from the server, since sign-out resets it to zero.
        server.setPoints(first, 345);
        click(main, R.id.exit_login);
        dialog().findViewById(R.id.btn_ok).performClick();
        signIn();
        // Two register calls that yield one id show the server treats the same openId as the same
        // user.
        assertEquals(2, server.requests("newhuitao/loginAndRegister").size());
        assertEquals(first, MyApplication.getUserId());
        assertEquals(345, MyApplication.getMayPoint());
    }

    @Test
    public void ordersAndCartOpenTradePagesAndTimeIsReported() {
        openMine();
        // rows and pages are parallel arrays: orders is pageType 0, the four item rows are 1 to 4
        // and the cart is 10, all with type 10.
        int[] rows = {R.id.mine_order, R.id.mine_item1, R.id.mine_item2, R.id.mine_item3, R.id.mine_item4, R.id.mine_car};
        int[] pages = {0, 1, 2, 3, 4, 10};
        Intent orders = null, cart = null;
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            Intent next = started(MyWebAcitivety.class);
            assertEquals(10, next.getSerializableExtra("type"));
            assertEquals(pages[i], next.getSerializableExtra("pageType"));
            // Only the orders intent from the first row and the cart intent, which is the one left
            // in cart after the last row, are kept for the URL checks below.
            if (i == 0) orders = next;
            cart = next;
        }
        // The fifth item differs: type 3 with a fixed order-list URL instead of a pageType.
        click(main, R.id.mine_item5);
        Intent rebate = started(MyWebAcitivety.class);
        assertEquals(3, rebate.getSerializableExtra("type"));
        assertEquals("https://h5.m.taobao.com/awp/mtb/olist.htm?sta=3", rebate.getSerializableExtra("url"));
        // Opening the kept intents shows the web screen loads the Alibc orders and cart page URLs.
        WebView web = open(MyWebAcitivety.class, orders).findViewById(R.id.webView1);
        assertEquals(new AlibcMyOrdersPage(0, true).getUrl(), shadowOf(web).getLastLoadedUrl());
        web = open(MyWebAcitivety.class, cart).findViewById(R.id.webView1);
        assertEquals(new AlibcMyCartsPage().getUrl(), shadowOf(web).getLastLoadedUrl());

        // Leaving the tab and coming back is followed by a wait for a page-time report with
        // pageType 7.
        tab(0);
        tab(3);
        waitUntil("the trade time report", () -> {
            for (Map<String, String> p : server.pageTimes()) if ("7".equals(p.get("pageType"))) return true;
            return false;
        });
    }

    @Test
    public void supportWeChatDialogCopiesStoredName() {
        openMine();
        String name = appData().getString("weixinName");
        click(main, R.id.mine_kefu);
        Dialog dialog = dialog();
        // The stored WeChat name must sit on its own line in the message.
        assertTrue(text(dialog, R.id.tv_message).contains("\n" + name + "\n"));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(name, clipboard());
        assertEquals("复制成功，打开微信添加好友", toast());
    }

    @Test
    public void qqGroupOpensLinkOrSaysQqIsMissing() throws Exception {
        openMine();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents
        // nothing resolves, so with QQ absent the app shows QQ_GROUP and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(main, R.id.mine_jongroup);
        assertEquals(QQ_GROUP, toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Registering a QQ activity that accepts VIEW links with the mqqopensdkapi scheme lets the
        // same click resolve and start the group link.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.JumpActivity");
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addDataScheme("mqqopensdkapi");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(qq, link);
        click(main, R.id.mine_jongroup);
        Intent next = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
    }

    @Test
    public void shareAppSendsStoredUrlTitleAndText() {
        openMine();
        JSONObject app = appData();
        click(main, R.id.mine_share);
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the title, the description and the app URL from app.json, joined by
        // newlines.
        assertEquals(app.getString("appTitle") + "\n" + app.getString("appDescript") + "\n" + app.getString("myAppUrl"),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpShowsThreeQuestionsWithAnswers() {
        openMine();
        click(main, R.id.mine_question);
        ListView list = open(QuestionActivity.class, started(QuestionActivity.class)).findViewById(R.id.listv);
        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convert view builds the second row, so its question and answer can
        // be read.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Q：如何领取内部优惠券？", ((TextView) second.findViewById(R.id.question_title)).getText().toString());
        assertTrue(((TextView) second.findViewById(R.id.question_answer)).getText().toString().startsWith("A：挑选满意的商品后"));
    }

    @Test
    public void feedbackSignsInFirstThenSubmits() {
        openMine();
        click(main, R.id.mine_feed);
        // Signed out, the row first warns, then signs in and opens the feedback screen; the user
        // id check confirms the sign-in happened.
        assertEquals("请登录后反馈", toast());
        FeedActivity feed = open(FeedActivity.class, started(FeedActivity.class));
        assertNotEquals(0, MyApplication.getUserId());
        assertEquals("提交成功", submit(feed, "希望多一些数码类的优惠券"));
        List<JSONObject> kept = server.feedbackOf(MyApplication.getUserId());
        assertEquals(1, kept.size());
        assertEquals("希望多一些数码类的优惠券", kept.get(0).getString("question"));
    }

    @Test
    public void feedbackRefusesEmptyAndRepeatedText() {
        FeedActivity feed = openFeedSignedIn();
        assertEquals("请填写您的问题或意见", submit(feed, ""));
        assertEquals("提交成功", submit(feed, "搜索结果不准确"));
        assertEquals("请勿重复提交", submit(feed, "搜索结果不准确"));
        // One questionHandle request in total shows empty and repeated text are refused in the app
        // without reaching the server.
        assertEquals(1, server.requests("statistics/question/questionHandle").size());
        assertEquals(1, server.feedbackOf(MyApplication.getUserId()).size());
    }

    @Test
    public void feedbackRecordsPageAndShowReplies() {
        JSONObject app = appData();
        // A page size of 1 makes the two submissions span two pages, so a third load finds nothing
        // more.
        app.put("feedbackPageSize", 1);
        // A new server serving the edited app.json replaces the field before the app starts, so
        // the splash init receives the page size.
        server = StubServer.start(Collections.singletonMap("app.json", app.toJSONString()));
        FeedActivity feed = openFeedSignedIn();
        submit(feed, "提现多久到账？");
        submit(feed, "页面有时加载慢");
        click(feed, R.id.top_bar_right);
        Intent next = nextStarted(feed);
        FeedDetailActivity records = open(FeedDetailActivity.class, next);
        final ListView list = records.findViewById(R.id.swipe_target);
        waitUntil("the first page", () -> list.getAdapter().getCount() == 1);
        records.onLoadMore();
        waitUntil("the second page", () -> list.getAdapter().getCount() == 2);
        records.onLoadMore();
        waitUntil("the end", () -> "没有更多数据了".equals(toast()));
        assertEquals(2, list.getAdapter().getCount());

        // Records list newest first: position 1 is the first submission, which gets the first
        // configured reply, and position 0 has no reply line.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        String reply = app.getJSONArray("feedbackReplies").getJSONObject(0).getString("reply");
        assertEquals("我：提现多久到账？\n回复：" + reply, text(dialog(), R.id.tv_message));
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        assertEquals("我：页面有时加载慢", text(dialog(), R.id.tv_message));
    }

    @Test
    public void aboutShowsVersionAndItsEntries() {
        openMine();
        click(main, R.id.mine_about);
        AboutActivety about = open(AboutActivety.class, started(AboutActivety.class));
        assertEquals("V 1.0", text(about, R.id.levelTxt));
        click(about, R.id.about_wx);
        dialog().findViewById(R.id.btn_ok).performClick();
        // The About screen's WeChat entry copies the same stored name as the Mine tab.
        assertEquals(appData().getString("weixinName"), clipboard());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(about, R.id.about_group);
        assertEquals(QQ_GROUP, toast());
    }

    @Test
    public void clicksAndPageTimesReachTheServer() {
        // Opens main directly, skipping the splash; the category click at position 2 must be
        // reported with code 12.
        main = open(MainActivity.class);
        GridView categories = main.findViewById(R.id.head_gridview);
        categories.performItemClick(null, 2, categories.getAdapter().getItemId(2));
        tab(3);
        tab(0);
        // Waits for exactly one click report and two page-time reports, whose page types the set
        // below must hold as 0 and 3.
        waitUntil("the reports", () -> server.clicks().size() == 1 && server.pageTimes().size() == 2);
        assertEquals("12", server.clicks().get(0).get("code"));
        Set<String> pages = new HashSet<>();
        for (Map<String, String> p : server.pageTimes()) {
            pages.add(p.get("pageType"));
            // Every report must have a start no later than its end and a non-empty device id.
            assertTrue(Long.parseLong(p.get("startTime")) <= Long.parseLong(p.get("endTime")));
            assertFalse(p.get("deviceId").isEmpty());
        }
        assertEquals(new HashSet<>(Arrays.asList("0", "3")), pages);
    }

    @Test
    public void weChatCallbackScreenIsDeclaredAndOpens() throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), WXEntryActivity.class), 0);
        // The WeChat callback screen must be exported in the manifest, and opening it must not
        // finish it straight away.
        assertTrue(info.exported);
        assertFalse(open(WXEntryActivity.class).isFinishing());
    }
}
