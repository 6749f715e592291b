/*
 * Tests how AdTextLoader places its "ID:" overlay on an activity. start builds a started activity
 * whose content holds one label placed by gravity, and load runs the loader on the content frame
 * and collects the children it tagged as overlays. The tests check four things: a label reading 广告
 * gets one overlay to its right, or to its left when the right would leave the screen; a repeat
 * call replaces rather than adds; a label without that text gets a fallback overlay; and turning
 * the preference off removes the overlay. start must run before load, since it sets the activity
 * and content fields.
 */
package com.thl.thl_advertlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.thl.thl_advertlibrary.R;
import com.thl.thl_advertlibrary.config.AdvertConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The advert text overlay as a screen uses it: AdTextLoader on an activity's content view. */
@RunWith(RobolectricTestRunner.class)
public class AdTextLoaderTest {

    /**
     * Set by start and read by load and statusBarHeight, so each test calls start first.
     */
    private Activity activity;
    private ViewGroup content;

    /** A started activity whose content holds one label reading text, placed by gravity. */
    private TextView start(String text, int gravity) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertConfig.initParam(activity, "");
        FrameLayout root = new FrameLayout(activity);
        TextView label = new TextView(activity);
        label.setText(text);
        // -2 is WRAP_CONTENT, so the label is only as large as its text and gravity alone decides
        // where it sits.
        root.addView(label, new FrameLayout.LayoutParams(-2, -2, gravity));
        activity.setContentView(root);
        // The platform's content frame, which holds root; the loader adds its overlays here, next
        // to root.
        content = activity.findViewById(android.R.id.content);
        // Running the pending main-looper work lets layout finish, so the label has a size and
        // screen position before its bounds are read.
        shadowOf(Looper.getMainLooper()).idle();
        return label;
    }

    /** Runs the loader and returns the overlays it left in the content view. */
    private List<TextView> load() {
        AdTextLoader.getInstance().checkAndAddPartView(activity, content);
        // Idles again so that any work the loader posted has run before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<TextView> overlays = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only children carrying this tag count as overlays; root, the other child, is
            // skipped.
            if ("insert_custom_overlay".equals(content.getChildAt(i).getTag())) {
                overlays.add((TextView) content.getChildAt(i));
            }
        }
        return overlays;
    }

    private static int[] screenBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Left, top and right edges of the view in screen coordinates; the height is read from the
        // view where it is needed.
        return new int[]{location[0], location[1], location[0] + view.getWidth()};
    }

    private int statusBarHeight() {
        Resources res = activity.getResources();
        // The expected top margins are screen tops less this height, matching how the loader is
        // expected to place overlays inside the content frame.
        return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
    }

    @Test
    public void overlayBesideTheTargetAndReplacedOnTheNextCall() {
        TextView label = start("广告", Gravity.CENTER_VERTICAL);
        int[] bounds = screenBounds(label);

        List<TextView> overlays = load();
        assertEquals(1, overlays.size());
        TextView overlay = overlays.get(0);
        assertEquals("ID:", overlay.getText().toString());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        // right of the target (first of the priority list), its top less the status bar
        assertEquals(bounds[2], params.leftMargin);
        assertEquals(bounds[1] - statusBarHeight(), params.topMargin);
        assertEquals(label.getHeight(), params.height);

        // A second run must still leave one overlay, so the loader replaces its earlier overlay
        // instead of adding another.
        assertEquals(1, load().size());
    }

    @Test
    public void firstPositionOffScreenTakesTheNext() {
        // RIGHT gravity puts the label against the right edge, so an overlay to its right would
        // leave the screen.
        TextView label = start("广告", Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        int[] bounds = screenBounds(label);

        TextView overlay = load().get(0);
        int textWidth = (int) overlay.getPaint().measureText(overlay.getText().toString());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        // right would leave the screen: left of the target instead
        assertEquals(bounds[0] - textWidth, params.leftMargin);
        assertEquals(bounds[1] - statusBarHeight(), params.topMargin);
    }

    @Test
    public void noTargetTextAddsTheFallbackLayout() {
        // A label reading 下载 lacks the target text, so the loader must fall back to its own
        // layout.
        start("下载", Gravity.CENTER_VERTICAL);

        List<TextView> overlays = load();
        assertEquals(1, overlays.size());
        // The overlay was cast to TextView, so findViewById can only match the view itself; this
        // checks that the fallback overlay carries the id tv_ad_id.
        assertNotNull(overlays.get(0).findViewById(R.id.tv_ad_id));
    }

    @Test
    public void disabledRemovesTheOverlay() {
        start("广告", Gravity.CENTER_VERTICAL);
        assertEquals(1, load().size());

        // commit writes synchronously, so the next load already sees the preference switched off.
        activity.getSharedPreferences(DataUtils.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean("ad_text_enabled", false).commit();
        assertEquals(0, load().size());
    }
}
