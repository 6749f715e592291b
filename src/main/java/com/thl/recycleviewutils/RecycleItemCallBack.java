package com.thl.recycleviewutils;

public interface RecycleItemCallBack<T> {

    /** viewId is the id of the tapped view within the row. */
    void onItemClick(int position, T data, int viewId);
}
