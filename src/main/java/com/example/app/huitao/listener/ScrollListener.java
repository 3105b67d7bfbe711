package com.example.app.huitao.listener;

public interface ScrollListener {
    /**
     * Receives the position of the clicked item.
     */
    void itemClick(int position);
}
