/*
 * Carries one page of records in a DataBean built on PageData, shared by the income list and the
 * withdrawal list. Both answers parse into the same DetailData. After parsing, the caller calls
 * setCash on the page to mark which list it came from, and each row reads isCash to decide how to
 * show itself, for example whether status applies.
 */
package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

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

    public static class DataBean extends PageData<DetailData> {

        /**
         * Marks every record of this page as a withdrawal (true) or an income (false), for the list
         * to show.
         */
        public void setCash(boolean cash) {
            // Returns early on a page with no records rather than failing on a null list.
            if (getRecordList() == null) return;
            for (DetailData d : getRecordList()) {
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
        /**
         * Text rather than a code, so it can be shown as sent; on income records it is expected to
         * be null.
         */
        private String status;
        /**
         * Set only through DataBean.setCash; false until the page is marked.
         */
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
