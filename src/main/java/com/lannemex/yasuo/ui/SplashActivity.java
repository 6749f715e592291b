/*
 * Shows the splash and privacy-consent screen on top of the base privacy splash flow, supplying
 * its layout, the stored consent flag and the actions for accept, decline and skip. Accepting
 * stores the flag, starts analytics and opens HomeActivity. Declining shows a second dialog that
 * either closes the screen or reopens the agreement dialog.
 */
package com.lannemex.yasuo.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.dialog.AgainDialog;
import com.lannemex.yasuo.utils.SPUtils;
import com.thl.thl_advertlibrary.ComplexClickText;
import com.thl.thl_advertlibrary.activity.Fhad_BaseSplashActivity_Privacy;
import com.thl.thl_advertlibrary.config.AdvertConfig;
import com.thl.zipframe.config.AppConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class SplashActivity extends Fhad_BaseSplashActivity_Privacy {

    @Override
    public void initView() {
        setContentView(R.layout.activity_splash);
        rl_content = findViewById(R.id.rl_content);
        bt_confirm = findViewById(R.id.bt_confirm);
    }

    @Override
    public int numberUsed() {
        // Reads the consent flag that sureSkip writes: 0 until the user accepts, then 1.
        return (int) SPUtils.get(this, "is_agreement", 0);
    }

    @Override
    public void sureSkip() {
        // The flag is written before analytics init and navigation, so the next launch reads 1
        // even though this activity finishes right away.
        SPUtils.put(this, "is_agreement", 1);
        agreementConfirm();
        skipMain();
    }

    @Override
    public void cancelSkip() {
        showAgainDialog();
    }

    @Override
    public void doSkip() {
        skipMain();
    }

    @Override
    public void privateConfirm() {
        // The advertising config is initialized only inside the callback, after the device OAID
        // string has been obtained.
        UMConfigure.getOaid(this, s -> AdvertConfig.initParam(getApplicationContext(), s));
    }

    private void showAgainDialog() {
        new AgainDialog(this, new AgainDialog.AgainListener() {
            @Override
            public void doExitApp() {
                finish();
            }

            @Override
            public void doBack() {
                showAgreementDialog();
            }
        }).show();
    }

    /***
     * 设置带点击的协议
     * @param view
     */
    @Override
    public void initSpannableString(TextView view, String agreementPrivacy) {
        String str = String.format(getString(R.string.fhad_app_agreement_new), AdvertConfig.appName);
        SpannableString spannableString = new SpannableString(str);
        ComplexClickText service = new ComplexClickText(this, AppConfig.url_agreement, "用户协议", Color.parseColor("#FF086DFD"));
        // The formatted resource string must contain both bracketed six-character titles. Each
        // span runs from a title's index to index + 6. If a title is missing, indexOf yields -1
        // and setSpan rejects the range.
        spannableString.setSpan(service, str.indexOf("《用户协议》"), str.indexOf("《用户协议》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ComplexClickText privacy = new ComplexClickText(this, AppConfig.url_private, "隐私政策", Color.parseColor("#FF086DFD"));
        spannableString.setSpan(privacy, str.indexOf("《隐私政策》"), str.indexOf("《隐私政策》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
        // Without LinkMovementMethod the click spans would still render but would not respond to
        // taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
    public void skipMain(){
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    public void  agreementConfirm(){
        // Passes the phone device type and a null push secret. The session-continue interval below
        // is 40000 ms, i.e. 40 seconds.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        //关闭友盟Log
        UMConfigure.setLogEnabled(false);
        //设置启动间隔
        MobclickAgent.setSessionContinueMillis(40000);
    }
}
