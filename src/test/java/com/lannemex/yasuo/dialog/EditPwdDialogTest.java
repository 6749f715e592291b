/*
 * Drives the password dialog through its confirm button in two-field and one-field modes. confirm
 * types both fields, clicks confirm and checks the latest toast together with whether the dialog
 * is still open, so a refusal must toast and keep the dialog, while acceptance shows no toast,
 * closes it and passes the text to the listener.
 */
package com.lannemex.yasuo.dialog;

import static com.lannemex.yasuo.TestUtil.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lannemex.yasuo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditPwdDialogTest {

    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
    private String password;

    private void confirm(EditPwdDialog dialog, String first, String second, String toast) {
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(first);
        ((EditText) dialog.findViewById(R.id.et_pwd_again)).setText(second);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A null expected toast stands for acceptance, so the dialog must then be closed; any
        // expected toast means it must still be showing.
        assertEquals(toast != null, dialog.isShowing());
    }

    @Test
    public void emptyOrUnequalPasswordsAreRefused() {
        // The listener stores the accepted text in password, so it stays null until some confirm
        // is accepted.
        EditPwdDialog dialog = new EditPwdDialog(activity).setShowTwo(true).setListener(p -> password = p);
        dialog.show();
        confirm(dialog, "", "", "请输入密码");
        confirm(dialog, "abc", "abd", "两次输入的密码不一致");
        assertNull(password);
        // Cleared so the earlier refusal toast is not read as the latest one when the accepting
        // call expects null.
        ShadowToast.reset();
        confirm(dialog, "abc", "abc", null);
        assertEquals("abc", password);

        // one field: the second is hidden and not compared
        EditPwdDialog single = new EditPwdDialog(activity).setShowTwo(false).setListener(p -> password = p);
        single.show();
        assertFalse(shown(single.getWindow().getDecorView(), R.id.et_pwd_again));
        assertTrue(shown(single.getWindow().getDecorView(), R.id.et_pwd));
        // An empty second value is still accepted here, and password changes from the earlier
        // "abc" to "xyz".
        confirm(single, "xyz", "", null);
        assertEquals("xyz", password);
    }
}
