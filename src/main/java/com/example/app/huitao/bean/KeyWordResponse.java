/*
 * Lists the hot search words as RecordListBean objects, each wrapping one name, so a reader maps
 * each entry through getName to get plain strings; data is null until set.
 */
package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

import java.util.List;

/**
 * The hot search words.
 */
public class KeyWordResponse extends BaseResponse {

    private List<RecordListBean> data;

    public List<RecordListBean> getData() {
        return data;
    }

    public void setData(List<RecordListBean> data) {
        this.data = data;
    }

    /**
     * One word, held as an object with a name field rather than as a bare string.
     */
    public static class RecordListBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
