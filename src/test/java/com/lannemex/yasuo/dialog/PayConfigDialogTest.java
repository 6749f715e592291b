/*
 * Checks the payment gate dialog. For a user whose fourth UserBean argument is 2, show() calls the
 * listener at once and displays nothing; with no user set, or with 1, the dialog stays up, and its
 * confirm button closes it and starts PayActivity without calling the listener. passed counts
 * listener calls.
 */
package com.lannemex.yasuo.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.ZipApplication;
import com.lannemex.yasuo.ui.PayActivity;
import com.thl.zipframe.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayConfigDialogTest {

    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
    private int passed;

    /**
     * Builds the gate with a listener that counts passes and shows it, so the gate's decision
     * happens inside show().
     */
    private PayConfigDialog gate() {
        PayConfigDialog dialog = new PayConfigDialog(activity).setListener(() -> passed++);
        dialog.show();
        return dialog;
    }

    @Test
    public void vipPassesAtOnce() {
        ZipApplication.mContext.mUser = new UserBean("1", "vip", null, 2);
        gate();
        assertEquals(1, passed);
        // No dialog was displayed during this test, so Robolectric has no latest dialog to return.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void othersGetTheOfferAndNeverPass() {
        // No user is assigned before this first gate, and it still stays open.
        assertTrue(gate().isShowing());

        ZipApplication.mContext.mUser = new UserBean("1", "plain", null, 1);
        PayConfigDialog dialog = gate();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirm sends the user to the payment screen instead of letting the action through.
        assertEquals(PayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Neither gate in this test ever called the listener.
        assertEquals(0, passed);
    }
}
