/*
 * Robolectric tests for SplashActivity's agreement dialog, each building a fresh activity through
 * start. Agreeing stores is_agreement as 1 through SPUtils, starts HomeActivity and finishes, and
 * a later start in the same test then shows no dialog. Disagreeing shows a second dialog: its back
 * button brings the agreement up again, and its exit button finishes without starting any screen.
 * The agreement text holds two clickable spans, and the second opens Fhad_WebPageActivity with
 * AppConfig.url_private.
 */
package com.lannemex.yasuo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.utils.SPUtils;
import com.thl.thl_advertlibrary.ComplexClickText;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;
import com.thl.zipframe.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The first start's privacy agreement, as the launcher starts SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void agreeStoresTheFlagAndOpensHome() {
        SplashActivity activity = start();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.fhad_bt_agree).performClick();

        assertEquals(1, SPUtils.get(activity, "is_agreement", 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // a later start goes straight on
        ShadowDialog.reset();
        SplashActivity again = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeOffersExitOrTheAgreementAgain() {
        SplashActivity activity = start();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.fhad_bt_disagree).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());

        again.findViewById(R.id.tv_back).performClick();
        Dialog shownAgain = ShadowDialog.getLatestDialog();
        // A different dialog is now the latest one, and its agree button shows it is the agreement
        // again rather than the disagree dialog.
        assertNotSame(again, shownAgain);
        assertTrue(shownAgain.findViewById(R.id.fhad_bt_agree).isShown());
        // Going back to the agreement leaves the stored flag at its default 0.
        assertEquals(0, SPUtils.get(activity, "is_agreement", 0));

        shownAgain.findViewById(R.id.fhad_bt_disagree).performClick();
        // Disagreeing a second time brings up the dialog with the exit button again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linkOpensItsPage() {
        SplashActivity activity = start();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.fhad_tv_agreement);
        Spanned spanned = (Spanned) text.getText();
        ComplexClickText[] links = spanned.getSpans(0, spanned.length(), ComplexClickText.class);
        // links[1] is the second span; its text is checked against the bracketed title before its
        // click is simulated.
        assertEquals(2, links.length);
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(links[1]), spanned.getSpanEnd(links[1])).toString());

        links[1].onClick(text);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Fhad_WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConfig.url_private, page.getStringExtra("url"));
    }
}
