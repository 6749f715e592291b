/*
 * Base for the app's screens: onCreate sets the subclass's layout, creates the shared LoadingView,
 * then calls initializeView, initParams with the launch Intent and initData, so views exist before
 * the Intent is read and data loads last. It also fills the common title bar, shows toasts and
 * forwards permission results to ZipApplication. The activity is its own click listener, so the
 * title-bar menu and any view a subclass wires to this land in onClick.
 */
package com.thl.zipframe.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.ZipApplication;
import com.thl.zipframe.view.LoadingView;

/**
 * Every screen: setContentView, initializeView, initParams(getIntent()), initData, in that order.
 */
public abstract class BaseAppActivity extends AppCompatActivity implements View.OnClickListener {

    public LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(thisLayoutResourceId());
        // Created before initializeView so subclasses can use loadingView in every init step.
        loadingView = new LoadingView(this);
        initializeView();
        initParams(getIntent());
        initData();
    }

    public abstract int thisLayoutResourceId();

    public abstract void initializeView();

    /**
     * Empty by default; override it to read extras.
     */
    protected void initParams(Intent intent) {
    }

    public abstract void initData();

    @Override
    public void onClick(View view) {
    }

    public void initPubTitleBar(String title) {
        initPubTitleBar(title, false, null);
    }

    /** Fills the common title bar; taps on its menu go to onClick. */
    public void initPubTitleBar(String title, boolean showMenu, String menuText) {
        // Back goes through onBackPressed, so a subclass's override of it also handles the title
        // bar arrow.
        findViewById(R.id.pub_title_back).setOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.pub_title_text)).setText(title);
        TextView menu = findViewById(R.id.pub_title_menu);
        menu.setVisibility(showMenu ? View.VISIBLE : View.GONE);
        menu.setText(menuText);
        menu.setOnClickListener(this);
    }

    /** duration: Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults is passed on; requestCode and the permission names are dropped.
        ZipApplication.onRequestPermissionsResult(grantResults);
    }
}
