/*
 * Lists the Tao tab's sections as TapData items, each pairing a SpecialImg head with its ShopInfo
 * goods. A screen reads getData, then takes each item's head for its title, icons and type, and
 * its goods list. All of these may be null when unset.
 */
package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;
import com.example.app.huitao.model.ShopInfo;

import java.util.List;

/**
 * The special-offer sections of the Tao tab.
 */
public class TaoHeadResponse extends BaseResponse {

    private List<TapData> data;

    public List<TapData> getData() {
        return data;
    }

    public void setData(List<TapData> data) {
        this.data = data;
    }

    public static class TapData {

        private SpecialImg specialImg;
        /**
         * Null until set; check it before iterating.
         */
        private List<ShopInfo> goodsInfos;

        public SpecialImg getSpecialImg() {
            return specialImg;
        }

        public void setSpecialImg(SpecialImg specialImg) {
            this.specialImg = specialImg;
        }

        public List<ShopInfo> getGoodsInfos() {
            return goodsInfos;
        }

        public void setGoodsInfos(List<ShopInfo> goodsInfos) {
            this.goodsInfos = goodsInfos;
        }
    }

    /**
     * A section's head: type is the section (ItemActivity gets it plus 100), icon the large image,
     * minIcon the small one.
     */
    public static class SpecialImg {

        /**
         * An int code. Per the class note, ItemActivity receives it shifted by 100, so a section
         * of type 2 arrives there as 102.
         */
        private int type;
        private String title;
        private String icon;
        private String minIcon;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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

        public String getMinIcon() {
            return minIcon;
        }

        public void setMinIcon(String minIcon) {
            this.minIcon = minIcon;
        }
    }
}
