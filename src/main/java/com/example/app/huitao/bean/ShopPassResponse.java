package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.model.ShopInfo;

/**
 * Response whose data field carries a single ShopInfo.
 */
public class ShopPassResponse extends BaseResponse {

    ShopInfo data;

    public ShopInfo getData() {
        return data;
    }

    public void setData(ShopInfo data) {
        this.data = data;
    }
}
