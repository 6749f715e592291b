/*
 * Drives UserCenterActivity under Robolectric through one sign-in, a tap on the VIP offer and a
 * sign-out. After each step it checks the application's login state, the uid kept in preferences,
 * how many events reached a listener on the default EventBus, and which labels are shown. The
 * counting listener is borrowed from PayActivityTest and is registered before the activity starts,
 * so no event is missed.
 */
package com.lannemex.yasuo.ui;

import static com.lannemex.yasuo.TestUtil.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.ZipApplication;
import com.thl.zipframe.config.PreferenceConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @Test
    public void signsInAPlainUserAndOutAgain() {
        PayActivityTest.Events events = new PayActivityTest.Events();
        EventBus.getDefault().register(events);
        try {
            UserCenterActivity activity = Robolectric.setupActivity(UserCenterActivity.class);
            View root = activity.getWindow().getDecorView();
            ZipApplication application = ZipApplication.mContext;
            assertFalse(application.isLogin());
            assertFalse(shown(root, R.id.tv_logout));

            activity.findViewById(R.id.tv_login).performClick();
            assertTrue(application.isLogin());
            // The sign-in stub answers status 1, so the signed-in user must not carry status 2.
            assertNotEquals(2, application.mUser.getStatus());
            assertEquals(application.mUser.getUid(), PreferenceConfig.getKeyValue("uid_of_login", String.class));
            // The count goes from 0 to 1 here and from 1 to 2 after the sign-out, so each login
            // change must post exactly one event.
            assertEquals(1, events.count);
            assertEquals(application.mUser.getName(), ((TextView) activity.findViewById(R.id.tv_name)).getText());
            assertEquals("普通用户", ((TextView) activity.findViewById(R.id.tv_vip)).getText().toString());
            assertFalse(shown(root, R.id.tv_login));

            activity.findViewById(R.id.tv_open_vip).performClick();
            // The click must start PayActivity; Robolectric records the started intent instead of
            // launching it, and this reads that intent back.
            assertEquals(PayActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            activity.findViewById(R.id.tv_logout).performClick();
            assertFalse(application.isLogin());
            assertNull(PreferenceConfig.getKeyValue("uid_of_login", String.class));
            assertEquals(2, events.count);
            assertTrue(shown(root, R.id.tv_login));
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the listener on the
            // shared default bus, where it would count events in later tests.
            EventBus.getDefault().unregister(events);
        }
    }
}
