/*
 * Robolectric tests of the red-packet records screen against StubServer. They cover the balance
 * shown in yuan from points (1500 shows as "15.00"), the withdraw dialog's checks and its 10.00
 * minimum, the withdrawal itself, the income and outgoing tabs with refresh and paging, and a
 * refusal that arrives after the screen is gone. Balances are set straight on the server with
 * setPoints before the screen is opened, and results are read back from the server's points,
 * withdrawals and income. detail() opens the screen and waits for the minimum line, drawDialog
 * opens the dialog, fill submits it, and tab reaches a view inside one tab's fragment.
 */
package com.example.app.huitao;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.bean.RedBagDetailListResponse;
import com.example.app.huitao.ui.InviteActivity;
import com.example.app.huitao.ui.MainActivity;
import com.example.app.huitao.ui.RedBagDetailActivity;
import com.example.app.huitao.ui.RedBagDetailFragment;
import com.example.app.huitao.utils.StringUtils;
import com.example.app.huitao.view.RedBagDrawDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawTest extends AppTestBase {

    @Test
    public void withdrawalGoesOutAndTheBalanceAndOutgoingTabReload() {
        int user = signIn(open(MainActivity.class));
        // 1500 points are shown as "15.00", i.e. 100 points per yuan; the minimum line reads
        // 10.00, i.e. 1000 points.
        server.setPoints(user, 1500);
        RedBagDetailActivity detail = detail();
        assertEquals("15.00", text(detail, R.id.point));
        assertEquals("余额满10.00元才能提现", text(detail, R.id.detail));
        RedBagDrawDialog dialog = drawDialog(detail);
        assertEquals("*提现金额：15.00元", ((TextView) dialog.findViewById(R.id.draw_point)).getText().toString());
        fill(dialog, "张三", "13800138000");
        // The whole balance is withdrawn, and the answer dialog repeats the amount.
        assertEquals("提现申请已提交，15.00元将在1-3个工作日内到账", answer());
        // Both the shown balance and the server's points drop to 0.
        waitUntil("balance reloaded", () -> text(detail, R.id.point).equals("0.00"));
        assertEquals(0, server.points(user));
        // The withdrawal's title holds the account followed by the name in brackets.
        assertTrue(server.withdrawals(user).get(0).getString("title").contains("13800138000（张三）"));
        ListView outgoing = tab(detail, 1, R.id.swipe_target);
        // The outgoing tab reloads on its own after the withdrawal and shows one record of 1500
        // points with the "processing" status.
        waitUntil("outgoing tab reloaded", () -> outgoing.getAdapter().getCount() == 1);
        RedBagDetailListResponse.DetailData order = (RedBagDetailListResponse.DetailData) outgoing.getAdapter().getItem(0);
        assertEquals(1500, order.getPoint());
        assertEquals("处理中", order.getStatus());
    }

    @Test
    public void recordsShowIncomeRefreshOnPullAndAnEmptyOutgoingTab() {
        InviteActivity invite = earnByInvites(2);
        int user = MyApplication.getUserId();
        RedBagDetailActivity detail = detail();
        ListView income = tab(detail, 0, R.id.swipe_target);
        waitUntil("income", () -> income.getAdapter().getCount() == 2);
        // A null convertView makes the adapter build a fresh row for the newest record.
        View first = income.getAdapter().getView(0, null, income);
        JSONObject newest = server.income(user).get(0);
        assertEquals("拆邀请红包", ((TextView) first.findViewById(R.id.record_title)).getText().toString());
        // The row shows the record's points converted by remainPointToYuan, with "+" in front and
        // the yuan sign after.
        assertEquals("+" + StringUtils.remainPointToYuan(newest.getIntValue("point")) + "元",
                ((TextView) first.findViewById(R.id.record_point)).getText().toString());
        // With no withdrawals the outgoing tab shows its empty view.
        waitUntil("outgoing empty view", () -> tab(detail, 1, R.id.nodataview).getVisibility() == View.VISIBLE);

        // A third opening after the records are shown; the list reaches 3 only after the pull
        // refresh below.
        click(invite, R.id.get_btn);
        waitUntil("third opening", () -> server.income(user).size() == 3);
        ((SwipeToLoadLayout) tab(detail, 0, R.id.swipeToLoadLayout)).setRefreshing(true);
        waitUntil("refreshed income", () -> income.getAdapter().getCount() == 3);
    }

    @Test
    public void drawDialogChecksItsFieldsAndTheMinimum() {
        int user = signIn(open(MainActivity.class));
        // 999 points is one below the 1000 minimum, so the button only shows a toast and no
        // withdraw dialog appears.
        server.setPoints(user, 999);
        RedBagDetailActivity detail = detail();
        click(detail, R.id.draw_btn);
        assertEquals("余额满10.00元才能提现哦~", toast());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RedBagDrawDialog));

        // The screen is opened again so it loads the raised balance of exactly the minimum, 1000.
        server.setPoints(user, 1000);
        RedBagDetailActivity again = detail();
        RedBagDrawDialog dialog = drawDialog(again);
        // An empty name is rejected with a toast.
        fill(dialog, "", "13800138000");
        assertEquals("请完善信息", toast());
        // "12345" is neither a phone number nor an email; the dialog stays open and no exchangeV1
        // request is sent.
        fill(dialog, "张三", "12345");
        assertEquals("仅支持手机号或邮箱格式支付宝账号", toast());
        assertTrue(dialog.isShowing());
        assertEquals(0, server.requests("newhuitao/redbag/exchangeV1").size());
        // An email account is accepted, and all 1000 points are withdrawn.
        fill(dialog, "张三", "zhangsan@example.com");
        answer();
        assertEquals(0, server.points(user));
    }

    @Test
    public void withdrawalAboveTheServersBalanceIsRefused() {
        int user = signIn(open(MainActivity.class));
        server.setPoints(user, 1500);
        RedBagDetailActivity detail = detail();
        // The server's balance is lowered after the screen loaded 1500, so the app asks for 15.00
        // while the server holds 1200; the server refuses and keeps both balance and records
        // unchanged.
        server.setPoints(user, 1200);
        fill(drawDialog(detail), "张三", "13800138000");
        waitUntil("refusal", () -> "余额不足".equals(toast()));
        assertEquals(1200, server.points(user));
        assertTrue(server.withdrawals(user).isEmpty());
    }

    @Test
    public void recordsArePagedByLoadMoreUntilNoneAreLeft() {
        // Rewrites totalCount to 22 so the server pages 22 records; the replace only matches this
        // exact spacing.
        String redbag = new Scanner(getClass().getResourceAsStream("/stubserver/redbag.json"), "UTF-8").useDelimiter("\\A").next()
                .replace("\"totalCount\": 3", "\"totalCount\": 22");
        server = StubServer.start(Collections.singletonMap("redbag.json", redbag));
        earnByInvites(22);
        RedBagDetailActivity detail = detail();
        ListView income = tab(detail, 0, R.id.swipe_target);
        // The first page holds 20 records.
        waitUntil("first page", () -> income.getAdapter().getCount() == 20);
        ((SwipeToLoadLayout) tab(detail, 0, R.id.swipeToLoadLayout)).setLoadingMore(true);
        waitUntil("second page", () -> income.getAdapter().getCount() == 22);
        int asked = server.requests("newhuitao/redbag/userDetailRecord").size();
        // The load-more request asked for pageIndex "2".
        assertEquals("2", server.requests("newhuitao/redbag/userDetailRecord").get(asked - 1).get("pageIndex"));
        ((SwipeToLoadLayout) tab(detail, 0, R.id.swipeToLoadLayout)).setLoadingMore(true);
        settle();
        assertEquals(asked, server.requests("newhuitao/redbag/userDetailRecord").size());
    }

    // ---- helpers ----

    /** Signs in and opens the invite page, opening its red packet this many times. */
    @Test
    public void aRefusalAnsweredAfterLeavingTheRecordsIsStillShown() {
        // User id 99 is set without a sign-in, and the server answers with a "user does not exist"
        // message.
        MyApplication.setUserId(99);
        ActivityController<RedBagDetailActivity> controller = Robolectric.buildActivity(RedBagDetailActivity.class).setup();
        queued();
        assertEquals(1, server.requests("newhuitao/redbag/userOrderRecord").size());
        // The activity is destroyed after its single userOrderRecord request is sent; idling the
        // main looper then delivers the answer, and its toast still appears.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户不存在，请重新登录", toast());
    }

    /**
     * Each opening waits for the server's income list to grow by one, so the openings are counted
     * one by one; with opens 22 that is 22 records.
     */
    private InviteActivity earnByInvites(int opens) {
        int user = signIn(open(MainActivity.class));
        InviteActivity invite = open(InviteActivity.class);
        waitUntil("invite page", () -> ((TextView) invite.findViewById(R.id.count_text)).getText().length() > 0);
        for (int i = 0; i < opens; i++) {
            int before = server.income(user).size();
            click(invite, R.id.get_btn);
            waitUntil("an opening", () -> server.income(user).size() > before);
        }
        settle();
        return invite;
    }

    private RedBagDetailActivity detail() {
        RedBagDetailActivity detail = open(RedBagDetailActivity.class);
        // The minimum line appears only once the balance data has loaded, so callers can read the
        // balance right away.
        waitUntil("minimum", () -> text(detail, R.id.detail).startsWith("余额满"));
        return detail;
    }

    private RedBagDrawDialog drawDialog(RedBagDetailActivity detail) {
        click(detail, R.id.draw_btn);
        // The dialog is found by type among the shown dialogs.
        return (RedBagDrawDialog) showing("withdraw dialog", d -> d instanceof RedBagDrawDialog);
    }

    private void fill(RedBagDrawDialog dialog, String name, String account) {
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        ((EditText) dialog.findViewById(R.id.etNum)).setText(account);
        // This draw_btn is the dialog's submit button, looked up in the dialog and not in the
        // activity, which has its own draw_btn.
        dialog.findViewById(R.id.draw_btn).performClick();
    }

    /** The server's answer to a withdrawal, in its dialog. */
    private String answer() {
        // The answer dialog is picked as the one that has a tv_message view.
        Dialog answer = showing("answer dialog", d -> d.findViewById(R.id.tv_message) != null);
        return ((TextView) answer.findViewById(R.id.tv_message)).getText().toString();
    }

    /** A view of the income (0) or outgoing (1) tab. */
    private static <T extends View> T tab(RedBagDetailActivity detail, int tab, int id) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // The "DETAILTAG" argument, 0 for income and 1 for outgoing, picks the fragment;
            // looking inside its view keeps the same ids in both tabs apart.
            if (f instanceof RedBagDetailFragment && f.getArguments().getInt("DETAILTAG") == tab) return f.getView().findViewById(id);
        }
        // Thrown when no fragment with that tag is attached.
        throw new AssertionError("no tab " + tab);
    }

    private static String text(RedBagDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
