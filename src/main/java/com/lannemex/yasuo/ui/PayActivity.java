/*
 * Shows the VIP offer and handles its single button. A tap reads the signed-in user from the
 * shared ZipApplication.mContext object. If no one is signed in, it opens UserCenterActivity.
 * Otherwise it calls PayService.buyVip with that user's uid, and only a true result changes the
 * in-memory user and notifies listeners through EventBus.
 */
package com.lannemex.yasuo.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.ZipApplication;
import com.thl.framework.event.LoginEvent;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.service.PayService;
import com.thl.zipframe.base.BaseAppActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The VIP offer. 立即开通 asks the billing service; once it answers paid the user becomes a VIP
 * (status 2), LoginEvent is posted and the screen closes. Buying needs a signed-in user.
 */
public class PayActivity extends BaseAppActivity {

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, PayActivity.class));
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_pay;
    }

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this)
                .setStatusBarTransparent()
                .setTextBlack(true);
        // The title bar itself is built by BaseAppActivity; only its text is chosen here.
        super.initPubTitleBar("开通会员");
        // The activity is the listener, so onClick must filter by view id.
        findViewById(R.id.bt_pay).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.bt_pay) {
            return;
        }
        // This is the same application object whose mUser UserCenterActivity sets on login and
        // clears on logout.
        ZipApplication application = ZipApplication.mContext;
        if (!application.isLogin()) {
            showToast("请先登录", Toast.LENGTH_SHORT);
            startActivity(new Intent(this, UserCenterActivity.class));
            return;
        }
        // The boolean from buyVip alone decides; false leaves the user's status as it was.
        if (!PayService.buyVip(application.mUser.getUid())) {
            showToast("支付未完成，会员未开通", Toast.LENGTH_SHORT);
            return;
        }
        // Status 2 is the value UserCenterActivity.showUser reads as VIP, and the change is made
        // only in memory here.
        application.mUser.setStatus(2);
        EventBus.getDefault().post(new LoginEvent());
        showToast("会员开通成功", Toast.LENGTH_SHORT);
        finish();
    }
}
