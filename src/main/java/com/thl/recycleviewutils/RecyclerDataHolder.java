package com.thl.recycleviewutils;

import android.view.View;

/**
 * One row of a RecyclerAdapter: its data, its layout and how the layout shows the data.
 */
public abstract class RecyclerDataHolder<T> {

    private final T data;
    private RecycleItemCallBack<T> itemCallBack;

    public RecyclerDataHolder(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setItemCallBack(RecycleItemCallBack<T> itemCallBack) {
        this.itemCallBack = itemCallBack;
    }

    public abstract int getLayoutId();

    /** checked: whether a RecyclerCheckAdapter has this row selected. */
    public abstract void onBindView(View itemView, int position, boolean checked);

    /** Makes a tap on view report the row with view's id. */
    protected void reportClicks(View view, int position) {
        view.setOnClickListener(v -> {
            if (itemCallBack != null) {
                itemCallBack.onItemClick(position, data, v.getId());
            }
        });
    }
}
