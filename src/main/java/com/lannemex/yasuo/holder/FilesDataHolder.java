/*
 * Binds a FileBean into a list row and wires its taps; FileOptionsDataHolder extends it to add an
 * options icon. The select icon's image follows the checked flag the adapter passes, while
 * isEditing, fixed at construction, decides whether the icon is shown at all.
 */
package com.lannemex.yasuo.holder;

import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannemex.yasuo.R;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.zipframe.bean.FileBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A file row: icon by type, name, size and time. While editing, the select icon shows and a tap
 * on it reports R.id.iv_select_status; a tap elsewhere reports the row.
 */
public class FilesDataHolder extends RecyclerDataHolder<FileBean> {

    private final boolean isEditing;

    public FilesDataHolder(FileBean data, boolean isEditing) {
        super(data);
        this.isEditing = isEditing;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }

    @Override
    public void onBindView(View itemView, int position, boolean checked) {
        FileBean bean = getData();
        ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(iconOf(bean.getFileType()));
        ((TextView) itemView.findViewById(R.id.tv_name)).setText(new File(bean.getFilePath()).getName());
        // fileTime is read as milliseconds since the epoch and shown in the device's default time
        // zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(bean.getFileTime()));
        // Type 7, which gets the folder icon, shows only the time. Every other type shows the
        // formatted size, two spaces, then the time.
        String info = bean.getFileType() == 7 ? time
                : Formatter.formatFileSize(itemView.getContext(), bean.getFileSize()) + "  " + time;
        ((TextView) itemView.findViewById(R.id.tv_info)).setText(info);
        ImageView selectStatus = itemView.findViewById(R.id.iv_select_status);
        selectStatus.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        selectStatus.setImageResource(checked ? R.mipmap.icon_select_on : R.mipmap.icon_select_off);
        // The icon and the row report taps with the same position, and the callback's viewId tells
        // them apart. A gone icon receives no taps.
        reportClicks(selectStatus, position);
        reportClicks(itemView, position);
    }

    /**
     * Maps the type code to an icon. Codes 0, 2, 3, 4 and 7 each have their own icon; every other
     * code, 1 included, gets the document icon.
     */
    private static int iconOf(int fileType) {
        switch (fileType) {
            case 0:
                return R.mipmap.icon_yasuo_list_tupian;
            case 2:
                return R.mipmap.icon_yasuo_list_shipin;
            case 3:
                return R.mipmap.icon_yasuo_list_yinpin;
            case 4:
                return R.mipmap.icon_yasuo_list_zip;
            case 7:
                return R.mipmap.icon_yasuo_list_folder;
            default:
                return R.mipmap.icon_yasuo_list_wendang;
        }
    }
}
