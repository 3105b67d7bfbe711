package com.example.app.huitao.model;

import java.io.Serializable;

/**
 * Serializable, so an instance can travel between screens, for example as an Intent extra.
 */
public class ShopInfo implements Serializable {

    private String activityId;
    private int amount;
    private int couponNum;
    /**
     * Number keeps whatever numeric type the parser produced, so read it with intValue or
     * longValue.
     */
    private Number id;
    private String icon;
    private String itemId;
    private Number postFree;
    private String title;
    private float zkPrice;
    private int biz30Day;
    private int tmall;
    private float reservePrice;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public int getBiz30Day() {
        return biz30Day;
    }

    public void setBiz30Day(int biz30Day) {
        this.biz30Day = biz30Day;
    }

    /**
     * The first read rewrites the stored field. A value without "http", such as one starting with
     * "//", gains an "https:" prefix and is returned that way from then on. A null icon throws
     * here.
     */
    public String getIcon() {
            if (!icon.contains("http")) {
                icon = "https:"+icon;
            }
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Number getId() {
        return id;
    }

    public void setId(Number id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public Number getPostFree() {
        return postFree;
    }

    public void setPostFree(Number postFree) {
        this.postFree = postFree;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTmall() {
        return tmall;
    }

    public void setTmall(int tmall) {
        this.tmall = tmall;
    }

    public float getZkPrice() {
        return zkPrice;
    }

    public void setZkPrice(float zkPrice) {
        this.zkPrice = zkPrice;
    }

    public float getReservePrice() {
        return reservePrice;
    }

    public void setReservePrice(float reservePrice) {
        this.reservePrice = reservePrice;
    }
}
