/*
 * Describes a received pass in a DataBean whose passType decides how the rest is read; for type 1,
 * point and redbagGoodInfo hold the award. RedbagGoodInfo here only subclasses the grab's goods
 * type, so both kinds of award share one set of fields.
 */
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

        /**
         * Check this before anything else: a type 2 answer's data is a ShopInfo, so this bean's
         * point and redbagGoodInfo carry nothing then.
         */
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

    /** The awarded goods, as a grab awards them. */
    public static class RedbagGoodInfo extends RobRedBagResponse.RedbagGoodInfo {
    }
}
