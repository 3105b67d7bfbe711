/*
 * Inherits all WeChat callback handling from Umeng's WXCallbackActivity and adds nothing.
 */
package com.example.app.huitao.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
