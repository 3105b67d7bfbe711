/*
 * Drives the pass screen and the clipboard pass check end to end against the local server, with
 * Robolectric running the app's activities and dialogs. Helpers on one side act as other users by
 * posting forms straight to the server. Helpers on the other side read the app's clipboard,
 * dialogs and record tabs. Each test seeds the server through those posts or signs this device in,
 * then opens a screen and waits on requests the server logged or on views the app filled. The
 * clipboard is shared state, so each test copies its own text before a screen's resume makes the
 * app read it.
 */
package com.example.app.huitao;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.model.ShopInfo;
import com.example.app.huitao.ui.MainActivity;
import com.example.app.huitao.ui.MyWebAcitivety;
import com.example.app.huitao.ui.PassActivity;
import com.example.app.huitao.ui.PassDetailFragment;
import com.example.app.huitao.ui.QuestionActivity;
import com.example.app.huitao.utils.HuitaoPreferences;
import com.example.app.huitao.utils.StringUtils;
import com.example.app.huitao.view.OpenPassDialog;
import com.example.app.huitao.view.OpenShopDialog;
import com.example.app.huitao.view.ShareTypeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Scanner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PassTest extends AppTestBase {

    /**
     * Redeeming a pass and the app's check of clipboard text both use this path, so counting its
     * requests shows whether the app asked about a copy.
     */
    private static final String PASS_INFO = "newhuitao/redbag/getPassInfo";
    private static final String PAGE_INFO = "newhuitao/redbag/redbagPassPageInfo";

    /** Posts a form to the server as another device would, answering its JSON. */
    private static JSONObject post(String path, String... nameValues) {
        // Arguments come as name, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException when the last name has no value.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < nameValues.length; i += 2) form.add(nameValues[i], nameValues[i + 1]);
        try {
            // The call runs synchronously on the test thread, and the whole response body is
            // parsed as one JSON object.
            return JSON.parseObject(new OkHttpClient().newCall(new Request.Builder().url(StubServer.BASE + path)
                    .post(form.build()).build()).execute().body().string());
        } catch (IOException e) {
            // Rethrown unchecked so callers and lambdas need no throws clause, and the test fails
            // at once.
            throw new RuntimeException(e);
        }
    }

    /** Another user, registered on the server from another device. */
    private static int register(String openId) {
        // The new id is read from data.userId of the login answer; the same openId given twice
        // goes to the same login call again.
        return post("newhuitao/loginAndRegister", "openId", openId, "nick", openId)
                .getJSONObject("data").getIntValue("userId");
    }

    /**
     * The answer's code is 1 when the redeem succeeds, and msg carries the refusal text otherwise.
     */
    private static JSONObject redeem(int userId, String text) {
        return post(PASS_INFO, "userId", String.valueOf(userId), "text", text);
    }

    /** This device signed in as the user of openId. */
    private static int signInHere(String openId) {
        // The user is first created on the server, then both ids are set on MyApplication so later
        // app requests go out as this user.
        int id = register(openId);
        MyApplication.setUserId(id);
        MyApplication.setOpenId(openId);
        return id;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Any earlier clip is replaced, so only the text copied last is seen when a screen resumes.
     */
    private static void copy(String text) {
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", text));
    }

    private static String clipboard() {
        // Throws if nothing was ever copied, because getPrimaryClip then has no item to read.
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    private static String rules() {
        // The \A delimiter makes next() return the whole resource as one token, so the file is
        // parsed in one go.
        JSONObject redbag = JSON.parseObject(new Scanner(PassTest.class.getResourceAsStream("/stubserver/redbag.json"),
                "UTF-8").useDelimiter("\\A").next());
        // Rules are joined with a blank line between them, which is the text the app's rules
        // dialog is expected to show.
        return String.join("\n\n", redbag.getJSONObject("pass").getJSONArray("rules").toJavaList(String.class));
    }

    private static void tap(Dialog dialog, int id) {
        // Idling the main looper runs whatever the click posted, such as dismissals and new
        // dialogs, before the test reads the result.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last shown dialog of this kind, or null. */
    private static <T extends Dialog> T shown(Class<T> kind) {
        // The scan covers every dialog shown so far, dismissed ones included, and the later match
        // replaces the earlier, so the newest one wins.
        T last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(d)) last = kind.cast(d);
        }
        return last;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The pass page, signed in and loaded. */
    private PassActivity loadedPage() {
        // The status line starts empty and is filled only once the page info answer arrives, so
        // non-empty text marks the load as done.
        PassActivity page = open(PassActivity.class);
        TextView status = page.findViewById(R.id.pass_detail);
        waitUntil("page info", () -> status.getText().length() > 0);
        return page;
    }

    /** A record tab's view: 0 sent, 1 received. */
    private static View tab(PassActivity page, int tag) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Both record tabs are PassDetailFragment instances told apart only by their DETAILTAG
            // argument.
            if (f instanceof PassDetailFragment && f.getArguments().getInt("DETAILTAG") == tag) return f.getView();
        }
        // Fails the test rather than returning null when the fragment has not been added yet.
        throw new AssertionError("no tab " + tag);
    }

    private static int records(PassActivity page, int tag) {
        // The count is the adapter's item count, so it includes every row the adapter holds, not
        // just those on screen.
        ListView list = tab(page, tag).findViewById(R.id.swipe_target);
        return list.getAdapter().getCount();
    }

    @Test
    public void pageSignsInFirstAndShowsTodaysPassAndRules() {
        PassActivity page = loadedPage();
        assertEquals("今日还可以发送1/1次口令", ((TextView) page.findViewById(R.id.pass_detail)).getText().toString());
        // The page signs in through AlibcLogin before loading, and the user id the server gave
        // that session's openId must become the app's user id.
        assertEquals(server.userId(AlibcLogin.getInstance().getSession().openId), MyApplication.getUserId());
        click(page, R.id.top_bar_right);
        // The top bar's right button opens the rules dialog, whose message must match the rules
        // from the resource file.
        assertEquals(rules(), text(ShadowDialog.getLatestDialog(), R.id.tv_message));
    }

    @Test
    public void failedSignInClosesThePage() {
        // Setting this flag makes the next login attempt fail.
        AlibcLogin.failNext = true;
        PassActivity page = open(PassActivity.class);
        // With no session the page finishes itself instead of loading.
        assertTrue(page.isFinishing());
        assertTrue(ShadowToast.showedToast("用户信息获取失败，请重试"));
    }

    @Test
    public void buttonsBeforeThePageInfoLoadedAskAgain() {
        // Id 99 was never registered, so the server refuses the page info request.
        MyApplication.setUserId(99);
        PassActivity page = open(PassActivity.class);
        waitUntil("refusal", () -> ShadowToast.showedToast("用户不存在，请重新登录"));
        // Neither button acts without page info; the pass button only toasts, and the rules button
        // opens no dialog.
        click(page, R.id.pass_btn);
        assertTrue(ShadowToast.showedToast("数据刷新失败，请重试"));
        click(page, R.id.top_bar_right);
        assertNull(ShadowDialog.getLatestDialog());
        // Three page-info requests are awaited: the opening load plus one for each of the two
        // presses.
        waitUntil("asked again", () -> server.requests(PAGE_INFO).size() == 3);
    }

    @Test
    public void sendPassCopiesItOpensWeixinReportsAndReloadsTheSentTab() {
        // Registering a package named com.tencent.mm makes the app find WeChat installed, so the
        // share can go through.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(weixin);
        PassActivity page = loadedPage();
        click(page, R.id.pass_btn);
        tap(ShadowDialog.getLatestDialog(), R.id.share_wx);
        // Choosing WeChat must release the share type dialog before the pass dialog appears.
        assertNull(kept(ShareTypeDialog.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String pass = server.passOf(MyApplication.getUserId());
        assertEquals(pass, text(dialog, R.id.pass_dialog_message));
        // The confirm button copies the pass, records it in preferences as the app's own copy,
        // launches WeChat and reports the share.
        tap(dialog, R.id.pass_dialog_btn);
        assertEquals(pass, clipboard());
        // Storing the copy lets a later clipboard check skip text the app placed there itself.
        assertEquals(pass, new HuitaoPreferences(page).getBoardstr());
        assertEquals("com.tencent.mm", nextStarted(page).getComponent().getPackageName());
        waitUntil("sent record", () -> records(page, 0) == 1);
        // A WeChat share is reported with sendType 0.
        assertEquals("0", server.requests("newhuitao/redbag/redbagPassShareCallBack").get(0).get("sendType"));
    }

    @Test
    public void withNoPassLeftTheButtonShowsTheRules() {
        // This device is the pass owner, and a second user redeems the owner's pass directly on
        // the server, spending today's single send.
        int me = signInHere("pass-owner");
        assertEquals(1, redeem(register("pass-friend"), server.passOf(me)).getIntValue("code"));
        PassActivity page = loadedPage();
        assertEquals("今日口令已经被领取了", ((TextView) page.findViewById(R.id.pass_detail)).getText().toString());
        // With nothing left to send, the pass button falls back to showing the rules.
        click(page, R.id.pass_btn);
        assertEquals(rules(), text(ShadowDialog.getLatestDialog(), R.id.tv_message));
    }

    @Test
    public void recordTabsListReceivedShowEmptySentAndPullDownReloadsThePageInfo() {
        int me = signInHere("pass-receiver");
        // Redeeming another user's pass as this device's user leaves one received record and no
        // sent record.
        redeem(me, server.passOf(register("pass-giver")));
        PassActivity page = loadedPage();
        waitUntil("received record", () -> records(page, 1) == 1);
        waitUntil("empty sent tab", () -> tab(page, 0).findViewById(R.id.nodataview).getVisibility() == View.VISIBLE);
        // The count is taken first so the refresh can be shown to cause exactly one more page info
        // request.
        int asked = server.requests(PAGE_INFO).size();
        ((SwipeToLoadLayout) tab(page, 1).findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // A pull-down on a record tab reloads the page info as well as that tab's list.
        waitUntil("page info again", () -> server.requests(PAGE_INFO).size() == asked + 1);
        // Tag 1, the received tab, loads from the record path ending in 2; two requests mean the
        // first load and the reload.
        waitUntil("received again", () -> server.requests("newhuitao/redbag/redbagPassRecord/2").size() == 2);
        assertEquals(1, records(page, 1));
    }

    @Test
    public void redBagPassFromTheClipboardCreditsShowsItsGoodsAndRefreshesTheRedBagTab() {
        // Only the giver is registered; this device gets its own sign-in from MainActivity.
        String pass = server.passOf(register("pass-giver"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        GridView tabs = main.findViewById(R.id.gv_tabs);
        // Grid position 2 is the red-bag tab, and its first index request gives a baseline for the
        // refetch checked later.
        tabs.performItemClick(null, 2, 2);
        waitUntil("red-bag tab", () -> server.requests("newhuitao/redbag/redbagIndex").size() == 1);
        copy(pass);
        // The clipboard is read on resume, so a pause then resume makes the app notice the pass.
        controller.pause().resume();
        waitUntil("pass dialog", () -> shown(OpenPassDialog.class) != null);
        // Redeeming must credit points on the server, and the dialog shows those points converted
        // by StringUtils.remainPointToYuan.
        int points = server.points(MyApplication.getUserId());
        assertTrue(points > 0);
        assertEquals(StringUtils.remainPointToYuan(points), text(shown(OpenPassDialog.class), R.id.pass_point));
        // A credited pass also makes the red-bag tab fetch its index again.
        waitUntil("red-bag refetch", () -> server.requests("newhuitao/redbag/redbagIndex").size() == 2);
        tap(shown(OpenPassDialog.class), R.id.get_btn);
        Dialog shop = shown(OpenShopDialog.class);
        assertEquals("口令红包", text(shop, R.id.open_tilte));
        tap(shop, R.id.get_btn);
        Intent goods = nextStarted(main);
        // The goods opened from a pass red bag are sent with type 6, and the web page must load a
        // taobao coupon page.
        assertEquals(6, goods.getSerializableExtra("type"));
        MyWebAcitivety page = open(MyWebAcitivety.class, goods);
        String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://uland.taobao.com/coupon/edetail?"));
        // The redeemed pass is stored as the last known copy.
        assertEquals(pass, new HuitaoPreferences(main).getBoardstr());
        // Resuming again with the same clipboard text must not cause a second getPassInfo request,
        // which the final count of one confirms.
        controller.pause().resume();
        answered();
        assertEquals(1, server.requests(PASS_INFO).size());
    }

    @Test
    public void theAppsOwnCopyIsNotAskedAbout() {
        // The pass is this device's own, recorded both through StringUtils.setBoardStr and in
        // preferences.
        String mine = server.passOf(signInHere("pass-owner"));
        StringUtils.setBoardStr(app(), mine);
        new HuitaoPreferences(app()).setBoardstr(mine);
        open(QuestionActivity.class);
        answered();
        // No check is sent, since the clipboard matches the stored copy.
        assertTrue(server.requests(PASS_INFO).isEmpty());
    }

    @Test
    public void aPassRedeemedTwiceIsRefused() {
        String pass = server.passOf(register("pass-giver"));
        // The first redeem succeeds, so the same pass is already spent when this device's user
        // copies it.
        assertEquals(1, redeem(register("first-friend"), pass).getIntValue("code"));
        int me = signInHere("second-friend");
        copy(pass);
        open(QuestionActivity.class);
        // Two requests: the first friend's direct redeem and the app's own check.
        waitUntil("asked", () -> server.requests(PASS_INFO).size() == 2);
        answered();
        assertNull(ShadowDialog.getLatestDialog());
        // The refused redeem shows no dialog and credits nothing.
        assertEquals(0, server.points(me));
        assertEquals("口令红包已被领取", redeem(me, pass).getString("msg"));
    }

    @Test
    public void aGoodsPassOpensTheRecommendedGoods() {
        JSONObject g = goods(5);
        // The server turns a catalogue item and its activity id into a goods pass returned in
        // data.
        String pass = post("newhuitao/getGoodPass", "itemId", g.getString("itemId"), "activity",
                g.getString("activityId")).getString("data");
        copy(pass);
        Activity screen = open(QuestionActivity.class);
        waitUntil("goods dialog", () -> shown(OpenShopDialog.class) != null);
        Dialog shop = shown(OpenShopDialog.class);
        assertEquals("您的好友推荐的商品", text(shop, R.id.open_tilte));
        assertEquals(g.getString("title"), text(shop, R.id.shopTitle));
        tap(shop, R.id.get_btn);
        Intent page = nextStarted(screen);
        // Goods opened from a recommended-goods pass use type 0 and carry the item as a ShopInfo.
        assertEquals(0, page.getSerializableExtra("type"));
        assertEquals(g.getString("itemId"), ((ShopInfo) page.getSerializableExtra("shopInfo")).getItemId());
        assertEquals(pass, new HuitaoPreferences(screen).getBoardstr());
    }

    @Test
    public void textThatIsNoPassDoesNothing() {
        // The text has currency-sign markers around letters but is not a pass the server knows.
        copy("今天天气不错 ￥ABCDEFGH￥");
        open(QuestionActivity.class);
        // The app still asks the server about the text, once.
        waitUntil("asked", () -> server.requests(PASS_INFO).size() == 1);
        answered();
        assertNull(ShadowDialog.getLatestDialog());
        // An unknown text shows no dialog and leaves the stored copy empty.
        assertEquals("", new HuitaoPreferences(app()).getBoardstr());
    }
}
