/*
 * Parses a grab's outcome into a DataBean whose status decides which other fields apply: point for
 * the point outcomes, redbagGoodInfo for the goods outcome, and redbagShareInfo for the outcome
 * that needs a share first. RedBagPassResponse and InviteResponse reuse RedbagGoodInfo and
 * RedbagShareInfo by subclassing them. A field added or renamed here therefore changes those
 * answers too.
 */
package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

/**
 * A grab: status 1003 awards goods, 1004 points after a share, 1005 points at once.
 */
public class RobRedBagResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Decide on this first and read the other fields only for the outcome it names; the rest
         * are null or 0 unless they were sent.
         */
        private int status;
        /**
         * Primitive int that reads 0 when absent, so a 0 cannot tell a missing amount from a zero
         * one.
         */
        private int point;
        private RedbagGoodInfo redbagGoodInfo;
        private RedbagShareInfo redbagShareInfo;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public RedbagGoodInfo getRedbagGoodInfo() {
            return redbagGoodInfo;
        }

        public void setRedbagGoodInfo(RedbagGoodInfo redbagGoodInfo) {
            this.redbagGoodInfo = redbagGoodInfo;
        }

        public RedbagShareInfo getRedbagShareInfo() {
            return redbagShareInfo;
        }

        public void setRedbagShareInfo(RedbagShareInfo redbagShareInfo) {
            this.redbagShareInfo = redbagShareInfo;
        }
    }

    /**
     * Goods awarded by a grab; also the base of RedBagPassResponse.RedbagGoodInfo, so both share
     * these fields.
     */
    public static class RedbagGoodInfo {

        private String activityId;
        private String itemId;
        private String icon;
        private String title;
        /**
         * zkPrice and presentPrice are floats, which hold decimal prices only approximately, so
         * arithmetic on them can show small rounding errors.
         */
        private float zkPrice;
        private float presentPrice;
        private int amount;

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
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

        public float getPresentPrice() {
            return presentPrice;
        }

        public void setPresentPrice(float presentPrice) {
            this.presentPrice = presentPrice;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }

    /**
     * The share text for a grab that pays after a share; InviteResponse.ShareInfo extends it, so
     * both share through the same four fields.
     */
    public static class RedbagShareInfo {

        private String url;
        private String title;
        private String icon;
        private String descript;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDescript() {
            return descript;
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }
    }
}
