/*
 * Wraps one page of pass records in a DataBean built on PageData. Records arrive without their
 * sent or received side. After parsing, the caller calls setPass once on the page to stamp every
 * record, and the list then reads isPass for each row.
 */
package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

/**
 * One page of pass records, sent or received.
 */
public class PassDetailResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends PageData<DetailData> {

        /**
         * Marks every record of this page as sent (true) or received (false), for the list to show.
         */
        public void setPass(boolean pass) {
            // A page without records is left as it is instead of failing on a null list.
            if (getRecordList() == null) return;
            for (DetailData d : getRecordList()) {
                d.setPass(pass);
            }
        }
    }

    /**
     * One record: title describes the pass (its text, or who sent it), point the points it gave (0
     * while not received), createTime in ms.
     */
    public static class DetailData {

        private String title;
        private int point;
        private long createTime;
        /**
         * Set only through DataBean.setPass; false until the page is stamped.
         */
        private boolean pass;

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

        public boolean isPass() {
            return pass;
        }

        public void setPass(boolean pass) {
            this.pass = pass;
        }
    }
}
