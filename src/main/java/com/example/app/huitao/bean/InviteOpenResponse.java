/*
 * The points won are a primitive int, so an answer without data reads as 0, not null.
 */
package com.example.app.huitao.bean;

import com.example.app.huitao.base.BaseResponse;

/**
 * The answer to opening an invite red packet: data is the points won.
 */
public class InviteOpenResponse extends BaseResponse {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
