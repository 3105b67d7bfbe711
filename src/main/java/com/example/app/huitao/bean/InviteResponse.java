package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

import java.util.List;

/**
 * The invite page: rules, openings left and in all, share texts.
 */
public class InviteResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<String> rules;
        private int remainCount;
        private int totalCount;
        private ShareInfo shareWeixinInfo;
        private ShareInfo shareQqInfo;

        public List<String> getRules() {
            return rules;
        }

        public void setRules(List<String> rules) {
            this.rules = rules;
        }

        public int getRemainCount() {
            return remainCount;
        }

        public void setRemainCount(int remainCount) {
            this.remainCount = remainCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public ShareInfo getShareWeixinInfo() {
            return shareWeixinInfo;
        }

        public void setShareWeixinInfo(ShareInfo shareWeixinInfo) {
            this.shareWeixinInfo = shareWeixinInfo;
        }

        public ShareInfo getShareQqInfo() {
            return shareQqInfo;
        }

        public void setShareQqInfo(ShareInfo shareQqInfo) {
            this.shareQqInfo = shareQqInfo;
        }
    }

    public static class ShareInfo {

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
