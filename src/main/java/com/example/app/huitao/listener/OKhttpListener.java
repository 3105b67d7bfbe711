package com.example.app.huitao.listener;

import com.alibaba.fastjson.JSON;
import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class OKhttpListener extends StringCallback {


    /**
     * Only code 1 counts as success. The raw string goes to onSuccess so that subclasses parse
     * their own response type.
     */
    @Override
    public void onResponse(String response, int id) {
        LogUtil.e("返回数据",response);
        BaseResponse baseResponse = JSON.parseObject(response, BaseResponse.class);
        if (baseResponse.getCode() == 1) {
            onSuccess(response);
        } else {
            onFail(baseResponse);
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Transport failures pass the original request along, kept apart from server-side failures
        // that go to onFail.
        onError(call.request(), e);
    }

    public abstract void onSuccess(String response);

    public abstract void onFail(BaseResponse baseResponse);

    public abstract void onError(Request request, Exception e);
}
