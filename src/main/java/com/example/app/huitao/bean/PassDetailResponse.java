package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

import java.util.List;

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
         * Marks every record of this page as sent (true) or received (false), for the list to show.
         */
        public void setPass(boolean pass) {
            if (recordList == null) return;
            for (DetailData d : recordList) {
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
