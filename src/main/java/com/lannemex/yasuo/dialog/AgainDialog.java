package com.lannemex.yasuo.dialog;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.lannemex.yasuo.R;

/**
 * Shown when the user does not agree: the app can be used only after agreeing. 退出应用 calls
 * doExitApp(), 查看协议 calls doBack().
 */
public class AgainDialog extends AppCompatDialog implements View.OnClickListener {

    private final AgainListener listener;

    public AgainDialog(Activity activity, AgainListener listener) {
        super(activity);
        this.listener = listener;
        setContentView(R.layout.dialog_again);
        setCancelable(false);
        findViewById(R.id.tv_exit).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.tv_exit) {
            listener.doExitApp();
        } else {
            listener.doBack();
        }
    }

    public interface AgainListener {
        void doExitApp();

        void doBack();
    }
}
