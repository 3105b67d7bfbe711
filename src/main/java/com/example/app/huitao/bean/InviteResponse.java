/*
 * Describes the invite page as a DataBean holding the rule lines, the remaining and total opening
 * counts, and one ShareInfo per share channel. ShareInfo adds nothing to
 * RobRedBagResponse.RedbagShareInfo, so both channels carry the same url, title, icon and descript
 * fields that a grab's share uses.
 */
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
        /**
         * Openings still left out of totalCount; with 3 of 5 left, 5 - 3 = 2 have been used.
         */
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

    /** A share text, as a grab's share asks for it. */
    public static class ShareInfo extends RobRedBagResponse.RedbagShareInfo {
    }
}
