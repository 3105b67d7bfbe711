/*
 * Holds the pass page as one DataBean made of passCount, the pass text redbagPass and the rule
 * lines. Its getters return null for missing text and lists, and 0 for a missing count.
 */
package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

import java.util.List;

/**
 * The pass page: passes left today, the pass text and the rules.
 */
public class PassInfoResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Primitive, so it is never null; a missing count reads as 0, the same as no passes left.
         */
        private int passCount;
        private String redbagPass;
        private List<String> rules;

        public int getPassCount() {
            return passCount;
        }

        public void setPassCount(int passCount) {
            this.passCount = passCount;
        }

        public String getRedbagPass() {
            return redbagPass;
        }

        public void setRedbagPass(String redbagPass) {
            this.redbagPass = redbagPass;
        }

        public List<String> getRules() {
            return rules;
        }

        public void setRules(List<String> rules) {
            this.rules = rules;
        }
    }
}
