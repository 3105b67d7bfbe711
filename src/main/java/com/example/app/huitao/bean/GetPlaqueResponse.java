package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

import java.io.Serializable;

/**
 * The home plaque (a promoted goods item); DataBean travels as a Serializable extra.
 */
public class GetPlaqueResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * show true means the plaque is not to be shown; shareStatus false keeps the share hint over
     * its page. amount is boxed because the dialog reads intValue().
     */
    public static class DataBean implements Serializable {

        private int id;
        private boolean show;
        private String title;
        private String icon;
        private String activityId;
        private String itemId;
        private float zkPrice;
        private float presentPrice;
        private Float amount;
        private String shareUrl;
        private String shareTitle;
        private boolean shareStatus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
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

        public Float getAmount() {
            return amount;
        }

        public void setAmount(Float amount) {
            this.amount = amount;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public boolean isShareStatus() {
            return shareStatus;
        }

        public void setShareStatus(boolean shareStatus) {
            this.shareStatus = shareStatus;
        }
    }
}
