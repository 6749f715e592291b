/*
 * Binds one ApplicationInfo into the shared file row layout. It reads the icon and label through
 * the PackageManager, and the size from the file at sourceDir.
 */
package com.lannemex.yasuo.holder;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannemex.yasuo.R;
import com.thl.recycleviewutils.RecyclerDataHolder;

import java.io.File;

/**
 * An installed app: its icon, its name and the size of its APK.
 */
public class AppDataHolder extends RecyclerDataHolder<ApplicationInfo> {

    public AppDataHolder(ApplicationInfo data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }

    @Override
    public void onBindView(View itemView, int position, boolean checked) {
        PackageManager pm = itemView.getContext().getPackageManager();
        ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageDrawable(getData().loadIcon(pm));
        ((TextView) itemView.findViewById(R.id.tv_name)).setText(getData().loadLabel(pm));
        ((TextView) itemView.findViewById(R.id.tv_info)).setText(
                Formatter.formatFileSize(itemView.getContext(), new File(getData().sourceDir).length()));
        // The whole row reports taps; unlike FilesDataHolder, no select icon is wired.
        reportClicks(itemView, position);
    }
}
