/*
 * Robolectric tests of the goods web page MyWebAcitivety and of TestWebActivity, driven through
 * the app's own entry points against StubServer. They cover opening from home, the type and URL
 * entries, back and close, the sign-in hand-off, the explanation GIF counter, sharing the goods
 * pass, the plaque share and order reporting. Pages are opened by calling ShowALibc from a host
 * activity and then building the activity from the intent it started, so the extras are exactly
 * those the app sends.
 */
package com.example.app.huitao;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.model.ShopInfo;
import com.example.app.huitao.ui.MainActivity;
import com.example.app.huitao.ui.MyWebAcitivety;
import com.example.app.huitao.ui.QuestionActivity;
import com.example.app.huitao.ui.SplashActivity;
import com.example.app.huitao.ui.TestWebActivity;
import com.example.app.huitao.utils.AppManager;
import com.example.app.huitao.utils.HuitaoPreferences;
import com.example.app.huitao.utils.ShowALibc;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsPageTest extends AppTestBase {

    /**
     * The coupon address a page is expected to load, built from a catalogue entry's activityId and
     * itemId.
     */
    private static String couponUrl(JSONObject g) {
        return "https://uland.taobao.com/coupon/edetail?pid=YOUR_PID&activityId=" + g.getString("activityId")
                + "&itemId=" + g.getString("itemId");
    }

    /** The page a helper screen opens through the app's ShowALibc call. */
    private MyWebAcitivety page(Consumer<Activity> opener) {
        // QuestionActivity only serves as the Activity that ShowALibc starts from. The intent it
        // started is then built into a real page.
        QuestionActivity host = open(QuestionActivity.class);
        opener.accept(host);
        return open(MyWebAcitivety.class, nextStarted(host));
    }

    private MyWebAcitivety goodsPage(JSONObject g) {
        return page(a -> ShowALibc.showAlibcWithInfo(a, g.toJavaObject(ShopInfo.class), 1));
    }

    private static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView1));
    }

    /** Forgets the screens earlier tests of this run left alive, so AppManager counts this test's. */
    @SuppressWarnings("unchecked")
    private static void noScreensAlive() throws Exception {
        // AppManager's single instance keeps a list of live screens that carries over between
        // tests, and one test checks what happens when the last screen closes. The list is
        // therefore emptied by reflection first.
        java.lang.reflect.Field f = AppManager.class.getDeclaredField("activities");
        f.setAccessible(true);
        ((List<Activity>) f.get(AppManager.getAppManager())).clear();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers the package with Robolectric's package manager, so the app's check for an
        // installed app finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits for the goods pass answer and shares it through the chosen row (1 WeChat, 2 QQ). */
    private String sharePass(MyWebAcitivety page, int row) {
        // The pass is requested when the page opens. Share is tapped only once that answer has
        // been handled, because sharing earlier takes the ask-again path tested further down.
        waitUntil("goods pass", () -> server.requests("newhuitao/getGoodPass").size() == 1);
        answered();
        click(page, R.id.action_right);
        tap(ShadowDialog.getLatestDialog(), row == 1 ? R.id.share_wx : R.id.share_qq);
        Dialog pass = ShadowDialog.getLatestDialog();
        String text = ((TextView) pass.findViewById(R.id.pass_dialog_message)).getText().toString();
        // The message is read before the button is tapped, since the tap leads to the copy and the
        // app launch that callers check.
        tap(pass, R.id.pass_dialog_btn);
        return text;
    }

    private static String clipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads only the text of the primary clip's first item.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void goodsFromHomeShowCouponPageWithItsClientsAndTitle() {
        MainActivity main = open(MainActivity.class);
        GridView grid = main.findViewById(R.id.swipe_target);
        // Waiting for more than four cells lets the first ShopInfo arrive; cells of other types in
        // the adapter are skipped to reach it.
        waitUntil("home goods", () -> grid.getAdapter().getCount() > 4);
        int pos = 0;
        while (!(grid.getAdapter().getItem(pos) instanceof ShopInfo)) pos++;
        grid.performItemClick(null, pos, grid.getAdapter().getItemId(pos));
        MyWebAcitivety page = open(MyWebAcitivety.class, nextStarted(main));
        ShadowWebView web = web(page);
        // The first ShopInfo cell holds catalogue entry 0, so the page must load that entry's
        // coupon URL.
        assertEquals(couponUrl(goods(0)), web.getLastLoadedUrl());
        // Class names that start with the activity's name show that both clients are the page's
        // own nested or anonymous classes rather than defaults.
        assertTrue(web.getWebViewClient().getClass().getName().startsWith(MyWebAcitivety.class.getName()));
        assertTrue(web.getWebChromeClient().getClass().getName().startsWith(MyWebAcitivety.class.getName()));
        // Firing the chrome client's title callback must copy the title into the top bar.
        web.getWebChromeClient().onReceivedTitle((WebView) page.findViewById(R.id.webView1), "领券页");
        assertEquals("领券页", ((TextView) page.findViewById(R.id.top_bar_title)).getText().toString());
    }

    @Test
    public void ordersAndCartOpenTheirPagesAndUrlPagesTheirUrl() {
        // Type 10 opens the cart page and type 2 the order list. A URL entry loads its URL and
        // hides the right-hand share button.
        assertEquals("https://h5.m.taobao.com/mlapp/cart.html",
                web(page(a -> ShowALibc.showAlibcWithType(a, 10))).getLastLoadedUrl());
        assertEquals("https://h5.m.taobao.com/mlapp/olist.html?status=2&allOrder=1",
                web(page(a -> ShowALibc.showAlibcWithType(a, 2))).getLastLoadedUrl());
        String url = StubServer.BASE + "share/app.html";
        MyWebAcitivety byUrl = page(a -> ShowALibc.showAlibcWithURL(a, url, 3));
        assertEquals(url, web(byUrl).getLastLoadedUrl());
        assertEquals(View.GONE, byUrl.findViewById(R.id.action_right).getVisibility());
    }

    @Test
    public void backGoesThroughHistoryAndCloseLeaves() {
        MyWebAcitivety page = goodsPage(goods(1));
        ShadowWebView web = web(page);
        // Two history entries let the web view go back, so the left button goes back one step
        // instead of finishing the page.
        web.pushEntryToHistory("https://a.example/1");
        web.pushEntryToHistory("https://a.example/2");
        click(page, R.id.action_left);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        click(page, R.id.action_close);
        assertTrue(page.isFinishing());
        // Close finishes the page and starts nothing, unlike the last-screen case at the end of
        // this class.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void taobaoLoginPageStartsTheAppsSignIn() {
        MyWebAcitivety page = goodsPage(goods(1));
        WebView view = page.findViewById(R.id.webView1);
        // Starting to load the login page address is enough for the page's client to begin the
        // app's own sign-in. The resulting user id must be the one the server maps to the
        // session's openId.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://login.m.taobao.com/login.htm", null);
        waitUntil("sign-in", () -> MyApplication.getUserId() != 0);
        assertEquals(server.userId(AlibcLogin.getInstance().getSession().openId), MyApplication.getUserId());
    }

    @Test
    public void explanationGifShowsOnGoodsPagesAndOpensTheExplanation() {
        MyWebAcitivety page = goodsPage(goods(2));
        View gif = page.findViewById(R.id.explain_gif);
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertEquals(1, new HuitaoPreferences(page).getExplaincount());
        gif.performClick();
        Intent explanation = nextStarted(page);
        assertEquals(MyWebAcitivety.class.getName(), explanation.getComponent().getClassName());
        // The explanation is another MyWebAcitivety opened with type 5, and the tap hides the GIF
        // straight away.
        assertEquals(5, explanation.getSerializableExtra("type"));
        assertEquals(View.GONE, gif.getVisibility());
    }

    @Test
    public void explanationGifShowsAtMostTwentyTimes() {
        // Starting from 19, the first page counts up to 20 and still shows the GIF. The next page
        // sees 20, hides the GIF and does not count, so the count stays at 20.
        new HuitaoPreferences(RuntimeEnvironment.getApplication()).setExplaincount(19);
        assertEquals(View.VISIBLE, goodsPage(goods(2)).findViewById(R.id.explain_gif).getVisibility());
        MyWebAcitivety twentyFirst = goodsPage(goods(2));
        assertEquals(View.GONE, twentyFirst.findViewById(R.id.explain_gif).getVisibility());
        assertEquals(20, new HuitaoPreferences(twentyFirst).getExplaincount());
    }

    @Test
    public void goodsPassIsCopiedStoredAndOpensWeixin() {
        // Registering the com.tencent.mm package is what lets row 1 start that app after copying;
        // the missing-app test leaves it out.
        install("com.tencent.mm");
        MyWebAcitivety page = goodsPage(goods(0));
        String text = sharePass(page, 1);
        assertEquals(text, clipboard(page));
        assertEquals(text, new HuitaoPreferences(page).getBoardstr());
        assertEquals("com.tencent.mm", nextStarted(page).getComponent().getPackageName());
    }

    @Test
    public void goodsPassTextCarriesTitleAndYuanPricesAndItsCode() {
        JSONObject g = goods(0);
        String text = sharePass(goodsPage(g), 2);
        // Prices are formatted with two decimals, and the pass must end with a code of eight
        // capitals or digits between ￥ signs.
        String expected = "【" + g.getString("title") + "】原价" + String.format("%.2f", g.getDouble("zkPrice"))
                + "元，券后" + String.format("%.2f", g.getDouble("reservePrice")) + "元，领"
                + String.format("%.2f", g.getDouble("amount")) + "元优惠券。复制整段信息打开APP查看￥";
        assertTrue(text, text.startsWith(expected) && text.matches(".*￥[A-Z0-9]{8}￥"));
    }

    @Test
    public void missingWeixinOrQqIsNamedAndThePassStaysCopied() {
        // Nothing is installed here, so each row shows its own failure toast. The pass still ends
        // up on the clipboard, and no app is started.
        MyWebAcitivety page = goodsPage(goods(3));
        String text = sharePass(page, 1);
        assertEquals("发送失败，请安装微信", toast());
        click(page, R.id.action_right);
        tap(ShadowDialog.getLatestDialog(), R.id.share_qq);
        tap(ShadowDialog.getLatestDialog(), R.id.pass_dialog_btn);
        assertEquals("发送失败，请安装QQ", toast());
        assertEquals(text, clipboard(page));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void shareBeforeThePassArrivedAsksAgain() {
        JSONObject gone = goods(0);
        // catalogue() parses a new copy on every call, so changing itemId affects only this test.
        // The server refuses the unknown item, which leaves the page with no pass.
        gone.put("itemId", "999999999");
        MyWebAcitivety page = goodsPage(gone);
        waitUntil("refusal", () -> ShadowToast.showedToast("商品不存在或已下架"));
        click(page, R.id.action_right);
        // Tapping share with no pass shows a retry toast and sends a second pass request.
        assertTrue(ShadowToast.showedToast("口令获取失败，请重试"));
        waitUntil("second ask", () -> server.requests("newhuitao/getGoodPass").size() == 2);
    }

    @Test
    public void plaquePageSharesThroughMyShareAndDropsItsHint() {
        MainActivity main = open(MainActivity.class);
        // The plaque request is answered, then the looper clock is moved on two seconds before the
        // plaque dialog is tapped.
        waitUntil("plaque", () -> server.requests("newhuitao/getIndexCommodityPlaqueInfoIOSAndroid").size() == 1);
        answered();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(ShadowDialog.getLatestDialog(), R.id.go_taobao);
        MyWebAcitivety page = open(MyWebAcitivety.class, nextStarted(main));
        View hint = page.findViewById(R.id.share_hintbg);
        assertEquals(View.VISIBLE, hint.getVisibility());
        click(page, R.id.action_right);
        // The share goes through a chooser, so the actual send intent is the EXTRA_INTENT carried
        // inside the started one.
        Intent send = nextStarted(page).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("新人专享大额券") && text.contains(StubServer.BASE + "share/plaque11.html"));
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void paidTradeIsReportedAfterSignInOnly() {
        JSONObject g = goods(4);
        goodsPage(g);
        TradeResult paid = new TradeResult();
        paid.payResult.paySuccessOrders = Arrays.asList("1001", "1002");
        // With failNext set, the sign-in made before reporting fails, so the first trade reports
        // nothing. The second trade signs in and reports exactly once.
        AlibcLogin.failNext = true;
        AlibcTrade.completeTrade(paid);
        answered();
        assertTrue(server.orders().isEmpty());
        AlibcTrade.completeTrade(paid);
        waitUntil("order report", () -> server.orders().size() == 1);
        Map<String, String> order = server.orders().get(0);
        assertEquals(g.getString("id"), order.get("shopId"));
        assertEquals(g.getString("title"), order.get("shopName"));
        // The order carries the page's goods id and title and the session's openId. orderId holds
        // the pay result as JSON, and its paySuccessOrders parse back as numbers.
        assertEquals(AlibcLogin.getInstance().getSession().openId, order.get("openId"));
        assertEquals(Arrays.asList(1001, 1002),
                JSON.parseObject(order.get("orderId")).getJSONArray("paySuccessOrders"));
    }

    @Test
    public void plainWebPageOpensItsUrlGoesBackAndClosingTheLastScreenOpensSplash() throws Exception {
        // Clearing AppManager's list makes this page the only live screen, so closing it must open
        // SplashActivity.
        noScreensAlive();
        String url = StubServer.BASE + "share/app.html";
        TestWebActivity page = open(TestWebActivity.class, new Intent().putExtra("url", url));
        ShadowWebView web = web(page);
        assertEquals(url, web.getLastLoadedUrl());
        web.pushEntryToHistory(url);
        web.pushEntryToHistory(url + "#more");
        click(page, R.id.action_left);
        assertEquals(1, web.getGoBackInvocations());
        click(page, R.id.action_close);
        assertTrue(page.isFinishing());
        assertEquals(SplashActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }
}
