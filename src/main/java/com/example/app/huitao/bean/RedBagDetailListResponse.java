package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

import java.util.List;

/**
 * One page of income records (grabs, shares, bonuses, invites, passes) or of withdrawal orders.
 */
public class RedBagDetailListResponse extends BaseResponse {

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
        private List<DetailData> recordList;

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

        public List<DetailData> getRecordList() {
            return recordList;
        }

        public void setRecordList(List<DetailData> recordList) {
            this.recordList = recordList;
        }

        /**
         * Marks every record of this page as a withdrawal (true) or an income (false), for the list
         * to show.
         */
        public void setCash(boolean cash) {
            if (recordList == null) return;
            for (DetailData d : recordList) {
                d.setCash(cash);
            }
        }
    }

    /**
     * One record: title says what it was, point its amount, createTime in ms; status is the order's
     * state (withdrawals only).
     */
    public static class DetailData {

        private String title;
        private int point;
        private long createTime;
        private String status;
        private boolean cash;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public boolean isCash() {
            return cash;
        }

        public void setCash(boolean cash) {
            this.cash = cash;
        }
    }
}
