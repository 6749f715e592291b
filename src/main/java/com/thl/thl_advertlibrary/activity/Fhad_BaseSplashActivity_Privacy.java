package com.thl.thl_advertlibrary.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.thl.thl_advertlibrary.R;
import com.thl.thl_advertlibrary.config.AdvertConfig;

/**
 * The splash screen with the privacy agreement. On first use (numberUsed() 0) the agreement
 * dialog is shown; later the app goes on at once. rl_content would hold a splash advert and
 * bt_confirm skip it; the advert server gives none.
 */
public abstract class Fhad_BaseSplashActivity_Privacy extends AppCompatActivity {

    public RelativeLayout rl_content;
    public Button bt_confirm;

    /** Sets the content view and rl_content, bt_confirm. */
    public abstract void initView();

    /** 0 until the agreement is accepted. */
    public abstract int numberUsed();

    /** Agreement accepted (after privateConfirm). */
    public abstract void sureSkip();

    /** Agreement refused. */
    public abstract void cancelSkip();

    /** Goes on when the agreement was accepted before. */
    public abstract void doSkip();

    /** Starts what needs the accepted agreement (the advert library's initParam). */
    public abstract void privateConfirm();

    /** Fills view with the agreement text agreementPrivacy and its links. */
    public abstract void initSpannableString(TextView view, String agreementPrivacy);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdvertConfig.appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        initView();
        if (numberUsed() == 0) {
            showAgreementDialog();
        } else {
            privateConfirm();
            doSkip();
        }
    }

    /** Neither Back nor a tap outside closes it: only agree or disagree. */
    public void showAgreementDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.fhad_dialog_agreement, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        initSpannableString(view.findViewById(R.id.fhad_tv_agreement),
                String.format(getString(R.string.fhad_app_agreement_new), AdvertConfig.appName));
        view.findViewById(R.id.fhad_bt_agree).setOnClickListener(v -> {
            dialog.dismiss();
            privateConfirm();
            sureSkip();
        });
        view.findViewById(R.id.fhad_bt_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            cancelSkip();
        });
        dialog.show();
    }
}
