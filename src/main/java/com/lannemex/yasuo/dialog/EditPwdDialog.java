/*
 * Collects a password through a dialog set up with chained setters. setShowTwo decides whether the
 * second field is shown and compared, and setListener supplies the callback that onClick calls
 * once the input is valid. 取消 closes the dialog without any callback.
 */
package com.lannemex.yasuo.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.lannemex.yasuo.R;

/**
 * Asks for a password; setShowTwo(true) adds a second field that must repeat it. An empty password
 * or two unequal ones give a toast; otherwise the dialog closes and onConfirm gets the password.
 */
public class EditPwdDialog extends AppCompatDialog implements View.OnClickListener {

    private final Activity activity;
    private final EditText et_pwd, et_pwd_again;
    /**
     * Stays false unless setShowTwo(true) is called; while it is false the second field is never
     * read.
     */
    private boolean showTwo;
    private OnEditPwdListener listener;

    public EditPwdDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_edit_pwd);
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd_again = findViewById(R.id.et_pwd_again);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    public EditPwdDialog setShowTwo(boolean showTwo) {
        this.showTwo = showTwo;
        et_pwd_again.setVisibility(showTwo ? View.VISIBLE : View.GONE);
        return this;
    }

    public EditPwdDialog setListener(OnEditPwdListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            dismiss();
            return;
        }
        // The text is not trimmed, so a password made only of spaces passes the empty check.
        String password = et_pwd.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (showTwo && !password.equals(et_pwd_again.getText().toString())) {
            Toast.makeText(activity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog closes before onConfirm runs. setListener must have been called first,
            // because the listener is used without a null check.
            dismiss();
            listener.onConfirm(password);
        }
    }

    public interface OnEditPwdListener {
        void onConfirm(String password);
    }
}
