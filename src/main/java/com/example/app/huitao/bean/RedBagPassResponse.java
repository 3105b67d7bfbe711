package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

/**
 * A received pass. passType 1: a red-bag pass with its points and awarded goods. passType 2: a
 * goods pass, whose data is a ShopInfo (read it as ShopPassResponse).
 */
public class RedBagPassResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int passType;
        private int point;
        private RedbagGoodInfo redbagGoodInfo;

        public int getPassType() {
            return passType;
        }

        public void setPassType(int passType) {
            this.passType = passType;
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
    }

    public static class RedbagGoodInfo {

        private String activityId;
        private String itemId;
        private String icon;
        private String title;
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
}
