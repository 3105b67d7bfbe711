/*
 * Wraps a page of ShopInfo goods. DataBean only fixes PageData's type, so paging reads
 * getPageIndex, getHasMore and getRecordList as on any other page.
 */
package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.model.ShopInfo;

/**
 * One page of goods: pageSize echoes the page size asked for, hasMore is 1 when a later page
 * exists.
 */
public class ShopListResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends PageData<ShopInfo> {
    }
}
