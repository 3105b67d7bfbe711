// Stand-in for the Alibc login SDK: signs in one fixed local account. The signed-in state is kept
// in the app's SharedPreferences so it outlives a restart; logout ends it. failNext (for tests)
// makes the next sign-in fail.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private static final String SIGNED_IN = "signedIn";

    /** For tests: when set, the next showLogin fails (and clears it). */
    public static boolean failNext;

    /** The signed-in account; all fields are null while signed out. */
    public static class Session {
        public String nick;
        public String avatarUrl;
        public String openId;
        public String openSid;
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /**
     * No sign-in page is shown, and the callback runs before showLogin returns. The SDK's
     * showLogin opens a Taobao sign-in page and answers only after the user finishes there.
     */
    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        if (failNext) {
            failNext = false;
            callback.onFailure(-1, "sign-in failed");
            return;
        }
        prefs(activity).edit().putBoolean(SIGNED_IN, true).apply();
        callback.onSuccess();
    }

    public Session getSession() {
        Session session = new Session();
        if (prefs(currentApplication()).getBoolean(SIGNED_IN, false)) {
            session.nick = "本机用户";
            session.avatarUrl = "";
            session.openId = "local-open-id-0001";
            session.openSid = "local-open-sid-0001";
        }
        return session;
    }

    public void logout(Activity activity, LogoutCallback callback) {
        prefs(activity).edit().remove(SIGNED_IN).apply();
        callback.onSuccess();
    }

    /** getSession is handed no context: the framework's current application serves. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("alibc_login_standin", Context.MODE_PRIVATE);
    }
}
