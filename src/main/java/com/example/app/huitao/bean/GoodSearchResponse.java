/*
 * Carries the search suggestions as the data list of words, on top of BaseResponse's shared
 * fields; data stays null until set.
 */
package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

import java.util.List;

/**
 * Search suggestions: data is the list of suggested words.
 */
public class GoodSearchResponse extends BaseResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
