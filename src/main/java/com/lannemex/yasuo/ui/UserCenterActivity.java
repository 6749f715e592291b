/*
 * Shows and changes the sign-in state kept in ZipApplication.mContext.mUser. showUser reads that
 * shared user on every resume and after each login or logout, so a VIP bought in PayActivity
 * appears on return. Login replaces mUser with the result of LoginService.login and stores its uid
 * under uid_of_login; logout clears both. Either change posts LoginEvent before the screen
 * redraws.
 */
package com.lannemex.yasuo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lannemex.yasuo.R;
import com.lannemex.yasuo.ZipApplication;
import com.thl.framework.event.LoginEvent;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.service.LoginService;
import com.thl.zipframe.base.BaseAppActivity;
import com.thl.zipframe.bean.UserBean;
import com.thl.zipframe.config.PreferenceConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * The account: avatar, name and VIP state; 登录 and 退出登录 post LoginEvent; 开通会员 opens
 * PayActivity.
 */
public class UserCenterActivity extends BaseAppActivity {

    /**
     * Bound in initializeView and rewritten by showUser each time it runs.
     */
    ImageView iv_avatar;
    TextView tv_name, tv_vip, tv_open_vip, tv_login, tv_logout;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_user_center;
    }

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this)
                .setStatusBarTransparent()
                .setTextBlack(true);
        super.initPubTitleBar("个人中心");
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_name = findViewById(R.id.tv_name);
        tv_vip = findViewById(R.id.tv_vip);
        tv_open_vip = findViewById(R.id.tv_open_vip);
        tv_login = findViewById(R.id.tv_login);
        tv_logout = findViewById(R.id.tv_logout);
        tv_open_vip.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /** Also shows a purchase made in PayActivity on the way back. */
    @Override
    protected void onResume() {
        super.onResume();
        showUser();
    }

    /**
     * Draws one of three states: signed out, signed in, or signed in with status 2. For example, a
     * signed-in user whose status is anything but 2 sees their name, 普通用户, the 开通会员 link and the
     * logout link, but no login link.
     */
    private void showUser() {
        ZipApplication application = ZipApplication.mContext;
        boolean login = application.isLogin();
        if (login) {
            // The user's avatar URL loads with the default icon as the error image, and a
            // signed-out user gets that icon directly; both are cropped to a circle.
            Glide.with(this).load(application.mUser.getAvatar()).apply(new RequestOptions()
                    .error(R.mipmap.icon_gerenzhongxin)
                    .circleCrop()
            ).into(iv_avatar);
        } else {
            Glide.with(this).load(R.mipmap.icon_gerenzhongxin).apply(new RequestOptions().circleCrop()).into(iv_avatar);
        }
        // login is tested first, so mUser is never read while it is null.
        boolean vip = login && application.mUser.getStatus() == 2;
        tv_name.setText(login ? application.mUser.getName() : "未登录");
        tv_vip.setText(vip ? "VIP会员" : login ? "普通用户" : "登录后可开通会员");
        tv_open_vip.setVisibility(vip ? View.GONE : View.VISIBLE);
        tv_login.setVisibility(login ? View.GONE : View.VISIBLE);
        tv_logout.setVisibility(login ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_open_vip) {
            PayActivity.openActivity(this);
            return;
        }
        if (id == R.id.tv_login) {
            // The returned user is used at once, so login must return a non-null UserBean here.
            UserBean user = LoginService.login();
            ZipApplication.mContext.mUser = user;
            // Same key that logout resets to null.
            PreferenceConfig.setKeyValue("uid_of_login", user.getUid());
            showToast("登录成功", Toast.LENGTH_SHORT);
        } else if (id == R.id.tv_logout) {
            ZipApplication.mContext.mUser = null;
            PreferenceConfig.setKeyValue("uid_of_login", null);
        } else {
            // Other ids end here without posting an event or redrawing.
            return;
        }
        // Only login and logout reach this point; showUser redraws now because onResume will not
        // run for a click on this same screen.
        EventBus.getDefault().post(new LoginEvent());
        showUser();
    }
}
