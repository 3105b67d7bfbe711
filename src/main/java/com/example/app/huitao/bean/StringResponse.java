/*
 * Holds a single text in data, which is null when the answer carries none, so check it before
 * showing it.
 */
package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

/**
 * An answer whose data is a single text (the goods pass text).
 */
public class StringResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
