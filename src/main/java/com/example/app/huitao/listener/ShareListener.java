package com.example.app.huitao.listener;

/**
 * 分享的监听,用于分享结果的回调
 */
public interface ShareListener {
    /**
     * The result is reported as a plain int code.
     */
    void shareResult(int result);
}
