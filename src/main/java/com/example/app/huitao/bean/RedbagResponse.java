/*
 * Models the red-bag tab: DataBean bundles the UserInfo, the day's slots and the grab state.
 * timeList gives each slot's display text and timestampList its time. A caller that pairs them
 * reads both at the same index, so it should check that both lists exist and have the same size.
 */
package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

import java.util.List;

/**
 * The red-bag tab: the user, the day's slots with their timestamps, the grab window robTime (ms)
 * and redbagStatus (1 = the open slot is already claimed).
 */
public class RedbagResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private UserInfo userInfo;
        /**
         * Display text per slot; null until set.
         */
        private List<String> timeList;
        /**
         * The elements are boxed Long values, so a null entry throws when it is unboxed in
         * arithmetic or in a comparison with a long.
         */
        private List<Long> timestampList;
        /**
         * Primitive long in ms; reads 0 when unset.
         */
        private long robTime;
        /**
         * An int flag, so test it against 1; a missing value reads as 0.
         */
        private int redbagStatus;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public List<String> getTimeList() {
            return timeList;
        }

        public void setTimeList(List<String> timeList) {
            this.timeList = timeList;
        }

        public List<Long> getTimestampList() {
            return timestampList;
        }

        public void setTimestampList(List<Long> timestampList) {
            this.timestampList = timestampList;
        }

        public long getRobTime() {
            return robTime;
        }

        public void setRobTime(long robTime) {
            this.robTime = robTime;
        }

        public int getRedbagStatus() {
            return redbagStatus;
        }

        public void setRedbagStatus(int redbagStatus) {
            this.redbagStatus = redbagStatus;
        }
    }

    /**
     * status 0 means the new-user bonus (point) has not been taken yet.
     */
    public static class UserInfo {

        private int userId;
        private int mayPoint;
        /**
         * Tested against 0; a missing value also reads as 0, which is the same as not yet taken.
         */
        private int status;
        private int point;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getMayPoint() {
            return mayPoint;
        }

        public void setMayPoint(int mayPoint) {
            this.mayPoint = mayPoint;
        }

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
    }
}
