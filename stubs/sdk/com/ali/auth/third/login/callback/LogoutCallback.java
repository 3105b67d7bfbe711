// Stand-in for the Alibc login SDK: the result of a sign-out.
package com.ali.auth.third.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
