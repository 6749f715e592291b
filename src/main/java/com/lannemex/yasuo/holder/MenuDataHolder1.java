package com.lannemex.yasuo.holder;

import android.view.View;
import android.widget.TextView;

import com.lannemex.yasuo.R;

/**
 * A tile with an icon and a name; the icon id is the data the tap reports.
 */
public class MenuDataHolder1 extends MenuDataHolder {

    private final String text;

    public MenuDataHolder1(int icon, String text) {
        super(icon);
        this.text = text;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_menu1;
    }

    @Override
    public void onBindView(View itemView, int position, boolean checked) {
        super.onBindView(itemView, position, checked);
        ((TextView) itemView.findViewById(R.id.tv_name)).setText(text);
    }
}
