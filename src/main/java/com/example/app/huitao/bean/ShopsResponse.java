/*
 * Unlike ShopListResponse, data is a bare ShopInfo list with no page fields, so there is no
 * hasMore to read; it is null until set.
 */
package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.model.ShopInfo;

import java.util.List;

/**
 * A plain list of goods (the red-bag tab's recommendations).
 */
public class ShopsResponse extends BaseResponse {

    private List<ShopInfo> data;

    public List<ShopInfo> getData() {
        return data;
    }

    public void setData(List<ShopInfo> data) {
        this.data = data;
    }
}
