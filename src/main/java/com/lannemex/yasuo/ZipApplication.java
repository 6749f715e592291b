package com.lannemex.yasuo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.thl.zipframe.bean.UserBean;

import org.litepal.LitePal;

public class ZipApplication extends Application {

    public static ZipApplication mContext;

    /** The signed-in user, null while signed out. */
    public UserBean mUser;

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** Waits for the answer to the permission request; see onRequestPermissionsResult. */
    private static PermissionListener pendingListener;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        LitePal.initialize(this);
    }

    public boolean isLogin() {
        return mUser != null;
    }

    /**
     * Calls back at once when read and write storage are granted; otherwise asks for them and
     * calls back once the user grants both.
     */
    public static void checkPermission(Activity activity, PermissionListener listener) {
        if (activity == null) {
            return;
        }
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingListener = listener;
                ActivityCompat.requestPermissions(activity, STORAGE, 1);
                return;
            }
        }
        listener.onPermissionGranted();
    }

    /** Handed on by BaseAppActivity.onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(int[] grantResults) {
        PermissionListener listener = pendingListener;
        pendingListener = null;
        if (listener == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        listener.onPermissionGranted();
    }

    public interface PermissionListener {
        void onPermissionGranted();
    }
}
