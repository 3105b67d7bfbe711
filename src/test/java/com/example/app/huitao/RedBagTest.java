/*
 * Drives the red-bag tab of MainActivity against the local server, with both the server's clock
 * and the app's timestamp shifted by one shared offset so the day's three slots can be placed
 * before, during or after their opening. Each slot's state is read back from which state image its
 * background was made from. The server's forced rob status picks which reward a grab gets, and a
 * chosen status drives dialogs, shares and credits. Helpers find the tab fragment, rebuild its
 * header to read text and slots, and wait for shown dialogs and index fetches the server logged.
 * The clock must be set before a screen opens, because the first fetch already uses it.
 */
package com.example.app.huitao;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.model.ShopInfo;
import com.example.app.huitao.ui.InviteActivity;
import com.example.app.huitao.ui.MainActivity;
import com.example.app.huitao.ui.MyWebAcitivety;
import com.example.app.huitao.ui.PassActivity;
import com.example.app.huitao.ui.RedBagDetailActivity;
import com.example.app.huitao.ui.RedBagFragment;
import com.example.app.huitao.utils.HuitaoPreferences;
import com.example.app.huitao.utils.NetConstants;
import com.example.app.huitao.utils.StringUtils;
import com.example.app.huitao.view.NewRedBagDialog;
import com.example.app.huitao.view.OpenPointDialog;
import com.example.app.huitao.view.OpenShopDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The red-bag tab; the server's clock is put at a chosen time of day (today) for each test. */
public class RedBagTest extends AppTestBase {

    /**
     * Millisecond units for moving the clocks; HOUR is 3,600,000.
     */
    private static final long MINUTE = 60000, HOUR = 60 * MINUTE;
    /** The slot images of the states 1 claimed, 2 missed, 3 upcoming, 4 open, 5 share failed. */
    private static final int[] STATE_IMAGES = {R.mipmap.red_state1, R.mipmap.red_state2, R.mipmap.red_state3,
            R.mipmap.red_state4, R.mipmap.red_state5};
    /** The test's day: its times of day are on this date even if the real date changes meanwhile. */
    private final LocalDate day = LocalDate.now();
    /**
     * How far the server's clock and the app's timestamp run ahead of real time, in ms; clock sets
     * it and later adds to it, so both always move together.
     */
    private long offset;

    @Test
    public void hotGoodsFillTheGridAndOpenTheirPage() {
        MainActivity main = redBagTab("12:00");
        GridView grid = redBag(main).getView().findViewById(R.id.redbag_gridview);
        // The grid also holds items before the goods, so more than two items is taken as the goods
        // having arrived.
        waitUntil("hot goods", () -> grid.getAdapter().getCount() > 2);
        List<JSONObject> hot = new ArrayList<>();
        // Keeps only catalogue entries flagged hot, each added as a one-item list or none.
        catalogue().forEach(o -> hot.addAll(((JSONObject) o).getBooleanValue("hot") ? Arrays.asList((JSONObject) o) : Collections.emptyList()));
        // Sorted by biz30Day, highest first, which is the order the grid is expected to show.
        hot.sort((a, b) -> b.getIntValue("biz30Day") - a.getIntValue("biz30Day"));
        // Leading grid positions whose item id is negative are not goods; the first non-negative
        // id marks the first goods cell.
        int first = 0;
        while (grid.getAdapter().getItemId(first) < 0) first++;
        // At most ten hot goods are listed; with fourteen hot entries the grid would hold ten
        // goods after its leading rows.
        assertEquals(Math.min(hot.size(), 10), grid.getAdapter().getCount() - first);
        assertEquals(hot.get(0).getString("title"), ((ShopInfo) grid.getAdapter().getItem(first)).getTitle());
        // The click passes a view built for that position, as a real tap would.
        grid.performItemClick(grid.getAdapter().getView(first, null, grid), first, 0);
        Intent page = nextStarted(main);
        assertEquals(MyWebAcitivety.class.getName(), page.getComponent().getClassName());
        assertEquals(hot.get(0).getString("title"), ((ShopInfo) page.getSerializableExtra("shopInfo")).getTitle());

        TextView title = redBag(main).getView().findViewById(R.id.top_bar_title);
        // Scrolling down and then laying the grid out at a fixed 480 by 300 lets the scroll
        // handling run, which switches the top bar title and hides its right button.
        grid.setSelection(first + 2);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 300);
        assertEquals("热门推荐", title.getText().toString());
        assertEquals(View.GONE, redBag(main).getView().findViewById(R.id.top_bar_right).getVisibility());
    }

    @Test
    public void signedInTabShowsBalanceAndTheDaysSlots() {
        MainActivity main = redBagTab("12:00");
        // The tab signs in with the session's fixed openId, and the server's id for it becomes the
        // app's user id.
        assertEquals(server.userId("local-open-id-0001"), MyApplication.getUserId());
        assertEquals("0.00", text(main, R.id.point_text));
        // At 12:00 the ten o'clock slot is missed and the fifteen and twenty-one o'clock slots are
        // upcoming.
        assertArrayEquals(new int[]{2, 3, 3}, states(main));
        assertEquals("15点红包即将开抢", text(main, R.id.red_text1));
        CountdownView countdown = slot(main, 1).findViewById(R.id.timeView);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The countdown to 15:00 must be at most three hours and within ten seconds of it,
        // allowing for time the test itself took.
        assertTrue(countdown.getRemainTime() > 3 * 3600_000L - 10_000 && countdown.getRemainTime() <= 3 * 3600_000L);
        // A missed slot and an upcoming one only answer with a toast.
        slot(main, 0).performClick();
        assertEquals("您已错过此波红包", toast());
        slot(main, 1).performClick();
        assertEquals("攒攒运气，15点开抢", toast());
    }

    @Test
    public void newUserBonusIsCreditedOnceAndCountsUp() {
        MainActivity main = redBagTab("12:00");
        NewRedBagDialog dialog = dialog(NewRedBagDialog.class);
        // A new user's bonus is shown as 1.00 before it is claimed.
        assertEquals("1.00", ((TextView) dialog.findViewById(R.id.new_point)).getText().toString());
        dialog.findViewById(R.id.get_btn).performClick();
        waitUntil("balance counted up", () -> {
            // Each poll advances the main looper by 100 ms, so the balance's count-up animation
            // moves on until it reaches the final value.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text(main, R.id.point_text).equals("1.00");
        });
        assertEquals(2, fetches());
        int user = MyApplication.getUserId();
        // 100 points on the server is the 1.00 shown, with a single income entry titled as the
        // new-user bonus.
        assertEquals(100, server.points(user));
        assertEquals("新人红包", server.income(user).get(0).getString("title"));
        assertFalse(dialog.isShowing());
        assertNull(kept(NewRedBagDialog.class));
        // The bonus dialog was shown once only, even though the index was fetched twice.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NewRedBagDialog).count());
    }

    @Test
    public void aPassBroadcastRefetchesOnlyWhileTheTabsViewLasts() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Position 2 is the red-bag tab; the controller is kept so the activity can later be
        // destroyed.
        tab(controller.get(), 2);
        waitUntil("red-bag data", () -> redBag(controller.get()) != null && fetches() == 1);
        Intent passRedeemed = new Intent("com.cn.customview.permissions.GetRedPass_BROADCAST");
        // A pass-redeemed broadcast makes the live tab fetch its index again.
        RuntimeEnvironment.getApplication().sendBroadcast(passRedeemed);
        waitUntil("refetch", () -> fetches() == 2);
        // Once the activity is destroyed, the same broadcast must not cause another fetch.
        controller.pause().stop().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(passRedeemed);
        settle();
        assertEquals(2, fetches());
    }

    @Test
    public void slotsFollowTheClockThroughTheDayAndTheNextDay() {
        // The clock is set before the activity is built, so its first fetch already sees 12:00.
        clock("12:00");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tab(main, 2);
        waitUntil("slots", () -> redBag(main) != null && Arrays.equals(new int[]{2, 3, 3}, states(main)));
        // From 12:00, three hours and a minute lands at 15:01, just after the second slot opens.
        later(3 * HOUR + MINUTE);
        waitUntil("15:00 opens", () -> Arrays.equals(new int[]{2, 4, 3}, states(main)));
        assertEquals("15点红包倒计时", text(main, R.id.red_text1));
        int fetches = fetches();
        // At 15:31 the second slot has closed unclaimed, with no extra fetch; the switch comes
        // from the app's own timing.
        later(30 * MINUTE);
        settle();
        assertArrayEquals(new int[]{2, 2, 3}, states(main));
        assertEquals("21点红包即将开抢", text(main, R.id.red_text1));
        assertEquals(fetches, fetches());
        // At 21:31 the third slot has also passed unclaimed, so the whole day is over.
        later(6 * HOUR);
        waitUntil("21:00 missed", () -> Arrays.equals(new int[]{2, 2, 2}, states(main)));
        assertEquals("今日红包已抢完", text(main, R.id.red_text1));
        // Three more hours reaches 00:31 of the next day; a pause and resume makes the tab start
        // the new day with every slot upcoming.
        later(3 * HOUR);
        controller.pause().resume();
        waitUntil("next day's slots", () -> Arrays.equals(new int[]{3, 3, 3}, states(main)));
        assertEquals("10点红包即将开抢", text(main, R.id.red_text1));
    }

    @Test
    public void grabbingAnOpenSlotAwardsGoodsThatOpen() {
        // Status 1003 makes the server award goods for the grab.
        server.forceRobStatus(1003);
        MainActivity main = redBagTab("10:05");
        // At 10:05 the first slot is open and counting down.
        assertArrayEquals(new int[]{4, 3, 3}, states(main));
        assertEquals("10点红包倒计时", text(main, R.id.red_text1));
        slot(main, 0).performClick();
        OpenShopDialog shop = dialog(OpenShopDialog.class);
        String title = ((TextView) shop.findViewById(R.id.shopTitle)).getText().toString();
        shop.findViewById(R.id.get_btn).performClick();
        Intent page = nextStarted(main);
        assertEquals(MyWebAcitivety.class.getName(), page.getComponent().getClassName());
        // The shown title is looked up in the catalogue, and the page's url must carry that item's
        // itemId.
        JSONObject goods = catalogue().stream().map(o -> (JSONObject) o)
                .filter(g -> g.getString("title").equals(title)).findFirst().get();
        assertTrue(((String) page.getSerializableExtra("url")).contains("itemId=" + goods.getString("itemId")));
        // Opening the awarded goods marks the slot as claimed.
        waitUntil("slot claimed", () -> states(main)[0] == 1);
        slot(main, 0).performClick();
        assertEquals("红包已到手，可在收入明细查看", toast());
    }

    @Test
    public void pointGrabsCreditAtTheGrabOrAfterTheShare() {
        // Status 1005 credits points at the grab itself.
        server.forceRobStatus(1005);
        MainActivity main = redBagTab("10:05");
        int user = MyApplication.getUserId();
        OpenPointDialog points = grab(main, 0);
        // At least ten points are credited at once, and the dialog shows them converted to yuan.
        int won = server.points(user);
        assertTrue(won >= 10);
        assertEquals(StringUtils.remainPointToYuan(won), ((TextView) points.findViewById(R.id.open_point)).getText().toString());
        assertEquals("立即领取", button(points));
        points.findViewById(R.id.get_btn).performClick();
        waitUntil("slot 1 claimed", () -> states(main)[0] == 1);

        // Status 1004 asks for a share; five hours after 10:05 is 15:05, inside the second slot.
        server.forceRobStatus(1004);
        later(5 * HOUR);
        waitUntil("15:00 open", () -> states(main)[1] == 4);
        points = grab(main, 1);
        assertEquals("立即领取", button(points));
        // The dialog offers a direct claim for this user's first 1004 grab, and no points arrive
        // until it is tapped.
        assertEquals(won, server.points(user));
        points.findViewById(R.id.get_btn).performClick();
        waitUntil("first 1004 credited at once", () -> server.points(user) > won && states(main)[1] == 1);

        int before = server.points(user);
        // Six more hours is 21:05, inside the third slot; the second 1004 grab now asks for a
        // share.
        later(6 * HOUR);
        waitUntil("21:00 open", () -> states(main)[2] == 4);
        points = grab(main, 2);
        assertEquals("好咧，分享", button(points));
        points.findViewById(R.id.get_btn).performClick();
        // The share is started as a chooser, and the wrapped intent's text carries the share page
        // link.
        Intent shared = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("share/redbag.html"));
        waitUntil("credited after the share", () -> server.points(user) > before && states(main)[2] == 1);
        // One share report per 1004 grab, the first direct claim included.
        assertEquals(2, server.requests("newhuitao/redbag/share").size());
    }

    @Test
    public void aFailedShareIsRetriedOnceThenMarksTheSlot() {
        // Setting this preference makes even the first 1004 grab ask for a share.
        new HuitaoPreferences(RuntimeEnvironment.getApplication()).setNOFirstRed(true);
        server.forceRobStatus(1004);
        MainActivity main = redBagTab("10:05");
        // Activity checks make startActivity fail when nothing handles the share intent, so the
        // share fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        OpenPointDialog points = grab(main, 0);
        points.findViewById(R.id.get_btn).performClick();
        // After a failed share a retry dialog is offered; failing again marks the slot as share
        // failed.
        OpenPointDialog retry = dialog(OpenPointDialog.class);
        assertEquals("再次分享", button(retry));
        retry.findViewById(R.id.get_btn).performClick();
        waitUntil("share failed", () -> states(main)[0] == 5);
        slot(main, 0).performClick();
        assertEquals("您已错过此红包", toast());
        assertEquals(0, server.points(MyApplication.getUserId()));
        // A failed share credits nothing and reports no share.
        assertEquals(0, server.requests("newhuitao/redbag/share").size());
    }

    @Test
    public void anotherStatusSaysNetworkErrorAndRefetches() {
        // Status 1006 is handled as a network error.
        server.forceRobStatus(1006);
        MainActivity main = redBagTab("10:05");
        int fetches = fetches();
        slot(main, 0).performClick();
        // The app fetches the index again after such an answer.
        waitUntil("refetch", () -> fetches() == fetches + 1);
        assertEquals("网络错误，请重试!", toast());
    }

    @Test
    public void aWrongSignAndASecondGrabOfTheSlotAreRefused() throws Exception {
        // A valid grab is answered with status 1005 after the forged request is refused.
        server.forceRobStatus(1005);
        MainActivity main = redBagTab("10:05");
        // The app's usual request params are reused with a sign value that cannot match.
        Map<String, String> forged = NetConstants.getParams();
        forged.put("sign", "0123456789ABCDEF0123456789ABCDEF");
        FormBody.Builder form = new FormBody.Builder();
        forged.forEach(form::add);
        // Posted directly, bypassing the app, to the rob path the app itself uses.
        JSONObject refused = JSON.parseObject(new OkHttpClient().newCall(new Request.Builder()
                .url(NetConstants.getUrl("newhuitao/redbag/robRedbagV1")).post(form.build()).build()).execute().body().string());
        // A bad sign is refused with code 0 and credits nothing.
        assertEquals(0, refused.getIntValue("code"));
        assertEquals("签名错误", refused.getString("msg"));
        assertEquals(0, server.points(MyApplication.getUserId()));

        // Two quick taps: the first grab shows the points dialog and the second is refused as
        // already grabbed.
        slot(main, 0).performClick();
        slot(main, 0).performClick();
        dialog(OpenPointDialog.class);
        waitUntil("second answer", () -> "这波红包已经抢过了".equals(toast()));
        // Only one income entry shows that the second grab was refused.
        assertEquals(1, server.income(MyApplication.getUserId()).size());
    }

    @Test
    public void storedClaimsAndTheServersClaimWinOverTheClock() {
        // The clock is set first so the server's slot times for today can be read back.
        clock("15:05");
        List<Long> slots = server.slotTimes();
        HuitaoPreferences prefs = new HuitaoPreferences(RuntimeEnvironment.getApplication());
        // A stored claim on the first slot and a stored failed share on the third override what
        // the clock alone would show.
        prefs.setREDBAGTimes(Arrays.asList(String.valueOf(slots.get(0))));
        prefs.setFAILShareTimes(Arrays.asList(String.valueOf(slots.get(2))));
        server.forceRobStatus(1005);
        MainActivity main = redBagTab("15:05");
        // The result at 15:05 is claimed, open, share failed.
        assertArrayEquals(new int[]{1, 4, 5}, states(main));
        grab(main, 1).findViewById(R.id.get_btn).performClick();
        waitUntil("slot 2 claimed", () -> states(main)[1] == 1);
        assertEquals("今日红包已抢完", text(main, R.id.red_text1));

        // Dropping the stored claims makes the first slot fall back to missed, while the server's
        // claim on the second slot still shows it as claimed.
        prefs.setREDBAGTimes(new ArrayList<String>());
        MainActivity again = redBagTab("15:06");
        assertArrayEquals(new int[]{2, 1, 5}, states(again));
    }

    @Test
    public void aFailedFetchOffersRetryOrCancelUntilTheTabShowsAgain() {
        clock("12:00");
        MainActivity main = open(MainActivity.class);
        signIn(main);
        settle();
        // With the server stopped, opening the tab fails and shows the retry or cancel dialog plus
        // a toast.
        server.stop();
        tab(main, 2);
        Dialog cancel = failed();
        assertEquals("请检查网络", toast());
        cancel.findViewById(R.id.btn_cancel).performClick();
        assertFalse(cancel.isShowing());
        // Leaving the tab and coming back raises the failure dialog again.
        tab(main, 0);
        tab(main, 2);
        Dialog retry = failed();
        // A fresh server has no clock offset, so the earlier offset is applied again before
        // signing in.
        server = StubServer.start();
        server.setClockOffset(offset);
        // The restarted server has no users, so this device signs in again before the retry is
        // pressed.
        signIn(main);
        retry.findViewById(R.id.btn_ok).performClick();
        waitUntil("slots after the retry", () -> Arrays.equals(new int[]{2, 3, 3}, states(main)));
    }

    @Test
    public void headerLinksOpenWithdrawPassAndInvite() {
        MainActivity main = redBagTab("12:00");
        View root = redBag(main).getView();
        root.findViewById(R.id.top_bar_right).performClick();
        assertEquals(RedBagDetailActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Both pass links open PassActivity and both invite links open InviteActivity, checked
        // pair by pair.
        int[] links = {R.id.pass_layout1, R.id.pass_layout2, R.id.invite_layout1, R.id.invite_layout2};
        Class<?>[] screens = {PassActivity.class, PassActivity.class, InviteActivity.class, InviteActivity.class};
        for (int i = 0; i < links.length; i++) {
            header(main).findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    // ---- helpers ----

    /** The red-bag fetch failure dialog, waiting for it to show. */
    private Dialog failed() {
        // Only a dialog with the fetch-failure message counts, so other dialogs on screen are
        // ignored.
        return showing("fetch failure dialog", d -> d.findViewById(R.id.tv_message) != null
                && ((TextView) d.findViewById(R.id.tv_message)).getText().toString().equals("获取用户信息失败，请重试"));
    }

    private OpenPointDialog grab(MainActivity main, int slot) {
        slot(main, slot).performClick();
        return dialog(OpenPointDialog.class);
    }

    private static String button(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.get_btn)).getText().toString();
    }

    private <T extends Dialog> T dialog(Class<T> cls) {
        // Waits until a dialog of this class is shown and returns it cast to that class.
        return cls.cast(showing(cls.getSimpleName(), cls::isInstance));
    }


    /**
     * Every index fetch the server logged in this test, including those from earlier screens.
     */
    private int fetches() {
        return server.requests("newhuitao/redbag/redbagIndex").size();
    }

    /** Moves both clocks and the device's uptime on by ms (as if the phone slept), letting due countdowns end. */
    private void later(long ms) {
        // The offset goes to both clocks so the server and app agree on the new time.
        offset += ms;
        server.setClockOffset(offset);
        MyApplication.setTimestamp(offset);
        // Advancing uptime lets delayed main-thread work such as countdown ends fall due, and idle
        // then runs it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts the server and the app at this time of day (today), as the init call would. */
    private void clock(String time) {
        // The time of day is put on the test's fixed day in the system zone, then turned into
        // epoch ms.
        long at = day.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // For example, a test run at a real 09:30 with time 12:00 gives an offset of 9,000,000 ms.
        offset = at - System.currentTimeMillis();
        server.setClockOffset(offset);
        MyApplication.setTimestamp(offset);
    }

    /** Opens the main screen at this time of day and taps the red-bag tab (signing in), waiting for the slots. */
    private MainActivity redBagTab(String time) {
        clock(time);
        // Counting fetches first means an index fetch from this very screen is awaited, not one
        // from before.
        int before = fetches();
        MainActivity main = open(MainActivity.class);
        tab(main, 2);
        // The tab is ready once its fragment has a view, a new fetch was logged and the header's
        // status text is set.
        waitUntil("red-bag data", () -> redBag(main) != null && fetches() > before && text(main, R.id.red_text1).length() > 0);
        return main;
    }

    private void tab(MainActivity main, int position) {
        GridView tabs = main.findViewById(R.id.gv_tabs);
        // The item id passed is the position, and idling runs the fragment switch.
        tabs.performItemClick(tabs.getAdapter().getView(position, null, tabs), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RedBagFragment redBag(MainActivity main) {
        // A fragment without a view is skipped, so null means the tab is not shown yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RedBagFragment && f.getView() != null) return (RedBagFragment) f;
        }
        return null;
    }

    private View header(MainActivity main) {
        // Asks the adapter for position 0 with no recycled view, so each call reads the header as
        // currently bound.
        GridView grid = redBag(main).getView().findViewById(R.id.redbag_gridview);
        return grid.getAdapter().getView(0, null, grid);
    }

    private String text(MainActivity main, int id) {
        return ((TextView) header(main).findViewById(id)).getText().toString();
    }

    private View slot(MainActivity main, int i) {
        // Slots are numbered 0 to 2, matching the three slot views in order.
        return header(main).findViewById(new int[]{R.id.redbagItem1, R.id.redbagItem2, R.id.redbagItem3}[i]);
    }

    private int[] states(MainActivity main) {
        int[] out = new int[3];
        for (int i = 0; i < 3; i++) {
            ImageView bg = slot(main, i).findViewById(R.id.item_bg);
            // The slot's state is known only from the resource id its drawable was made from.
            int res = shadowOf(bg.getDrawable()).getCreatedFromResId();
            for (int s = 0; s < STATE_IMAGES.length; s++) {
                // A matching image at index s gives state s + 1; a slot whose image matches none
                // stays 0.
                if (STATE_IMAGES[s] == res) out[i] = s + 1;
            }
        }
        return out;
    }
}
