/*
 * Robolectric tests for PayActivity's pay button in three cases: a signed-in user whose purchase
 * comes back unpaid, no signed-in user, and a paid purchase. buy registers an Events counter for
 * LoginEvents, sets up the activity and clicks the button. setPaid writes the private static paid
 * flag on PayService by reflection. tearDown unregisters the counter and sets the flag back to
 * false, so the flag does not carry into other tests.
 */
package com.lannemex.yasuo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.ZipApplication;
import com.thl.framework.event.LoginEvent;
import com.thl.service.PayService;
import com.thl.zipframe.bean.UserBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    public static class Events {
        int count;

        @Subscribe
        public void onEvent(LoginEvent event) {
            count++;
        }
    }

    private final Events events = new Events();
    /**
     * Status 1 before buying; the paid case expects 2, and the unpaid one expects 1 to stay.
     */
    private final UserBean user = new UserBean("1", "user", null, 1);

    private PayActivity buy() {
        EventBus.getDefault().register(events);
        PayActivity activity = Robolectric.setupActivity(PayActivity.class);
        activity.findViewById(R.id.bt_pay).performClick();
        return activity;
    }

    /** The billing stand-in's answer, which only test code sets. */
    private static void setPaid(boolean paid) throws Exception {
        // The field is static, so setBoolean takes null for the instance.
        Field field = PayService.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        setPaid(false);
    }

    @Test
    public void purchaseAnsweredUnpaidLeavesTheStatus() {
        ZipApplication.mContext.mUser = user;
        PayActivity activity = buy();
        assertEquals("支付未完成，会员未开通", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.getStatus());
        assertEquals(0, events.count);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signedOutUserIsSentToSignIn() {
        // No mUser is set in this test, so the click shows the toast checked below and starts
        // UserCenterActivity.
        PayActivity activity = buy();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(UserCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidAnswerMakesTheUserVip() throws Exception {
        setPaid(true);
        ZipApplication.mContext.mUser = user;
        PayActivity activity = buy();
        assertEquals(2, user.getStatus());
        assertEquals(1, events.count);
        assertTrue(activity.isFinishing());
    }
}
