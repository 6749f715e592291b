/*
 * Finds the first TextView under the activity's content view whose text DataUtils accepts as an ad
 * label, and describes its position and look in a ResultEntity. The tree is searched depth-first.
 * If the label is small relative to its parent, the label itself is used as the source; otherwise
 * the parent is. Screen bounds, visible rect, text colour and size, and any background colour from
 * a ColorDrawable or GradientDrawable are recorded. findTargetInfo wraps the synchronous search
 * and reports the outcome through OnFindResultCallback on the calling thread.
 */
package com.thl.thl_advertlibrary.utils;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdTextLocatorUtil {
    private static final String TAG = "AdTextLocatorUtil";

    private AdTextLocatorUtil() {
    }
    /**
     * 必须在主线程调用（UI 相关）
     */
    public static void findTargetInfo(Activity activity ,OnFindResultCallback callback){
        // A null activity or a missing content view reports onNotFound without searching; a null
        // callback is tolerated on every path.
        if(activity == null){
            Log.e(TAG, "findTargetInfo: activity is null");
            if(callback != null ){
                callback.onNotFound();
            }
            return;
        }
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        if(contentView == null){
            Log.e(TAG, "findTargetInfo: contentView is null");
            if(callback != null ){
                callback.onNotFound();
            }
            return;
        }
        ResultEntity resultEntity  = findTargetInfoSync(activity);
        if(resultEntity != null){
            Log.d(TAG, "findTargetInfo success: "+ resultEntity);
            if(callback != null){
                callback.onFound(resultEntity);
            }
        }else{
            Log.d(TAG, "findTargetInfo not found");
            if(callback != null){
                callback.onNotFound();
            }
        }
    }

    /**
     * 必须在主线程调用（UI 相关）
     */
    public static ResultEntity findTargetInfoSync(Activity activity) {

        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
        if (activity != null) {
            // 尝试找到 content 根容器
            contentView = activity.findViewById(android.R.id.content);
            if (contentView != null) {
                TextView targetTextView = findTargetTextView(contentView);
                if (targetTextView != null) {
                    View parentView = null;
                    // The parent is only usable when it is itself a View; a ViewParent that is not
                    // a View leaves it null and the search reports nothing.
                    if(targetTextView.getParent() instanceof View){
                        parentView =  (View) targetTextView.getParent();
                    }
                    if(parentView == null){
                        Log.e(TAG, "findTargetInfoSync: parentView is null");
                        return null;
                    }
                    int targetTextViewHeight = targetTextView.getHeight();
                    int parentViewHeight = parentView.getHeight();

                    ResultEntity entity = new ResultEntity();
                    entity.targetTextView = targetTextView;
                    entity.parentView = parentView;
                    entity.text = safeText(targetTextView.getText());
                    entity.textColor = targetTextView.getCurrentTextColor();
                    entity.textColorHex = colorToHex(entity.textColor);
                    entity.textSizePx = targetTextView.getTextSize();
                    /**
                     * TextView 高度小于父 View 1/2 认为 Parent 只是一个容器
                     */
                    if (parentViewHeight > targetTextViewHeight * 2) {
                        entity.sourceType = SourceType.TEXT_VIEW;
                        fillViewBounds(entity, targetTextView);
                        fillBackgroundInfo(entity, targetTextView.getBackground());
                    }
                    /**
                     * 否则认为 Parent 是有意义的
                     */
                    else {
                        entity.sourceType = SourceType.PARENT_VIEW;
                        fillViewBounds(entity, parentView);
                        fillBackgroundInfo(entity, parentView.getBackground());
                    }
                    Log.d(TAG, "findTargetInfoSync: "+ entity);
                    return entity;
                }
            }
        }
        Log.e(TAG, "findTargetInfoSync: activity or contentView or targetTextView is null"
                + "activity: " + activity
                + " contentView: " + activity.findViewById(android.R.id.content)
                + " targetTextView: " + findTargetTextView(contentView)
        );
        return null;

    }

    /**
     * Pre-order depth-first search that returns the first match in child order. A TextView that
     * does not match and has no children ends its branch with null.
     */
    private static TextView findTargetTextView(View root) {

        if(root == null){
            Log.e(TAG, "findTargetTextView: view is null");
            return null;
        }
        if(root instanceof TextView){

            TextView textView = (TextView) root;
            if (DataUtils.isAdTargetText(textView.getText())) {
                Log.d(TAG, "findTargetTextView: "+ textView);
                return textView;
            }
        }
        if(root instanceof ViewGroup){
            Log.d(TAG, "findTargetTextView: "+ root);
            ViewGroup group = (ViewGroup) root;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                TextView result = findTargetTextView(group.getChildAt(i));
                if(result != null){
                    Log.d(TAG, "findTargetTextView: "+ result);
                    return result;
                }
            }

        }else {
            Log.e(TAG, "findTargetTextView: view is not TextView");
            return null;
        }

        Log.e(TAG, "findTargetTextView: view is not TextView");
        return null;
    }
    /**
     * Bounds are in screen coordinates, with right and bottom derived from the size. For example,
     * left 100 and width 300 give right 400. visibleRect holds only the part not clipped.
     */
    private static void fillViewBounds(ResultEntity entity, View view) {

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        entity.left = location[0];
        entity.top = location[1];
        entity.width = view.getWidth();
        entity.height = view.getHeight();
        entity.right = entity.left + entity.width;
        entity.bottom = entity.top + entity.height;

        Rect globalVisibleRect = new Rect();
        view.getGlobalVisibleRect(globalVisibleRect);
        entity.visibleRect = globalVisibleRect;
    }
    /**
     * Colour fields stay null unless a colour could be read from the drawable.
     */
    public static class BackgroundInfo {
        Integer color;
        String colorHex;
        String drawableClassName;

        private BackgroundInfo() {
        }
    }
    /**
     * With no readable background, the entity's background fields stay null, and the loader then
     * uses its fallback colour.
     */
    private static void fillBackgroundInfo(ResultEntity entity, Drawable drawable) {
        BackgroundInfo info = parseBackground(drawable);
        if (info == null) {
            return;
        }

        entity.backgroundColor = info.color;
        entity.backgroundColorHex = info.colorHex;
    }

    /**
     * A ColorDrawable yields its colour directly, a GradientDrawable yields its colour when one
     * can be read, and any other drawable records only its class name.
     */
    private static BackgroundInfo parseBackground(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        BackgroundInfo info = new BackgroundInfo();
        info.drawableClassName = drawable.getClass().getName();

        /**
         * ColorDrawable 必能获取
         */
        if (drawable instanceof ColorDrawable) {
            int color = ((ColorDrawable) drawable).getColor();
            info.color = color;
            info.colorHex = colorToHex(color);
            return info;
        }

        /**
         * GradientDrawable（安全获取颜色）
         */
        if (drawable instanceof GradientDrawable) {

            GradientDrawable gradient = (GradientDrawable) drawable;
            Integer color = tryGetGradientColorSafe(gradient);

            if (color != null) {
                info.color = color;
                info.colorHex = colorToHex(color);
            }
        }

        /**
         * 其它 Drawable：只记录类名，不抛异常
         * 例如：
         * - StateListDrawable
         * - InsetDrawable
         * - ShapeDrawable
         */
        return info;
    }


    /**
     * Any Throwable is caught, including a missing method on platforms without
     * GradientDrawable.getColor, and the result is then null. Only the default colour of the state
     * list is used.
     */
    private static Integer tryGetGradientColorSafe(GradientDrawable drawable) {
        try {
            ColorStateList colorStateList = drawable.getColor();
            if (colorStateList != null) {
                return colorStateList.getDefaultColor();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
    /**
     * Bounds and background describe the label or its parent according to sourceType, and
     * backgroundColor is null when no colour was found.
     */
    public static class ResultEntity{
        public SourceType sourceType;

        public TextView targetTextView;
        public View parentView;

        public int left;
        public int top;
        public int right;
        public int bottom;

        public int width;
        public int height;

        public Rect visibleRect;

        public String text;
        public int textColor;
        public String textColorHex;
        public float textSizePx;

        public Integer backgroundColor;
        public String backgroundColorHex;

        @Override
        public String toString() {
            return "ResultEntity{" +
                    "sourceType=" + sourceType +
                    ", left=" + left +
                    ", top=" + top +
                    ", width=" + width +
                    ", height=" + height +
                    ", right=" + right +
                    ", bottom=" + bottom +
                    ", text='" + text + '\'' +
                    ", textColorHex='" + textColorHex + '\'' +
                    ", backgroundColorHex='" + backgroundColorHex + '\'' +
                    '}';
        }
    }

    /**
     * Formats as eight ARGB hex digits, which Color.parseColor accepts. For example, opaque red
     * gives "#FFFF0000".
     */
    private static String colorToHex(int color) {
        return String.format("#%08X", color);
    }

    private static String safeText(CharSequence text) {
        return text == null ? null : String.valueOf(text);
    }


    public enum SourceType {
        TEXT_VIEW, // 使用 TextView 作为定位来源
        PARENT_VIEW // 使用父容器作为定位来源
    }

    /**
     * findTargetInfo calls exactly one of these methods, synchronously, on each call.
     */
    public interface OnFindResultCallback {
        void onFound(ResultEntity result);
        void onNotFound();
    }

}
