/*
 * Places a text overlay over the current screen near an ad label, or at fixed margins when no
 * label is found. checkAndAddPartView waits until the content view has been laid out, then posts
 * checkTargetTextAndAddView. That method asks AdTextLocatorUtil to locate the label and branches
 * to addCustomView or addDefaultCustomView. addCustomView copies size and colour from the found
 * view through DataUtils settings and picks a position beside the found bounds from a priority
 * list. Each overlay carries the tag "insert_custom_overlay" so that removeOverlay can clear it
 * before another one is added. The overlay text is a prefix from DataUtils followed by F_NO from
 * AdvertConfig.freeTimeModel.
 */
package com.thl.thl_advertlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.thl.thl_advertlibrary.R;
import com.thl.thl_advertlibrary.config.AdvertConfig;
import com.thl.thl_advertlibrary.network.bean.FreeTimeModel;

import java.util.List;

/**
 * Singleton held in a nested holder class, so the instance is created the first time getInstance
 * runs, and JVM class initialisation guards that creation across threads.
 */
public class AdTextLoader {
    private static final String TAG = "AdTextLoader";

    private static class InstanceHolder {
        private static final AdTextLoader instance = new AdTextLoader();
    }

    public static AdTextLoader getInstance() {
        return InstanceHolder.instance;
    }

    public void checkAndAddPartView(final Activity activity, final ViewGroup contentView) {
        // The overlay is removed even when the feature is disabled, so switching the setting off
        // clears one that is already on screen.
        if(!DataUtils.isAdTextLoaderEnabled()){
            removeOverlay(contentView);
            return;
        }
        removeOverlay(contentView);
        if(contentView == null){

            return;
        }
        // Until the first layout pass, views have no size or screen position, so the search waits
        // for the pre-draw callback; the listener removes itself so it fires once, and returning
        // true lets that frame draw.
        if(!contentView.isLaidOut()) {
            contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //移除OnPreDrawListener监听者
                    if(contentView.getViewTreeObserver().isAlive()) {
                        contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    // Posting runs the search after the current draw pass rather than inside it.
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            checkTargetTextAndAddView(activity,contentView);
                        }
                    });
                    return true;
                }
            });
        }else{
            // When layout has already happened, the search is still posted, so it runs after any
            // layout work already queued on the main thread.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    checkTargetTextAndAddView(activity,contentView);
                }
            });
        }


    }
    private void checkTargetTextAndAddView(final Activity activity, final ViewGroup contentView) {
        // A second call made before this ran has posted its own search, so the overlay is
        // removed again here to keep at most one.
        removeOverlay(contentView);
        AdTextLocatorUtil.findTargetInfo(activity, new AdTextLocatorUtil.OnFindResultCallback() {
            @Override
            public void onFound(AdTextLocatorUtil.ResultEntity result) {


                Log.d(TAG,
                        "sourceType=" + result.sourceType +
                                ", left=" + result.left +
                                ", top=" + result.top +
                                ", width=" + result.width +
                                ", height=" + result.height +
                                ", textColor=" + result.textColorHex +
                                ", textSizePx=" + result.textSizePx +
                                ", bgColor=" + result.backgroundColorHex
                );
                addCustomView(activity,contentView,result);
            }

            @Override
            public void onNotFound() {
                Log.d(TAG, "没有找到目标广告 TextView");
                addDefaultCustomView(activity,contentView);
            }
        });
    }

    /**
     * Iterates from the last child down so that removing index i does not shift the children not
     * yet visited; every tagged child is removed, not just the first.
     */
    public void removeOverlay(ViewGroup contentView) {
        if (contentView == null) {
            return;
        }
        for (int i = contentView.getChildCount() - 1; i >= 0; i--) {
            View child = contentView.getChildAt(i);
            if ("insert_custom_overlay".equals(child.getTag())) {
                contentView.removeViewAt(i);
            }
        }
    }

    private void addCustomView(Activity activity,ViewGroup contentView,AdTextLocatorUtil.ResultEntity result){
        if(result == null){
            addDefaultCustomView(activity,contentView);
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Status bar height is subtracted below only when status-bar correction is enabled.
        int statusBarHeight = getStatusBarHeight(activity.getApplicationContext());
        Lg.d(TAG,"addCustomView() " + "statusBarHeight = " + statusBarHeight);
        TextView textView = new TextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,DataUtils.getAdTextSizePx(result.textSizePx));
        textView.setTextColor(parseColor(DataUtils.getAdTextColor(result.textColorHex), "#FFF3F2F2"));
        textView.setText(getOverlayText());
        textView.setPadding(0, 0, DataUtils.getAdPaddingRightPx(), 0);
        textView.setGravity(Gravity.CENTER);
        // 标记为覆盖层，便于 removeOverlay 移除
        textView.setTag("insert_custom_overlay");
        // 动态计算文本宽度
        int textWidth = (int) textView.getPaint().measureText(textView.getText().toString()) + textView.getPaddingLeft() + textView.getPaddingRight();
        int textHeight = DataUtils.getAdViewHeightPx(result.height);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int l = result.left;
        // Screen coordinates include the status bar. With correction on, a found top of 300 and a
        // bar of 72 give t = 228, which is relative to content that starts below the bar.
        int t = (result.top - (DataUtils.isAdPositionStatusBarCorrection()?statusBarHeight:0));
        int r = result.right;
        int b = (result.bottom - (DataUtils.isAdPositionStatusBarCorrection()?statusBarHeight:0));
        int[][] candidates = buildPositionArray(l, t, r, b, textWidth, textHeight);
        boolean placed = false;
        int selectedLeft = 0;
        int selectedTop = 0;

        // With clamping on, the first candidate that lies fully inside the screen wins. With
        // clamping off, the first candidate is taken as it is.
        for (int[] candidate : candidates) {
            int x = candidate[0];
            int y = candidate[1];
            if (!DataUtils.isAdPositionClampToScreen() || (x >= 0 && y >= 0 && x + textWidth <= screenWidth && y + textHeight <= screenHeight)) {
                selectedLeft = x;
                selectedTop = y;
                placed = true;
                break;
            }
        }

        // If no candidate fits, the first one is pushed inside the screen. For example, x = -30,
        // textWidth 130 and screen width 1080 give max(0, min(-30, 950)) = 0.
        if (!placed) {
            if (DataUtils.isAdPositionClampToScreen()) {
                selectedLeft = Math.max(0, Math.min(candidates[0][0], screenWidth - textWidth));
                selectedTop = Math.max(0, Math.min(candidates[0][1], screenHeight - textHeight));
            } else {
                selectedLeft = candidates[0][0];
                selectedTop = candidates[0][1];
            }
        }
        Lg.d(TAG,"addCustomView() " + "selectedLeft = " + selectedLeft + "; selectedTop = "+selectedTop);

        // Only the height is fixed; the width stays WRAP_CONTENT. The margins position the overlay
        // only inside a container that honours margins.
        params.height= textHeight;
        params.topMargin = selectedTop;
        params.leftMargin = selectedLeft;
        // A background is painted only when the parent container was the source, using its colour
        // or the translucent fallback when that colour is missing or unparseable.
        if (result.sourceType == AdTextLocatorUtil.SourceType.PARENT_VIEW) {
            textView.setBackgroundColor(parseColor(DataUtils.getAdBackgroundColor(result.backgroundColorHex), "#33161823"));
        }
        contentView.addView(textView, params);

    }
    /**
     * Reads the platform dimension resource and returns 0 when the identifier is not found.
     */
    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private void addDefaultCustomView(Activity activity, ViewGroup contentView) {
        // Inflating with attachToRoot false gives the view layout attributes from contentView
        // without adding it; it is added below with the fallback margins.
        View overlay = LayoutInflater.from(activity).inflate(R.layout.tt_insert_custom_overlay, contentView, false);
        TextView tvAdId = overlay.findViewById(R.id.tv_ad_id);
        tvAdId.setText(getOverlayText());
        // The same tag as the custom overlay, so removeOverlay clears either kind.
        overlay.setTag("insert_custom_overlay");
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        overlayParams.leftMargin = DataUtils.getAdFallbackLeftMarginPx();
        overlayParams.topMargin = DataUtils.getAdFallbackTopMarginPx();
        contentView.addView(overlay, overlayParams);
    }

    private String getOverlayText() {
        return DataUtils.getAdTextPrefix() + getAdTextValue();
    }

    /**
     * Returns an empty string when no model has been loaded, so the overlay then shows only the
     * prefix.
     */
    private String getAdTextValue() {
        FreeTimeModel model = AdvertConfig.freeTimeModel;
        if (model == null) {
            return "";
        }
        if ("F_NO".equals(DataUtils.getAdTextValueField())) {
            return model.getF_NO();
        }
        return model.getF_NO();
    }

    /**
     * Returns one top-left candidate per priority entry, in list order, and any entry that is not
     * left, bottom or top is treated as right. For example, l=100, t=228, r=400, b=300, textWidth
     * 130 and textHeight 40 give left (-30,228), bottom (100,300), top (100,188) and right
     * (400,228).
     */
    private int[][] buildPositionArray(int l, int t, int r, int b,
                                       int textWidth, int textHeight) {

        List<String> order = DataUtils.getAdPositionPriorityList();
        int[][] candidates = new int[order.size()][2];

        for (int i = 0; i < order.size(); i++) {
            String pos = order.get(i);

            if ("left".equals(pos)) {
                candidates[i] = new int[]{
                        l - textWidth,
                        t
                };
            } else if ("bottom".equals(pos)) {
                candidates[i] = new int[]{
                        l,
                        b
                };
            } else if ("top".equals(pos)) {
                candidates[i] = new int[]{
                        l,
                        t - textHeight
                };
            } else { // right
                candidates[i] = new int[]{
                        r,
                        t
                };
            }
        }

        return candidates;
    }

    /**
     * Any exception from parsing, for a null or malformed value, falls back to the given hex
     * colour.
     */
    private int parseColor(String value, String fallback) {
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            return Color.parseColor(fallback);
        }
    }


}
