package com.example.app.huitao.adapter;

import android.content.Context;

/**
 * The red-bag tab's recommended goods: the same grid cells as the home goods.
 */
public class TicketAdapter extends HomeAdapter {

    public TicketAdapter(Context context) {
        super(context);
    }
}
