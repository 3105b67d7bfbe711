package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.model.ShopInfo;

import java.util.List;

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

    public static class DataBean {

        private int pageIndex;
        private int pageSize;
        private int hasMore;
        private List<ShopInfo> recordList;

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getHasMore() {
            return hasMore;
        }

        public void setHasMore(int hasMore) {
            this.hasMore = hasMore;
        }

        public List<ShopInfo> getRecordList() {
            return recordList;
        }

        public void setRecordList(List<ShopInfo> recordList) {
            this.recordList = recordList;
        }
    }
}
