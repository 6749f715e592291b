/*
 * Stand-in for the XBanner view (com.stx.xhb.xbanner, not served by a registry here): shows one
 * page per data item, each inflated from the given layout and filled by loadImage's adapter; while
 * auto-play runs it moves to the next page every few seconds; a tap on a page is reported with that
 * page's item.
 */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    private static final long INTERVAL = 5000;

    private int layoutResId;
    private List<?> models = new ArrayList<>();
    private XBannerAdapter adapter;
    private OnItemClickListener listener;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showPage((current + 1) % models.size());
            postDelayed(this, INTERVAL);
        }
    };

    public XBanner(Context context) {
        super(context);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerData(int layoutResId, List<? extends SimpleBannerInfo> models) {
        this.layoutResId = layoutResId;
        this.models = models;
        showPage(0);
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
        showPage(current);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Cycles through the pages; with one page or none there is nothing to cycle. */
    public void startAutoPlay() {
        removeCallbacks(next);
        if (models.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(next);
    }

    private void showPage(final int position) {
        removeAllViews();
        current = position;
        if (position >= models.size()) {
            return;
        }
        final Object model = models.get(position);
        View page = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        if (adapter != null) {
            adapter.loadBanner(this, model, page, position);
        }
        page.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(XBanner.this, model, v, position);
            }
        });
        addView(page);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }
}
