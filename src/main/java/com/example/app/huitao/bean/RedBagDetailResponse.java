package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

public class RedBagDetailResponse extends BaseResponse{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * These boxed fields stay null when the response omits them, and unboxing such a value
         * into an int throws.
         */
        private Integer mayPoint;
        private Integer canExchangeCount;
        private Integer orderPoint;

        public Integer getMayPoint() {
            return mayPoint;
        }

        public void setMayPoint(Integer mayPoint) {
            this.mayPoint = mayPoint;
        }

        public Integer getCanExchangeCount() {
            return canExchangeCount;
        }

        public void setCanExchangeCount(Integer canExchangeCount) {
            this.canExchangeCount = canExchangeCount;
        }

        public Integer getOrderPoint() {
            return orderPoint;
        }

        public void setOrderPoint(Integer orderPoint) {
            this.orderPoint = orderPoint;
        }
    }
}
