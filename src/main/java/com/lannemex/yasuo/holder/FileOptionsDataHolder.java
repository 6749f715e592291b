package com.lannemex.yasuo.holder;

import android.view.View;

import com.lannemex.yasuo.R;
import com.thl.zipframe.bean.FileBean;

/**
 * A file row with an options icon; a tap on it reports R.id.iv_options.
 */
public class FileOptionsDataHolder extends FilesDataHolder {

    public FileOptionsDataHolder(FileBean data, boolean isEditing) {
        super(data, isEditing);
    }

    @Override
    public void onBindView(View itemView, int position, boolean checked) {
        super.onBindView(itemView, position, checked);
        View options = itemView.findViewById(R.id.iv_options);
        options.setVisibility(View.VISIBLE);
        reportClicks(options, position);
    }
}
