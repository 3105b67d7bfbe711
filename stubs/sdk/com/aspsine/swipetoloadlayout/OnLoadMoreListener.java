// Stand-in for the SwipeToLoadLayout library: told when a pull-up asks for more items.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
