// Stand-in for the Umeng WeChat callback activity: a plain Activity, as sharing here never goes
// through WeChat's SDK.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
