/*
 * Overlays the activity's content view with a dim, full-size message that swallows touches;
 * showLoading builds it on first use and reuses it after, and hideLoading only hides it.
 */
package com.thl.zipframe.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A message over the whole screen that blocks touches while work runs.
 */
public class LoadingView {

    private final Activity activity;
    private TextView view;

    public LoadingView(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(String text) {
        if (activity == null) {
            return;
        }
        // The view is added once to android.R.id.content; later calls just change the text and
        // show it again.
        if (view == null) {
            view = new TextView(activity);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            // Alpha 0x99 over black dims the screen while letting it show through.
            view.setBackgroundColor(0x99000000);
            // Clickable, so touches stop here and do not reach the views below.
            view.setClickable(true);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        // Puts it above views added to the content view after it was.
        view.bringToFront();
    }

    public void hideLoading() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
