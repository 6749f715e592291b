package com.lannemex.yasuo.dialog;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.ZipApplication;
import com.lannemex.yasuo.ui.PayActivity;

/**
 * The VIP gate. show() lets a signed-in user with status 2 pass at once (onPassValidation, no
 * dialog); anyone else gets a dialog offering 开通会员 (PayActivity) or 取消, and does not pass.
 */
public class PayConfigDialog extends AppCompatDialog implements View.OnClickListener {

    private final Activity activity;
    private PayDialogListener listener;

    public PayConfigDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_pay_config);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    public PayConfigDialog setListener(PayDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        ZipApplication application = ZipApplication.mContext;
        if (application.isLogin() && application.mUser.getStatus() == 2) {
            listener.onPassValidation();
            return;
        }
        super.show();
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.tv_confirm) {
            PayActivity.openActivity(activity);
        }
    }

    public interface PayDialogListener {
        void onPassValidation();
    }
}
