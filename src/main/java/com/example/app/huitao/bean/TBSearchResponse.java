package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

import java.util.List;

public class TBSearchResponse extends BaseResponse{

    private DataBean data;
    /**
     * This flag is independent of the inherited response code.
     */
    private boolean ok;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public static class DataBean {
        /**
         * Stays null when the body has no page list.
         */
        List<Page> pageList;

        public List<Page> getPageList() {
            return pageList;
        }

        public void setPageList(List<Page> pageList) {
            this.pageList = pageList;
        }
    }

    /**
     * One search result item. Primitive fields default to 0 when absent, so a missing coupon and a
     * zero coupon look the same.
     */
    public static class Page {

        private int couponAmount;
        private int biz30Day;
        private String pictUrl;
        private int postFree;
        private String title;
        /**
         * The price is held as a float, so sums and comparisons carry float rounding.
         */
        private float zkPrice;
        private String auctionId;

        public int getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(int couponAmount) {
            this.couponAmount = couponAmount;
        }

        public int getBiz30Day() {
            return biz30Day;
        }

        public void setBiz30Day(int biz30Day) {
            this.biz30Day = biz30Day;
        }

        public String getPictUrl() {
            return pictUrl;
        }

        public void setPictUrl(String pictUrl) {
            this.pictUrl = pictUrl;
        }

        public int getPostFree() {
            return postFree;
        }

        public void setPostFree(int postFree) {
            this.postFree = postFree;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public float getZkPrice() {
            return zkPrice;
        }

        public void setZkPrice(float zkPrice) {
            this.zkPrice = zkPrice;
        }

        public String getAuctionId() {
            return auctionId;
        }

        public void setAuctionId(String auctionId) {
            this.auctionId = auctionId;
        }
    }
}
