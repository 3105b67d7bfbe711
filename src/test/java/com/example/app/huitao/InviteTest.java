/*
 * Drives the invite red-packet screen under Robolectric against the stub server held by the base
 * class. Each test signs a user in from the main screen and opens InviteActivity through invite(),
 * which waits for the rules text as the sign that the page has loaded. It then clicks, reads views
 * through text() and checks what the server recorded. Shares are read back by sharedText(), which
 * unwraps the chooser intent the screen started.
 */
package com.example.app.huitao;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.ui.InviteActivity;
import com.example.app.huitao.ui.MainActivity;
import com.example.app.huitao.utils.StringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteTest extends AppTestBase {

    @Test
    public void pageShowsRulesAndOpeningsLeft() {
        signIn(open(MainActivity.class));
        InviteActivity invite = invite();
        assertEquals("每位用户有3次拆红包机会。\n\n邀请好友注册可获得更多拆红包机会。\n\n拆得的现金可在红包明细中查看并提现。",
                text(invite, R.id.detailTxt));
        assertEquals("当前可拆红包3/3次", text(invite, R.id.count_text));
        assertEquals("拆红包", text(invite, R.id.get_btn));
    }

    @Test
    public void openingShowsThePointsWonAndAddsThemToTheBalance() {
        int user = signIn(open(MainActivity.class));
        InviteActivity invite = invite();
        click(invite, R.id.get_btn);
        // Waits for the button label to change instead of a fixed delay, since the opening result
        // arrives asynchronously.
        waitUntil("opened", () -> text(invite, R.id.get_btn).equals("再拆一次"));
        // The whole server balance is taken as the amount won, so the next checks compare one
        // number with the yuan amount shown and with the app's cached balance.
        int won = server.points(user);
        assertTrue(won >= 20 && won <= 200);
        assertEquals(StringUtils.remainPointToYuan(won), text(invite, R.id.invite_point));
        assertEquals(won, MyApplication.getMayPoint());
        assertEquals("当前可拆红包2/3次", text(invite, R.id.count_text));
        assertEquals("拆邀请红包", server.income(user).get(0).getString("title"));
    }

    @Test
    public void inviteSharesTheQqTextsOrWithWeChatTheWeChatOnes() {
        signIn(open(MainActivity.class));
        InviteActivity invite = invite();
        click(invite, R.id.top_bar_right);
        assertTrue(sharedText(invite).contains("share/invite.html?from=qq"));
        assertEquals("分享成功，好友注册后获得拆红包机会", toast());
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm switches the next share from the qq link to
        // the weixin link.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        click(invite, R.id.top_bar_right);
        assertTrue(sharedText(invite).contains("share/invite.html?from=weixin"));
    }

    @Test
    public void openingsCountDownToTheInviteStateAndTheServerRefusesAtZero() {
        int user = signIn(open(MainActivity.class));
        InviteActivity invite = invite();
        // Each click waits for the counter to reach its next value before the next click, so the
        // three openings run one at a time: 2/3, then 1/3, then 0/3.
        for (int left = 2; left >= 0; left--) {
            click(invite, R.id.get_btn);
            String count = "当前可拆红包" + left + "/3次";
            waitUntil(count, () -> text(invite, R.id.count_text).equals(count));
        }
        int points = server.points(user);
        click(invite, R.id.get_btn);
        waitUntil("invite state", () -> text(invite, R.id.get_btn).isEmpty());
        assertEquals(View.INVISIBLE, invite.findViewById(R.id.count_text).getVisibility());
        // Four callback requests for four clicks show the last click still reached the server;
        // unchanged points and three income rows show it was refused.
        assertEquals(4, server.requests("newhuitao/redbag/openRedbagCallBack").size());
        assertEquals(points, server.points(user));
        assertEquals(3, server.income(user).size());

        // In the invite state the button opens a dialog instead of a packet, and confirming the
        // dialog starts a share and closes it.
        click(invite, R.id.get_btn);
        Dialog ask = showing("invite dialog", d -> d.findViewById(R.id.tv_message) != null);
        assertEquals("邀请好友可获得拆红包机会哦", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        ask.findViewById(R.id.btn_ok).performClick();
        assertTrue(sharedText(invite).contains("share/invite.html"));
        assertFalse(ask.isShowing());

        // A fresh page instance also comes up in the invite state, so the used-up count does not
        // live only in the earlier activity.
        InviteActivity later = invite();
        assertEquals("", text(later, R.id.get_btn));
    }

    @Test
    public void buttonsAskAgainWhileThePageHasNotLoaded() {
        signIn(open(MainActivity.class));
        // Lets the main screen settle before the outage, so only the invite page's load meets the
        // stopped server.
        settle();
        server.stop();
        InviteActivity invite = open(InviteActivity.class);
        waitUntil("network failure", () -> "请检查网络".equals(toast()));
        // The restarted server replaces the field, and the user is signed in again against it
        // before the button is pressed.
        server = StubServer.start();
        signIn(invite);
        // Pressing before the page has loaded only shows a retry toast; the page then loads, and
        // the zero callback count below shows no packet was opened.
        click(invite, R.id.get_btn);
        assertEquals("数据刷新失败，请重试", toast());
        waitUntil("page loaded", () -> text(invite, R.id.count_text).equals("当前可拆红包3/3次"));
        assertEquals(0, server.requests("newhuitao/redbag/openRedbagCallBack").size());
    }

    private InviteActivity invite() {
        InviteActivity invite = open(InviteActivity.class);
        waitUntil("invite page", () -> text(invite, R.id.detailTxt).length() > 0);
        return invite;
    }

    /** The text of the share the screen just started. */
    private String sharedText(InviteActivity invite) {
        // The screen starts a chooser, and the share text sits on the send intent wrapped in its
        // EXTRA_INTENT.
        Intent chooser = nextStarted(invite);
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String text(InviteActivity invite, int id) {
        return ((TextView) invite.findViewById(id)).getText().toString();
    }
}
