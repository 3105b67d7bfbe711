/*
 * Robolectric tests of MainActivity's tab bar, the home, tao and board lists, the plaque dialog
 * and the first search tap, each run against StubServer. Expectations are rebuilt from the
 * server's own data files. Helpers tap tabs and goods, find fragments, and turn the catalogue into
 * the titles a given filter and order should produce. loadsEachPageOnce drives the paging
 * listeners directly to show that overlapping triggers ask for each page only once. The request
 * parameter maps the server records are read back to check what the app sent.
 */
package com.example.app.huitao;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.bean.GetPlaqueResponse;
import com.example.app.huitao.model.ShopInfo;
import com.example.app.huitao.ui.HomeFragment;
import com.example.app.huitao.ui.ItemActivity;
import com.example.app.huitao.ui.MainActivity;
import com.example.app.huitao.ui.MineFragment;
import com.example.app.huitao.ui.MyWebAcitivety;
import com.example.app.huitao.ui.RedBagFragment;
import com.example.app.huitao.ui.SearchActivety;
import com.example.app.huitao.ui.TaoFragment;
import com.example.app.huitao.view.PlaqueDialog;
import com.example.app.huitao.view.SearchHintDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * Set by openMain, and read by tab and fragment, so those helpers need openMain or an explicit
     * assignment first.
     */
    private MainActivity main;

    private MainActivity openMain() {
        return main = open(MainActivity.class);
    }

    private void tab(int i) {
        ((GridView) main.findViewById(R.id.gv_tabs)).performItemClick(null, i, i);
        // The click runs the app's tab switch, and idling then applies its fragment transaction.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T fragment(Class<T> cls) {
        // Only fragments added so far are searched, so a tab that was never opened gives null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    private static List<ShopInfo> goodsIn(AdapterView<?> view) {
        List<ShopInfo> out = new ArrayList<>();
        Adapter a = view.getAdapter();
        // Adapters also hold cells that are not goods, so only ShopInfo items are collected and
        // counted.
        for (int p = 0; p < a.getCount(); p++) if (a.getItem(p) instanceof ShopInfo) out.add((ShopInfo) a.getItem(p));
        return out;
    }

    private static List<String> titles(AdapterView<?> view) {
        return goodsIn(view).stream().map(ShopInfo::getTitle).collect(Collectors.toList());
    }

    /** Taps the goods with this index in the list's data, as its cell reports it. */
    private static void tapGoods(AdapterView<?> view, int index) {
        Adapter a = view.getAdapter();
        for (int p = 0; p < a.getCount(); p++) {
            // getItemId is compared with the catalogue index, so a cell is found by its data
            // position rather than by its place among the adapter's mixed cells.
            if (a.getItem(p) instanceof ShopInfo && a.getItemId(p) == index) {
                view.performItemClick(null, p, index);
                return;
            }
        }
        throw new AssertionError("no goods " + index);
    }

    /** The catalogue's titles the filter keeps, in the order given (null keeps catalogue order). */
    private static List<String> expected(Predicate<JSONObject> keep, Comparator<JSONObject> order) {
        List<JSONObject> goods = new ArrayList<>();
        for (Object o : catalogue()) if (keep.test((JSONObject) o)) goods.add((JSONObject) o);
        // List.sort is stable, so goods with equal values keep catalogue order.
        if (order != null) goods.sort(order);
        return goods.stream().map(g -> g.getString("title")).collect(Collectors.toList());
    }

    private static Comparator<JSONObject> desc(String field) {
        // Comparing b before a gives descending order, and getDoubleValue turns a missing field
        // into 0.
        return (a, b) -> Double.compare(b.getDoubleValue(field), a.getDoubleValue(field));
    }

    private static String dataFile(String name) {
        // Reads a server data file whole, for tests that edit it and start a server with the
        // edited copy.
        return new Scanner(HomeTest.class.getResourceAsStream("/stubserver/" + name), "UTF-8").useDelimiter("\\A").next();
    }

    private Map<String, String> last(String path) {
        List<Map<String, String>> all = server.requests(path);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private boolean clicked(String code) {
        return server.clicks().stream().anyMatch(c -> code.equals(c.get("code")));
    }

    private long asked(String path, int page) {
        return server.requests(path).stream().filter(r -> String.valueOf(page).equals(r.get("pageIndex"))).count();
    }

    /**
     * From page 1 of `per` goods: a scroll load and a pull-up at once ask for page 2 once; after a
     * failed page 3, two stops while its retry is pending ask again once.
     */
    private void loadsEachPageOnce(AbsListView list, AbsListView.OnScrollListener scroll, OnLoadMoreListener more,
                                   String path, int per) {
        // With per 20, the arguments are first 15, visible 6 and total 21, so the last row (index
        // 20) is on screen, which is the scroll trigger for page 2. onLoadMore then fires a second
        // trigger before any answer has come back.
        scroll.onScroll(list, per - 5, 6, per + 1);
        more.onLoadMore();
        answered();
        // A single page-2 request shows that the second trigger was ignored while the first was
        // pending.
        assertEquals(1, asked(path, 2));
        assertEquals(2 * per, goodsIn(list).size());
        // Stopping the server makes the page-3 request fail, and answered waits until that failure
        // has been handled.
        server.stop();
        scroll.onScroll(list, 2 * per - 5, 6, 2 * per + 1);
        answered();
        // The server is restarted before the idle stops so that the retry succeeds. Assigning the
        // field keeps stopServer stopping the new server.
        server = StubServer.start();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        answered();
        // Only the new server's requests are counted, so one page-3 request means the two stops
        // sent a single retry. Holding 3 × per goods means no rows were lost or doubled.
        assertEquals(1, asked(path, 3));
        assertEquals(3 * per, goodsIn(list).size());
    }

    private ItemActivity board(int item, String title) {
        // The board's item number and title travel as extras, the same way the category taps send
        // them.
        Intent intent = new Intent().putExtra("item", item).putExtra("title", title);
        return open(ItemActivity.class, intent);
    }

    // ---- tab bar ----

    @Test
    public void tabsShowTheirFragmentMarkSelectedAndSwitchHeaderBars() {
        openMain();
        View nav = main.findViewById(R.id.nav_bar), homeNav = main.findViewById(R.id.home_nav);
        GridView tabs = main.findViewById(R.id.gv_tabs);
        tab(1);
        // Tab 1 shows TaoFragment and hides HomeFragment rather than removing it, and the header
        // changes from the home bar to the plain nav bar.
        assertTrue(fragment(TaoFragment.class).isVisible());
        assertTrue(fragment(HomeFragment.class).isHidden());
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertEquals(View.GONE, homeNav.getVisibility());
        int red = main.getResources().getColor(R.color.text_color), grey = main.getResources().getColor(R.color.grey);
        // getView builds a fresh cell, so its text colour reflects the current selection:
        // text_color for the chosen tab and grey for the others.
        assertEquals(red, ((TextView) tabs.getAdapter().getView(1, null, tabs).findViewById(R.id.main_tab_tv)).getCurrentTextColor());
        assertEquals(grey, ((TextView) tabs.getAdapter().getView(0, null, tabs).findViewById(R.id.main_tab_tv)).getCurrentTextColor());
        tab(3);
        assertTrue(fragment(MineFragment.class).isVisible());
        // The mine tab hides both header bars.
        assertEquals(View.GONE, nav.getVisibility());
        assertEquals(View.GONE, homeNav.getVisibility());
        tab(0);
        assertTrue(fragment(HomeFragment.class).isVisible());
        assertEquals(View.VISIBLE, homeNav.getVisibility());
    }

    @Test
    public void redBagTabSignsInFirstAndSwitchesOnlyOnSuccess() {
        openMain();
        // The first sign-in fails on purpose, so the tab stays on home, a failure toast shows and
        // RedBagFragment is never added. The second tap signs in and switches tabs.
        AlibcLogin.failNext = true;
        tab(2);
        // settle is used rather than waitUntil because the failure leaves nothing to wait for.
        settle();
        assertEquals("登录失败 ", toast());
        assertNull(fragment(RedBagFragment.class));
        assertTrue(fragment(HomeFragment.class).isVisible());
        tab(2);
        waitUntil("red-bag tab", () -> fragment(RedBagFragment.class) != null && fragment(RedBagFragment.class).isVisible());
        // The user id must be the one the server gave for the session's openId.
        assertEquals(server.userId(AlibcLogin.getInstance().getSession().openId), MyApplication.getUserId());
        assertTrue(fragment(HomeFragment.class).isHidden());
    }

    // ---- home ----

    @Test
    public void homeBannerOpensTaoTabAndCategoriesOpenTheirBoard() {
        openMain();
        View banner = main.findViewById(R.id.head_imgview);
        // The banner gets its click listener only once the app data has arrived.
        waitUntil("banner", banner::hasOnClickListeners);
        click(main, R.id.head_imgview);
        assertTrue(fragment(TaoFragment.class).isVisible());
        GridView categories = main.findViewById(R.id.head_gridview);
        // There are ten categories. Position 2 opens board item 2 with its title and reports click
        // code 12.
        assertEquals(10, categories.getAdapter().getCount());
        categories.performItemClick(null, 2, 2);
        Intent board = nextStarted(main);
        assertEquals(ItemActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(2, board.getSerializableExtra("item"));
        assertEquals("男装", board.getSerializableExtra("title"));
        waitUntil("click 12 reported", () -> clicked("12"));
    }

    @Test
    public void bannerOfType2OpensItsUrl() {
        JSONObject app = JSON.parseObject(dataFile("app.json"));
        // Type 2 with a url makes the banner open a web page. The edited app.json is served by a
        // server started with that file in place of its own.
        app.getJSONObject("banner").put("type", 2);
        app.getJSONObject("banner").put("url", StubServer.BASE + "share/banner.html");
        server = StubServer.start(Collections.singletonMap("app.json", app.toJSONString()));
        openMain();
        View banner = main.findViewById(R.id.head_imgview);
        waitUntil("banner", banner::hasOnClickListeners);
        banner.performClick();
        Intent page = nextStarted(main);
        assertEquals(MyWebAcitivety.class.getName(), page.getComponent().getClassName());
        assertEquals(StubServer.BASE + "share/banner.html", page.getStringExtra("url"));
    }

    @Test
    public void homeGoodsPageOneReplacesLaterPagesAppendAndTapOpensGoods() {
        openMain();
        GridView grid = main.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = main.findViewById(R.id.swipeToLoadLayout);
        List<String> all = expected(g -> true, null);
        // Page 1 holds 20 goods in catalogue order. A load-more appends page 2, and its request
        // names page 2 and the id of the last goods held, catalogue entry 19.
        waitUntil("page 1", () -> goodsIn(grid).size() == 20);
        assertEquals(all.subList(0, 20), titles(grid));
        swipe.setLoadingMore(true);
        waitUntil("page 2", () -> goodsIn(grid).size() == 40);
        assertEquals(all.subList(0, 40), titles(grid));
        assertEquals("2", last("newhuitao/indexDayGoodData").get("pageIndex"));
        assertEquals(goods(19).getString("id"), last("newhuitao/indexDayGoodData").get("lastPageId"));
        swipe.setRefreshing(true);
        // A refresh goes back to page 1, which replaces the list and sends no lastPageId.
        waitUntil("refreshed", () -> goodsIn(grid).size() == 20);
        assertFalse(last("newhuitao/indexDayGoodData").containsKey("lastPageId"));
        main.findViewById(R.id.home_top).performClick();
        // Goods 3 is found by its catalogue index, and the opened page receives it as the shopInfo
        // extra.
        tapGoods(grid, 3);
        Intent page = nextStarted(main);
        assertEquals(MyWebAcitivety.class.getName(), page.getComponent().getClassName());
        assertEquals(goods(3).getString("title"), ((ShopInfo) page.getSerializableExtra("shopInfo")).getTitle());
    }

    @Test
    public void homeGridAsksForNoPagePastTheEndUntilRefreshed() {
        openMain();
        GridView grid = main.findViewById(R.id.swipe_target);
        String path = "newhuitao/indexDayGoodData";
        waitUntil("page 1", () -> goodsIn(grid).size() == 20);
        waitUntil("empty page", () -> {
            // Each round jumps to the last cell to trigger the next page, until the empty page's
            // toast appears, so every page up to the end is requested.
            grid.setSelection(grid.getCount() - 1);
            return "没有更多数据了".equals(toast());
        });
        settle();
        int asked = server.requests(path).size();
        // The request count equals the last pageIndex, so pages were asked for as 1, 2, 3 and so
        // on with no repeats.
        assertEquals(String.valueOf(asked), last(path).get("pageIndex"));
        grid.setSelection(0);
        // Scrolling to the end again must send nothing and show no second toast, while the list
        // holds the whole catalogue.
        grid.setSelection(grid.getCount() - 1);
        settle();
        assertEquals(asked, server.requests(path).size());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(catalogue().size(), goodsIn(grid).size());
        // Back at the top, a refresh resets paging, so scrolling to the end asks for page 2 again.
        grid.setSelection(0);
        ((SwipeToLoadLayout) main.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        waitUntil("refreshed", () -> goodsIn(grid).size() == 20);
        grid.setSelection(grid.getCount() - 1);
        waitUntil("page 2", () -> goodsIn(grid).size() == 40);
        assertEquals("2", last(path).get("pageIndex"));
    }

    @Test
    public void homeGridAsksForEachPageOnce() {
        openMain();
        GridView grid = main.findViewById(R.id.swipe_target);
        waitUntil("page 1", () -> goodsIn(grid).size() == 20);
        HomeFragment home = fragment(HomeFragment.class);
        // HomeFragment serves as both the grid's scroll listener and the swipe layout's load-more
        // listener.
        loadsEachPageOnce(grid, home, home, "newhuitao/indexDayGoodData", 20);
    }

    @Test
    public void homeEndAnsweredAfterLeavingStillSaysNoMore() {
        // The controller is kept so the activity can be paused, stopped and destroyed while the
        // last answer is still waiting.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        GridView grid = main.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = main.findViewById(R.id.swipeToLoadLayout);
        // Loads page after page, 20 goods at a time, until the grid holds the whole catalogue.
        for (int held = 20; held < catalogue().size(); held += 20) {
            int now = held;
            waitUntil("page of " + now, () -> goodsIn(grid).size() == now);
            swipe.setLoadingMore(true);
        }
        waitUntil("last page", () -> goodsIn(grid).size() == catalogue().size());
        swipe.setLoadingMore(true);
        // queued leaves the empty-page answer posted on the looper. It is handled only after
        // destroy, and it must still show the no-more toast.
        queued();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有更多数据了", toast());
    }

    @Test
    public void plaqueShowsOncePerIdAndItsButtonOpensTheGoods() {
        String path = "newhuitao/getIndexCommodityPlaqueInfoIOSAndroid";
        // Each launch asks for the plaque again. The count of shown dialogs goes 1, 2, 2, so the
        // third launch shows none. The request type is 1 on the first launch and 2 after that.
        for (int start = 0; start < 3; start++) {
            openMain();
            int requests = start + 1;
            waitUntil("plaque answer", () -> server.requests(path).size() == requests);
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(Math.min(start + 1, 2), ShadowDialog.getShownDialogs().size());
        }
        assertEquals("1", server.requests(path).get(0).get("type"));
        assertEquals("2", server.requests(path).get(1).get("type"));
        assertEquals("2", server.requests(path).get(2).get("type"));
        PlaqueDialog dialog = (PlaqueDialog) ShadowDialog.getLatestDialog();
        // The plaque shows catalogue entry 40. Its button opens the goods page with plaque id 12
        // and that entry's itemId in the url.
        assertEquals(goods(40).getString("title"), ((TextView) dialog.findViewById(R.id.shopTitle)).getText().toString());
        dialog.findViewById(R.id.go_taobao).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWebAcitivety.class.getName(), page.getComponent().getClassName());
        assertEquals(12, ((GetPlaqueResponse.DataBean) page.getSerializableExtra("plaqueDataBean")).getId());
        assertTrue(page.getStringExtra("url").contains("itemId=" + goods(40).getString("itemId")));
    }

    // ---- tao ----

    @Test
    public void taoSectionsShowTheirGoodsAndOpenTheirBoard() {
        openMain();
        tab(1);
        View tao = fragment(TaoFragment.class).getView();
        ViewGroup head = tao.findViewById(R.id.head_view);
        // The tao header holds three sections, and the first row of section 1 has six cells.
        waitUntil("sections", () -> head.getChildCount() == 3);
        View section = head.getChildAt(1);
        assertEquals("限时秒杀", ((TextView) section.findViewById(R.id.item_title)).getText().toString());
        ViewGroup row = (ViewGroup) ((ViewGroup) section.findViewById(R.id.item_gview)).getChildAt(0);
        assertEquals(6, row.getChildCount());
        // Section 1's goods are those with special 2, sorted by biz30Day descending, so cell 1
        // opens the second of them. Both more and the section image open board 102 with the
        // section title.
        List<String> special2 = expected(g -> g.getIntValue("special") == 2, desc("biz30Day"));
        row.getChildAt(1).performClick();
        Intent page = nextStarted(main);
        assertEquals(MyWebAcitivety.class.getName(), page.getComponent().getClassName());
        assertEquals(special2.get(1), ((ShopInfo) page.getSerializableExtra("shopInfo")).getTitle());
        section.findViewById(R.id.item_more).performClick();
        Intent board = nextStarted(main);
        assertEquals(ItemActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(102, board.getSerializableExtra("item"));
        assertEquals("限时秒杀", board.getSerializableExtra("title"));
        section.findViewById(R.id.item_image).performClick();
        assertEquals(102, nextStarted(main).getSerializableExtra("item"));
    }

    @Test
    public void taoListPagesWhileHasMoreSaysNoMoreAtTheEndAndRefreshes() {
        openMain();
        tab(1);
        View tao = fragment(TaoFragment.class).getView();
        ListView list = tao.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = tao.findViewById(R.id.swipeToLoadLayout);
        String path = "newhuitao/specialOffers/1";
        waitUntil("page 1", () -> goodsIn(list).size() == 20);
        TextView status = tao.findViewById(R.id.tv_refresh);
        // Scrolling to row 3 shows the refresh button. Its tap shows a refreshing status and then
        // a success status, after reloading page 1 with 20 goods.
        list.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tao.findViewById(R.id.tao_refresh).getVisibility());
        tao.findViewById(R.id.tao_refresh).performClick();
        assertEquals("数据刷新中...", status.getText().toString());
        waitUntil("refreshed", () -> "数据刷新成功".equals(status.getText().toString()));
        assertEquals("1", last(path).get("pageIndex"));
        assertEquals(20, goodsIn(list).size());
        swipe.setLoadingMore(true);
        waitUntil("page 2", () -> goodsIn(list).size() == 40);
        swipe.setLoadingMore(true);
        waitUntil("page 3", () -> goodsIn(list).size() == 60);
        // After three pages, the list holds exactly the catalogue goods whose special is above 0,
        // in catalogue order.
        assertEquals(expected(g -> g.getIntValue("special") > 0, null), titles(list));
        // A further load-more sends a fourth request. The list keeps 60 goods, and scrolling to
        // the end brings the no-more toast with 4 as the last pageIndex asked.
        swipe.setLoadingMore(true);
        settle();
        assertEquals(4, server.requests(path).size());
        list.setSelection(list.getCount() - 1);
        waitUntil("empty page", () -> "没有更多数据了".equals(toast()));
        assertEquals("4", last(path).get("pageIndex"));
        assertEquals(60, goodsIn(list).size());
    }

    @Test
    public void taoHeaderFailureStopsTheSpinners() {
        openMain();
        waitUntil("home", () -> goodsIn(main.findViewById(R.id.swipe_target)).size() == 20);
        // With the server stopped before the tao tab opens, the header request fails. The progress
        // bar must be hidden, and a refresh must leave the list back at translation 0.
        server.stop();
        tab(1);
        View tao = fragment(TaoFragment.class).getView();
        answered();
        assertEquals(View.GONE, tao.findViewById(R.id.progressBar).getVisibility());
        ((SwipeToLoadLayout) tao.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        answered();
        assertEquals(0f, tao.findViewById(R.id.swipe_target).getTranslationY(), 0f);
    }

    @Test
    public void taoListAsksForEachPageOnce() {
        openMain();
        tab(1);
        TaoFragment tao = fragment(TaoFragment.class);
        ListView list = tao.getView().findViewById(R.id.swipe_target);
        waitUntil("page 1", () -> goodsIn(list).size() == 20);
        // TaoFragment plays both listener roles, as HomeFragment does.
        loadsEachPageOnce(list, tao, tao, "newhuitao/specialOffers/1", 20);
    }

    // ---- board list ----

    @Test
    public void boardListAsksForEachPageOnce() {
        ItemActivity item = board(0, "board");
        ListView list = item.findViewById(R.id.swipe_target);
        waitUntil("page 1", () -> goodsIn(list).size() == 20);
        // ItemActivity with item 0 pages through dayNewGood and acts as its own listener.
        loadsEachPageOnce(list, item, item, "newhuitaogood/dayNewGood", 20);
    }

    @Test
    public void boardListSortsAndFiltersInTheServersOrder() {
        ItemActivity item = board(1, "女装");
        ListView list = item.findViewById(R.id.swipe_target);
        String path = "newhuitaogood/classGood";
        Predicate<JSONObject> women = g -> g.getIntValue("goodType") == 1;
        // Board 1 sends goodType 1 and lists the ten catalogue goods of that type in catalogue
        // order, with the title taken from the extra.
        waitUntil("board", () -> goodsIn(list).size() == 10);
        assertEquals("1", last(path).get("goodType"));
        assertEquals("女装", ((TextView) item.findViewById(R.id.top_bar_title)).getText().toString());
        assertEquals(expected(women, null), titles(list));
        Predicate<JSONObject> tmall = women.and(g -> g.getIntValue("tmall") == 1);
        // Each sort or filter tap sends a new page-1 request. Price sorts by reservePrice
        // descending with condition 3; tmall adds isTmall 1; sales keeps isTmall and switches to
        // biz30Day with condition 1.
        click(item, R.id.price_view);
        waitUntil("price sort", () -> titles(list).equals(expected(women, desc("reservePrice"))));
        assertEquals("3", last(path).get("condition"));
        click(item, R.id.isTmall_view);
        waitUntil("tmall only", () -> titles(list).equals(expected(tmall, desc("reservePrice"))));
        assertEquals("1", last(path).get("isTmall"));
        click(item, R.id.amout_view);
        waitUntil("sales sort", () -> titles(list).equals(expected(tmall, desc("biz30Day"))));
        assertEquals("1", last(path).get("condition"));
        assertEquals("1", last(path).get("isTmall"));
        assertEquals("1", last(path).get("pageIndex"));
    }

    @Test
    public void boardItemsUseTheirOwnLists() {
        // Items 0, 9 and 103 each use their own path: newest by addTime, goods at 9.9 or less, and
        // special 3 sent as type 3. None of them sends goodType.
        checkBoard(0, "newhuitaogood/dayNewGood", null, g -> true, desc("addTime"));
        checkBoard(9, "newhuitaogood/nineToNineGood", null, g -> g.getDoubleValue("reservePrice") <= 9.9, null);
        checkBoard(103, "newhuitaogood/specialOffersTypeGood", "3", g -> g.getIntValue("special") == 3, null);
    }

    private void checkBoard(int item, String path, String type, Predicate<JSONObject> keep, Comparator<JSONObject> order) {
        ListView list = board(item, "board").findViewById(R.id.swipe_target);
        waitUntil(path, () -> !goodsIn(list).isEmpty());
        assertEquals(type, last(path).get("type"));
        assertFalse(last(path).containsKey("goodType"));
        List<String> want = expected(keep, order);
        // Only the first page is compared, so at most 20 titles.
        assertEquals(want.subList(0, Math.min(20, want.size())), titles(list));
    }

    @Test
    public void refusedBoardShowsTheServersMessage() {
        // Board 105 is refused, and the server's message is shown as a toast.
        board(105, "board");
        waitUntil("refusal", () -> "专题不存在".equals(toast()));
    }

    // ---- first search ----

    @Test
    public void firstSearchTapShowsHintThenLaterTapsReportAndOpenSearch() {
        openMain();
        // The first search tap shows SearchHintDialog, whose button opens the search screen. Later
        // taps on the home and tao search bars open search directly and report click codes 1 and
        // 2, and no second hint is ever shown.
        click(main, R.id.home_search);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SearchHintDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.search_hint_btn).performClick();
        assertEquals(SearchActivety.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.home_searchBg);
        assertEquals(SearchActivety.class.getName(), nextStarted(main).getComponent().getClassName());
        waitUntil("click 1 reported", () -> clicked("1"));
        tab(1);
        click(main, R.id.nav_bar);
        assertEquals(SearchActivety.class.getName(), nextStarted(main).getComponent().getClassName());
        waitUntil("click 2 reported", () -> clicked("2"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
