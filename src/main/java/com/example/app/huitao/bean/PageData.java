/*
 * The generic page shape that the ShopListResponse, PassDetailResponse and
 * RedBagDetailListResponse bodies extend, each fixing its own record type.
 */
package com.example.app.huitao.bean;

import java.util.List;

/**
 * One page of a list: pageSize echoes the page size asked for, hasMore is 1 when a later page
 * exists.
 */
public class PageData<T> {

    private int pageIndex;
    private int pageSize;
    /**
     * An int flag, not a boolean: test hasMore == 1 before asking for the next page.
     */
    private int hasMore;
    /**
     * Null until set; for that reason the setPass and setCash helpers in the subclasses return
     * early on null.
     */
    private List<T> recordList;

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

    public List<T> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<T> recordList) {
        this.recordList = recordList;
    }
}
