/*
 * Holds the start answer as BaseResponse's common fields plus one DataBean, which in turn nests a
 * VersionInfo for the newest release. A reader calls getData and then getVersionInfo. Either one
 * may be null when it was never set, so both need a check before their getters are used.
 */
package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

/**
 * The start answer: server time, contact and share texts, and the newest release.
 */
public class InitResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The body of the start answer; its string fields and versionInfo are null, and timestamp is
     * 0, until set.
     */
    public static class DataBean {

        /**
         * Primitive long, so it is never null and reads 0 when never set.
         */
        private long timestamp;
        private String weixinName;
        private String myAppUrl;
        private String appTitle;
        private String appDescript;
        /**
         * Null when unset; code that shows the release must check it before calling its getters.
         */
        private VersionInfo versionInfo;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getWeixinName() {
            return weixinName;
        }

        public void setWeixinName(String weixinName) {
            this.weixinName = weixinName;
        }

        public String getMyAppUrl() {
            return myAppUrl;
        }

        public void setMyAppUrl(String myAppUrl) {
            this.myAppUrl = myAppUrl;
        }

        public String getAppTitle() {
            return appTitle;
        }

        public void setAppTitle(String appTitle) {
            this.appTitle = appTitle;
        }

        public String getAppDescript() {
            return appDescript;
        }

        public void setAppDescript(String appDescript) {
            this.appDescript = appDescript;
        }

        public VersionInfo getVersionInfo() {
            return versionInfo;
        }

        public void setVersionInfo(VersionInfo versionInfo) {
            this.versionInfo = versionInfo;
        }
    }

    /**
     * A release: code is its versionCode, coerce 1 forces it, apps below maxCode must update;
     * createTime in ms, size in M.
     */
    public static class VersionInfo {

        /**
         * code and maxCode are plain ints set against the installed versionCode.
         * AndroidUtils.getVersionCode reports 0 on a failed lookup, so such a check sees every
         * positive release as newer.
         */
        private int code;
        private String name;
        /**
         * An int, not a boolean, so a test must compare it with 1 rather than treat any non-zero
         * value as forcing.
         */
        private int coerce;
        private int maxCode;
        private long createTime;
        /**
         * Kept as text and shown as sent rather than computed with; a size of 12 arrives as the
         * string "12".
         */
        private String size;
        private String description;
        /**
         * The download address of the release; UpdateService takes such an address from its "url"
         * extra.
         */
        private String url;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCoerce() {
            return coerce;
        }

        public void setCoerce(int coerce) {
            this.coerce = coerce;
        }

        public int getMaxCode() {
            return maxCode;
        }

        public void setMaxCode(int maxCode) {
            this.maxCode = maxCode;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
